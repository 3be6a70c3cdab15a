import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// FontProvider - the app shell: the start sequence, the menu screen, the playing scene and the
// saved game. GameScreen fills in its hooks.
public abstract class FontProvider extends Utils {
    public static int layoutWidth;
    public static int layoutHeight;
    public static int gridSize = 16;
    public static int hudHeight = 22;
    public static int volume = -1;
    // bits of colour the display shows
    public static int colorDepth;
    public static boolean showKeyHints = true;
    // the levels data and the record store of the saved game
    static final String LEVELS = "/levels.dat";
    static final String SAVE_STORE = "savedgame";
    // the pages of the menu, as GameScreen.buildLevel tags them
    private static final String[] PAGES = { "<snoozles>", "<bunny>", "<birdhouse>", "<chain>", "<sorter>", "<ghosts>", "<powerpill>", "<scared>", "<generator>", "<gem>" };
    private static final int SPLASH_TICKS = 40;

    public int layerCount;
    public boolean wrapLines;
    public int lineSpacing;
    public boolean loopable;
    public int[] accentColor;
    public int frameHeight;
    public boolean hasBorder;
    public boolean hasShadow;
    public int scale;
    public String splashPath;
    // the menu screen
    public Widget root;
    public ItemSource[] frames;
    public ItemSource menuIcon;
    private MenuController menu;
    private Widget splash;
    private int splashTicks;
    private boolean entered;

    // w and h of -1 keep the canvas size
    public FontProvider(MIDlet owner, int w, int h) {
        // width and height are inherited fields; a value of 0 or less keeps what the canvas set.
        if (w > 0) {
            width = w;
        }
        if (h > 0) {
            height = h;
        }
        int colors = Display.getDisplay(owner).numColors();
        colorDepth = 0;
        // The fewest bits whose 2^bits reaches the colour count: 65536 colours give 16, 1000 give
        // 10 (rounded up), 2 or fewer give 1 or 0.
        while ((1 << colorDepth) < colors) {
            colorDepth++;
        }
    }

    public abstract SceneState createState();

    public abstract void loadMenu();

    public abstract void releaseResources();

    public abstract String getTitle();

    public abstract void onPause();

    public abstract void loadSprites();

    protected abstract void computeLayoutWidth();

    protected abstract void computeLayoutHeight();

    public abstract void readHeader(DataInputStream levels);

    // The start sequence: layout, sprites, the levels header, then the splash before the menu
    public void onEnter() {
        // Layout is computed before the sprites load, and the levels header is read after both.
        setTitle(getTitle());
        computeLayoutWidth();
        computeLayoutHeight();
        loadSprites();
        readHeader(new DataInputStream(getClass().getResourceAsStream(LEVELS)));
        try {
            splash = new Widget();
            // If the splash image cannot be made, the menu is shown at once and no countdown
            // starts.
            splash.add(new LayoutItem(width / 2, height / 2, new ItemSource(createImage(splashPath))));
            addLayer(splash);
            splashTicks = SPLASH_TICKS;
        } catch (IOException e) {
            showScreen(0);
        }
    }

    protected void update() {
        // The countdown runs only while positive, so showScreen is reached once, on the tick it
        // hits zero.
        if (splashTicks > 0 && --splashTicks == 0) {
            showScreen(0);
        }
        super.update();
    }

    // Screen 0, the menu, is the only screen: it is built when it is not showing
    public void showScreen(int id) {
        // A non-null root means the menu is showing, and a call then only repaints. The splash
        // goes before the menu is built.
        if (root == null) {
            if (splash != null) {
                splash.destroy();
                splash = null;
            }
            root = new Widget();
            addLayer(root);
            loadMenu();
            // The controller is made once and reused each time the menu is rebuilt.
            if (menu == null) {
                menu = new MenuController();
            }
            Widget pages = new Widget(width / 2, height / 2, 0, 0);
            pages.add(menu);
            root.add(pages);
            // The side frames sit frameW in from each edge, so frames needs at least four entries.
            root.add(new LayoutItem(GameState.frameW, height / 2, frames[1]));
            root.add(new LayoutItem(width - GameState.frameW, height / 2, frames[3]));
        }
        repaint();
    }

    // Kind 0 is a menu page: page col of the pages, brought into range
    public LayoutItem createLevel(int kind, int col, int row) {
        // The double modulo keeps negative columns in range: with 10 pages, -1 becomes 9 and 12
        // becomes 2.
        col = ((col % PAGES.length) + PAGES.length) % PAGES.length;
        return buildLevel(PAGES[col]);
    }

