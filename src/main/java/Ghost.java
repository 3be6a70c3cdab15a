/*
 * Moves one maze sprite between tile positions, keeping fixed-point coordinates beside the integer
 * position. advance spends a budget of ticks in the current direction. It snaps onto each tile it
 * crosses and reports it to the maze, stops where that tile has no exit onward, and spends any
 * leftover ticks in a further call. It also snaps onto a pending target and moves the state on
 * when it gets there. Ghosts form a chain through nextGhost, and moveFollowers walks that chain so
 * each follower keeps a set gap behind the one in front. turnTowards, canEnter and reverseIfNeeded
 * handle turning, and recordPath keeps one history entry per visited position.
 */
import java.util.Enumeration;
import java.util.Vector;

public final class Ghost extends LayoutItem {

    private MazeGame maze;
    protected int direction; // actual direction of travel: 2 left, 4 up, 8 right, 16 down
    private long speedTicks = MazeGame.stepTicks; // upper limit for travelled
    protected long pendingTicks;
    protected short turnCount;
    protected long travelled; // number of ticks travelled
    private long xPos; // fixed-point positions
    private long yPos;
    protected int tileProgress;
    /**
     * Tile where advance last halted for lack of an exit; canEnter checks it first when the ghost
     * stands exactly on it.
     */
    private Tile currentTile;
    private Tile targetTile;
    protected boolean waitingAtJunction;
    private int[] lastTile = new int[2]; // grid cell where the direction last changed
    // state values
    public int color;
    public int state;
    //follow target values
    protected Ghost previousGhost;
    protected Ghost nextGhost;
    protected Ghost followGhost;
    protected int targetLoc[] = new int[2]; // target position, -1 when none
    protected int startLoc[] = new int[2]; // start position
    protected int exitLoc;
    protected int gateLoc;
    protected int homeLoc;
    /**
     * Entries are int[3] of x, y and direction, at most one per position, ordered by latest visit.
     */
    Vector pathHistory = new Vector();
    boolean trackingEnabled = true;

    public Ghost(final int x, final int y, final ItemSource icon, final MazeGame maze) {
        super(x, y, icon);
        this.maze = maze;
        direction = 4; // default direction
        travelled = 0;
        // The fixed-point coordinates start from the position set by the LayoutItem constructor
        // and must be kept in step with it; setLocation and advance update both.
        this.xPos = FixedMath.fromInt(position[0]);
        this.yPos = FixedMath.fromInt(position[1]);
        targetLoc[0] = -1;
        targetLoc[1] = -1;
        startLoc[0] = x;
        startLoc[1] = y;
        waitingAtJunction = false;
    }

    /**
     * Besides emptying the history this stops recordPath from adding entries; nothing in this
     * class sets trackingEnabled back to true.
     */
    public final void clearPath() {
        pathHistory.removeAllElements();
        trackingEnabled = false;
    }

    /**
     * The loop leaves thisLoc pointing at an entry for the current position, or null when none
     * matches. Such an entry is removed and a new one with the given direction is appended, so a
     * revisited position moves to the end instead of appearing twice.
     */
    public final void recordPath(int direction) {
        if (!trackingEnabled) {
            return;
        }
        Enumeration pathSegments = pathHistory.elements();
        int[] thisLoc = null;
        while (pathSegments.hasMoreElements() && (((thisLoc = (int[]) pathSegments.nextElement())[0] != position[0]) || (thisLoc[1] != position[1]))) {
            thisLoc = null;
        }
        if (thisLoc != null) { //this location was recorded before,
            //so the old entry is dropped and the location is added again at the end
            pathHistory.removeElement(thisLoc);
        }
        thisLoc = new int[3];
        thisLoc[0] = position[0];
        thisLoc[1] = position[1];
        thisLoc[2] = direction;
        pathHistory.addElement(thisLoc);
    }

