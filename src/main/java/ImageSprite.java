/*
 * Draws an image, or an atlas's image, either whole at its bounds or through a clip window onto
 * one cell. configure chooses the mode from size and offset, and translate moves either the bounds
 * or a separate shift, depending on that mode.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends ColoredRect {

	public static boolean showBounds;
	private Image image;
	private boolean clipped;
	/**
	 * When set, paint draws the whole image at this offset from the origin and ignores bounds and
	 * shift.
	 */
	private int[] imageOffset;
	private int clipOffsetX;
	private int clipOffsetY;
	/**
	 * Accumulated translation, used only when clipped.
	 */
	private int shiftX;
	private int shiftY;
	private Atlas atlas;

	static {
		ImageSprite.showBounds = false;
	}

	public ImageSprite(final Image image) {
		this(0, 0, image);
	}

	private ImageSprite(final int x, final int y, final Image image) {
		this(0, 0, image, null, null);
	}

	public ImageSprite(final int x, final int y, final Image image, final int[] size, final int[] offset) {
		super(x, y, image.getWidth(), image.getHeight());
		this.image = image;
		this.configure(x, y, size, offset);
	}

	public ImageSprite(final int x, final int y, final Atlas sheet, final int[] size, final int[] offset) {
		super(0, 0, sheet.image.getWidth(), sheet.image.getHeight());
		this.atlas = sheet;
		this.configure(x, y, size, offset);
	}

	private final void configure(final int x, final int y, final int[] size, final int[] offset) {
		if (size != null) {
			this.clipped = true;
			this.setBounds(size[0], size[1], size[2], size[3]);
			// Puts the cell's centre at the paint origin: a size of (32, 0, 16, 16) gives
			// clipOffsetX -40, so image columns 32 to 48 land from x-8 to x+8.
			this.clipOffsetX = 0 - size[0] - size[2] / 2;
			this.clipOffsetY = 0 - size[1] - size[3] / 2;
			if (offset != null) {
				this.imageOffset = offset;
			}
		} else {
			this.clipped = false;
		}
		// Centre the bounds on the given point, so x and y are centre coordinates, not
		// corners.
		this.bounds[0] = x - this.bounds[2] / 2;
		this.bounds[1] = y - this.bounds[3] / 2;
	}

	public final boolean paint(final Graphics g, final int x, final int y) {
		// The atlas image is used whenever an atlas is set; the Image constructors leave atlas
		// null.
		final Image img = (this.atlas != null) ? this.atlas.image : this.image;
		if (!this.clipped) {
			g.drawImage(img, this.bounds[0] + x, this.bounds[1] + y, Graphics.TOP | Graphics.LEFT);
		} else if (this.imageOffset == null) {
			final int clipX = g.getClipX();
			final int clipY = g.getClipY();
			final int clipW = g.getClipWidth();
			final int clipH = g.getClipHeight();
			g.clipRect(x + this.bounds[0] + this.shiftX, y + this.bounds[1] + this.shiftY, this.bounds[2], this.bounds[3]);
			g.drawImage(img, x + this.clipOffsetX + this.shiftX, y + this.clipOffsetY + this.shiftY, Graphics.TOP | Graphics.LEFT);
			// Restores the caller's clip, so later drawing is not limited to this cell.
			g.setClip(clipX, clipY, clipW, clipH);
			return true;
		} else {
			g.drawImage(img, this.imageOffset[0] + x, this.imageOffset[1] + y, Graphics.TOP | Graphics.LEFT);
		}
		return true;
	}

	public final void translate(final int dx, final int dy) {
		if (this.clipped) {
			this.shiftX += dx;
			this.shiftY += dy;
		} else {
			this.bounds[0] += dx;
			this.bounds[1] += dy;
		}
	}

	public final int[] getBounds() {
		return super.getBounds();
	}

}
