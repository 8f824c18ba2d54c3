/*
 * Shows a fixed 240x320 off-screen image full screen and turns raw key events into per-frame key
 * bitmasks. Drawing goes into bufferImg through g, and flush requests a repaint and waits for
 * paint to copy the buffer onto the screen. Platform key callbacks set and clear bits in
 * keyCurrent at any moment. updateKeyBegin must run before a frame's key queries and updateKeyEnd
 * after them, so that newly pressed keys and deferred releases stay stable for the whole frame.
 * The constructor publishes the instance through the static canvas field.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

//========================================================================
//     GCANVAS
//======================================================================== 
public class GCanvas extends Canvas
{
	public final static int SCREEN_WIDTH  = 240;
	public final static int SCREEN_HEIGHT = 320;
	public final static int SCREEN_TOP    = 0;
	public final static int INTERFACE_HEIGHT = 0;
	public final static int PLAYINGAREA_HEIGHT = SCREEN_HEIGHT;

	/**
	 * Everything drawn through g lands here. paint only copies this image, so nothing new shows
	 * until a repaint happens.
	 */
	public Image bufferImg;
	public Graphics g;

	public static GCanvas canvas;
	 
    public static int s_screenwidth  = SCREEN_WIDTH;
    public static int s_screenheight = SCREEN_HEIGHT;

    
	public static Font s_font;
    
    public static final int TRANS_NORMAL    = Sprite.TRANS_NONE;
    /**
     * A mirror followed by a 180-degree rotation turns the image upside down, a flip about the
     * horizontal axis. TRANS_MIRROR alone flips left-right, and ROT180 flips both ways.
     */
    public static final int TRANS_FLIPY     = Sprite.TRANS_MIRROR_ROT180;
    public static final int TRANS_FLIPX     = Sprite.TRANS_MIRROR;
    public static final int TRANS_FLIPXY    = Sprite.TRANS_ROT180;

    /**按键位定义*/ 	
    public static final int GK_UP        = (1 << 0);
    public static final int GK_UPRIGHT        = (1 << 1);
    public static final int GK_RIGHT     = (1 << 2);
    public static final int GK_DOWNRIGHT        = (1 << 3);
    public static final int GK_DOWN      = (1 << 4);
    public static final int GK_DOWNLEFT        = (1 << 5);
    public static final int GK_LEFT      = (1 << 6);
    public static final int GK_UPLEFT        = (1 << 7);
    public static final int GK_A        = 1 << 8;
    public static final int GK_B        = 1 << 9;
    public static final int GK_C        = 1 << 10;
    public static final int GK_D        = 1 << 11;
    public static final int GK_LEFT_SOFT     = (1 << 12);
    public static final int GK_RIGHT_SOFT     = (1 << 13);

    /**
     * keyCurrent holds the bits of keys down now and is changed asynchronously by the callbacks.
     * keyPressed holds only the bits that went down since the previous updateKeyBegin.
     */
    public static int keyCurrent =0, keyPressed =0;

    /**
     * key is the snapshot of keyCurrent taken at the last updateKeyBegin. keyOff collects releases
     * that are deferred because no frame had seen the key yet.
     */
    private static int key =0, keyOff =0;
    
    /**
     * Negative key codes for the arrows, centre and soft keys; getKey maps them to the same bits
     * as the matching keypad digits.
     */
    private static final int NOK_UP_ARROW       = -1;
    private static final int NOK_DOWN_ARROW    = -2;
    private static final int NOK_LEFT_ARROW     = -3;
    private static final int NOK_RIGHT_ARROW    = -4;
    private static final int NOK_MIDDLE         = -5;
    private static final int NOK_LEFT_SOFT     = -6;
    private static final int NOK_RIGHT_SOFT    = -7;

	public GCanvas( MIDlet midlet )
	{
		setFullScreenMode( true );
		// The buffer always has the fixed screen size, whatever the real display reports. The font
		// set next applies to all text drawn through g.
		bufferImg = Tool.createMyImage( SCREEN_WIDTH,SCREEN_HEIGHT );
		g = bufferImg.getGraphics(); 
        
        s_font =Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        g.setFont( s_font );
        
        canvas =this;
	}
	
	protected void hideNotify()
	{
		// Sound is switched off whenever the canvas is hidden. showNotify does nothing, so sound
		// stays off until other code sets Tool.s_soundOn again.
		Tool.s_soundOn = false;
		Tool.stopSound();
	}
	
	protected void showNotify()
	{
	}
	
	public void flush()
	{
		// serviceRepaints blocks until the queued paint has run, so the buffer is fully copied
		// before the caller starts drawing the next frame into it.
		repaint(0, 0, s_screenwidth, s_screenheight);
		serviceRepaints();
	}
	
	protected void paint(Graphics gg)
	{
		// Anchor 0 places the buffer's top-left corner at the screen's top-left.
		gg.drawImage( bufferImg, 0,0, 0 );
	}
	
	public void drawRegion(Graphics g, Image image,
			int x_src, int y_src,
			int width, int height,
			int transform,
			int x_dest, int y_dest,
			int anchor)
	{
   		g.drawRegion(image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
	}
	
/**************************************************************************
						键盘响应
 **************************************************************************/
    public static void updateKeyBegin()
    {
        // Edge detection: with key = GK_UP and keyCurrent = GK_UP|GK_A, keyPressed becomes GK_A. A
        // held key is therefore reported only in the first frame it is seen.
        keyPressed = ~key & keyCurrent;
        key = keyCurrent;
    }

    public static void updateKeyEnd()
    {
        // Applies the releases deferred by keyReleased during this frame, after the frame has seen
        // the keys as pressed.
        keyCurrent &= ~keyOff;
        keyOff = 0;
    }
    
    protected void keyPressed(int keyCode)
    {
        int k = getKey(keyCode);
        // getKey returns 0 for unmapped codes, so such keys leave the mask unchanged.
        keyCurrent |= k;
    }
    
    protected void keyReleased(int keyCode)
    {
        int k = getKey(keyCode);
        // If the last updateKeyBegin already saw this key, the bit is cleared at once. Otherwise
        // the release waits in keyOff. For example, A pressed and released between two frames
        // stays in keyCurrent, shows up in keyPressed at the next updateKeyBegin, and is dropped
        // at updateKeyEnd.
        if ((key & k) != 0)
        {
            keyCurrent &= ~k;
        }
        else
        {
            keyOff |= k;
        }
    }
    
    public static boolean haveKeyHold(int k)
    {
        return (keyCurrent & k) != 0;
    } 
    
    public static boolean haveKeyPressed(int k)
    {
        return (keyPressed & k) != 0;
    }

    public static boolean anyKeyHold() 
    {
        return keyCurrent != 0;
    }
    public static boolean anyKeyPressed() 
    {
        // The terms are distinct single bits, so the sum equals their OR and covers all fourteen
        // key bits.
        return (haveKeyPressed(GK_UP+GK_DOWN+GK_LEFT+GK_RIGHT+GK_A+GK_B+GK_C+GK_D+GK_UPLEFT+GK_UPRIGHT+GK_DOWNRIGHT+GK_DOWNLEFT+GK_LEFT_SOFT+GK_RIGHT_SOFT));
    }
    public static boolean verticalKeyPressed() 
    {
        // Counts both the press edge and holding, so it is true in every frame while the key is
        // down.
        return (haveKeyPressed(GK_UP+GK_DOWN)|| haveKeyHold(GK_UP+GK_DOWN));
    }
   public static boolean runUpKeyPressed()
   {
       return (haveKeyPressed(GK_UP) || haveKeyHold(GK_UP));
   }
   
   public static boolean runDownKeyPressed()
   {
       return (haveKeyPressed(GK_DOWN) || haveKeyHold(GK_DOWN));
   }
   public static boolean runKeyPressed()
   {
       return (haveKeyPressed(GK_LEFT+GK_RIGHT) || haveKeyHold(GK_LEFT+GK_RIGHT));
   }
   public static boolean runLeftKeyPressed()
   {
       return (haveKeyPressed(GK_LEFT) || haveKeyHold(GK_LEFT));
   }
   public static boolean runRightKeyPressed()
   {
       return (haveKeyPressed(GK_RIGHT) || haveKeyHold(GK_RIGHT));
   }
    private static int getKey(int key)
    {
        // Arrows and 2/4/6/8 give directions, 1/3/7/9 diagonals, 5 or centre A, 0 C, # B, * D, and
        // the soft keys their own bits.
        switch(key)
        {
        case NOK_UP_ARROW:
        case Canvas.KEY_NUM2:
            return GK_UP;
       case NOK_DOWN_ARROW:
       case Canvas.KEY_NUM8:
            return GK_DOWN;
       case NOK_LEFT_ARROW:
       case Canvas.KEY_NUM4:
            return GK_LEFT;
       case NOK_RIGHT_ARROW:
       case Canvas.KEY_NUM6:
            return GK_RIGHT;
       case Canvas.KEY_NUM1:
            return GK_UPLEFT;
       case Canvas.KEY_NUM3:
            return GK_UPRIGHT;
       case Canvas.KEY_NUM7:
            return GK_DOWNLEFT;
       case Canvas.KEY_NUM9:
            return GK_DOWNRIGHT;
       case Canvas.KEY_POUND:
            return GK_B;
        case Canvas.KEY_STAR:
            return GK_D;
        case Canvas.KEY_NUM0:
            return GK_C;
        case NOK_MIDDLE:
        case Canvas.KEY_NUM5:
            return GK_A;
        case NOK_LEFT_SOFT:
            return GK_LEFT_SOFT;
        case NOK_RIGHT_SOFT:
            return GK_RIGHT_SOFT;
        default:
            return 0;
        }
    }
  /**
   * When false, the left soft key confirms and the right one cancels. When true, the two are
   * swapped.
   */
  public static boolean s_rightConfirm =false;

    public static boolean keyCanceled() {
    	if(s_rightConfirm)
        	return haveKeyPressed(GK_LEFT_SOFT);
        else
        	return haveKeyPressed(GK_RIGHT_SOFT);
    }
        
    public static boolean keyConfirmed() { 
    	int key =0;
        if(s_rightConfirm)
        	key =GK_RIGHT_SOFT;
        else
        	key =GK_LEFT_SOFT;
        	
        // GK_A confirms in both layouts, in addition to the chosen soft key. keyCanceled has no
        // such extra key.
        key |=GK_A;
    	return haveKeyPressed(key);
    }

    public static void setKeyCustom(boolean b) {
    	s_rightConfirm =b;
    }
}
