/**
 * Runs a menu that shows one page, built by createLevel from cursorCol and cursorRow, and slides
 * it sideways with a ScrollAnimator. mode drives everything: 3 waits for activate, 2 accepts keys
 * and 1 is a slide in progress. A LEFT or RIGHT key starts the slide, event 7 from the animator
 * swaps in the neighbouring page, and event 9 settles the slide and returns to mode 2. FIRE or
 * keypad 5 either ends in mode 3 at once or runs a short animation first.
 */
public final class MenuController extends Widget implements TouchListener
{

	/**
	 * Delay passed to setDelay whenever the menu becomes ready for keys again.
	 */
	public static byte transitionDelay;
	private int cursorCol;
	private int cursorRow;
	private LayoutItem selected;
	private int mode;
	private int direction;

	static {
		MenuController.transitionDelay = 6;
	}

	// The menu is itself the item that slides: it holds the page of column 0 and moves along x.
	public MenuController() {
		this.movement = new ScrollAnimator(this, 15);
		this.selected = ((FontProvider) Utils.gameCanvas).createLevel(0, 0, 0);
		this.add(this.selected);
		this.mode = 3;
		this.activate();
	}


	public final void onKeyPressed(final int key) {
		// Key code 53 is the MIDP keypad 5; it is kept raw so it acts like FIRE (game action 8).
		// Other keys become game actions, where 2 is LEFT and 5 is RIGHT.
		final int action = key == 53 ? key : Utils.gameCanvas.getGameAction(key);
		// Only mode 2 reacts; keys pressed during a slide or while idle are ignored.
		switch (this.mode) {
			case 2: {
				this.direction = 0;
				switch (action) {
					case 8:
					case 53: {
						// When checkState(0, null) holds, the menu goes idle without animating.
						if (((FontProvider) Utils.gameCanvas).checkState(0, null)) {
							this.mode = 3;
							break;
						}
						// Sets a window of colorDepth/6 on either side of the current x and a
						// speed of colorDepth/3; at a depth of 24 that is x-4 to x+4 at speed 8.
						this.movement.setParam(3, FontProvider.colorDepth / 3);
						this.movement.setParam(1, this.position[0] - FontProvider.colorDepth / 6);
						this.movement.setParam(0, this.position[0] + FontProvider.colorDepth / 6);
						this.movement.setParam(10220222, 127);
						this.setAnim(24, (byte) 1);
						this.mode = 3;
						break;
					}
					case 2:
					case 5: {
						// LEFT/RIGHT slide the page out; reaching the limit sends event 7, which brings in
						// the next page, and the wrap of mode 7 slides it in.
						final int size = this.selected.getSize();
						this.movement.setParam(1, 0 - size);
						this.movement.setParam(0, size);
						this.movement.setParam(10220222, 0);
						this.movement.setParam(4, 7);
						// RIGHT gives a negative speed and LEFT a positive one; handleEvent reads
						// that sign to choose the next or the previous page.
						this.movement.setParam(3, action == 5 ? 0 - FontProvider.colorDepth : FontProvider.colorDepth);
						this.mode = 1;
						break;
					}
				}
				// A key that matches neither case leaves the mode at 2 and skips the repaint.
				if (this.mode == 1 || this.mode == 3) {
					this.markDirty();
				}
				break;
			}
			default: {

			}
		}
	}

	public final void activate() {
		// Only an idle menu is activated, so repeated calls do not restart the delay.
		if (this.mode == 3) {
			this.mode = 2;
			this.setDelay(MenuController.transitionDelay);
			this.listener = this;
		}
	}

	private void alignToSprite(final boolean updateHeight) {
		// With updateHeight false, only a limit that is still non-zero is rewritten, so a limit
		// that handleEvent just set to zero stays zero.
		if (updateHeight || this.movement.getParam(1) != 0) {
			this.movement.setParam(1, 0 + this.selected.getBounds()[1]);
		}
		if (updateHeight || this.movement.getParam(0) != 0) {
			this.movement.setParam(0, 0 + this.selected.getSize());
		}
	}

	private void alignToSpriteEnd(final boolean updateHeight) {
		if (updateHeight || this.movement.getParam(1) != 0) {
			this.movement.setParam(1, 0 - (this.selected.getBounds()[0] + this.selected.getBounds()[2]));
		}
		if (updateHeight || this.movement.getParam(0) != 0) {
			this.movement.setParam(0, 0 - this.selected.getBounds()[0]);
		}
	}

