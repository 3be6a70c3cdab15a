/*
 * Menu paging and selection through the shared device screen; each test gets the menu from
 * Device.menu, which quits any game first.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {
    // The number of sprites on the page the menu holds
    private static int pageSize(MenuController menu) {
        return ((Widget) menu.children.elementAt(0)).children.size();
    }

    @Test
    public void rightThreeTimesThenLeftSlidesThroughThePagesInOrder() throws Exception {
        Device.start();
        MenuController menu = Device.menu();
        // Page sizes after each press; the menu is off its rest position two ticks after a press
        // and back at 0 after 40 more.
        int[] expected = { 1, 4, 6, 4 };
        int[] keys = { Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.LEFT };
        for (int i = 0; i < keys.length; i++) {
            Device.press(keys[i], 0);
            Device.ticks(2);
            assertTrue(menu.position[0] != 0);
            Device.ticks(40);
            assertEquals(0, menu.position[0]);
            assertEquals(expected[i], pageSize(menu));
        }
    }

    @Test
    public void fireStartsTheGameAndLeavesTheMenu() throws Exception {
        GameScreen screen = Device.start();
        Device.menu();
        LayoutItem background = (LayoutItem) screen.root.children.elementAt(0);
        Device.fire();
        assertTrue(screen.scene instanceof GameState);
        assertNull(screen.root);
        assertNull(background.source.getItem(0));
    }

    @Test
    public void aRefusedSelectShakesThePageAndActivatesTheMenuAgain() throws Exception {
        GameScreen screen = Device.start();
        MenuController menu = Device.menu();
        int height = FontProvider.layoutHeight;
        // A layout height of 0 makes the select fail; finally restores it so that later tests on
        // the shared screen see the real value.
        FontProvider.layoutHeight = 0;
        try {
            Device.fire();
        } finally {
            FontProvider.layoutHeight = height;
        }
        assertNull(screen.scene);
        int shake = FontProvider.colorDepth / 6;
        boolean moved = false;
        // For 20 ticks the menu must move, but never more than colorDepth / 6 from rest.
        for (int i = 0; i < 20; i++) {
            screen.tick();
            moved |= menu.position[0] != 0;
            assertTrue(Math.abs(menu.position[0]) <= shake);
        }
        assertTrue(moved);
        Device.press(Canvas.RIGHT, 0);
        assertEquals(4, pageSize(menu));
        Device.ticks(12);
        assertEquals(0, menu.position[0]);
        Device.press(Canvas.RIGHT, 0);
        Device.ticks(40);
        assertEquals(1, pageSize(menu));
        // These last presses carry no check and take the menu back one page.
        Device.press(Canvas.LEFT, 0);
        Device.ticks(40);
    }
}
