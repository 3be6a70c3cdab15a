/*
 * Starts the program through Device.start and checks that the returned screen is the shared
 * canvas, with a root holding a first-child background image stretched to full width.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void theMidletReachesTheMenuWithItsBackground() throws Exception {
        GameScreen screen = Device.start();
        assertSame(screen, Utils.gameCanvas);
        assertNotNull(screen.root);
        assertTrue(screen.getRoot().children.contains(screen.root));
        // The background is expected at child index 0; the cast fails if another item is placed
        // first.
        LayoutItem background = (LayoutItem) screen.root.children.elementAt(0);
        assertTrue(background.source.getItem(0) instanceof ImageSprite);
        assertEquals(Utils.width, background.getBounds()[2]);
    }
}
