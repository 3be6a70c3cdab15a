/*
 * Sets up a game screen on top of FontProvider and builds its pictures from image files. The
 * constructor fixes the shared display settings and picks scale from colorDepth. loadMenu and
 * loadSprites then load the menu background and the four arrow frames. buildLevel turns a tag
 * string such as "<bunny>" into a Widget row assembled by resetScene and addSprite, and hands
 * unknown tags to the superclass. currentScene and cursorX are shared by those three methods, and
 * each tag call replaces them, so only one row is under construction at a time.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class GameScreen extends FontProvider {
	
    /**
     * Background source; loadMenu fills it, falling back to an empty source when loading fails,
     * and releaseResources clears it.
     */
    private ItemSource menuImage;                 	
    /**
     * Background file name, set by the constructor and read by loadMenu.
     */
    private String backgroundPath;
    /**
     * Running extent of the row being built: resetScene sets it to 0 and each addSprite advances
     * it.
     */
    private int cursorX;                   	
    /**
     * Widget that the current buildLevel tag is filling; resetScene replaces it with a new one.
     */
    private Widget currentScene;                     	

    public GameScreen() {
        super(Utils.getMIDlet(), -1, -1);
        		super.layerCount = 3;
        		super.wrapLines = true;
        		super.volume = 100;
        		super.lineSpacing = 2;
        		super.loopable = false;
        		super.accentColor = new int[] { 90, 28, 0 };
        		super.frameHeight = Utils.height;
        		super.hasBorder = true;
        		super.hasShadow = true;
        		        				// Only the six listed depths set scale; any other
        		        				// colorDepth leaves scale as it was.
        		        				switch (super.colorDepth) {
        					case 8:  	super.scale = 0x01;	break;
        					case 12:  	super.scale = 0x03;	break;
								case 18:  	super.scale = 0x05;	break;
								case 24:  	super.scale = 0x06;	break;
								case 36:  	super.scale = 0x0a;	break;
								case 48:  	super.scale = 0x0c;	break;
								
								}
        
        				// Must come after the volume assignment above, since it reads
        				// super.volume.
        				Utils.audio.setVolume(super.volume);
        				super.splashPath = "splash_2.jpg";
        				this.backgroundPath = "menubg.jpg";
        		    }

    public final void onEnter() {
        super.onEnter();
    }
    
    public final SceneState createState() {
        return new GameState(this);
    }

    public final void loadMenu() {
        super.playSound(super.loadSound("cripple"), 0);
        try {
            this.menuImage = new ItemSource(Utils.createImage(this.backgroundPath));

            final LayoutItem bg = new LayoutItem(this.menuImage);
            // Puts the background at half the screen width, for example 120 on a 240-pixel-wide
            // screen.
            bg.position[0] = Utils.width / 2;
            bg.setFrame(0);
            super.root.add(bg);
            
        } catch (Exception e) {
        				e.printStackTrace();
        				// An empty source keeps menuImage non-null, so releaseResources can still
        				// call clear after a failed load.
        				this.menuImage = new ItemSource();
          
        }
    }

    public final void releaseResources() {
        this.menuImage.clear();
    }
    
    public final String getTitle() {
    		return "Snoozles";
    }

    public final void onPause() {
        Utils.audio.stop();
        super.playSound(super.loadSound("cripple"), 0);
    }

    public final void loadSprites() {
        super.frames = new ItemSource[0x04];

        Image tileset = null;
        try {
            tileset = Utils.createImage("arrows.png");
            
			super.menuIcon = new ItemSource(Utils.createImage("menu_icon.png"));
			
        } catch (Exception e) {
            // If either image fails, including menu_icon.png after the tileset has loaded, all
            // four frames become empty sources and menuIcon is left unset.
            super.frames[3] = new ItemSource();
            super.frames[1] = new ItemSource();
            super.frames[0] = new ItemSource();
            super.frames[2] = new ItemSource();
            
            return;
        }
        // The tileset is a 2x2 grid of frameW by frameH cells: frames[1] and frames[3] are the top
        // row, left and right, and frames[0] and frames[2] are the bottom row, left and right.
        super.frames[1] = new ItemSource(tileset, 0x00, 0x00, GameState.frameW, GameState.frameH, 1);
        super.frames[3] = new ItemSource(tileset, GameState.frameW, 0x00, GameState.frameW, GameState.frameH, 1);
        super.frames[0] = new ItemSource(tileset, 0x00, GameState.frameH, GameState.frameW, GameState.frameH, 1);
        super.frames[2] = new ItemSource(tileset, GameState.frameW, GameState.frameH, GameState.frameW, GameState.frameH, 1);
        
    }

    protected final void computeLayoutWidth() {
        // 21 cells wide; with a cellWidth of 10 that is 210 pixels.
        super.layoutWidth = 0x15 * GameState.cellWidth;
    }

    protected final void computeLayoutHeight() {
        // 21 cells tall plus 22 extra pixels; a cellHeight of 10 gives 232.
        super.layoutHeight = 0x15 * GameState.cellHeight + 0x16;
    }

    public final void readHeader(final DataInputStream levels) {
        try {
            // The four header ints are read in order only to move past them; none of them is kept.
            @SuppressWarnings("unused")
			final int rows = levels.readInt();
            @SuppressWarnings("unused")
            final int cols = levels.readInt();
            @SuppressWarnings("unused")
            final int levelCount = levels.readInt();
            @SuppressWarnings("unused")
            final int levelSize = levels.readInt();
            // The stream is closed here, so the caller cannot read anything further from it.
            levels.close();
        } catch (Throwable t) {
        				// rethrow always throws, so this throw is never reached; t escapes
        				// unchanged even when it is a checked exception.
        				throw GameScreen.<RuntimeException>rethrow(t);
        }
    }
    
    public final LayoutItem buildLevel(final String source) {
    		
    		// Stays null if snoozles0.png fails to load; the trace is printed and every source
    		// below is still built from it.
    		Image snoozleImage = null;
    		try {
					snoozleImage = Utils.createImage("snoozles0.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
    		// The right snoozle column starts three widths in, matching the 3 passed last, and the
    		// second snoozle row sits one snoozleH below snoozleY.
    		final ItemSource[] snoozleSprites = new ItemSource[4];
    		snoozleSprites[0] = new ItemSource(snoozleImage,  0, GameState.snoozleY, 
    				GameState.snoozleW, GameState.snoozleH, 
    				3
    				);
    		snoozleSprites[1] = new ItemSource(snoozleImage,  0 + GameState.snoozleW*3, GameState.snoozleY, 
    				GameState.snoozleW, GameState.snoozleH, 
    				3
    				);
    		snoozleSprites[2] = new ItemSource(snoozleImage, 0, GameState.snoozleY + GameState.snoozleH, 
    				GameState.snoozleW, GameState.snoozleH, 
    				3
    				);
    		snoozleSprites[3] = new ItemSource(snoozleImage,  0 + GameState.snoozleW*3, GameState.snoozleY + GameState.snoozleH, 
    				GameState.snoozleW, GameState.snoozleH, 
    				3
    				);
    		
    		final ItemSource[] birdhouseSprites = new ItemSource[4];
    		// The four birdhouse cells lie side by side from birdhouseX, each one birdhouseW
    		// further right.
    		birdhouseSprites[0] = new ItemSource(snoozleImage, GameState.birdhouseX, GameState.birdhouseY, 
    				GameState.birdhouseW, GameState.birdhouseH, 
    				1
    				);
    		birdhouseSprites[1] = new ItemSource(snoozleImage, GameState.birdhouseX + GameState.birdhouseW, GameState.birdhouseY, 
    				GameState.birdhouseW, GameState.birdhouseH, 
    				1
    				);
    		birdhouseSprites[2] = new ItemSource(snoozleImage, GameState.birdhouseX + (GameState.birdhouseW << 1), GameState.birdhouseY, 
    				GameState.birdhouseW, GameState.birdhouseH, 
    				1
    				);
    		birdhouseSprites[3] = new ItemSource(snoozleImage, GameState.birdhouseX + GameState.birdhouseW*3, GameState.birdhouseY, 
    				GameState.birdhouseW, GameState.birdhouseH, 
    				1
    				);
    		
    		// The snoozle, sorter, bunny, pill and gem sources get frame rate 2 and mode 1; the
    		// ghost, scared and generator sources set only the frame rate.
    		snoozleSprites[0].setFrameRate(2);
    		snoozleSprites[0].setMode(1);
    		snoozleSprites[1].setFrameRate(2);
    		snoozleSprites[1].setMode(1);
    		snoozleSprites[2].setFrameRate(2);
    		snoozleSprites[2].setMode(1);
    		snoozleSprites[3].setFrameRate(2);
    		snoozleSprites[3].setMode(1);
    		
    		final ItemSource sorter = new ItemSource(snoozleImage, GameState.sorterX, GameState.sorterY, 
    				GameState.sorterW, GameState.sorterH, 
    				3
    				);
    		sorter.setFrameRate(2);
    		sorter.setMode(1);
    		
    		final ItemSource bunny = new ItemSource(snoozleImage, 0, GameState.bunnyY, 
    				GameState.frameW, GameState.frameH, 
    				3
    				);
    		bunny.setFrameRate(2);
    		bunny.setMode(1);
    		
    		final ItemSource pill = new ItemSource(snoozleImage, 0, GameState.powerpillY, 
    				GameState.powerpillW, GameState.powerpillH, 
    				3
    				);
    		pill.setFrameRate(2);
    		pill.setMode(1);
    		
    		
    		final ItemSource ghost0 = new ItemSource(snoozleImage, 0, GameState.ghost0Y, 
    				GameState.ghost0W, GameState.ghost0H, 
    				4
    				);
    		ghost0.setFrameRate(2);
    		
			final ItemSource ghost1 = new ItemSource(snoozleImage, GameState.ghost1X, GameState.ghost1Y, 
					GameState.ghost1W, GameState.ghost1H, 
					4
					);
			ghost1.setFrameRate(2);

    		final ItemSource scared0 = new ItemSource(snoozleImage, GameState.scaredX, GameState.scaredY, 
    				GameState.scaredW, GameState.scaredH, 
    				4
    				);
    		scared0.setFrameRate(2);

			final ItemSource scared1 = new ItemSource(snoozleImage, GameState.scared1X, GameState.scared1Y, 
					GameState.scared1W, GameState.scared1H, 
					4
					);
			scared1.setFrameRate(2);

			final ItemSource[] generator = new ItemSource[4];
			for(int k = 0; k < 4; k++)
			{
	    		// Generator cells are spaced two widths apart, so cell k starts at k * 2 *
	    		// generatorW; a generatorW of 16 gives 0, 32, 64 and 96.
	    		generator[k] = new ItemSource(snoozleImage, 0 + k * (GameState.generatorW << 1), GameState.generatorY, 
	    				GameState.generatorW, GameState.generatorH, 
	    				2
	    				);
	    		generator[k].setFrameRate(2);
			}
			
			final ItemSource gem = new ItemSource(snoozleImage, GameState.gemX, GameState.gemY, 
					GameState.gemW, GameState.gemH, 
					3
					);
			gem.setFrameRate(2);
			gem.setMode(1);

			// source must not be null, because equals is called on it; each known tag starts a new
			// row and returns it.
			if(source.equals("<snoozles>"))
    		{
				resetScene();
    			addSprite(new LayoutItem(snoozleSprites[0]));
    			addSprite(new LayoutItem(snoozleSprites[1]));
    			addSprite(new LayoutItem(snoozleSprites[2]));
    			addSprite(new LayoutItem(snoozleSprites[3]));
    			return currentScene;
    		}    	
			else if(source.equals("<bunny>"))
			{
				resetScene();
    			addSprite(new LayoutItem(bunny));
    			return currentScene;
			}
    	else if(source.equals("<birdhouse>"))
		{
			resetScene();
			addSprite(new LayoutItem(birdhouseSprites[0]));
			addSprite(new LayoutItem(birdhouseSprites[1]));
			addSprite(new LayoutItem(birdhouseSprites[2]));
			addSprite(new LayoutItem(birdhouseSprites[3]));
			return currentScene;
		}
    	else if(source.equals("<chain>"))
		{
			resetScene();
			addSprite(new LayoutItem(birdhouseSprites[0]));
			// Relies on super.frames[1] being set, as loadSprites leaves it, so loadSprites should
			// run before this tag is built.
			addSprite(new LayoutItem(super.frames[1]));
			addSprite(new LayoutItem(bunny));
			// The same snoozle source is wrapped three times, giving three separate items that
			// share one source.
			addSprite(new LayoutItem(snoozleSprites[0]));
			addSprite(new LayoutItem(snoozleSprites[0]));
			addSprite(new LayoutItem(snoozleSprites[0]));
			return currentScene;
		}
    	else if(source.equals("<sorter>"))
		{
			resetScene();
			addSprite(new LayoutItem(sorter));
			return currentScene;
		}
    	else if(source.equals("<ghosts>"))
		{
			resetScene();
			addSprite(new LayoutItem(ghost0));
			addSprite(new LayoutItem(ghost1));
			return currentScene;
		}
    	else if(source.equals("<powerpill>"))
		{
			resetScene();
			addSprite(new LayoutItem(pill));
			return currentScene;
		}
    	else if(source.equals("<scared>"))
		{
			resetScene();
			addSprite(new LayoutItem(scared0));
			addSprite(new LayoutItem((scared1)));
			return currentScene;
		}
    	else if(source.equals("<generator>"))
		{
			resetScene();
			addSprite(new LayoutItem(generator[0]));
			addSprite(new LayoutItem((generator[1])));
			addSprite(new LayoutItem((generator[2])));
			addSprite(new LayoutItem((generator[3])));
			return currentScene;
		}
    	else if(source.equals("<gem>"))
		{
			resetScene();
    			addSprite(new LayoutItem(bunny));
			addSprite(new LayoutItem((gem)));
			addSprite(new LayoutItem((gem)));
			addSprite(new LayoutItem((gem)));
			
			return currentScene;
		}
    return super.buildLevel(source);
    }

    /**
     * Starts a new row: the extent cursor goes back to 0 and the new Widget becomes the target of
     * addSprite.
     */
    private final Widget resetScene() {
    		cursorX = 0;
    		currentScene = new Widget();
    		return currentScene;
    }
    
    private final void addSprite(final LayoutItem item) {
        currentScene.add(item);
        // Passes the previous cursor plus a gap of colorDepth/4, which is 6 at a depth of 24, to
        // setExtent; cursorX then takes whatever getExtent reports.
        item.setExtent(this.cursorX + super.colorDepth / 4);
        this.cursorX = item.getExtent();
        // Shifts the whole row left by half its extent: a cursorX of 40 puts the scene at x = -20,
        // keeping the row centred on the origin.
        currentScene.position[0] = 0 - this.cursorX / 2;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
    
}