    /**
     * resetPending and commitPending work as a pair: the first loads pendingTicks into travelled,
     * the second spends travelled through advance.
     */
    public final void resetPending() {
        this.travelled = this.pendingTicks;
    }

    public final void commitPending() {
        this.advance(this.travelled);
    }

    /**
     * Moves by startTicks fixed-point units in the current direction, then scans every tile for
     * one the move crossed on the same row or column. A crossed tile snaps the position onto it
     * and calls maze.onTileReached, which may change direction; ticks not used to reach it are
     * spent by the recursive call at the end. A zero-tick call matches a tile the ghost already
     * stands on, so it processes that tile again.
     */
    protected final void advance(final long startTicks) {
        long remainingTicks = 0;
        final int oldDirection = direction;
        final int oldX = position[0];
        final int oldY = position[1];
        final long oldXPos = xPos;
        final long oldYPos = yPos;
        int newValue;
        switch (direction) {
            case 2:
                xPos -= startTicks;
                newValue = (int) FixedMath.toInt(xPos);
                for (int row = 0; row
                        < 21; row++) {
                    for (int col = 0; col < 21; col++) {
                        final Tile thisTile = this.maze.tiles[col][row];
                        // Going left, a tile counts as crossed when it lies between the old and
                        // new x. Example: old x 40, new x 37, tile at 38 gives 40 > 38 and 37 <=
                        // 38, so the ghost snaps to 38.
                        if (thisTile != null && thisTile.y == position[1] && (((oldX > thisTile.x) && (newValue <= thisTile.x)) || ((startTicks == 0) && (position[0] == thisTile.x)))) {
                            newValue = thisTile.x;
                            xPos = FixedMath.fromInt(newValue);
                            // The leftover budget is the requested ticks minus the fixed-point
                            // distance actually covered to reach the tile.
                            remainingTicks = startTicks - Math.abs(xPos - oldXPos);
                            position[0] = newValue;
                            maze.onTileReached(this, thisTile);
                            targetTile = thisTile;
                            // direction is compared with its value before onTileReached, so a turn
                            // made there records this tile's grid cell in lastTile.
                            if (oldDirection != direction) {
                                lastTile[0] = thisTile.col;
                                lastTile[1] = thisTile.row;
                            }
                            // Unless props[2] is 1 or 21, a tile with no exit in the current
                            // direction halts the ghost there: it becomes currentTile, and
                            // travelled and the leftover ticks drop to zero.
                            if ((super.props[2] != 1)
                                    && (super.props[2] != 21)
                                    && (((direction & thisTile.exits) == 0))) {
                                currentTile = thisTile;
                                travelled = 0;
                                remainingTicks = 0;
                            }
                            // This break leaves only the column loop; the remaining rows are still
                            // checked against the snapped position.
                            break;
                        }
                    }
                } // end tiles
                // If no tile was crossed, the integer position simply follows the fixed-point one.
                position[0] = newValue;
                break;
            case 8:
                xPos += startTicks;
                newValue = (int) FixedMath.toInt(xPos);
                for (int row = 0; row < 21; row++) {
                    for (int col = 0; col < 21; col++) {
                        final Tile thisTile = this.maze.tiles[col][row];
                        // Going right the test mirrors the left case: the tile must lie beyond the
                        // old x and not past the new x.
                        if (thisTile != null && thisTile.y == position[1] && (((oldX < thisTile.x) && (newValue >= thisTile.x)) || ((startTicks == 0) && (position[0] == thisTile.x)))) {
                            newValue = thisTile.x;
                            xPos = FixedMath.fromInt(newValue);
                            remainingTicks = startTicks - Math.abs(xPos - oldXPos);
                            position[0] = newValue;
                            maze.onTileReached(this, thisTile);
                            targetTile = thisTile;
                            if (oldDirection != direction) {
                                lastTile[0] = thisTile.col;
                                lastTile[1] = thisTile.row;
                            }
                            if ((super.props[2] != 1)
                                    && (super.props[2] != 21)
                                    && (((direction & thisTile.exits) == 0))) {
                                currentTile = thisTile;
                                travelled = 0;
                                remainingTicks = 0;
                            }
                            break;
                        }
                    }
                } // end tiles
                position[0] = newValue;
                break;
            case 4:
                yPos -= startTicks;
                newValue = (int) FixedMath.toInt(yPos);
                for (int row = 0; row
                        < 21; row++) {
                    for (int col = 0; col < 21; col++) {
                        final Tile thisTile = this.maze.tiles[col][row];
                        // Vertical moves use the same scheme on y and require the tile to share
                        // the ghost's column.
                        if (thisTile != null && thisTile.x == position[0] && (((oldY > thisTile.y) && (newValue <= thisTile.y)) || ((startTicks == 0) && (position[1] == thisTile.y)))) {
                            newValue = thisTile.y;
                            yPos = FixedMath.fromInt(newValue);
                            remainingTicks = startTicks - Math.abs(yPos - oldYPos);
                            position[1] = newValue;
                            maze.onTileReached(this, thisTile);
                            targetTile = thisTile;
                            if (oldDirection != direction) {
                                lastTile[0] = thisTile.col;
                                lastTile[1] = thisTile.row;
                            }
                            if ((super.props[2] != 1)
                                    && (super.props[2] != 21)
                                    && (((direction & thisTile.exits) == 0))) {
                                currentTile = thisTile;
                                travelled = 0;
                                remainingTicks = 0;
                            }
                            break;
                        }
                    }
                } // end tiles
                position[1] = newValue;
                break;
            case 16:
                yPos += startTicks;
                newValue = (int) FixedMath.toInt(yPos);
                for (int row = 0; row
                        < 21; row++) {
                    for (int col = 0; col < 21; col++) {
                        final Tile thisTile = this.maze.tiles[col][row];
                        if (thisTile != null && thisTile.x == position[0] && (((oldY < thisTile.y) && (newValue >= thisTile.y)) || ((startTicks == 0) && (position[1] == thisTile.y)))) {
                            newValue = thisTile.y;
                            yPos = FixedMath.fromInt(newValue);
                            remainingTicks = startTicks - Math.abs(yPos - oldYPos);
                            position[1] = newValue;
                            maze.onTileReached(this, thisTile);
                            targetTile = thisTile;
                            if (oldDirection != direction) {
                                lastTile[0] = thisTile.col;
                                lastTile[1] = thisTile.row;
                            }
                            if ((super.props[2] != 1)
                                    && (super.props[2] != 21)
                                    && (((direction & thisTile.exits) == 0))) {
                                currentTile = thisTile;
                                travelled = 0;
                                remainingTicks = 0;
                            }
                            break;
                        }
                    }
                } // end tiles
                position[1] = newValue;
                break;
        }
        //snap to target location if it was passed, fixed-point coordinate too

        if (targetLoc[0] != -1 && targetLoc[1] != -1) {
            if (position[0] == targetLoc[0]) {
                if ((lastPosition[1] <= targetLoc[1] && position[1] >= targetLoc[1]) || (position[1] <= targetLoc[1] && lastPosition[1] >= targetLoc[1])) {
                    position[1] = targetLoc[1];
                    yPos = FixedMath.fromInt(targetLoc[1]);
                    targetLoc[0] = -1;
                    targetLoc[1] = -1;
                    switch (state) {
                        case 4:
                            state = 2;
                            break;
                        case 7:
                            state = 1;
                            travelled = 0;
                            maze.onGhostArrived(this);
                            break;
                        case 9:
                            state = 10;
                            travelled = 0;
                            break;
                        case 11:
                            state = 12;
                            travelled = 0;
                            this.maze.onGhostArrived(this);
                            break;
                        case 15:
                            travelled = 0;
                            maze.onGhostArrived(this);
                            break;
                        case 16:
                            return;
                        default:
                    }
                    return;
                }
            } else if (position[1] == targetLoc[1]) {
                if ((lastPosition[0] <= targetLoc[0] && position[0] >= targetLoc[0]) || (position[0] <= targetLoc[0] && lastPosition[0] >= targetLoc[0])) {
                    position[0] = targetLoc[0];
                    xPos = FixedMath.fromInt(targetLoc[0]);
                    targetLoc[0] = -1;
                    targetLoc[1] = -1;
                    switch (state) {
                        case 4:
                            state = 2;
                            break;
                        case 7:
                            state = 1;
                            travelled = 0;
                            maze.onGhostArrived(this);
                            break;
                        case 9:
                            state = 10;
                            travelled = 0;
                            break;
                        case 11:
                            state = 12;
                            travelled = 0;
                            maze.onGhostArrived(this);
                            break;
                        case 15:
                            travelled = 0;
                            this.maze.onGhostArrived(this);
                            break;
                        case 16:
                            return;
                        default:
                    }
                    return;
                }
            }
        }

        // Leftover ticks continue the move, possibly in a new direction chosen by onTileReached; a
        // halted ghost has none left and stops here.
        if (remainingTicks > 0) {
            this.advance(remainingTicks);
        }
    }

