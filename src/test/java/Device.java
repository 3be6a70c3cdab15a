import javax.microedition.lcdui.Canvas;

// Starts the game once on MicroEmulator's headless device and hands out its running screen, with
// the tick thread stopped so that each test drives the ticks itself.
final class Device {
    private static GameScreen screen;

    static synchronized GameScreen start() throws Exception {
        if (screen == null) {
            new Thread(new Runnable() {
                public void run() {
                    // Runs on its own thread so the test goes on while the device starts.
                    org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "GameMIDlet" });
                }
            }).start();
            // Waits up to 400 x 50 ms, 20 s, for the canvas and its root.
            for (int i = 0; i < 400 && (Utils.gameCanvas == null || ((FontProvider) Utils.gameCanvas).root == null); i++) {
                Thread.sleep(50);
            }
            screen = (GameScreen) Utils.gameCanvas;
            // Stops the tick thread. The 300 ms pause, longer than a tick, lets its last tick
            // finish.
            screen.setRunning(false);
            Thread.sleep(300);
        }
        return screen;
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            screen.tick();
        }
    }

    // Press and release the key of a game action, or a key code when action is 0
    static void press(int action, int keyCode) {
        // getKeyCode maps the game action to this device's key.
        int code = action != 0 ? screen.getKeyCode(action) : keyCode;
        screen.keyPressed(code);
        screen.keyReleased(code);
        // One tick handles the queued press and release.
        screen.tick();
    }

    static void fire() {
        press(Canvas.FIRE, 0);
    }

    // The menu, after quitting any game in play
    static MenuController menu() {
        if (screen.scene != null) {
            screen.quit();
        }
        // Layer 1 of the root holds the pages, and the menu is their first child.
        Widget pages = (Widget) screen.root.children.elementAt(1);
        return (MenuController) pages.children.elementAt(0);
    }

    // A new game from the menu, past the start prompt, held behind the start animation
    static GameState newGame() {
        menu();
        fire();
        GameState game = (GameState) screen.scene;
        // A saved game first asks whether to continue; pound starts afresh.
        if (game.state == 23010806) {
            press(0, Canvas.KEY_POUND);
        }
        screen.tick();
        return game;
    }

    // A new game in play, past the start animation
    static GameState play() {
        GameState game = newGame();
        // Key 1 ends the start animation.
        press(0, Canvas.KEY_NUM1);
        screen.tick();
        return game;
    }
}
