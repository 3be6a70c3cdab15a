/*
 * Checks of the engine's building blocks: the scroll animator and scroll physics moving a bare
 * item, sprite painting read back pixel by pixel from an off-screen image, and text that keeps its
 * top edge when its text changes. Tests that paint call Device.start first so a display exists.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class EngineRulesTest {
    /**
     * Sets the bounceLimit and mode arguments on their keys and the value 4 on key 3, the value
     * the tests read back after each run.
     */
    private static ScrollAnimator slider(LayoutItem item, int bounceLimit, int mode) {
        ScrollAnimator animator = new ScrollAnimator(item, 15);
        animator.setParam(1, -10);
        animator.setParam(0, 10);
        animator.setParam(10220222, bounceLimit);
        animator.setParam(4, mode);
        animator.setParam(3, 4);
        return animator;
    }

    @Test
    public void scrollAnimatorBouncesWrapsAndStopsAtItsLimit() {
        LayoutItem item = new LayoutItem();
        // From 0, steps of 4 would pass 10 on the third update; with a bounce limit the test
        // expects the item at 10 and the value turned to -4.
        ScrollAnimator bounce = slider(item, 127, 7);
        for (int i = 0; i < 3; i++) {
            bounce.update();
        }
        assertEquals(10, item.position[0]);
        assertEquals(-4, bounce.getParam(3));

        item = new LayoutItem();
        // With a limit of 0 the same run is expected to end at -10 with the value still 4.
        ScrollAnimator wrap = slider(item, 0, 7);
        for (int i = 0; i < 3; i++) {
            wrap.update();
        }
        assertEquals(-10, item.position[0]);
        assertEquals(4, wrap.getParam(3));

        item = new LayoutItem();
        // Mode 9 is expected to end at 10 with the value at 0.
        ScrollAnimator stop = slider(item, 0, 9);
        for (int i = 0; i < 5; i++) {
            stop.update();
        }
        assertEquals(10, item.position[0]);
        assertEquals(0, stop.getParam(3));
    }

    @Test
    public void scrollPhysicsFallsToItsEdgeAndBouncesBack() {
        LayoutItem item = new LayoutItem();
        ScrollPhysics physics = new ScrollPhysics(item);
        physics.setParam(21100213, Utils.toFixed(20));
        int lowest = 0;
        // The loop stops once key 10220220 reads negative, or after 40 updates; lowest keeps the
        // largest y seen, which must stay within 20 while the final y is past 10.
        for (int i = 0; i < 40 && physics.getParam(10220220) >= 0; i++) {
            physics.update();
            lowest = Math.max(lowest, item.position[1]);
        }
        assertTrue(physics.getParam(10220220) < 0);
        assertTrue(lowest <= 20 && item.position[1] > 10);

        item = new LayoutItem();
        physics = new ScrollPhysics(item);
        physics.setParam(3, 5);
        physics.setParam(18101001, -2);
        physics.update();
        assertEquals(2, item.position[1]);
    }

    @Test
    public void imageSpriteShowsOnlyItsRegionCentredOnTheOrigin() throws Exception {
        Device.start();
        Image sheet = Image.createImage(16, 8);
        Graphics g = sheet.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 8, 8);
        g.setColor(0x00ff00);
        g.fillRect(8, 0, 8, 8);
        Image target = Image.createImage(16, 16);
        g = target.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 16, 16);
        // The 8 by 8 green half of the sheet, centred on (8,8), covers x 4 to 11, so x 3 and 12
        // stay black.
        new ItemSource(Image.createImage(sheet), 8, 0, 8, 8, 1).paint(g, 8, 8);
        int[] row = new int[16];
        target.getRGB(row, 0, 16, 0, 8, 16, 1);
        assertEquals(0, row[3] & 0xffffff);
        assertEquals(0x00ff00, row[4] & 0xffffff);
        assertEquals(0x00ff00, row[11] & 0xffffff);
        assertEquals(0, row[12] & 0xffffff);

        // an offset draws the whole sheet there; a sprite cut from an atlas is centred on its point
        g.fillRect(0, 0, 16, 16);
        // The offset {2,3} puts the whole sheet's top-left corner there, so row 3 is red at x 2
        // and green at x 10.
        new ImageSprite(0, 0, sheet, new int[] { 8, 0, 8, 8 }, new int[] { 2, 3 }).paint(g, 0, 0);
        target.getRGB(row, 0, 16, 0, 3, 16, 1);
        assertEquals(0xff0000, row[2] & 0xffffff);
        assertEquals(0x00ff00, row[10] & 0xffffff);
        Atlas atlas = new Atlas();
        atlas.image = Image.createImage(sheet);
        g.setColor(0);
        g.fillRect(0, 0, 16, 16);
        // The 16 pixel wide atlas image centred on x 8 spans x 0 to 15, red at the left edge and
        // green at the right.
        new ImageSprite(8, 8, atlas, null, null).paint(g, 0, 0);
        target.getRGB(row, 0, 16, 0, 4, 16, 1);
        assertEquals(0xff0000, row[0] & 0xffffff);
        assertEquals(0x00ff00, row[15] & 0xffffff);
    }

    @Test
    public void newTextKeepsTheShapeInPlace() throws Exception {
        Device.start();
        // Alignment 58 is 2 | 8 | 48: centred, base 8 and vertical 48.
        TextShape text = new TextShape(CounterWidget.font, new TextStyle(-1, 0, 58, Integer.MAX_VALUE), "1", null);
        int top = text.getBounds()[1];
        text.setText("2");
        assertEquals(top, text.getBounds()[1]);
    }
}