    /**
     * Walks the chain from this ghost through nextGhost and onward, returning true if any follower
     * moved or if moved was already true. The gap is the sum of the x and y differences in
     * fixed-point units. A follower within followGap is pushed along only when this ghost's state
     * is 17; otherwise it is marked as waiting at a junction. A follower in state 16 ends the
     * walk.
     */
    public final boolean moveFollowers(boolean moved) {
        if (nextGhost != null && nextGhost.state != 16) {
            final long gapTicks = Math.abs(xPos - nextGhost.xPos) + Math.abs(yPos - nextGhost.yPos);
            if (gapTicks <= MazeGame.followGap) { // too close?
                if (this.state == 17) {
                    nextGhost.advance(Math.min(gapTicks, MazeGame.stepTicks));
                } else {
                    nextGhost.waitingAtJunction = true;
                }
            } else {
                // follow the ghost in front
                if (maze.getState() != 1 && maze.getState() != 5) {
                    // Outside maze states 1 and 5 the follower steers with fast set to false; in
                    // those states its waiting flag is passed on as fast.
                    nextGhost.followTarget(this, false);
                } else {
                    nextGhost.followTarget(this, nextGhost.waitingAtJunction);
                }
                if (maze.getState() == 5) {
                    nextGhost.advance(MazeGame.fastStepTicks);
                } else {
                    // Limiting the step to the gap minus followGap keeps the follower from coming
                    // closer than followGap. Example: a gap of followGap + 3 caps the move at 3
                    // ticks, even if fastStepTicks is larger.
                    nextGhost.advance(Math.min(nextGhost.waitingAtJunction ? MazeGame.stepTicks : MazeGame.fastStepTicks, gapTicks - MazeGame.followGap));
                }
                moved = true; // moved the next ghost
            }
            return nextGhost.moveFollowers(moved);
        }
        return moved;
    }

