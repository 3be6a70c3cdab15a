/*
 * Maze movement on a live game: each test starts play, puts ghosts on chosen tiles, ticks the
 * screen by hand and then reads positions and states.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MazeTest {
    /**
     * Path history is cleared so that earlier turns cannot steer a follower, which copies the turn
     * the ghost in front recorded at each tile.
     */
    private static Tile place(GameState game, Ghost ghost, int col, int row) {
        Tile tile = game.tiles[col][row];
        ghost.setLocation(tile.x, tile.y);
        ghost.direction = 8;
        ghost.travelled = 0;
        ghost.pathHistory.removeAllElements();
        return tile;
    }

    @Test
    public void theLeaderTurnsAtAJunctionAndItsFollowerTakesTheSameTurn() throws Exception {
        Device.start();
        GameState game = Device.play();
        Ghost follower = game.leader.nextGhost;
        Tile junction = game.tiles[5][3];
        // The three ghosts stand one tile apart in row 3, two tiles west of the junction at column
        // 5.
        place(game, game.leader, 3, 3);
        place(game, follower, 2, 3);
        place(game, follower.nextGhost, 1, 3);
        Device.press(Canvas.DOWN, 0);
        Device.ticks(24);
        assertEquals(junction.x, game.leader.position[0]);
        assertTrue(game.leader.position[1] > junction.y);
        // The follower starts one tile further back, so it needs more ticks to reach the same
        // turn.
        Device.ticks(16);
        assertEquals(junction.x, follower.position[0]);
        assertTrue(follower.position[1] > junction.y);
    }

    @Test
    public void theLeaderStopsAtAWall() throws Exception {
        Device.start();
        GameState game = Device.play();
        Tile end = game.tiles[9][1];
        // No turn is pending, so the leader runs right from column 7 and is expected to stop on
        // the centre of column 9.
        place(game, game.leader, 7, 1);
        Device.ticks(40);
        assertEquals(end.x, game.leader.position[0]);
        assertEquals(end.y, game.leader.position[1]);
    }

    @Test
    public void theRoamingGhostsWalkToTheirTargetAndThenRoam() throws Exception {
        Device.start();
        GameState game = Device.play();
        // the roaming ghosts are laid under the chain
        int first = 0;
        while (!(game.children.elementAt(first) instanceof Ghost)) {
            first++;
        }
        Ghost roamer = (Ghost) game.children.elementAt(first);
        // A roamer starts in state 4; once it arrives it is expected in state 2 with no target
        // left, so its exits are then picked at random.
        assertEquals(4, roamer.state);
        Device.ticks(60);
        assertEquals(2, roamer.state);
        assertEquals(-1, roamer.targetLoc[0]);
    }

    @Test
    public void aGhostSnappedOntoItsTargetMovesOnFromThere() throws Exception {
        Device.start();
        GameState game = Device.play();
        Ghost ghost = game.leader;
        Tile tile = place(game, ghost, 3, 3);
        // The target lies 3 pixels past the centre: a 5 unit advance is expected to stop on it,
        // and the next advance of 1 to carry on to 4 past.
        ghost.targetLoc[0] = tile.x + 3;
        ghost.targetLoc[1] = tile.y;
        ghost.lastPosition[0] = tile.x;
        ghost.advance(FixedMath.fromInt(5));
        assertEquals(tile.x + 3, ghost.position[0]);
        ghost.lastPosition[0] = ghost.position[0];
        ghost.advance(FixedMath.fromInt(1));
        assertEquals(tile.x + 4, ghost.position[0]);
    }
}
