/*
 * Runs an arcade-style game layer that sits below a HUD strip. The constructor sizes and centres
 * the layout from FontProvider values, calls the subclass's initLayout, and may add a shared
 * background layer. Each tick goes through updatePhase and each key through onKeyPress. Both first
 * handle the base class's own states (an overlay animation that grows and shrinks, a quit prompt
 * and a new-game prompt) and otherwise pass control to the subclass's handleTick or keyPressed. A
 * HUD options bar is built on first use and filled right to left with counter widgets looked up by
 * id.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class ArcadeGame extends GameLayer implements TouchListener {

    /**
     * Values taken by state and phase; updatePhase and onKeyPress switch on them, and any other
     * state value hands control to the subclass.
     */
    private static final int ANIMATION = 23010800;
    private static final int ANIM_START_PART1 = 23010801;
    private static final int ANIM_START_PART2 = 23010802;
    private static final int ANIM_END = 23010803;
    private static final int QUIT_PROMPT = 23010805;
    private static final int STATE_REOPENED = 23010804;
    private static final int START_CHOICE = 23010806;
    public FontProvider ui;
    /**
     * Static layout sizes are shared by every instance and overwritten by each constructor call;
     * hudHeight also sets the options bar height and the number of HUD stripes.
     */
    public static int hudHeight = 22;
    public static int gridSize = FontProvider.gridSize;
    private static int hudX;
    private static int bannerWidth;
    private static int bannerHeight;
    private static int marginX;
    private static int marginY;
    private static int animStep;
    public int state;
    /**
     * State in force when confirmQuit opened the prompt, restored if the player answers no.
     */
    private int savedState;
    private int phase; //only valid when state == ANIMATION
    /**
     * Prompt currently shown by startNewGame or confirmQuit; closeConfirm sets it back to null.
     */
    private Widget confirmScreen;
    private static boolean layoutChanged = false;
    public static Widget hudMenu;
    private ItemSource hudIcon;
    private Widget optionsMenu;
    /**
     * Right edge for the next option added to the bar; insertOption moves it left after each add.
     */
    private int nextOptionRight;
    private int menuSpacing = gridSize / 2;
    private int menuLeft = menuSpacing;
    /**
     * Maps option id to its CounterWidget for setOptionValue and setOptionIcon; addMenu replaces
     * it with a fresh table when it builds the bar.
     */
    private Hashtable menuItems = new Hashtable();
    private static int[] warningColor = {8, 39, 3};
    private static int[] hudColor = {1, 13, 1};
    private static int[] borderColor = {1, 13, 1};
    private static int[] innerBorderColor = {1, 13, 1};
    private static int[] barColor = {105, 255, 92};
    private static int[] barHighlightColor = {200, 255, 92};
    /**
     * Rectangle changed by updatePhase during the animation: indices 0 and 1 move by animStep
     * while 2 and 3 change by twice that, so the shape changes evenly on both sides.
     */
    private int[] animRect = new int[4];
    private int[] animTarget = new int[4];
    private LayoutItem overlay;
    private int pauseCounter;

    public ArcadeGame(FontProvider ui) {
        super(FontProvider.layoutWidth, FontProvider.layoutHeight);

        // Static fields are reassigned here so each new instance picks up the current FontProvider
        // values; hudX centres the HUD strip across the screen.
        gridSize = FontProvider.gridSize;
        hudHeight = FontProvider.hudHeight;
        System.out.println("Init ArcadeGame Constants With Grid Size:" + gridSize + "and HUD Size: " + hudHeight);
        hudX = (Utils.width - FontProvider.layoutWidth) / 2;
        bannerWidth = 14;
        bannerHeight = 18;
        marginX = 9;
        marginY = 9;
        animStep = 6; //number of pixels to jump per tick in the animation
        int[] animTarget = {marginX, bannerWidth, marginY, bannerHeight};
        this.ui = ui;

        // initLayout runs inside this constructor, before the subclass's own field initialisers
        // have run, so it must not rely on them.
        initLayout();
        // A negative volume leaves the audio level untouched.
        if (FontProvider.volume >= 0) {
            Utils.audio.setVolume(FontProvider.volume);
        }

        //Start with the layout just below the HUD
        this.setTop(hudHeight);
        layoutChanged = false;

        //if there's empty space around the layout, move it down and center it horizontally
        if ((FontProvider.layoutHeight + hudHeight) < Utils.height) {
            // One third of the spare height goes above the layout. Example: screen height 320,
            // layout 240 and HUD 22 leave 58 spare; a third of that is 19, so the top becomes 41.
            this.setTop(hudHeight + ((Utils.height - (FontProvider.layoutHeight + hudHeight)) / 3));
            System.out.println("Set Top To: " + this.getBounds()[1]);
            layoutChanged = true;
        }
        if (FontProvider.layoutWidth < Utils.width) {
            this.setLeft((Utils.width - FontProvider.layoutWidth) / 2);
            layoutChanged = true;
        }

        // The background layer is built only when the layout was moved, that is when screen area
        // around it is uncovered; it is stored in the static hudMenu.
        if (layoutChanged) {
            LayoutItem defaultBackground = new LayoutItem(new ItemSource(createBackground()));
            hudMenu = new Widget();
            hudMenu.fillStyle = 0;
            hudMenu.drawMode = Widget.defaultDrawMode;
            hudMenu.add(defaultBackground);
            ui.addLayer(hudMenu);
        }
        
        try {
            // If hud.png is missing or can't be read, hudIcon stays null and paintHud draws the
            // striped fallback instead.
            if (hudHeight > 0) {
                this.hudIcon = new ItemSource(Utils.createImage("hud.png"));
            }
        } catch (Exception e) {
        }
    }

    public void refreshOptions() {
        if (optionsMenu != null) {
            optionsMenu.drawMode = Widget.defaultDrawMode;
            optionsMenu.setColor(hudColor);
        }
    }

    public final void clearHudMenu() {
        if (hudMenu != null) {
            hudMenu.drawMode = Widget.defaultDrawMode;
        }
    }

    /**
     * Returns false without showing anything when the saved data can't be loaded; otherwise it
     * switches to START_CHOICE and shows the prompt. The two labels are aligned right and left
     * along the screen bottom and use this object as listener; onKeyPress handles the key answers.
     */
    public final boolean startNewGame() {
        try {
            this.loadState(this.ui.getSaveData());
        } catch (Exception e) {
            return false;
        }
        this.state = START_CHOICE;
       
        this.confirmScreen = new Widget(0, 0, Utils.width, Utils.height);
        this.ui.addText(this.confirmScreen, this.ui.getString("G_ERASE_WARNING", "Starting a new game will erase the currently saved game."), (short) 0, 0);

        // With key hints on, each label is prefixed by the key that picks it: pound for this one,
        // star for the left one.
        LayoutItem yes = this.ui.addText(this.confirmScreen, FontProvider.showKeyHints ? "#" + this.ui.getString("G_START_NEW", "start new") : this.ui.getString("G_START_NEW", "start new"), (short) 10242, 0);
        yes.setBottom(Utils.height);
        yes.setRight(Utils.width);
        yes.listener = this;
        yes = this.ui.addText(this.confirmScreen, FontProvider.showKeyHints ? "*" + this.ui.getString("G_USE_SAVED", "use saved") : this.ui.getString("G_USE_SAVED", "use saved"), (short) 10243, 0);
        yes.setBottom(Utils.height);
        yes.setLeft(0);
        yes.listener = this;
        this.ui.addLayer(this.confirmScreen);
        return true;
    }

    public final void confirmQuit() {
        // The current state is kept so that answering no returns the game to exactly where it was.
        this.savedState = this.state;
        this.state = QUIT_PROMPT;
        this.confirmScreen = new Widget(0, 0, Utils.width, Utils.height);
        this.ui.addText(this.confirmScreen, this.ui.getString("G_INGAME_QUIT", "Are you sure you want to quit? Unsaved progress will be lost."), (short) 0, 0);

        LayoutItem yes = this.ui.addText(this.confirmScreen, FontProvider.showKeyHints ? "# " + this.ui.getString("G_YES", "yes") : this.ui.getString("G_YES", "yes"), (short) 10240, 0);
        yes.setBottom(Utils.height);
        yes.setRight(Utils.width);
        yes.listener = this;
        yes = this.ui.addText(this.confirmScreen, FontProvider.showKeyHints ? "* " + this.ui.getString("G_NO", "no") : this.ui.getString("G_NO", "no"), (short) 10241, 0);
        yes.setBottom(Utils.height);
        yes.setLeft(0);
        yes.listener = this;
        this.ui.addLayer(this.confirmScreen);
    }

    private void closeConfirm() {
        this.confirmScreen.destroy();
        this.ui.getRoot().removeLayer(this.confirmScreen);
        this.confirmScreen = null;
    }

    /**
     * Builds the options bar only once; later calls do nothing and ignore their background. The
     * bar is as wide as the layout and as tall as the HUD, with its bottom at this layer's top
     * edge, so it sits directly above the layout.
     */
    public final void addMenu(LayoutItem background) {
        if (this.optionsMenu == null) {
            this.optionsMenu = new Widget(0, 0, FontProvider.layoutWidth, hudHeight);
            this.menuItems = new Hashtable();
            // The right edge for the next option starts at the layout width minus the left
            // margin.
            nextOptionRight = FontProvider.layoutWidth - menuLeft;
            this.optionsMenu.fillStyle = 0;
            this.ui.addLayer(this.optionsMenu);
            this.optionsMenu.setColor(hudColor);
            this.optionsMenu.add(background);
            this.optionsMenu.drawMode = Widget.defaultDrawMode;
            this.optionsMenu.setBottom(this.getBounds()[1]);
            this.optionsMenu.setLeft(hudX);
        }
    }

    public final void addOption(String id, int value) {
        CounterWidget opt = new CounterWidget(id, 7);
        opt.setValue(value);
        this.insertOption(id, opt);
    }

    public final void addIconOption(String id, ItemSource icon, int x, int y) {
        CounterWidget opt = new CounterWidget(icon, 1, y);
        this.insertOption(id, opt);
    }

    /**
     * If no bar exists yet, one is created with a HudPainter background. Each option is
     * right-aligned to nextOptionRight and centred at half the HUD height, with its top clamped so
     * it stays inside the bar. Example: layout width 240 and grid size 16 give spacing 8, so the
     * first right edge is 232; an option with bounds[2] of 30 then moves the next edge to 194.
     */
    private void insertOption(String id, CounterWidget opt) {
        if (this.optionsMenu == null) {
            this.addMenu(new LayoutItem(new ItemSource(new HudPainter(this))));
        }
        this.menuItems.put(id, opt);
        opt.setRight(this.nextOptionRight);
        opt.position[1] = hudHeight / 2;
        if (opt.getBounds()[1] < 0) {
            opt.setTop(0);
        }
        this.optionsMenu.add(opt);
        // options are placed from right to left
        this.nextOptionRight -= opt.getBounds()[2] + this.menuSpacing;
    }

    /**
     * The id must have been added through addOption or addIconOption: Hashtable.get returns null
     * for an unknown id, and the next call then throws NullPointerException.
     */
    public final void setOptionValue(String id, int value) {
        CounterWidget opt = (CounterWidget) this.menuItems.get(id);
        opt.setValue(value);
        this.optionsMenu.drawMode = Widget.defaultDrawMode;
    }

    public final void setOptionIcon(String id, ItemSource icon) {
        CounterWidget opt = (CounterWidget) this.menuItems.get(id);
        opt.attachTo(icon);
        this.optionsMenu.drawMode = Widget.defaultDrawMode;
    }

    /**
     * Without a HUD image it draws horizontal lines on every second row in the warning colour,
     * then a one-pixel outer and inner border; with hudHeight 22 that is 11 lines at offsets 1, 3,
     * ..., 21. With an image it paints the icon at the layout's horizontal middle plus this
     * layer's x position, half the HUD height down. It always returns true.
     */
    public final boolean paintHud(Graphics g, int x, int y) {
        if (this.hudIcon == null) {
            g.setColor(warningColor[0], warningColor[1], warningColor[2]);
            for (int i = 1; i < hudHeight; i = i + 2) {
                g.drawLine(x, y + i, x + FontProvider.layoutWidth - 1, y + i);
            }
            g.setColor(borderColor[0], borderColor[1], borderColor[2]);
            g.drawRect(x, y, FontProvider.layoutWidth - 1, hudHeight - 1);
            g.setColor(innerBorderColor[0], innerBorderColor[1], innerBorderColor[2]);
            g.drawRect(x + 1, y + 1, FontProvider.layoutWidth - 3, hudHeight - 3);
        } else {
            this.hudIcon.paint(g, FontProvider.layoutWidth / 2 + super.position[0], y + hudHeight / 2);
        }
        return true;
    }

    public final boolean isPlaying() {
        // Only the two prompt states count as not playing; the animation state still counts as
        // playing.
        if (this.state == QUIT_PROMPT || this.state == START_CHOICE) {
            return false;
        } else {
            return true;
        }
    }

    public final int getState() {
        return this.state;
    }

    public void onSpriteEnter(LayoutItem s) {
    }

    public void onFrameChange(LayoutItem s, ItemSource img) {
    }

    public boolean canMove(LayoutItem s) {
        return true;
    }

    public boolean canLeave(LayoutItem s) {
        return true;
    }

    public boolean handleEvent(LayoutItem sender, int code, int args) {
        return true;
    }


    public void onCommand(LayoutItem item, int command) {
    }

    /**
     * Called once per tick. While the overlay animation runs, the first phase enlarges animRect by
     * animStep on each side until its index-2 size exceeds animTarget[2] by more than 2, and a
     * pause phase follows. The end phase then shrinks it by the same step until that size reaches
     * zero, and endAnimation hands control back. Example with animStep 6: [10, 10, 0, 0] becomes
     * [4, 4, 12, 12] after one growing tick. In every other state the subclass's handleTick gives
     * the result.
     */
    public final boolean updatePhase() {
        boolean result = true;
        switch (this.state) {
            case ANIMATION:
                switch (this.phase) {
                    case ANIM_START_PART1:
                        this.animRect[0] -= animStep;
                        this.animRect[1] -= animStep;
                        this.animRect[2] += animStep << 1;
                        this.animRect[3] += animStep << 1;
                        if (this.animRect[2] > (this.animTarget[2] + 2)) {
                            this.phase = ANIM_START_PART2;
                        }
                        break;
                    case ANIM_START_PART2:
                        this.pauseCounter++;
                        if (this.pauseCounter == 0) {
                            this.phase = ANIM_END;
                        }
                        break;
                    case ANIM_END:
                        this.animRect[0] += animStep;
                        this.animRect[1] += animStep;
                        this.animRect[2] -= animStep << 1;
                        this.animRect[3] -= animStep << 1;
                        if (this.animRect[2] <= 0) {
                            this.endAnimation();
                        }
                        break;
                }
                break;
            default:
                result = handleTick(); //call the subclass tick
        }
        return result;
    }

    public final void onKeyRelease(int keyCode) {
        this.keyReleased(keyCode);
    }

    public final void onKeyPress(int keyCode) {
        // The game action is read once and tested alongside the raw key code, so either a
        // number-pad key or its mapped action can answer the prompts.
        final int action = this.ui.getGameAction(keyCode);
        switch (this.state) {
            case ANIMATION:
                switch (this.phase) {
                    // Any key during the growing or pause phase skips straight to the shrinking
                    // phase.
                    case ANIM_START_PART1:
                    case ANIM_START_PART2:
                        this.phase = ANIM_END;
                        break;
                    case ANIMATION:
                    case 23010807:
                        this.endAnimation();
                        break;
                }
                break;
            case QUIT_PROMPT:
                // Star answers no: the prompt closes, the saved state comes back and focus returns
                // to the game. Pound sets state to 0, closes the prompt and quits.
                if (keyCode == Canvas.KEY_STAR || action == Canvas.KEY_STAR || action == 15) {
                    this.closeConfirm();
                    this.state = this.savedState;
                    this.ui.setFocus(true);
                } else if (keyCode == Canvas.KEY_POUND || action == Canvas.KEY_POUND || action == 17) {
                    this.state = 0;
                    this.closeConfirm();
                    this.ui.quit();
                }
                break;
            case START_CHOICE:
                // The star answer destroys the prompt, resets hudMenu's draw mode and calls
                // saveState; if that throws, the trace is printed and onExit runs. The pound
                // answer goes to onExit after the same clean-up.
                if (keyCode == Canvas.KEY_STAR || action == Canvas.KEY_STAR || action == 15) {
                    this.state = 0;
                    this.confirmScreen.destroy();
                    clearHudMenu();
                    try {
                        this.saveState();
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.onExit();
                    }
                } else if (keyCode == Canvas.KEY_POUND || action == Canvas.KEY_POUND || action == 17) {
                    this.state = 0;
                    this.clearHudMenu();
                    this.confirmScreen.destroy();
                    this.onExit();
                }
                break;
            default:
                // Keys in any state the base class doesn't handle go to the subclass.
                this.keyPressed(keyCode);
        }
    }

    /**
     * The field is cleared before the old overlay is destroyed, so overlay never refers to a
     * destroyed item. Setting state to STATE_REOPENED makes updatePhase pass ticks to handleTick
     * again.
     */
    private void endAnimation() {

        this.state = STATE_REOPENED;
        this.phase = STATE_REOPENED;
        LayoutItem oldOverlay = this.overlay;
        this.overlay = null;
        if (oldOverlay != null) {
            oldOverlay.destroy();
        }

    }

    public final void startAnimation(int w, int h) {
        // The overlay is added to this layer with this object as its listener, and state and phase
        // are both set to ANIMATION so that ticks and keys reach the animation branches.
        this.overlay = new LayoutItem();

        final int anim_format = 35;
        this.overlay.props[2] = (short) anim_format;
        this.overlay.setCode((short) 48);
        this.overlay.listener = this;
        this.state = ANIMATION;
        this.phase = ANIMATION;
        this.add(this.overlay);
    }

    public final void destroy() {
        // hudMenu is static, so destroying it affects every instance and its reference is kept.
        // optionsMenu is set to null, so a later addMenu builds a new bar.
        super.destroy();
        if (hudMenu != null) {
            hudMenu.destroy();
        }
        if (this.optionsMenu != null) {
            this.optionsMenu.destroy();
            this.optionsMenu = null;
        }
    }

    /**
     * Gaining focus gives both HUD widgets one draw mode and losing it restores
     * Widget.defaultDrawMode; a null widget is skipped.
     */
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (hudMenu != null) {
                hudMenu.drawMode = 804001;
            }
            if (this.optionsMenu != null) {
                this.optionsMenu.drawMode = 804001;
            }
        } else {
            if (hudMenu != null) {
                hudMenu.drawMode = Widget.defaultDrawMode;
            }
            if (this.optionsMenu != null) {
                this.optionsMenu.drawMode = Widget.defaultDrawMode;
            }
        }
    }

    /**
     * Subclass hooks: startNewGame calls loadState with the UI's save data, and the new-game
     * prompt calls saveState and onExit. updatePhase calls handleTick, the key handlers call
     * keyPressed and keyReleased, and the constructor calls createBackground only when the layout
     * was moved.
     */
    public abstract void onResume();

    public abstract void onExit();

    //loads the saved game data from the given stream
    public abstract void loadState(DataInputStream dis) throws IOException;

    public abstract void saveState() throws IOException;

    //called on each tick while no animation is running
    public abstract boolean handleTick();

    //called when a key is pressed that is not dealt with by the base class
    public abstract void keyPressed(int keyCode);

    //called when a key is released
    public abstract void keyReleased(int keyCode);

    //called from the constructor to set up the layout
    public abstract void initLayout();

    public abstract int getHudHeightOffset();

    public abstract void onInit();

    public abstract boolean hasMenu();

    //returns the background shown around the layout
    public abstract Paintable createBackground();

}
