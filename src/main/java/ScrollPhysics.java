/**
 * Vertical scroll motion for the owner's position[1], kept in fixed point. friction is added every tick
 * while the position is below maxPosition, and movement past maxPosition bounces back.
 */
public final class ScrollPhysics extends Movement {

	/**
	 * Fixed-point speed; getParam(10220220) returns it raw and getParam(3) returns it in whole
	 * units.
	 */
	private int velocity;
	private int bounceCount;
	/**
	 * Fixed-point copy of the owner's position[1].
	 */
	private int position;
	private int friction;
	private int bounceLoss;
	private int maxVelocity;
	/**
	 * Fixed-point edge where bouncing starts; Integer.MAX_VALUE means there is no edge.
	 */
	private int maxPosition;
	/**
	 * 127 means no limit, because the limit branch in update requires a different value.
	 */
	private int bounceLimit;
	/**
	 * Holds the owner's pixel position between ticks and the fixed-point previous position during
	 * a tick.
	 */
	private int lastPosition;
	/**
	 * When non-zero and no larger than the speed, it replaces the step size on each tick.
	 */
	private int impulse = 0;

	public ScrollPhysics(final LayoutItem item) {
		super(item, 16);
		this.reset(item, 16);
	}

	public final void reset(final LayoutItem item, final int direction) {
		super.reset(item, direction);
		this.friction = Utils.defaultFriction;
		// The fixed-point speed lost on each bounce.
		this.bounceLoss = 409;
		this.maxVelocity = Utils.toFixed(10);
		this.maxPosition = Integer.MAX_VALUE;
		this.bounceLimit = 127;
		this.lastPosition = Integer.MAX_VALUE;
		this.bounceCount = 0;
		this.setParam(3, 0);
		this.setParam(2, 90801);
		// Mirrors the edge in pixels into superclass parameter 0.
		super.setParam(0, Utils.fromFixed(this.maxPosition));
		this.position = Utils.toFixed(item.position[1]);
	}

	public final void update() {
		// Nothing moves while state is 90800; setParam(2, 90803) sets it back to 90801.
		if (this.state == 90800) {
			return;
		}
		// A changed pixel position means something else moved the owner, so the fixed-point
		// position is resynced.
		if (this.owner.position[1] != this.lastPosition) {
			this.position = Utils.toFixed(this.owner.position[1]);
		}
		this.lastPosition = this.position;
		final int vel = this.velocity;
		int step;
		// With a fixed-point speed of -5 and an impulse of 2, the step is -2; the step takes the
		// sign of the speed.
		if (this.impulse != 0 && Math.abs(this.impulse) <= Math.abs(this.velocity)) {
			if (this.velocity > 0) {
				step = Math.abs(this.impulse);
			} else {
				step = -Math.abs(this.impulse);
			}
		} else {
			step = this.velocity;
		}
		this.position += step;
		// Moving upward (velocity of 0 or less) never bounces, even past the edge.
		if (this.position < this.maxPosition || this.velocity <= 0) {
			this.velocity += this.friction;
		} else if (this.bounceCount >= this.bounceLimit && this.bounceLimit != 127) {
			if (this.getParam(4) == 9) {
				if (!this.resetTo(this.maxPosition)) {
					return;
				}
			} else if (!this.notifyOwner(10)) {
				return;
			}
		} else {
			// With an edge of 100, a last position of 98 and a speed of 4 (fixed point), position
			// is 102, over is 2, toEdge is 2 and ratio is 0.5; the part of the tick before contact
			// gets half the friction, and the position mirrors back to 98.
			final int over = this.position - this.maxPosition;
			final int toEdge = this.maxPosition - this.lastPosition;
			int ratio;
			if (vel != 0) {
				ratio = Utils.divFixed(toEdge, vel);
			} else {
				ratio = Utils.fixedOne;
			}
			this.velocity += Math.abs(Utils.mulFixed(this.friction, ratio));
			this.velocity -= this.bounceLoss;
			// Speed used up by bounceLoss: the motion settles exactly at the edge.
			if (this.velocity <= 0 && !this.resetTo(this.maxPosition)) {
				return;
			}
			this.velocity = 0 - this.velocity;
			this.velocity += this.friction;
			if (ratio != Utils.fixedOne) {
				this.velocity += Math.abs(Utils.mulFixed(this.friction, Utils.fixedOne - ratio));
			}
			// Once resetTo has set param 2 to 90800, the position is not mirrored and event 8 is
			// not sent.
			if (this.getParam(2) != 90800) {
				this.position = this.maxPosition - over;
				// A false reply from the owner ends the tick before position[1] is written.
				if (!this.notifyOwner(8)) {
					return;
				}
			}
			++this.bounceCount;
		}
		// Clamps the speed to plus or minus maxVelocity, which is 10 whole units after reset.
		if (this.velocity <= 0 - this.maxVelocity) {
			this.velocity = 0 - this.maxVelocity;
		} else if (this.velocity > this.maxVelocity) {
			this.velocity = this.maxVelocity;
		}
		this.owner.position[1] = Utils.fromFixed(this.position);
		this.lastPosition = this.owner.position[1];
	}

	/**
	 * Stops at the given position with zero speed and marks param 2 as settled before sending
	 * event 9.
	 */
	private final boolean resetTo(final int position) {
		this.velocity = 0;
		this.position = position;
		this.setParam(2, 90800);
		return this.notifyOwner(9);
	}

	public final int getParam(final int param) {
		switch (param) {
		case 21100210: {
			return this.friction;
		}
		case 21100211: {
			return this.bounceLoss;
		}
		case 21100212: {
			return this.maxVelocity;
		}
		case 21100213: {
			return this.maxPosition;
		}
		case 21100214: {
			return this.bounceLimit;
		}
		case 21100216: {
			return this.position;
		}
		case 10220220: {
			return this.velocity;
		}
		case 3: {
			return Utils.fromFixed(this.velocity);
		}
		default: {
			return super.getParam(param);
		}
		}
	}

	public final boolean setParam(final int param, final int value) {
		switch (param) {
		case 21100210: {
			this.friction = value;
			break;
		}
		case 21100211: {
			this.bounceLoss = value;
			break;
		}
		case 21100212: {
			this.maxVelocity = value;
			break;
		}
		case 21100213: {
			this.maxPosition = value;
			// Keeps the superclass's pixel copy of the edge in step.
			super.setParam(0, Utils.fromFixed(this.maxPosition));
			break;
		}
		case 21100214: {
			this.bounceLimit = value;
			break;
		}
		case 21100216: {
			this.position = value;
			break;
		}
		case 10220220: {
			this.velocity = value;
			break;
		}
		case 18101001: {
			// The impulse and param 3 take whole units and convert them to fixed point.
			this.impulse = Utils.toFixed(value);
			break;
		}
		case 3: {
			this.velocity = Utils.toFixed(value);
			break;
		}
		default: {
			// Setting param 2 to 90803 rearms the motion and clears the bounce count instead of
			// passing to the superclass.
			if (param != 2 || value != 90803) {
				return super.setParam(param, value);
			}
			this.state = 90801;
			this.bounceCount = 0;
			break;
		}
		}
		return true;
	}

}
