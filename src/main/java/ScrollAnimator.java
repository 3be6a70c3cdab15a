// ScrollAnimator is a special-purpose animator that moves an item along the x or y axes
//  using a numeric target range and resistance
public class ScrollAnimator extends Movement {
    public int position;
    public int velocity;
    private int acceleration;
    private int lastValue;

    public int minPos;
    public int maxPos;
    private int maxSpeed = Utils.maxFixed;
    int bounceCount = 0;
    private int bounceLimit = 127;

    // Constructor
    public ScrollAnimator(LayoutItem newOwner, int direction) {
        super(newOwner, direction);
        reset(newOwner, direction);
    }

    // Reset the animator
    public final void reset(LayoutItem newOwner, int direction) {
        super.reset(newOwner, direction);
        startValue = 0;
        velocity = 0;
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        minPos = Utils.minFixed;
        maxPos = Utils.maxFixed;
        mode = 10;
        bounceCount = 0;
        bounceLimit = 127;
        if (direction == 15) position = Utils.toFixed(newOwner.position[0]);
        else position = Utils.toFixed(newOwner.position[1]);
    }

    // Advance the animation by one frame
    public void update() {
        // check if the animator is idle (a null owner stops the animator)
        if (velocity == 0 || owner == null) return;

        // synchronize to owner, in case it was moved manually by other means (e.g. dragging)
        if (direction == 15) {
            // lastValue holds the last integer position this animator wrote, so a differing owner
            // position means something else moved the owner and the fixed-point position is
            // resynced.
            if (lastValue != owner.position[0]) position = Utils.toFixed(owner.position[0]);
        }
        else {
            if (lastValue != owner.position[1]) position = Utils.toFixed(owner.position[1]);
        }

        // apply acceleration
        if (acceleration != 0) {
            // Acceleration is applied along the direction of travel, so a negative value slows the
            // item in either direction, and speed is clamped to maxSpeed either way.
            if (velocity >= 0) {
                velocity += acceleration;
                if (velocity > maxSpeed) {
                    velocity = maxSpeed;
                }
            }
            else {
                velocity -= acceleration;
                if (velocity < -maxSpeed) {
                    velocity = -maxSpeed;
                }
            }
        }

        // check if the current position goes over one of the limits
        position += velocity;
        // The velocity sign check makes only motion toward a limit trigger a bounce, so an item
        // already reversing is not bounced twice.
        if (position <= minPos && velocity < 0) {
            // reverse if bounce limit isn't reached yet
            bounceCount++;
            // A bounce limit of 127 means unlimited bounces; any other value lets the mode decide
            // what happens once the count exceeds it.
            if (bounceCount <= bounceLimit || bounceLimit == 127) {
                position = minPos;
                velocity = Math.abs(velocity);
                // A false return from the owner notification aborts the frame before the owner
                // position is written.
                if (!notifyOwner(1)) return;
            }
            else {
                // Mode 7 wraps to the opposite limit, mode 9 stops at the limit, and any other
                // mode removes the limit so motion continues.
                switch (mode) {
                default:
                    // drop the lower limit
                    minPos = Utils.minFixed;
                    if (!notifyOwner(10)) return;
                    break;

                case 7:
                    if (notifyOwner(7)) {
                        // wrap to bottom
                        if (velocity < 0) position = maxPos;
                    }
                    else {
                        return;
                    }
                    break;

                case 9:
                    // stop at bottom
                    position = minPos;
                    if (notifyOwner(9)) {
                        velocity = 0;
                    }
                    else {
                        return;
                    }
                    break;
                }
            }
        }
        else if (position >= maxPos && velocity > 0)  {
            // reverse if bounce limit isn't reached yet
            bounceCount++;
            if (bounceCount <= bounceLimit || bounceLimit == 127) {
                position = maxPos;
                velocity = -velocity;
                if (!notifyOwner(0)) return;
            }
            else {
                switch (mode) {
                default:
                    // drop the upper limit
                    maxPos = Utils.maxFixed;
                    if (!notifyOwner(10)) return;
                    break;

                case 7:
                    if (notifyOwner(7)) {
                        // wrap to top
                        if (velocity > 0) position = minPos;
                    }
                    else {
                        return;
                    }
                    break;

                case 9:
                    // stop at top
                    position = maxPos;
                    if (notifyOwner(9)) {
                        velocity = 0;
                    }
                    else {
                        return;
                    }
                    break;
                }
            }
        }

        // update owner
        syncToTarget();
    }

    // Update the owning item
    public final void syncToTarget() {
        // The owner position is written back as an integer, and lastValue records it for the
        // resync check in update.
        lastValue = Utils.fromFixed(position);
        if (getParam(5) == 15) owner.position[0] = lastValue;
        else owner.position[1] = lastValue;
    }

    // Get an animator parameter
    public int getParam(int param) {
        switch (param) {
        case 3: return Utils.fromFixed(velocity);
        case 2212041: return position;
        case 10220220: return velocity;
        case 10220222: return bounceLimit;
        default: return super.getParam(param);
        }
    }

    // Set an animator parameter
    public boolean setParam(int param, int value) {
        switch (param) {
        case 3: velocity = Utils.toFixed(value); break;
        // Parameter 0 sets minValue but the upper fixed-point limit, and parameter 1 the reverse;
        // these pairings must stay as they are.
        case 0: minValue = value; maxPos = Utils.toFixed(value); break;
        case 1: maxValue = value; minPos = Utils.toFixed(value); break;
        case 905071: acceleration = value; break;
        case 905072: maxSpeed = value; break;
        // Position and velocity set directly here are already fixed-point, unlike parameter 3,
        // which converts from integer units.
        case 2212041: position = value; break;
        case 10220220: velocity = value; break;
        case 10220222: bounceLimit = value; break;
        default: super.setParam(param, value);
        }
        return true;
    }
}
