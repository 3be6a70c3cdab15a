import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// GameMIDlet - starts the game and passes the MIDlet's life cycle on to it
public class GameMIDlet extends MIDlet {
    private GameScreen screen;

    protected void startApp() {
        // startApp runs again after each pause. The screen is built and shown only on the first
        // call, with Utils.midlet set before that.
        if (screen == null) {
            Utils.midlet = this;
            screen = new GameScreen();
            Display.getDisplay(this).setCurrent(screen);
        }
        screen.startApp();
    }

    protected void pauseApp() {
        screen.pauseApp();
    }

    protected void destroyApp(boolean unconditional) {
        screen.destroyApp();
    }
}