	public final void onSpriteEnter(final LayoutItem child) {
	}

	public final void onFrameChange(final LayoutItem s, final ItemSource src) {
	}

	public final boolean update(final LayoutItem item) {
		// Any non-null item is accepted with no further work.
		if (item != null) {
			return true;
		}
		if (this.mode == 1) {
			final int y = this.movement.getParam(10220220);
			final int x = this.movement.getParam(10220220);
			if (y != 0) {
				if (y + this.direction >= 0 || y + this.direction <= 0) {
					this.movement.setParam(10220220, y + this.direction);
				}
			} else if (x != 0) {
				if (x + this.direction >= 0 || x + this.direction <= 0) {
					this.movement.setParam(10220220, x + this.direction);
				}
			}
		}
		return true;
	}

	public final boolean canMove(final LayoutItem parent) {
		return true;
	}

	public final boolean canLeave(final LayoutItem parent) {
		return true;
	}

	public final boolean handleEvent(final LayoutItem parent, final int param1, final int eventType) {
		switch (eventType) {
			case 7: {
				this.direction = 0 - this.direction;
				switch (param1) {
					case 15: {
						// A negative speed, which comes from RIGHT, moves to the next column;
						// otherwise the column goes back one but never below -1, so from 0 it
						// becomes -1 and from -1 it stays -1.
						if (this.movement.getParam(3) < 0) {
							this.movement.setParam(1, 0);
							++this.cursorCol;
							if (this.cursorCol == 0) {
								this.cursorCol = 0;
							}
						} else {
							this.movement.setParam(0, 0);
							--this.cursorCol;
							if (this.cursorCol < 0) {
								this.cursorCol = -1;
							}
						}
						// The next limit now sends event 9, handled below, instead of event 7.
						this.movement.setParam(4, 9);
						break;
					}
					case 16: {
						if (this.movement.getParam(3) < 0) {
							this.movement.setParam(1, 0);
							++this.cursorRow;
							if (this.cursorRow == 0) {
								this.cursorRow = 0;
							}
						} else {
							this.movement.setParam(0, 0);
							--this.cursorRow;
							if (this.cursorRow < 0) {
								this.cursorRow = -1;
							}
						}
						this.movement.setParam(4, 9);
						break;
					}
				}
				this.markDirty();
				// Drops keys queued during the slide before the new page appears.
				Utils.gameCanvas.flushInput();
				this.resetAnim();
				this.selected.refresh();
				// The old page is refreshed, then replaced as the only child by a new page for the
				// updated cursor.
				this.selected = ((FontProvider) Utils.gameCanvas).createLevel(0, this.cursorCol, this.cursorRow);
				this.alignToSpriteEnd(false);
				this.alignToSprite(false);
				this.clear();
				this.add(this.selected);
				this.layoutChildren();
				break;
			}
			case 9: {
				// The slide is over: speed 0, event 7 rearmed, both limits fully realigned to the
				// new page, and the menu put back at the origin.
				this.mode = 2;
				this.movement.setParam(3, 0);
				this.movement.setParam(4, 7);
				this.alignToSpriteEnd(true);
				this.alignToSprite(true);
				this.position[0] = 0;
				this.position[1] = 0;
				this.resetAnim();
				this.setDelay(MenuController.transitionDelay);
				((FontProvider) Utils.gameCanvas).showScreen(0);

				break;
			}
		}
		return true;
	}

	public final void onCommand(final LayoutItem item, final int code) {
		switch (code) {
			case 1: {
				// Same reset as event 9, but without calling showScreen.
				this.position[0] = 0;
				this.position[1] = 0;
				this.alignToSpriteEnd(true);
				this.alignToSprite(true);
				this.movement.setParam(10220222, 0);
				this.movement.setParam(3, 0);
				this.resetAnim();
				this.setDelay(MenuController.transitionDelay);
				this.mode = 2;
				break;
			}
			case 12051: {
				this.activate();
				break;
			}
		}
	}

	public final void refresh() {
		super.refresh();
		// The page is a child, so it is refreshed along with the menu.
		this.selected.refresh();
	}
}
