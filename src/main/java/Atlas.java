import javax.microedition.lcdui.Image;

// Atlas - an image that several sprites are cut from
public class Atlas {
    /**
     * Every sprite cut from this atlas draws from this one image.
     */
    public Image image;
}
