import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

// ItemSource - the frames an item can show, with the rate and mode of their animation
public class ItemSource {
    Paintable[] frames;
    // ticks a frame is shown; mode 1 loops the frames, 0 leaves the frame to setFrame
    int frameRate;
    int mode;

    // Constructor: no frames
    public ItemSource() {
        frames = new Paintable[0];
    }

    // Constructor: one frame
    public ItemSource(Paintable frame) {
        frames = new Paintable[] { frame };
    }

    // Constructor: the whole image as one frame
    public ItemSource(Image image) {
        this(new ImageSprite(image));
    }

    // Constructor: count frames of w x h lying side by side in the image from x, y
    public ItemSource(Image image, int x, int y, int w, int h, int count) {
        this();
        // an image that failed to load gives no frames
        if (image != null) {
            frames = new Paintable[count];
            for (int i = 0; i < count; i++) {
                // Frame i starts i * w to the right of x: with x 32 and w 8, frame 2 starts at 48.
                frames[i] = new ImageSprite(0, 0, image, new int[] { x + i * w, y, w, h }, null);
            }
        }
    }

    // Paint the first frame
    public boolean paint(Graphics g, int x, int y) {
        // Always the first frame, whatever the animation shows. False when there are no frames.
        Paintable frame = getItem(0);
        return frame != null && frame.paint(g, x, y);
    }

    // Drop the frames and the images they hold
    public void clear() {
        frames = new Paintable[0];
    }

    public void setFrameRate(int ticks) {
        frameRate = ticks;
    }

    public void setMode(int newMode) {
        mode = newMode;
    }

    // The frame at index, or null when there is none
    public Paintable getItem(int index) {
        // Out-of-range indexes give null, so an item on an empty source or a bad frame paints
        // nothing.
        return (index >= 0 && index < frames.length) ? frames[index] : null;
    }
}
