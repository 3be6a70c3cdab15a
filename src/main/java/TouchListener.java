// TouchListener interface for listeners of touch events on a specific LayoutItem
public interface TouchListener {
    void onSpriteEnter(LayoutItem item);

    void onFrameChange(LayoutItem item, ItemSource source);

    boolean canMove(LayoutItem item);

    boolean canLeave(LayoutItem item);

    boolean handleEvent(LayoutItem item, int code, int event);
    
    void onCommand(LayoutItem item, int command);
}
