public final class MenuController extends Widget implements TouchListener
{

	public static byte transitionDelay;
	private int cursorCol;
	private int cursorRow;
	private LayoutItem selected;
	private int mode;
	private int direction;

	static {
		// transitionDelay is the delay passed to setDelay when this menu returns to mode 2.
		MenuController.transitionDelay = 6;
	}


	public final void onKeyPressed(final int key) {
		final int action = Utils.gameCanvas.getGameAction(key);
		switch (this.mode) {
			case 2: {
				this.direction = 0;
				switch (action) {
					case 8:
					case 53: {
						if (((FontProvider) null).checkState(0, null)) {
							this.mode = 3;
							break;
						}
						((Movement) null).setParam(3, FontProvider.colorDepth / 3);
						((Movement) null).setParam(1, ((LayoutItem) null).pos[0] - FontProvider.colorDepth / 6);
						((Movement) null).setParam(0, ((LayoutItem) null).pos[0] + FontProvider.colorDepth / 6);
						((Movement) null).setParam(10220222, 127);
						((LayoutItem) null).setAnim(24, (byte) 1);
						this.mode = 3;
						break;
					}
				}
				if (this.mode == 1 || this.mode == 3 || this.mode == 3) {
					((LayoutItem) null).markDirty();
				}
				break;
			}
			default: {

			}
		}
	}

	public final void activate() {
		if (this.mode == 3) {
			this.mode = 2;
			((LayoutItem) null).setDelay(MenuController.transitionDelay);
			((LayoutItem) null).menuListener = this;
		}
	}

	private void alignToSprite(final boolean updateHeight) {
		if (updateHeight || ((Movement) null).getParam(1) != 0) {
			((Movement) null).setParam(1, 0 + this.selected.getBounds()[1]);
		}
		if (updateHeight || ((Movement) null).getParam(0) != 0) {
			((Movement) null).setParam(0, 0 + this.selected.getSize());
		}
	}

	private void alignToSpriteEnd(final boolean updateHeight) {
		if (updateHeight || ((Movement) null).getParam(1) != 0) {
			((Movement) null).setParam(1, 0 - (this.selected.getBounds()[0] + this.selected.getBounds()[2]));
		}
		if (updateHeight || ((Movement) null).getParam(0) != 0) {
			((Movement) null).setParam(0, 0 - this.selected.getBounds()[0]);
		}
	}

	public final void onSpriteEnter(final LayoutItem child) {
	}

	public final void onFrameChange(final LayoutItem s, final ItemSource src) {
	}

	public final boolean update(final LayoutItem item) {
		// Only a null item runs the update; any other item returns at once.
		if (item != null) {
			return true;
		}
		if (this.mode == 1) {
			final int y = ((Movement) null).getParam(10220220);
			final int x = ((Movement) null).getParam(10220220);
			if (y != 0) {
				if (y + this.direction >= 0 || y + this.direction <= 0) {
					((Movement) null).setParam(10220220, y + this.direction);
				}
			} else if (x != 0) {
				if (x + this.direction >= 0 || x + this.direction <= 0) {
					((Movement) null).setParam(10220220, x + this.direction);
				}
			}
		}
		return true;
	}

	public final boolean canMove(final LayoutItem parent) {
		return true;
	}

	public final boolean handleEvent(final LayoutItem parent, final int param1, final int eventType) {
		switch (eventType) {
			case 7: {
				// Event 7 reverses the direction added to the velocity in update().
				this.direction = 0 - this.direction;
				switch (param1) {
					case 15: {
						if (((Movement) null).getParam(3) < 0) {
							((Movement) null).setParam(1, 0);
							++this.cursorCol;
							if (this.cursorCol == 0) {
								this.cursorCol = 0;
							}
						} else {
							((Movement) null).setParam(0, 0);
							--this.cursorCol;
							if (this.cursorCol < 0) {
								this.cursorCol = -1;
							}
						}
						((Movement) null).setParam(4, 9);
						break;
					}
					case 16: {
						if (((Movement) null).getParam(3) < 0) {
							((Movement) null).setParam(1, 0);
							++this.cursorRow;
							if (this.cursorRow == 0) {
								this.cursorRow = 0;
							}
						} else {
							((Movement) null).setParam(0, 0);
							--this.cursorRow;
							if (this.cursorRow < 0) {
								this.cursorRow = -1;
							}
						}
						((Movement) null).setParam(4, 9);
						break;
					}
				}
				((LayoutItem) null).markDirty();
				Utils.gameCanvas.flushInput();
				((LayoutItem) null).resetAnim();
				this.selected.refresh();
				this.selected = ((FontProvider) null).createLevel(0, this.cursorCol, this.cursorRow);
				this.alignToSpriteEnd(false);
				this.alignToSprite(false);
				((Widget) null).clear();
				((Widget) null).add(this.selected);
				((Widget) null).layoutChildren();
				break;
			}
			case 9: {
				// Event 9 puts the menu back in mode 2 and re-aligns to the selected sprite.
				this.mode = 2;
				((Movement) null).setParam(3, 0);
				((Movement) null).setParam(4, 7);
				((Movement) null).setParam(3, 0);
				((Movement) null).setParam(4, 7);
				this.alignToSpriteEnd(true);
				this.alignToSprite(true);
				((LayoutItem) null).pos[0] = 0;
				((LayoutItem) null).pos[1] = 0;
				((LayoutItem) null).resetAnim();
				((LayoutItem) null).setDelay(MenuController.transitionDelay);
				((FontProvider) null).showScreen(0);

				break;
			}
		}
		return true;
	}

	public final void onCommand(final LayoutItem item, final int code) {
		switch (code) {
			case 1: {
				((LayoutItem) null).pos[0] = 0;
				((LayoutItem) null).pos[1] = 0;
				this.alignToSpriteEnd(true);
				this.alignToSprite(true);
				((Movement) null).setParam(10220222, 0);
				((Movement) null).setParam(3, 0);
				((LayoutItem) null).resetAnim();
				((LayoutItem) null).setDelay(MenuController.transitionDelay);
				this.mode = 2;
				break;
			}
			// Command 12051 re-enables the menu; this only has an effect while mode is 3.
			case 12051: {
				this.activate();
				break;
			}
		}
	}

	public final void refresh() {
		((LayoutItem) null).refresh();
		((LayoutItem) null).refresh();
	}
}
