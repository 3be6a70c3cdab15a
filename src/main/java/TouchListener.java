// TouchListener interface for listeners of touch events on a specific LayoutItem
public interface TouchListener {
    void onEnter(LayoutItem item);

    void onAttach(LayoutItem newOwner, ItemSource garbageSource);

    boolean onTap(LayoutItem target);

    boolean onLongPress(LayoutItem target);

    boolean onDrag(LayoutItem target, int x, int y);
    
    void onScroll(LayoutItem handle, int y);
}
