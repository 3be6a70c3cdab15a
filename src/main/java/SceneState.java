import java.io.IOException;

// SceneState - the playing scene as the app drives it
public interface SceneState {
    void onInit();

    /**
     * Called once per tick from Utils.update, which ignores the result.
     */
    boolean updatePhase();

    void onKeyPress(int keyCode);

    void onKeyRelease(int keyCode);

    void onFocusChanged(boolean hasFocus);

    void onResume();

    boolean isPlaying();

    void saveState() throws IOException;

    void destroy();
}
