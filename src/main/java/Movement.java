/**
 * Base for per-tick behaviours attached to a LayoutItem owner. Subclasses implement update, read
 * and write numeric parameters by index through setParam and getParam, and report results to the
 * owner's listener through notifyOwner. Changing the min or max bound makes the owner relayout.
 * invalidate detaches the owner; reset attaches one again so the object can be reused.
 */
public abstract class Movement {

    protected LayoutItem owner;
    protected int state;
    protected int mode;
    protected int startValue;
    protected int direction;
    protected int minValue;
    protected int maxValue;

    /**
     * The bounds depend on direction: 15 and 16 pin max and min to the owner's x or y, and any
     * other value leaves min above max. Each setParam here already triggers owner.relayout.
     */
    public Movement(LayoutItem owner, int direction) {
        this.state = 18;
        this.direction = 17;
        this.owner = owner;
        this.direction = direction;
        switch (direction) {
            case 15:
                this.setParam(1, this.owner.position[0]);
                this.setParam(0, this.owner.position[0]);
                break;
            case 16:
                this.setParam(1, this.owner.position[1]);
                this.setParam(0, this.owner.position[1]);
                break;
            default:
                this.setParam(1, 0xc0000000);
                this.setParam(0, Integer.MAX_VALUE);
        }
    }

    public boolean setParam(int param, int value) {
        switch (param) {
            case 0:
                this.minValue = value;
                if (this.owner != null) {
                    this.owner.relayout();
                }
                return true;
            case 1:
                this.maxValue = value;
                if (this.owner != null) {
                    this.owner.relayout();
                }
                return true;
            case 2:
                this.state = value;
                return true;
            case 3:
                this.startValue = value;
                return true;
            case 4:
                this.mode = value;
                return true;
            default:
                return false; //unsupported param
        }
    }

    /**
     * Index 5 is read-only and returns direction; an unknown index gives -1, which can't be told
     * apart from a stored -1.
     */
    public int getParam(int param) {
        switch (param) {
            case 0:
                return this.minValue;
            case 1:
                return this.maxValue;
            case 2:
                return this.state;
            case 3:
                return this.startValue;
            case 4:
                return this.mode;
            case 5:
                return this.direction;
            default:
                return -1; //unsupported param
        }
    }

    public abstract void update();

    //returns the owner's listener result, or true when there is no listener
    protected final boolean notifyOwner(final int result) {
        // The owner must still be set, or this throws NullPointerException; the movement's
        // direction goes to the listener as the event code.
        if (this.owner.listener != null) {
            return this.owner.listener.handleEvent(this.owner, direction, result);
        } else {
            return true;
        }
    }

    /**
     * Disconnect this movement from its owner
     */
    public final void invalidate() {
        this.owner = null;
    }

    public final boolean isValid() {
        if (this.owner != null) {
            return true;
        } else {
            return false;
        }
    }

    /* reinitialise the Movement object for future use */
    public void reset(LayoutItem owner, int direction) {
        // Only owner, direction and state are reset; min, max, start value and mode keep their old
        // values.
        this.owner = owner;
        this.direction = direction;
        this.state = 18;
    }
}
