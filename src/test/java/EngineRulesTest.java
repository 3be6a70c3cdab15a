import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class EngineRulesTest {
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
        ScrollAnimator bounce = slider(item, 127, 7);
        for (int i = 0; i < 3; i++) {
            bounce.update();
        }
        assertEquals(10, item.position[0]);
        assertEquals(-4, bounce.getParam(3));

        item = new LayoutItem();
        ScrollAnimator wrap = slider(item, 0, 7);
        for (int i = 0; i < 3; i++) {
            wrap.update();
        }
        assertEquals(-10, item.position[0]);
        assertEquals(4, wrap.getParam(3));

        item = new LayoutItem();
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
        for (int i = 0; i < 40 && physics.getParam(10220220) >= 0; i++) {
            physics.update();
            lowest = Math.max(lowest, item.position[1]);
        }
        assertTrue(physics.getParam(10220220) < 0);
        assertTrue(lowest <= 20 && item.position[1] > 10);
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
        new ItemSource(Image.createImage(sheet), 8, 0, 8, 8, 1).paint(g, 8, 8);
        int[] row = new int[16];
        target.getRGB(row, 0, 16, 0, 8, 16, 1);
        assertEquals(0, row[3] & 0xffffff);
        assertEquals(0x00ff00, row[4] & 0xffffff);
        assertEquals(0x00ff00, row[11] & 0xffffff);
        assertEquals(0, row[12] & 0xffffff);
    }
}
