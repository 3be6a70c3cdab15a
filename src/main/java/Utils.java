import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Utils - the engine canvas: its layers, keys and tick loop, and the fixed point the game uses
public abstract class Utils extends Canvas implements Runnable {
    public static int width;
    public static int height;
    public static int[] defaultColor = { 255, 255, 255 };
    // the running canvas
    public static Utils gameCanvas;
    public static SoundPlayer audio = new SoundPlayer();
    static MIDlet midlet;

    // fixed point in an int, with 12 fraction bits
    public static final int fixedOne = 1 << 12;
    public static final int maxFixed = Integer.MAX_VALUE;
    public static final int minFixed = Integer.MIN_VALUE;
    /**
     * A quarter in fixed point, i.e. 1024.
     */
    public static final int defaultFriction = fixedOne / 4;
    private static final int TICK_MILLIS = 50;

    private Widget root = new Widget();
    private Vector keys = new Vector();
    private boolean running;
    protected SceneState scene;

    protected Utils() {
        // Switch to full screen before reading the size, so width and height are the full-screen
        // ones.
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        gameCanvas = this;
    }

    /**
     * Example: 3 becomes 12288. Values outside -524288..524287 overflow the int.
     */
    public static int toFixed(int value) {
        return value << 12;
    }

    public static int fromFixed(int value) {
        // The arithmetic shift rounds down, so -1 (just below zero) gives -1, not 0.
        return value >> 12;
    }

    public static int divFixed(int a, int b) {
        // Widened to long before shifting, so a's 12 extra bits don't overflow. A b of 0 throws
        // ArithmeticException.
        return (int) (((long) a << 12) / b);
    }

    public static int mulFixed(int a, int b) {
        // Example: 2.0 times 3.0 is (8192 * 12288) >> 12 = 24576, i.e. 6.0. The long keeps the
        // product from overflowing.
        return (int) (((long) a * b) >> 12);
    }

    // Load an image resource by its name, without a leading '/'
    public static Image createImage(String name) throws IOException {
        // The leading '/' makes the path absolute from the root of the class path.
        return Image.createImage("/" + name);
    }

    public static int[] makeRect(int x, int y, int w, int h) {
        return new int[] { x, y, w, h };
    }

    // The value with leading zeros to the given number of digits
    public static String formatNumber(int value, int digits) {
        // A longer number is kept whole: 7 with 3 digits gives "007", 1234 with 2 gives "1234".
        StringBuffer text = new StringBuffer(String.valueOf(value));
        while (text.length() < digits) {
            text.insert(0, '0');
        }
        return text.toString();
    }

    public static MIDlet getMIDlet() {
        return midlet;
    }

    public final void addLayer(Widget layer) {
        root.add(layer);
    }

    public final Widget getRoot() {
        return root;
    }

    protected void paint(Graphics g) {
        // Holds the same lock as tick, so a frame never shows layers changed mid-tick.
        synchronized (root) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            root.paint(g, 0, 0);
        }
    }

    // Keys are queued here and handled on the tick, in the order they came
    protected void keyPressed(int keyCode) {
        // Runs on the UI thread. The queue moves key handling onto the tick thread, inside the
        // root lock.
        keys.addElement(new int[] { keyCode, 1 });
    }

    protected void keyReleased(int keyCode) {
        keys.addElement(new int[] { keyCode, 0 });
    }

    public final void flushInput() {
        keys.removeAllElements();
    }

    protected abstract void handleKey(int keyCode, boolean pressed);

    // One tick: queued keys, then the layers with their items, then the playing scene
    public final void tick() {
        synchronized (root) {
            // All queued keys are handled before the layers tick.
            while (!keys.isEmpty()) {
                int[] key = (int[]) keys.firstElement();
                keys.removeElementAt(0);
                handleKey(key[0], key[1] != 0);
            }
            root.tick();
            update();
        }
    }

    // The playing scene's tick
    protected void update() {
        if (scene != null) {
            scene.updatePhase();
        }
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            // Sleeps out the rest of the 50 ms tick. It sleeps at least 1 ms after an overrun, so
            // the loop still yields.
            long wait = TICK_MILLIS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void setRunning(boolean run) {
        // A thread starts only on a change from stopped. Setting false ends the loop after its
        // current tick.
        if (run && !running) {
            running = true;
            new Thread(this).start();
        }
        running = run;
    }
}
