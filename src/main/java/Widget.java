/*
 * A container item: it keeps its children in the order they were added, sizes itself from a fixed
 * size or from the union of its children's bounds, and passes tick and paint down to each child.
 * Each child's parent field points back here, and add, clear and removeLayer keep that link
 * matched with membership.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Widget - an item that holds child items and paints them from its own position
public class Widget extends LayoutItem {
    /**
     * Read when each widget is created, so a change reaches only widgets made afterwards.
     */
    public static int defaultDrawMode = 0;
    public static final int[] emptyBounds = { 0, 0, 0, 0 };
    // 0 fills the widget's rectangle with its color
    public int fillStyle = -1;
    public int drawMode = defaultDrawMode;
    Vector children = new Vector();
    private int[] size;
    private int[] color;

    // Constructor: bounds are those of the children
    public Widget() {
    }

    // Constructor: fixed bounds
    public Widget(int x, int y, int w, int h) {
        super(x, y, null);
        size = new int[] { w, h };
    }

    /**
     * With no fixed size, the union of the children: {0,0,4,4} and {6,2,4,4} give right 10 and
     * bottom 6, so {0,0,10,6}; with neither a size nor children it falls back to the inherited
     * area.
     */
    int[] area() {
        if (size != null) {
            return Utils.makeRect(0, 0, size[0], size[1]);
        }
        int[] a = null;
        for (int i = 0; i < children.size(); i++) {
            int[] b = ((LayoutItem) children.elementAt(i)).getBounds();
            if (a == null) {
                a = b;
            } else {
                // Right and bottom are taken before the origin moves, because the widths are
                // measured from the old origin.
                int right = Math.max(a[0] + a[2], b[0] + b[2]);
                int bottom = Math.max(a[1] + a[3], b[1] + b[3]);
                a[0] = Math.min(a[0], b[0]);
                a[1] = Math.min(a[1], b[1]);
                a[2] = right - a[0];
                a[3] = bottom - a[1];
            }
        }
        return a != null ? a : super.area();
    }

    /**
     * An item has one parent, so it leaves its old parent first; adding it here again moves it to
     * the end instead of listing it twice.
     */
    public final void add(LayoutItem item) {
        if (item.parent != null) {
            item.parent.children.removeElement(item);
        }
        children.addElement(item);
        item.parent = this;
        if (listener != null) {
            listener.onSpriteEnter(item);
        }
        markDirty();
    }

    public final void clear() {
        for (int i = 0; i < children.size(); i++) {
            ((LayoutItem) children.elementAt(i)).parent = null;
        }
        children.removeAllElements();
        markDirty();
    }

    public final void layoutChildren() {
        for (int i = 0; i < children.size(); i++) {
            ((LayoutItem) children.elementAt(i)).relayout();
        }
        markDirty();
    }

    public void relayout() {
        layoutChildren();
    }

    public final void removeLayer(Widget layer) {
        if (children.removeElement(layer)) {
            layer.parent = null;
        }
        markDirty();
    }

    public final void setColor(int[] newColor) {
        color = newColor;
    }

    /**
     * The widget ticks before its children, and an item added during the tick waits for the next
     * one.
     */
    void tick() {
        super.tick();
        // children may leave during the tick
        LayoutItem[] items = new LayoutItem[children.size()];
        children.copyInto(items);
        for (int i = 0; i < items.length; i++) {
            items[i].tick();
        }
    }

    /**
     * Child positions are relative to this widget's position; the fill goes down before the
     * children, and later children paint over earlier ones.
     */
    public void paint(Graphics g, int x, int y) {
        super.paint(g, x, y);
        x += position[0];
        y += position[1];
        if (fillStyle == 0 && color != null && size != null) {
            g.setColor(color[0], color[1], color[2]);
            g.fillRect(x, y, size[0], size[1]);
        }
        for (int i = 0; i < children.size(); i++) {
            ((LayoutItem) children.elementAt(i)).paint(g, x, y);
        }
    }
}
