/*
 * Reads sprite animation data (image modules, frames built from modules, and actions listing
 * frames) from a binary stream, then draws one frame by blitting each of its modules with optional
 * flips and horizontal clipping. An instance is filled either by the file constructor, which reads
 * a ".bin" resource naming its image, or by the texts constructor followed by load(), which picks
 * the image by id and caches it in the shared static array. The three section loaders must run in
 * the order module, frame, action because each reads its part of one sequential stream. draw
 * prefers animImg and otherwise uses the cached shared image.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Animation {
    String []texts;
	public int vectorIndex=-1;
	byte[] bindata = null;
	private String imgPath = "";
	private static final int ANIM_IMAGE_COUNT =46;
	public static final int FIRST_ANIM_IMAGE_ID=3;
	/**
	 * Shared by all instances; slot = image id minus FIRST_ANIM_IMAGE_ID, so ids 3 to 48 map to
	 * slots 0 to 45.
	 */
	public static Image[] s_animImages=new Image[ANIM_IMAGE_COUNT];
	
	private Image m_animImage;
    public int m_ID;
	public int m_imageID,m_imageIndex;
	private short m_imageWidth, m_imageHeight;
	private short[] m_modules;
	private short [][] m_frames;
	public short [][] m_actions;
	public byte[] m_vXYs;
    public Image animImg=null;
    public Animation(String []texts) {
        this.texts = texts;
    }
    
	/**
	 * The stream starts with a UTF image base name, to which ".png" is appended. When isResicon is
	 * true the image is loaded now; otherwise only its path is stored and loadImage must be called
	 * before draw.
	 */
	public Animation(String fileName, int id, boolean isResicon) throws Exception{
		StringBuffer sb = new StringBuffer();
		sb.append(fileName);
		sb.append(".bin");
		DataInputStream ds = new DataInputStream(sb.toString().getClass().getResourceAsStream(sb.toString()));
		String name = ds.readUTF();
		sb = new StringBuffer();
		sb.append(name);
		sb.append(".png");
		if(isResicon){
		    animImg = Tool.updateImg(id, sb.toString());
	        m_imageWidth = (short)animImg.getWidth();
	        m_imageHeight = (short)animImg.getHeight();
		}else{
		    imgPath = sb.toString();
		}
		
		loadModule(ds);
		
		loadFrame(ds);
		
		loadAction(ds);
		
		
		ds.close();
		ds= null;
	}
	public short[] getModules(){
	    return m_modules;
	}
	public void load(DataInputStream ds) throws Exception{

		m_imageID = ds.readUnsignedShort();
		// Example: image id 5 gives cache slot 2.
		m_imageIndex = m_imageID - FIRST_ANIM_IMAGE_ID;
		// Only the first instance that uses an image creates it; later ones reuse the cached copy
		// and just read its size.
		if(s_animImages[m_imageIndex] == null){
			s_animImages[m_imageIndex] = Tool.createMyImage("/"+ texts[m_imageID]);
			m_imageWidth = (short)s_animImages[m_imageIndex].getWidth();
			m_imageHeight = (short)s_animImages[m_imageIndex].getHeight();
		}else{
			m_imageWidth = (short)s_animImages[m_imageIndex].getWidth();
			m_imageHeight = (short)s_animImages[m_imageIndex].getHeight();
		}

		loadModule(ds);
		loadFrame(ds);
		loadAction(ds);

	}
	
	public void loadModule(DataInputStream ds)throws Exception{
		/***************读取模块数据****************/
		int modulesNum = ds.readInt();
		// Four shorts per module (x, y, width, height within the image), each read as an int and
		// truncated to short.
		m_modules = new short[modulesNum*4];
		for(int i=0;i<modulesNum;i++){
			m_modules[i*4] = (short)ds.readInt();
			m_modules[i*4+1] = (short)ds.readInt();
			m_modules[i*4+2] = (short)ds.readInt();
			m_modules[i*4+3] = (short)ds.readInt();
		}

	}
	public void loadFrame(DataInputStream ds)throws Exception{
		/***************读取帧数据****************/
		int frameNum = ds.readUnsignedByte();
		// Frame count is one unsigned byte, so at most 255 frames. Each frame has a 2-byte skipped
		// header and a module count, then four unsigned shorts per module: module index, flip
		// bits, x offset and y offset.
		m_frames = new short[frameNum][];
		for(int i=0;i<frameNum;i++){
			ds.skipBytes(2);
			int frameModulesNum = ds.readUnsignedByte();
			m_frames[i] = new short[frameModulesNum*4];
			for(int j=0;j<frameModulesNum*4;j++){
				m_frames[i][j] = (short)ds.readUnsignedShort();
			}
		}
		/***************读取帧数据****************/

	}
	public void loadAction(DataInputStream ds)throws Exception{	
		/***************读取动作数据****************/
		int actionNum = ds.readUnsignedByte();
		m_actions = new short[actionNum][];
		m_vXYs = new byte[actionNum*2];
		for(int i=0;i<actionNum;i++){
			ds.skipBytes(1);
			// Frame indices are stored low byte first, e.g. bytes 0x05 then 0x01 give 0x0105 =
			// 261.
			int actionFramesNum = ds.readUnsignedByte();
			m_actions[i] = new short[actionFramesNum];
			for(int j=0;j<actionFramesNum;j++){
				int small =ds.readUnsignedByte();
				int high = ds.readUnsignedByte();
				m_actions[i][j] = (short)((high<<8)+small);
			}
			// Each velocity is a big-endian short reduced to its high byte, e.g. 0xFD00 (-768)
			// shifted right by 8 gives -3.
			m_vXYs[i*2] = (byte)(ds.readShort()>>8);
			m_vXYs[i*2+1] = (byte)(ds.readShort()>>8);
		} 
		/***************读取动作数据****************/
		ds = null;
	}
	public void draw(GCanvas g2, int x,int y,boolean isLeft, boolean isUp, int frameNum){
		Graphics g = g2.g;
		Image cur_image;
		    cur_image = (animImg ==null)?s_animImages[m_imageIndex]:animImg;
		short[]frames = m_frames[frameNum];
		
		for(int j = 0;j<frames.length;j+=4){//绘图	
			
			// Shifting left by 2 multiplies by 4 to reach the module's x slot; the mask reads the
			// stored short as unsigned.
			int moduleIndex = (frames[j]&0xffff)<<2;
			int transNum = frames[j+1]&0xffff;
			
			short m_x = m_modules[moduleIndex];
			short m_y = m_modules[moduleIndex+1];
			short m_w = m_modules[moduleIndex+2];
			short m_h = m_modules[moduleIndex+3];
			//===========  fix on j2me==========
			if(m_x+m_w>m_imageWidth){
				m_w = (short)(m_imageWidth-m_x);
			}
			if(m_y+m_h>m_imageHeight){
				m_h = (short)(m_imageHeight-m_y);
			}
			//================================
			if(m_w>0&&m_h>0){
				// Bit 0 of the flip bits flips horizontally and bit 1 vertically; XOR with the
				// caller's direction lets a mirrored draw undo a module's own flip.
				boolean isReverse = isLeft ^((transNum&1)!=0);
				boolean isVFlip = isUp ^((transNum&2)!=0);
				int x1 = x;
				int y1 = y;
				// Offsets are mirrored around the anchor when the whole sprite faces left or up.
				if(isLeft){ 
				    x1 -= frames[j+2]; // 其偶数为绘图的起点x
				}                      // 奇数为y
				else{
				    x1 += frames[j+2];
				}
				if(isUp){
				    y1 -= frames[j+3];
				}else{
				    y1 += frames[j+3];
				}
				
				// A flipped module is drawn ending at the anchor, so its width or height is
				// subtracted.
				if(isReverse){
				    x1 -= m_w;
				}
				if(isVFlip){
				    y1 -= m_h;
				}
				int trans = trans(isReverse, isVFlip);
				
				// Only horizontal culling and clipping are done, against a fixed 240-pixel width;
				// the vertical clip is the full module height.
				if(x1+m_w<0 || x1>=240) continue;
				// 裁剪区域
				int clipX = x1, clipY = y1;
				int clipW = m_w, clipH = m_h;
				if(clipX < 0){
				    clipW += clipX;
				    clipX = 0;
				}
				
				if(clipX + clipW > 240){
				    clipW = 240 - clipX;
				}
				g.setClip(clipX, clipY, clipW, clipH);
				g.clipRect(clipX, clipY, clipW, clipH);
				// The transform flips the whole image, so the module's source position is
				// mirrored: for image width 100, x 10 and width 20, the flipped module starts at
				// 70. Subtracting it places the whole image so that the clip shows only this
				// module.
				int srcOffX = isReverse?(m_imageWidth-m_x-m_w):(int)m_x;
				int srcOffY = isVFlip?(m_imageHeight-m_y-m_h):(int)m_y;
				x1 -= srcOffX;
				y1 -= srcOffY;
				if(trans==Sprite.TRANS_NONE)
					g.drawImage(cur_image, x1, y1, Graphics.LEFT|Graphics.TOP);
				else
					g.drawRegion(cur_image, 0, 0, m_imageWidth, m_imageHeight, trans, x1, y1, Graphics.LEFT|Graphics.TOP);
			}
		}	
		// Restores a full-screen clip so later drawing is not limited to the last module.
		g.setClip(0, 0, GCanvas.s_screenwidth, GCanvas.s_screenheight);	
		g.clipRect(0, 0, GCanvas.s_screenwidth, GCanvas.s_screenheight);
		g = null;
		cur_image = null;
	}
	
	/**
	 * Releases this instance's data; the static image cache is left alone, and draw cannot be
	 * called afterwards because m_frames is null.
	 */
	public void dispose(){				
	    animImg = null;
		m_modules = null;
		int mlens;
		if(m_frames != null){
			mlens = m_frames.length;
			for(int i=0;i<mlens;i++){
				m_frames[i] = null;
			}
			m_frames = null;
		}
		if(m_actions != null){
			mlens = m_actions.length;
			for(int i=0;i<mlens;i++){
				m_actions[i] = null;
			}
			m_actions = null;
		}

		m_vXYs = null; 
	}
	
	
	/**
	 * Maps flip flags to MIDP Sprite transforms: both flips equal a 180-degree rotation, and a
	 * vertical flip alone equals a mirror plus a 180-degree rotation.
	 */
	public static int trans(boolean isReverse,boolean isVFlip){
		if(isReverse){
			if(isVFlip){
				return Sprite.TRANS_ROT180;
			}
			return Sprite.TRANS_MIRROR;
		}else{
			if(isVFlip){
				return Sprite.TRANS_MIRROR_ROT180;
			}
		}
		return Sprite.TRANS_NONE;
	}

    /**
     * Loads the image whose path the file constructor stored when isResicon was false, and takes
     * its size for clipping in draw.
     */
    public void loadImage(int imgid) {
        animImg = Tool.updateImg(imgid, imgPath);
        m_imageWidth = (short)animImg.getWidth();
        m_imageHeight = (short)animImg.getHeight();
    }

}
