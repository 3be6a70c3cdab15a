// GameLayer - the layer of the playing scene, the size of the layout
public class GameLayer extends Widget {
    public GameLayer(int w, int h) {
        // The origin is at 0, 0, so children use layout coordinates.
        super(0, 0, w, h);
    }
}
