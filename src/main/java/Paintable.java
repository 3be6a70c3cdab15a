import javax.microedition.lcdui.Graphics;

// Paintable - anything that can draw itself at a paint origin
public interface Paintable {
    /**
     * x and y are the parent's paint origin. getBounds is relative to it.
     */
    boolean paint(Graphics g, int x, int y);

    // {x, y, w, h} relative to the paint origin
    int[] getBounds();
}