    public final void followTarget(final Ghost front, final boolean fast) {
        moveTo(front.position, fast);
    }

    /**
     * The maze gives the side for the current position; when it has none (-1), a value based on
     * the axis of travel is used instead, and a direction outside the four gives 0.
     */
    public final void moveTo(final int[] target, final boolean fast) {
        int currentSide = maze.sideAt(position[0], position[1]);
        if (currentSide == -1) {
            // fall back to a value based on the direction of travel
            switch (direction) {
                case 8:
                case 2:
                    currentSide = 10;
                    break;
                case 4:
                case 16:
                    currentSide = 20;
                    break;
                default:
                    currentSide = 0;
            }
        }
        maze.moveGhost(this, target, currentSide, fast);
    }

    // exit = one of the direction bits 2, 4, 8, 16
    public final boolean canEnter(final int exit) {
        // Checks the exit bit against the tile the ghost stands exactly on, trying currentTile
        // first and then the tile at its grid cell. Between tiles the ghost may only keep to its
        // axis: moving right, canEnter(2) and canEnter(8) are true while canEnter(4) is false. A
        // negative direction allows either axis, and an exit outside the four bits gives false.
        if (currentTile != null && position[0] == currentTile.x && position[1] == currentTile.y) {
            if ((exit & currentTile.exits) > 0) {
                return true;
            }
        } else {
            // otherwise look up the tile at the current position
            final int[] atTile = maze.toGrid(position[0], position[1]);
            final Tile thisTile = maze.tiles[atTile[0]][atTile[1]];
            if (thisTile != null && position[0] == thisTile.x && position[1] == thisTile.y) {
                if ((exit & thisTile.exits) > 0) {
                    return true;
                }
            } else {
                switch (exit) {
                    case 8:
                    case 2:
                        if ((direction != 8) && (direction != 2) && (direction >= 0)) {
                            return false;
                        }
                        return true;
                    case 4:
                    case 16:
                        if ((direction != 4) && (direction != 16) && (direction >= 0)) {
                            return false;
                        }
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * A request in the same direction adds ticks, capped at speedTicks. The opposite direction
     * takes ticks off travelled; once the total drops below zero the ghost flips and keeps the
     * overshoot. Example: travelled 3, ticks 5, direction 2 and a request for 8 give -2, so
     * travelled becomes 2 and direction becomes 8. A perpendicular request changes nothing.
     */
    public final void turnTowards(final long ticks, final int newDirection) {
        if (newDirection == direction) {
            travelled += ticks;
            if (travelled > speedTicks) {
                // over moved so have to step back
                travelled = speedTicks;
            }
        } else if ((newDirection == 8) && (direction == 2)) {
            travelled -= ticks;
            if (travelled < 0) {
                travelled = Math.abs(travelled);
                direction = 8;
            }
        } else if ((newDirection == 2) && (direction == 8)) {
            travelled -= ticks;
            if (travelled < 0) {
                travelled = Math.abs(travelled);
                direction = 2;
            }
        } else if ((newDirection == 4) && (direction == 16)) {
            travelled -= ticks;
            if (travelled < 0) {
                travelled = Math.abs(travelled);
                direction = 4;
            }
        } else if ((newDirection == 16) && (direction == 4)) {
            travelled -= ticks;
            if (travelled < 0) {
                travelled = Math.abs(travelled);
                direction = 16;
            }
        }
    }

    /**
     * Reverses only when canEnter allows the opposite bit. Between tiles that always holds for the
     * current axis; on a tile it needs the matching exit.
     */
    public final void reverseIfNeeded() {
        switch (direction) {
            case 8:
                if (canEnter(2)) {
                    // reverse
                    direction = 2;
                }
                break;
            case 2:
                if (canEnter(8)) {
                    // reverse
                    direction = 8;
                }
                break;
            case 4:
                if (canEnter(16)) {
                    // reverse
                    direction = 16;
                }
                break;
            case 16:
                if (canEnter(4)) {
                    // reverse
                    direction = 4;
                }
        }
    }

    /**
     * Sets both the integer and the fixed-point coordinates, so the next advance starts from
     * exactly this spot.
     */
    public final void setLocation(final int tileX, final int tileY) {
        position[0] = tileX;
        position[1] = tileY;
        xPos = FixedMath.fromInt(tileX);
        yPos = FixedMath.fromInt(tileY);
    }

    public final String toString() {
        return super.toString() + ": color=" + color + ": loc=" + position[0] + "," + position[1] + ": state=" + state + ": direction=" + MazeGame.directionName(direction);
    }
}
