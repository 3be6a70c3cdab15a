import javax.microedition.lcdui.Graphics;

// ColoredRect - a rectangular area with fixed bounds and fill color
public class ColoredRect implements Paintable {
    protected int[] color = Utils.defaultColor;
    public boolean filled = true;
    int[] bounds;
    boolean hasBounds;

    // Constructor
    public ColoredRect(int x, int y, int width, int height) {
        bounds = Utils.makeRect(x, y, width, height);
        hasBounds = true;
    }

    // Constructor
    public ColoredRect() {
        this(0, 0, 0, 0);
        // Bounds exist as a zero rectangle, so setBounds can fill them in place.
        hasBounds = false;  // nothing is drawn until setBounds is called
    }

    public boolean paint(Graphics g, int x, int y) {
        if (hasBounds && color != null) {
        	// set color and draw the rectangle
    		g.setColor(color[0], color[1], color[2]);
	        if (filled) {
	            // Bounds are relative to the paint origin, so the same shape can be drawn at
	            // different positions.
	            g.fillRect(x + bounds[0], y + bounds[1], bounds[2], bounds[3]);
	        }
	        else {
	            g.drawRect(x + bounds[0], y + bounds[1], bounds[2], bounds[3]);
	        }
        }
        return true;
    }

    public final void setBounds(int x, int y, int width, int height) {
        // overwrite the existing array in place
        bounds[0] = x;
        bounds[1] = y;
        bounds[2] = width;
        bounds[3] = height;
        hasBounds = true;
    }

    public int[] getBounds() {
        // Never null after construction here; the fallback covers subclasses that clear bounds.
        return (bounds != null ? bounds : Widget.emptyBounds);
    }

    // Set the fill color
    public final void setColor(int[] newColor) {
        color = newColor;
    }
    
    public final void setFilled(boolean isFilled) {
    	filled = isFilled;
    }
}
