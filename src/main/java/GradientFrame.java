/*
 * Paints a full-screen backdrop in layers: a background fill, a frame rectangle around the tracked
 * area, a vertical colour gradient on every second row, and a bevelled border when the layout is
 * smaller than the screen. Colours and per-step increments are static and shared by all instances,
 * so the setters and computeSteps affect every frame. The constructor records the tracked
 * rectangle and computes the steps from FontProvider.layoutHeight as it stands at that moment; a
 * later layoutHeight change takes effect only through a setter or a new instance.
 */
import javax.microedition.lcdui.Graphics;

public final class GradientFrame implements Paintable {

	/**
	 * 255 in fixed point; the upper clamp for each channel.
	 */
	private static final long maxChannel = FixedMath.fromInt(0xFF);

	static int[] startColor;
	static int[] endColor;
	static int[] backgroundColor;
	static int[] frameColor;

	/**
	 * Working accumulators for one paint pass, reloaded from startColor at the start of each call.
	 */
	private static long[] channels;
	private static long[] channelSteps;

	private int[] bounds;
	/**
	 * Tracked area as x, y, width and height; top, left, bottom and right are its edges.
	 */
	private int[] track;
	private int top;
	private int left;
	private int right;
	private int bottom;

	static {
		startColor = new int[] { 0, 72, 0 };
		endColor = new int[] { 77, 147, 0 };
		backgroundColor = new int[] { 0, 50, 0 };
		frameColor = new int[] { 66, 8, 16 };
		channels = new long[3];
		channelSteps = new long[3];
	}

	public GradientFrame(int x, int y, int w, int h) {
		this.bounds = new int[4];
		this.bounds[0] = 0;
		this.bounds[1] = 0;
		this.bounds[2] = Utils.width;
		this.bounds[3] = Utils.height;

		this.track = new int[4];
		this.track[0] = x;
		this.track[1] = y;
		this.track[2] = w;
		this.track[3] = h;

		this.top = y;
		this.left = x;
		this.bottom = y + h;
		this.right = x + w;
		computeSteps();
	}

	/**
	 * Spreads the start-to-end change over layoutHeight/2 steps. paint() takes one step every 2
	 * pixel rows, so the end colour is reached after layoutHeight rows. For example, green 72 to
	 * 147 with layoutHeight 300 gives 75 / 150 = 0.5 per step.
	 */
	private static final void computeSteps() {
		for (int i = 0; i < 3; ++i) {
			channelSteps[i] = FixedMath.divide(FixedMath.fromInt(endColor[i] - startColor[i]), FixedMath.fromInt(FontProvider.layoutHeight / 2));
		}
	}

	/**
	 * Steps are recomputed right away because paint() only reads the cached channelSteps.
	 */
	public static final void setStartColor(int[] clr) {
		startColor = clr;
		computeSteps();
	}

	public static final void setEndColor(int[] clr) {
		endColor = clr;
		computeSteps();
	}

	public final boolean paint(Graphics g, int originX, int originY) {
		g.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
		g.fillRect(0, 0, Utils.width, Utils.height);
		g.setColor(frameColor[0], frameColor[1], frameColor[2]);
		// Reaches 4 pixels past the left, right and top edges but 12 past the bottom: a track of
		// (10, 20, 100, 200) gives a rectangle starting at (6, 16), 108 wide and 216 tall.
		g.fillRect(this.left - 4, this.top - 4, this.track[2] + 8, this.track[3] + 16);

		channels[0] = FixedMath.fromInt(startColor[0]);
		channels[1] = FixedMath.fromInt(startColor[1]);
		channels[2] = FixedMath.fromInt(startColor[2]);
		// Only even rows are drawn, so odd rows keep the background or frame colour filled above.
		for (int y = 0; y < Utils.height; y += 2) {
			g.setColor((int) FixedMath.toInt(channels[0]), (int) FixedMath.toInt(channels[1]), (int) FixedMath.toInt(channels[2]));
			g.drawLine(0, y, Utils.width, y);

			for (int i = 0; i < 3; ++i) {
				channels[i] += channelSteps[i];
				// Clamps each channel to 0..255, so setColor always gets a valid component even
				// when the steps overshoot the end colour.
				if (channels[i] < 0L)
					channels[i] = 0;
				else if (channels[i] > maxChannel)
					channels[i] = maxChannel;
			}
		}

		// Two-pixel bevel: each outer line lies one pixel beyond its inner line, and the top edge
		// is lighter than the bottom.
		if ((FontProvider.layoutWidth < Utils.width) || (FontProvider.layoutHeight < Utils.height)) {
			g.setColor(238, 197, 0);
			g.drawLine(this.left - 2, this.top - 2, this.right + 1, this.top - 2);
			g.setColor(199, 153, 0);
			g.drawLine(this.left - 1, this.top - 1, this.right, this.top - 1);
			g.setColor(101, 59, 0);
			g.drawLine(this.left - 2, this.bottom + 1, this.right + 1, this.bottom + 1);
			g.setColor(127, 81, 0);
			g.drawLine(this.left - 1, this.bottom, this.right, this.bottom);
			g.setColor(176, 128, 0);
			g.drawLine(this.left - 2, this.top - 2, this.left - 2, this.bottom + 1);
			g.setColor(113, 78, 0);
			g.drawLine(this.left - 1, this.top - 1, this.left - 1, this.bottom);
			g.setColor(176, 128, 0);
			g.drawLine(this.right + 1, this.top - 2, this.right + 1, this.bottom + 1);
			g.setColor(113, 78, 0);
			g.drawLine(this.right, this.top - 1, this.right, this.bottom);
		}
		return true;
	}

	public final int[] getBounds() {
		return this.bounds;
	}

}
