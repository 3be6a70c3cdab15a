import java.util.Random;

// MazeGame - the maze of tiles and the rules that move its ghosts through it
public abstract class MazeGame extends ArcadeGame {
    public static final int cellWidth = 8;
    public static final int cellHeight = 8;
    // FixedMath units a ghost moves in a tick, when fast, and the gap a follower keeps
    public static long stepTicks = FixedMath.fromInt(1);
    public static long fastStepTicks = FixedMath.fromInt(2);
    public static long followGap = FixedMath.fromInt(cellWidth);
    private static final Random random = new Random();
    // [col][row], null where there is a wall. Set up by initLayout, so no initialisers here:
    // the fields of a subclass are initialised after ArcadeGame's constructor has run.
    public Tile[][] tiles;
    // the ghost the player steers, and the turn it takes at the next tile that has that exit
    protected Ghost leader;
    protected int pending;

    public MazeGame(FontProvider ui) {
        super(ui);
    }

    /**
     * The leader takes the pending turn when the tile has that exit. A follower takes the turn the
     * ghost in front took here, and a ghost of its own picks an exit: toward its target while it
     * has one, else at random.
     */
    public void onTileReached(Ghost ghost, Tile tile) {
        if (ghost == leader) {
            // A pending turn waits until a tile has that exit. Zero matches no exit, so the leader
            // keeps going straight.
            if ((pending & tile.exits) != 0) {
                ghost.direction = pending;
                pending = 0;
            }
        } else if (ghost.previousGhost != null) {
            // The follower copies the turn the ghost in front recorded at this tile. With no
            // record, it heads for that ghost's current position.
            int[] turn = pathAt(ghost.previousGhost, tile);
            ghost.direction = turn != null ? turn[2] : pickExit(ghost, tile, ghost.previousGhost.position);
        } else {
            // A targetLoc[0] of -1 means no target, so the exit is picked at random.
            ghost.direction = pickExit(ghost, tile, ghost.targetLoc[0] != -1 ? ghost.targetLoc : null);
        }
        // Every ghost records its direction here, so the ghost behind it can copy the turn.
        ghost.recordPath(ghost.direction);
    }

    // A ghost that has arrived where it was sent roams on
    public void onGhostArrived(Ghost ghost) {
        ghost.state = 2;
    }

    // The entry of the ghost's path at the tile, or null
    private static int[] pathAt(Ghost ghost, Tile tile) {
        for (int i = 0; i < ghost.pathHistory.size(); i++) {
            int[] entry = (int[]) ghost.pathHistory.elementAt(i);
            if (entry[0] == tile.x && entry[1] == tile.y) {
                return entry;
            }
        }
        return null;
    }

    // An exit of the tile, not back the way it came unless it must: the nearest to the target, or
    // a random one without a target
    private static int pickExit(Ghost ghost, Tile tile, int[] target) {
        int back = reverse(ghost.direction);
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        // A random starting exit makes ties fall at random. Without a target all distances are 0,
        // and the strict < keeps the first exit tried.
        int first = random.nextInt(4);
        for (int i = 0; i < 4; i++) {
            // Gives the direction bits 2, 4, 8, 16 in turn.
            int exit = 2 << ((first + i) % 4);
            // Going back is allowed only at a dead end, where it is the only exit.
            if ((exit & tile.exits) == 0 || (exit == back && (tile.exits & ~back) != 0)) {
                continue;
            }
            int distance = 0;
            if (target != null) {
                // The centre of the neighbouring cell through this exit, one cellWidth or
                // cellHeight away.
                int x = tile.x + (exit == 2 ? -cellWidth : (exit == 8 ? cellWidth : 0));
                int y = tile.y + (exit == 4 ? -cellHeight : (exit == 16 ? cellHeight : 0));
                distance = Math.abs(target[0] - x) + Math.abs(target[1] - y);
            }
            if (distance < bestDistance) {
                best = exit;
                bestDistance = distance;
            }
        }
        // A tile with no exits leaves the ghost's direction unchanged.
        return best != 0 ? best : ghost.direction;
    }

    public static int reverse(int direction) {
        switch (direction) {
            case 2: return 8;
            case 8: return 2;
            case 4: return 16;
            case 16: return 4;
        }
        // An unknown direction, or 0, reverses to 0. Then no exit counts as the way back.
        return 0;
    }

    // 10 between tiles of a row, 20 between tiles of a column, -1 on a tile's centre
    public int sideAt(int x, int y) {
        // The centre is at x % 8 == 4: x 12 is a centre, x 13 is not. A negative x never matches,
        // because % keeps the sign.
        if (x % cellWidth != cellWidth / 2) {
            return 10;
        }
        if (y % cellHeight != cellHeight / 2) {
            return 20;
        }
        return -1;
    }

    // Steer the ghost along its side toward the target
    public void moveGhost(Ghost ghost, int[] target, int side, boolean fast) {
        // The direction changes only along the matching side, and only while that coordinate
        // differs from the target's.
        if (side == 10 && target[0] != ghost.position[0]) {
            ghost.direction = target[0] < ghost.position[0] ? 2 : 8;
        } else if (side == 20 && target[1] != ghost.position[1]) {
            ghost.direction = target[1] < ghost.position[1] ? 4 : 16;
        }
    }

    // {col, row} of the cell at the layout position
    public int[] toGrid(int x, int y) {
        // Clamps both indexes to 0..20. For example, x 200 gives 25, then 20. x -9 gives -1, then
        // 0.
        return new int[] { Math.max(0, Math.min(20, x / cellWidth)), Math.max(0, Math.min(20, y / cellHeight)) };
    }

    public static String directionName(int direction) {
        switch (direction) {
            case 2: return "left";
            case 4: return "up";
            case 8: return "right";
            case 16: return "down";
        }
        return "none";
    }
}