    // A text item; GameScreen builds the tagged sprite rows
    public LayoutItem buildLevel(String source) {
        return new LayoutItem(new ItemSource(new TextShape(CounterWidget.font, new TextStyle(-1, lineSpacing, 58, width), source, null)));
    }

    // State 0 is the game: it is started and the menu left, or false when it cannot start
    public boolean checkState(int id, Object arg) {
        try {
            // The state is created before the menu is touched, so if createState throws, the menu
            // stays as it was.
            SceneState state = createState();
            releaseResources();
            getRoot().removeLayer(root);
            root = null;
            addLayer((Widget) state);
            scene = state;
            state.onInit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // End the game and go back to the menu, active again
    public void quit() {
        scene.destroy();
        scene = null;
        showScreen(0);
        // The menu was dropped when the game started, so showScreen rebuilds it before the
        // controller gets the command.
        menu.onCommand(null, 12051);
    }

    public void setFocus(boolean hasFocus) {
        if (scene != null) {
            scene.onFocusChanged(hasFocus);
        }
    }

    /**
     * During play, presses and releases go to the scene. Otherwise only presses reach the menu,
     * and only while it is showing.
     */
    protected void handleKey(int keyCode, boolean pressed) {
        if (scene != null) {
            if (pressed) {
                scene.onKeyPress(keyCode);
            } else {
                scene.onKeyRelease(keyCode);
            }
        } else if (pressed && root != null) {
            menu.onKeyPressed(keyCode);
        }
    }

    // A text item centred in the widget, y below its middle
    public LayoutItem addText(Widget widget, String text, short code, int y) {
        int[] size = widget.area();
        // Wrapping keeps 4 pixels clear on each side of the widget. Without wrapLines the width is
        // unbounded, so only newlines break lines.
        TextShape shape = new TextShape(CounterWidget.font, new TextStyle(-1, lineSpacing, 58, wrapLines ? size[2] - 8 : Integer.MAX_VALUE), text, new int[] { 2, 2, 2, 2 });
        shape.setColor(accentColor);
        LayoutItem item = new LayoutItem(size[2] / 2, size[3] / 2 + y, new ItemSource(shape));
        item.setCode(code);
        widget.add(item);
        return item;
    }

    // The MIDlet's property of that key, or the default
    public String getString(String key, String def) {
        String value = getMIDlet().getAppProperty(key);
        return value != null ? value : def;
    }

    public Font getDefaultFont() {
        javax.microedition.lcdui.Font f = javax.microedition.lcdui.Font.getDefaultFont();
        // Ascent is the device baseline and descent is the rest of the device font's height.
        return new Font("default", f.getBaselinePosition(), f.getHeight() - f.getBaselinePosition(), f.getHeight(), false, false, 0, 0, false, "ISO-8859-1", true, true, false);
    }

    // The saved game; throws when there is none
    public DataInputStream getSaveData() throws RecordStoreException {
        // Opened with create false, so a missing store throws RecordStoreNotFoundException. Record
        // 1 is the first record the store adds.
        RecordStore store = RecordStore.openRecordStore(SAVE_STORE, false);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        } finally {
            // The record bytes are already copied, so closing the store does not cut off the
            // returned stream.
            store.closeRecordStore();
        }
    }

    // A wav resource by its name, or null when it cannot be played
    public Player loadSound(String name) {
        try {
            // Any failure, including a missing resource, ends in null, so callers must check the
            // result. The prefetch is done here so the first play starts sooner.
            Player sound = Manager.createPlayer(getClass().getResourceAsStream("/" + name + ".wav"), "audio/x-wav");
            sound.prefetch();
            return sound;
        } catch (Exception e) {
            return null;
        }
    }

    // The player keeps the volume that GameScreen and ArcadeGame set
    public void playSound(Player sound, int repeats) {
        audio.play(sound, repeats);
    }

    // The MIDlet's life cycle
    public final void startApp() {
        // onEnter runs only on the first start; later starts resume the scene. The root lock is
        // the same one pauseApp and destroyApp hold.
        synchronized (getRoot()) {
            if (!entered) {
                entered = true;
                onEnter();
            } else if (scene != null) {
                scene.onResume();
            }
        }
        // Running is switched on only after the setup or resume has finished.
        setRunning(true);
    }

    public final void pauseApp() {
        // Running stops before the save, so the state written is the one last shown.
        setRunning(false);
        synchronized (getRoot()) {
            saveGame();
            onPause();
        }
    }

    public final void destroyApp() {
        setRunning(false);
        synchronized (getRoot()) {
            saveGame();
        }
    }

    // The game in play is written so that the next start finds it
    private void saveGame() {
        // Only a game in play is saved. A write error is printed and does not stop the pause or
        // exit.
        if (scene != null && scene.isPlaying()) {
            try {
                scene.saveState();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
