/*
 * The playing scene's flow from start to quit and through a pause, checked against game.state and
 * the screen's layers. The constants are the state values GameState reports for the start
 * animation, the quit prompt and the offer of a saved game.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SceneTest {
    private static final int ANIMATION = 23010800;
    private static final int QUIT_PROMPT = 23010805;
    private static final int START_CHOICE = 23010806;

    @Test
    public void playBeginsBehindTheStartAnimationWithBackgroundAndHud() throws Exception {
        GameScreen screen = Device.start();
        GameState game = Device.newGame();
        assertEquals(ANIMATION, game.state);
        // The game area is centred across the screen and sits below the HUD.
        assertEquals((Utils.width - FontProvider.layoutWidth) / 2, game.position[0]);
        assertTrue(game.position[1] > ArcadeGame.hudHeight);
        LayoutItem background = (LayoutItem) ArcadeGame.hudMenu.children.elementAt(0);
        assertTrue(background.source.getItem(0) instanceof GradientFrame);

        Image shot = Image.createImage(Utils.width, Utils.height);
        screen.paint(shot.getGraphics());
        int[] pixel = new int[1];
        // The pixel 4 in from the game's left edge and half a HUD height above it lies in the HUD
        // and must show its colour.
        shot.getRGB(pixel, 0, 1, game.position[0] + 4, game.position[1] - ArcadeGame.hudHeight / 2, 1, 1);
        assertEquals(0x305030, pixel[0] & 0xffffff);

        // During the start animation the leader holds still; key 1 ends it, play state 1 begins
        // and the leader moves.
        int x = game.leader.position[0];
        Device.ticks(5);
        assertEquals(x, game.leader.position[0]);
        Device.press(0, Canvas.KEY_NUM1);
        Device.ticks(5);
        assertEquals(1, game.state);
        assertTrue(game.leader.position[0] != x);
    }

    @Test
    public void zeroAsksToQuitStarGoesBackAndPoundQuitsToTheMenu() throws Exception {
        GameScreen screen = Device.start();
        GameState game = Device.play();
        Device.press(0, Canvas.KEY_NUM0);
        assertEquals(QUIT_PROMPT, game.state);
        Widget prompt = (Widget) screen.getRoot().children.lastElement();
        // The prompt is the root's last layer, and its first item must fit within the screen
        // width.
        assertTrue(((LayoutItem) prompt.children.elementAt(0)).getBounds()[2] <= Utils.width);
        Device.press(0, Canvas.KEY_STAR);
        assertEquals(1, game.state);
        assertFalse(screen.getRoot().children.contains(prompt));
        assertEquals(804001, ArcadeGame.hudMenu.drawMode);
        Device.press(0, Canvas.KEY_NUM0);
        // Pound in the prompt quits: no scene is left, the menu root is back and the game is no
        // longer a layer.
        Device.press(0, Canvas.KEY_POUND);
        assertNull(screen.scene);
        assertNotNull(screen.root);
        assertFalse(screen.getRoot().children.contains(game));
    }

    @Test
    public void pauseSavesTheGameAndTheNextStartOffersIt() throws Exception {
        GameScreen screen = Device.start();
        GameState game = Device.play();
        Device.ticks(10);
        int[] saved = { game.leader.position[0], game.leader.position[1] };
        screen.pauseApp();
        screen.startApp();
        // The tick thread is stopped again so that only the test drives the ticks.
        screen.setRunning(false);
        assertEquals(ANIMATION, game.state);

        Device.menu();
        Device.fire();
        game = (GameState) screen.scene;
        // The next start offers the saved game with the leader where it was; star takes it, and
        // pound starts afresh from the leader's start location.
        assertEquals(START_CHOICE, game.state);
        assertEquals(saved[0], game.leader.position[0]);
        assertEquals(saved[1], game.leader.position[1]);
        Device.press(0, Canvas.KEY_STAR);
        assertEquals(saved[0], game.leader.position[0]);

        Device.menu();
        Device.fire();
        game = (GameState) screen.scene;
        Device.press(0, Canvas.KEY_POUND);
        assertEquals(game.leader.startLoc[0], game.leader.position[0]);
        assertEquals(game.leader.startLoc[1], game.leader.position[1]);
    }
}
