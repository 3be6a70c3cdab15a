import javax.microedition.lcdui.Graphics;

// LayoutItem - an item of the scene that shows the current frame of its source at its position
public class LayoutItem {
    public int[] position = new int[2];
    // the position before the current tick's move
    public int[] lastPosition = new int[2];
    public short[] props = new short[3];
    public TouchListener listener;
    public Movement movement;
    Widget parent;
    ItemSource source;
    short code;
    int frame;
    private int frameTicks;
    private byte delay;
    private int animTicks;
    private byte animCommand;

    // Constructor
    public LayoutItem() {
    }

    // Constructor
    public LayoutItem(ItemSource newSource) {
        source = newSource;
    }

    // Constructor
    public LayoutItem(int x, int y, ItemSource newSource) {
        this(newSource);
        // Both positions start equal, so the first tick shows no move.
        position[0] = lastPosition[0] = x;
        position[1] = lastPosition[1] = y;
    }

    // Bounds of what the item shows, relative to its position
    int[] area() {
        Paintable p = source != null ? source.getItem(frame) : null;
        return p != null ? p.getBounds() : Widget.emptyBounds;
    }

    // {x, y, w, h} in the parent's coordinates
    public int[] getBounds() {
        int[] a = area();
        return Utils.makeRect(position[0] + a[0], position[1] + a[1], a[2], a[3]);
    }

    // The setters below move the item so that the named edge of its bounds lands on the value
    public final void setTop(int y) {
        // Moves by the difference and keeps the bounds' offset: a top at 10 set to 4 moves the
        // item up 6.
        position[1] += y - getBounds()[1];
    }

    public final void setLeft(int x) {
        position[0] += x - getBounds()[0];
    }

    public final void setBottom(int y) {
        int[] b = getBounds();
        position[1] += y - (b[1] + b[3]);
    }

    public final void setRight(int x) {
        int[] b = getBounds();
        position[0] += x - (b[0] + b[2]);
    }

    // The extent starts at the left edge and ends at the right edge
    public final void setExtent(int x) {
        // Only the left edge is placed; the width is unchanged, and getExtent gives the right
        // edge.
        setLeft(x);
    }

    public final int getExtent() {
        int[] b = getBounds();
        return b[0] + b[2];
    }

    public final int getSize() {
        return getBounds()[2];
    }

    public final void setX(int x) {
        position[0] = x;
    }

    public final int[] getPosition() {
        // This is the live array, so writing to it moves the item.
        return position;
    }

    public final void setCode(short newCode) {
        code = newCode;
    }

    public final void setFrame(int newFrame) {
        frame = newFrame;
        markDirty();
    }

    public final void setSource(ItemSource newSource) {
        source = newSource;
        frame = 0;
        markDirty();
    }

    // After ticks ticks the listener gets command as onCommand
    public final void setAnim(int ticks, byte command) {
        animTicks = ticks;
        animCommand = command;
    }

    public final void resetAnim() {
        animTicks = 0;
    }

    // The item's Movement waits this many ticks
    public final void setDelay(byte ticks) {
        delay = ticks;
    }

    public final void markDirty() {
        if (Utils.gameCanvas != null) {
            Utils.gameCanvas.repaint();
        }
    }

    // Restart the frame animation
    public void refresh() {
        frame = 0;
        frameTicks = 0;
        markDirty();
    }

    public void relayout() {
        markDirty();
    }

    // Detach from the parent
    public void destroy() {
        // The listener can refuse, and then the item stays attached and nothing is repainted.
        if (listener != null && !listener.canLeave(this)) {
            return;
        }
        if (parent != null) {
            parent.children.removeElement(this);
            parent = null;
        }
        markDirty();
    }

    // One tick: the Movement, the frame animation and the timed command
    void tick() {
        // The old position is saved before any move, so lastPosition is always the position at the
        // start of this tick.
        lastPosition[0] = position[0];
        lastPosition[1] = position[1];
        // A delay holds back only the movement; frames and the timed command still run.
        if (delay > 0) {
            delay--;
        } else if (movement != null && movement.isValid() && (listener == null || listener.canMove(this))) {
            movement.update();
        }
        // Only mode 1 with a positive rate and two or more frames animates. With rate 2 and 3
        // frames, the frames go 0, 1, 2, 0 over 6 ticks.
        if (source != null && source.mode == 1 && source.frameRate > 0 && source.frames.length > 1 && ++frameTicks >= source.frameRate) {
            frameTicks = 0;
            frame = (frame + 1) % source.frames.length;
            if (listener != null) {
                listener.onFrameChange(this, source);
            }
        }
        // The command fires once, on the tick the count reaches zero. With no listener, the count
        // still runs down and the command is lost.
        if (animTicks > 0 && --animTicks == 0 && listener != null) {
            listener.onCommand(this, animCommand);
        }
    }

    // Paint at the parent's origin x, y
    public void paint(Graphics g, int x, int y) {
        Paintable p = source != null ? source.getItem(frame) : null;
        if (p != null) {
            p.paint(g, x + position[0], y + position[1]);
        }
    }
}
