/*
 * Builds one level of a 21 by 21 maze from the levels resource, links the leader and its numbered
 * followers into a chain, and sends the roaming ghosts toward the level's target tile. Each tick
 * the leader takes a queued turn when its tile allows, moves and pulls its followers, then every
 * roaming ghost advances by stepTicks. Arrow keys queue or reverse the leader's direction, using
 * the bit values 2, 4, 8 and 16 that also mark a tile's exits. The level number and every actor's
 * position and direction are saved to a record store and read back in the same actor order.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// GameState - the playing scene: a level of the maze with the player's chain and the roaming ghosts
public final class GameState extends MazeGame implements SceneState {
    // regions of the sprite sheet
    public static final int frameW = 8;
    public static final int frameH = 8;
    public static final int snoozleY = 0;
    public static final int snoozleW = 8;
    public static final int snoozleH = 8;
    public static final int birdhouseX = 0;
    public static final int birdhouseY = 16;
    public static final int birdhouseW = 8;
    public static final int birdhouseH = 8;
    public static final int sorterX = 32;
    public static final int sorterY = 16;
    public static final int sorterW = 8;
    public static final int sorterH = 8;
    public static final int bunnyY = 24;
    public static final int powerpillY = 32;
    public static final int powerpillW = 8;
    public static final int powerpillH = 8;
    public static final int ghost0Y = 40;
    public static final int ghost0W = 8;
    public static final int ghost0H = 8;
    public static final int ghost1X = 32;
    public static final int ghost1Y = 40;
    public static final int ghost1W = 8;
    public static final int ghost1H = 8;
    public static final int scaredX = 0;
    public static final int scaredY = 48;
    public static final int scaredW = 8;
    public static final int scaredH = 8;
    public static final int scared1X = 32;
    public static final int scared1Y = 48;
    public static final int scared1W = 8;
    public static final int scared1H = 8;
    public static final int generatorY = 56;
    public static final int generatorW = 8;
    public static final int generatorH = 8;
    public static final int gemX = 0;
    public static final int gemY = 64;
    public static final int gemW = 8;
    public static final int gemH = 8;
    /**
     * The three components handed to setColor on the shared wall rectangle.
     */
    private static final int[] wallColor = { 24, 40, 160 };

    // set up by initLayout: no initialisers (see MazeGame.tiles)
    private int level;
    // the leader, its followers in order, then the roaming ghosts
    private Vector actors;

    public GameState(FontProvider ui) {
        super(ui);
    }

    public void initLayout() {
        // Layout always starts from the first level; loadState rebuilds another level when the
        // saved one differs.
        buildMaze(0);
    }

    /**
     * Reads the level from the levels data: '#' is a wall, 'B' the leader, '1' to '9' its
     * followers in order, 'G' a roaming ghost and 'T' the tile the roaming ghosts walk to first.
     */
    private void buildMaze(int newLevel) {
        level = newLevel;
        clear();
        // The grid is indexed [col][row]; wall cells stay null, which is how the exit masks below
        // tell walls from floor.
        tiles = new Tile[21][21];
        actors = new Vector();
        byte[] cells;
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(FontProvider.LEVELS));
            int rows = in.readInt();
            int cols = in.readInt();
            // The header is rows, cols, an int this code discards, then the byte size of one
            // level; skipping level*size reaches the wanted level, so with size 441 level 2 starts
            // 882 bytes in.
            in.readInt();
            int size = in.readInt();
            in.skip(level * size);
            cells = new byte[rows * cols];
            in.readFully(cells);
            in.close();
        } catch (IOException e) {
            // A missing or short levels resource stops the build with an unchecked exception
            // rather than leaving a half-built maze.
            throw new RuntimeException(e.toString());
        }
        // One source serves every wall cell, each placed at its cell's top-left corner rather than
        // its centre.
        ItemSource wall = new ItemSource(new ColoredRect(0, 0, cellWidth, cellHeight));
        ((ColoredRect) wall.getItem(0)).setColor(wallColor);
        int[] target = null;
        Ghost[] chain = new Ghost[10];
        Vector roamers = new Vector();
        // If the sheet fails to load it stays null, and the ItemSource constructor then gives the
        // actors' sprite sources no frames.
        Image sheet = null;
        try {
            sheet = Utils.createImage("snoozles0.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int row = 0; row < 21; row++) {
            for (int col = 0; col < 21; col++) {
                // Cells are read as 21 per row, so the data's rows and cols are expected to be 21.
                char cell = (char) cells[row * 21 + col];
                // Actor and tile coordinates are cell centres: with cellWidth 8, column 3 gives x
                // = 28.
                int x = col * cellWidth + cellWidth / 2;
                int y = row * cellHeight + cellHeight / 2;
                if (cell == '#') {
                    add(new LayoutItem(col * cellWidth, row * cellHeight, wall));
                    continue;
                }
                tiles[col][row] = new Tile(col, row, x, y);
                if (cell == 'T') {
                    target = new int[] { x, y };
                } else if (cell == 'B') {
                    chain[0] = new Ghost(x, y, sprite(sheet, 0, bunnyY, frameW, frameH, 3), this);
                } else if (cell >= '1' && cell <= '9') {
                    // The digit is the follower's place in the chain, so the digits, not their
                    // places on the map, set the order of following.
                    chain[cell - '0'] = new Ghost(x, y, sprite(sheet, 0, snoozleY, snoozleW, snoozleH, 3), this);
                } else if (cell == 'G') {
                    // Roaming ghosts alternate between the two ghost sprites in the row-major
                    // order they are found.
                    roamers.addElement(roamers.size() % 2 == 0 ? new Ghost(x, y, sprite(sheet, 0, ghost0Y, ghost0W, ghost0H, 4), this) : new Ghost(x, y, sprite(sheet, ghost1X, ghost1Y, ghost1W, ghost1H, 4), this));
                }
            }
        }
        for (int row = 0; row < 21; row++) {
            for (int col = 0; col < 21; col++) {
                Tile tile = tiles[col][row];
                if (tile != null) {
                    // Exit bits match the key directions, 2 left, 4 up, 8 right and 16 down, so a
                    // floor cell open to the left and below gets 2 | 16 = 18.
                    tile.exits = (col > 0 && tiles[col - 1][row] != null ? 2 : 0) | (row > 0 && tiles[col][row - 1] != null ? 4 : 0) | (col < 20 && tiles[col + 1][row] != null ? 8 : 0) | (row < 20 && tiles[col][row + 1] != null ? 16 : 0);
                }
            }
        }
        leader = chain[0];
        // The chain stops at the first missing number, so followers after a gap are neither linked
        // nor added as actors; actors thus lists the chain from the leader, then the roamers.
        for (int i = 0; i < chain.length && chain[i] != null; i++) {
            if (i > 0) {
                chain[i].previousGhost = chain[i - 1];
                chain[i - 1].nextGhost = chain[i];
            }
            actors.addElement(chain[i]);
        }
        for (int i = 0; i < roamers.size(); i++) {
            Ghost ghost = (Ghost) roamers.elementAt(i);
            ghost.clearPath();
            ghost.targetLoc[0] = target[0];
            ghost.targetLoc[1] = target[1];
            actors.addElement(ghost);
        }
        for (int i = actors.size() - 1; i >= 0; i--) {
            add((Ghost) actors.elementAt(i));
        }
        resetActors();
    }

    private static ItemSource sprite(Image sheet, int x, int y, int w, int h, int count) {
        ItemSource source = new ItemSource(sheet, x, y, w, h, count);
        // Each frame shows for 2 ticks and mode 1 loops through the count frames, which lie side
        // by side from x, y.
        source.setFrameRate(2);
        source.setMode(1);
        return source;
    }

    // Every actor back on its start tile: the chain heading right, the roaming ghosts walking to
    // their target
    private void resetActors() {
        pending = 0;
        for (int i = 0; i < actors.size(); i++) {
            Ghost ghost = (Ghost) actors.elementAt(i);
            ghost.setLocation(ghost.startLoc[0], ghost.startLoc[1]);
            ghost.lastPosition[0] = ghost.startLoc[0];
            ghost.lastPosition[1] = ghost.startLoc[1];
            ghost.travelled = 0;
            ghost.direction = 8;
            ghost.pathHistory.removeAllElements();
            if (ghost != leader && ghost.previousGhost == null) {
                ghost.state = 4;
                // a zero move on the start tile picks its first exit
                ghost.advance(0);
            }
        }
    }

    public void onInit() {
        // The level option is shown 1-based, so level 0 reads 1.
        addOption("LEVEL", level + 1);
        addIconOption("CHAIN", ui.menuIcon, 0, 2);
        int length = 0;
        // Counts the chain by walking nextGhost from the leader: a leader with three followers
        // gives 4.
        for (Ghost ghost = leader; ghost != null; ghost = ghost.nextGhost) {
            length++;
        }
        setOptionValue("CHAIN", length);
        startNewGame();
    }

    // State 0 starts play with the start animation; the prompts hold the maze still
    public boolean handleTick() {
        if (state == 0) {
            startAnimation(FontProvider.layoutWidth, FontProvider.layoutHeight);
            return true;
        }
        if (!isPlaying()) {
            return true;
        }
        state = 1;
        // A queued turn is taken only when it differs from the current direction and the leader's
        // tile has that exit; otherwise it stays queued for a later tick.
        if (pending != 0 && pending != leader.direction && leader.canEnter(pending)) {
            leader.direction = pending;
            leader.recordPath(pending);
            pending = 0;
        }
        if (leader.canEnter(leader.direction)) {
            leader.turnTowards(stepTicks, leader.direction);
        }
        // The leader's move is committed before its followers are pulled after it, and only then
        // do the roamers move.
        leader.commitPending();
        leader.moveFollowers(false);
        for (int i = 0; i < actors.size(); i++) {
            Ghost ghost = (Ghost) actors.elementAt(i);
            if (ghost != leader && ghost.previousGhost == null) {
                ghost.advance(stepTicks);
            }
        }
        return true;
    }

    // The arrow keys steer the leader: the opposite key turns it round at once, another is taken
    // at the first tile that has that exit. 0 asks to quit.
    public void keyPressed(int keyCode) {
        if (keyCode == Canvas.KEY_NUM0) {
            // Focus is switched off through FontProvider, which passes it on to the scene, before
            // the quit prompt.
            ui.setFocus(false);
            confirmQuit();
            return;
        }
        int direction;
        switch (ui.getGameAction(keyCode)) {
            case Canvas.LEFT: direction = 2; break;
            case Canvas.UP: direction = 4; break;
            case Canvas.RIGHT: direction = 8; break;
            case Canvas.DOWN: direction = 16; break;
            default: return;
        }
        if (direction == reverse(leader.direction)) {
            leader.turnTowards(2 * stepTicks, direction);
        } else {
            // A newer key replaces any turn still queued.
            pending = direction;
        }
    }

    public void keyReleased(int keyCode) {
    }

    // Starting afresh puts every actor back and writes the new game over the saved one
    public void onExit() {
        resetActors();
        try {
            saveState();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Back from a pause, play waits for a key behind the start animation
    public void onResume() {
        if (state == 1) {
            startAnimation(FontProvider.layoutWidth, FontProvider.layoutHeight);
        }
    }

    // The level, then the position and direction of each actor
    public void saveState() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(level);
        // Each actor adds 12 bytes after the 4-byte level, so a leader, two followers and two
        // roamers give 64 bytes.
        for (int i = 0; i < actors.size(); i++) {
            Ghost ghost = (Ghost) actors.elementAt(i);
            out.writeInt(ghost.position[0]);
            out.writeInt(ghost.position[1]);
            out.writeInt(ghost.direction);
        }
        byte[] data = bytes.toByteArray();
        try {
            RecordStore store = RecordStore.openRecordStore(FontProvider.SAVE_STORE, true);
            // RMS numbers the first record 1, so the save is added once and then overwritten as
            // record 1, the one FontProvider.getSaveData reads.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            // Record store failures surface as IOException, which FontProvider.saveGame catches
            // and prints.
            throw new IOException(e.toString());
        }
    }

    public void loadState(DataInputStream in) throws IOException {
        int savedLevel = in.readInt();
        // The maze is rebuilt only for another level; the actors are then read in the order
        // saveState wrote them, which a rebuild of the same level reproduces.
        if (savedLevel != level) {
            buildMaze(savedLevel);
        }
        for (int i = 0; i < actors.size(); i++) {
            Ghost ghost = (Ghost) actors.elementAt(i);
            ghost.setLocation(in.readInt(), in.readInt());
            ghost.direction = in.readInt();
        }
        in.close();
    }

    public int getHudHeightOffset() {
        return hudHeight;
    }

    public boolean hasMenu() {
        return true;
    }

    public Paintable createBackground() {
        int[] bounds = getBounds();
        // The gradient sits at the scene's bounds origin but takes the layout's size.
        return new GradientFrame(bounds[0], bounds[1], FontProvider.layoutWidth, FontProvider.layoutHeight);
    }
}
