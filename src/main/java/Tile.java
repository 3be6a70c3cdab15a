// Tile - an open cell of the maze
public class Tile {
    // pixel centre in the layout
    public int x;
    public int y;
    public int col;
    public int row;
    // direction bits it can be left by: 2 left, 4 up, 8 right, 16 down
    public int exits;

    /**
     * exits starts at 0, and pickExit keeps the ghost's direction on such a tile.
     */
    public Tile(int col, int row, int x, int y) {
        this.col = col;
        this.row = row;
        this.x = x;
        this.y = y;
    }
}
