/*
 * Hands HUD painting to the owning ArcadeGame and reports a strip as wide as the layout and
 * hudHeight tall.
 */
import javax.microedition.lcdui.Graphics;

// HudPainter - paints the game's HUD strip
public class HudPainter implements Paintable {
    private ArcadeGame game;

    public HudPainter(ArcadeGame owner) {
        game = owner;
    }

    public boolean paint(Graphics g, int x, int y) {
        return game.paintHud(g, x, y);
    }

    public int[] getBounds() {
        return Utils.makeRect(0, 0, FontProvider.layoutWidth, ArcadeGame.hudHeight);
    }
}
