package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Two-layer tile map with a physics byte per cell, drawn either tile by tile or through a wrapping
 * background buffer.
 */
public class Map
{

	public Map(GCanvas gameCanvas, String[] texts)
	{
		this.gameCanvas = gameCanvas;
		g = gameCanvas.g;
		this.texts = texts;
	}

	public void load(String s, int i)
			throws Exception
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(s);
		stringbuffer.append(i);
		// The resource name is s followed by i in decimal, so "/map" and 3 open "/map3".
		dis = new DataInputStream(stringbuffer.toString().getClass()
				.getResourceAsStream(stringbuffer.toString()));
		// The read order must match the file layout: two longs, two tile sheet indices, then width
		// and height.
		loadAnimationMask = dis.readLong();
		loadAnimationMaskExtra = dis.readLong();
		idTileImage = dis.readUnsignedByte();
		idTileImage2 = dis.readUnsignedByte();
		mapWidth = dis.readUnsignedShort();
		mapHeight = dis.readUnsignedShort();
		tileWidth = dis.readUnsignedByte();
		tileHeight = dis.readUnsignedByte();
		// Both layers hold one short per cell in row-major order, rows of mapWidth cells.
		mapBuffer = new short[2][mapWidth * mapHeight];
		for (int j = 0; j < mapBuffer[0].length; j++)
			mapBuffer[0][j] = dis.readShort();

		for (int k = 0; k < mapBuffer[1].length; k++)
			mapBuffer[1][k] = dis.readShort();

		phyBuffer = new byte[mapWidth * mapHeight];
		for (int l = 0; l < phyBuffer.length; l++)
			phyBuffer[l] = dis.readByte();

		camLimitX = 0;
		camLimitW = mapWidth * tileWidth;
		mapLimitW = camLimitW;
		camLimitH = 0;
		mapLimitH = mapHeight * tileHeight;
		// This is the largest camera y: map pixel height minus the 320-pixel screen minus 1,
		// floored at 0. 40 rows of 16 pixels give 640 - 321 = 319.
		camLimitH = mapLimitH - 320 - 1;
		camLimitH = Math.max(0, camLimitH);
		dis.close();
		dis = null;
	}

	public void initializeBg(boolean bool)
	{
		try
		{
			// If updateTile is false, the current tile images are kept on this call only, since
			// the flag is set true below.
			if (updateTile)
			{
				tileImage = new Image[2];
				tileImage[0] = Tool.createMyImage((new StringBuffer())
						.append("/").append(texts[idTileImage]).toString());
				if (idTileImage2 == idTileImage)
					tileImage[1] = tileImage[0];
				else
					tileImage[1] = Tool.createMyImage((new StringBuffer())
							.append("/").append(texts[idTileImage2]).toString());
				// Tiles per row in each sheet turn a tile index into a source position.
				tileCountPerLine[0] = tileImage[0].getWidth() / tileWidth;
				tileCountPerLine[1] = tileImage[1].getWidth() / tileWidth;
			}
			updateTile = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (bool)
		{
			// Screen size plus one tile, rounded down to whole tiles. With 16-pixel tiles this
			// gives (240+31)/16*16 = 256 by (320+31)/16*16 = 336.
			bgImageWidth = (240 + (tileWidth << 1) - 1) / tileWidth * tileWidth;
			bgImageHeight = (320 + (tileHeight << 1) - 1) / tileHeight
					* tileHeight;
			bgImage = null;
			bgImage = Tool.createMyImage(bgImageWidth, bgImageHeight);
			s_g_bgImage = bgImage.getGraphics();
		}
		ifUpdateBg = true;
		forceCam = true;
	}

	public void loadMapImg(boolean bool)
	{
		try
		{
			tileImage = new Image[2];
			tileImage[0] = Tool.createMyImage((new StringBuffer()).append("/")
					.append(texts[idTileImage]).toString());
			if (idTileImage2 == idTileImage)
				tileImage[1] = tileImage[0];
			else
				tileImage[1] = Tool.createMyImage((new StringBuffer())
						.append("/").append(texts[idTileImage2]).toString());
		}
		catch (Exception e)
		{
		}
		if (bool)
		{
			bgImageWidth = (240 + (tileWidth << 1) - 1) / tileWidth * tileWidth;
			bgImageHeight = (320 + (tileHeight << 1) - 1) / tileHeight
					* tileHeight;
			bgImage = Tool.createMyImage(bgImageWidth, bgImageHeight);
			s_g_bgImage = bgImage.getGraphics();
		}
		ifUpdateBg = true;
		forceCam = true;
	}

	public void releaseMapImg()
	{
		if (tileImage != null)
		{
			for (int i = 0; i < tileImage.length; i++)
				tileImage[i] = null;

			tileImage = null;
		}
		bgImage = null;
		s_g_bgImage = null;
	}

	private void drawMap()
	{
		// First visible column and row, plus the negative pixel offset of the partly shown first
		// tile.
		int i = camX / tileWidth;
		int j = camY / tileHeight;
		int k = -(camX % tileWidth);
		int l = -(camY % tileHeight);
		int i1 = Math.min(i + 240 / tileWidth + 1, mapWidth - 1);
		int j1 = Math.min(j + 320 / tileHeight + 1, mapHeight - 1);
		// Each tile narrows the clip, so the caller's clip is saved here and restored after the
		// loop.
		int k1 = g.getClipX();
		int l1 = g.getClipY();
		int i2 = g.getClipWidth();
		int j2 = g.getClipHeight();
		for (int k2 = 0; k2 < mapBuffer.length; k2++)
		{
			for (int j3 = i; j3 <= i1; j3++)
			{
				for (int l3 = j; l3 <= j1; l3++)
				{
					// -1 marks an empty cell. Bits 15 and 14 select the transform, and the low 10
					// bits are the tile index.
					short word0 = mapBuffer[k2][l3 * mapWidth + j3];
					if (word0 == -1)
						continue;
					int i4 = 0;
					boolean flag = (word0 & 0x8000) != 0;
					boolean flag1 = (word0 & 0x4000) != 0;
					i4 = Animation.trans(flag, flag1);
					short word1 = (short) (word0 & 0x3ff);
					g.setClip(k + (j3 - i) * tileWidth, 0 + l + (l3 - j)
							* tileHeight, tileWidth, tileHeight);
					g.clipRect(k + (j3 - i) * tileWidth, 0 + l + (l3 - j)
							* tileHeight, tileWidth, tileHeight);
					// Index 13 in a sheet 8 tiles wide with 16-pixel tiles gives source x 80 and y
					// 16.
					int k4 = word1 % tileCountPerLine[k2] * tileWidth;
					int l4 = word1 / tileCountPerLine[k2] * tileHeight;
					if (i4 == 0)
						g.drawImage(tileImage[k2],
								(k + (j3 - i) * tileWidth) - k4,
								(0 + l + (l3 - j) * tileHeight) - l4, 20);
					else
						gameCanvas.drawRegion(g, tileImage[k2], k4, l4,
								tileWidth, tileWidth, i4,
								k + (j3 - i) * tileWidth, l + (l3 - j)
										* tileHeight, 20);
				}

			}

		}

		g.setClip(k1, l1, i2, j2);
		g.clipRect(k1, l1, i2, j2);
	}

	public void drawBgFast()
	{
		// Shifting by 4 treats tiles as 16 pixels (tileBit), whatever tileWidth holds.
		int i = camX >> 4;
		int j = camY >> 4;
		int k = camX + 240 >> 4;
		int l = camY + 320 >> 4;
		// Any clamp at the map edge forces a full redraw of the visible tiles.
		if (k >= mapWidth)
		{
			k = mapWidth - 1;
			ifUpdateBg = true;
		}
		if (l >= mapHeight)
		{
			l = mapHeight - 1;
			ifUpdateBg = true;
		}
		if (i < 0)
		{
			i = 0;
			ifUpdateBg = true;
		}
		if (j < 0)
		{
			j = 0;
			ifUpdateBg = true;
		}
		if (ifUpdateBg)
		{
			ifUpdateBg = false;
			drawBgPart(i, j, k, l);
			prevX0 = i;
			prevY0 = j;
			prevX1 = k;
			prevY1 = l;
		} else
		{
			// Only newly exposed columns are drawn. Moving right redraws prevX1+1 through k, and
			// moving left redraws i through prevX0-1.
			if (prevX0 != i || prevX1 != k)
			{
				int i1;
				int l1;
				if (prevX0 < i || prevX1 < k)
				{
					i1 = prevX1 + 1;
					l1 = k;
				} else
				{
					i1 = i;
					l1 = prevX0 - 1;
				}
				drawBgPart(i1, j, l1, l);
				prevX0 = i;
				prevX1 = k;
			}
			if (prevY0 != j || prevY1 != l)
			{
				int j1;
				int i2;
				if (prevY0 < j || prevY1 < l)
				{
					j1 = prevY1 + 1;
					i2 = l;
				} else
				{
					j1 = j;
					i2 = prevY0 - 1;
				}
				drawBgPart(i, j1, k, i2);
				prevY0 = j;
				prevY1 = l;
			}
		}
		// bgImage wraps in both directions, so the screen window can split across its edges into
		// up to four copies.
		int k1 = camX % bgImageWidth;
		int j2 = camY % bgImageHeight;
		int k2 = (camX + 240) % bgImageWidth;
		int l2 = (camY + 320) % bgImageHeight;
		// The end past the start means the window does not wrap horizontally.
		if (k2 > k1)
		{
			if (l2 > j2)
				copyFromBgImage(k1, j2, 240, 320, 0, 0);
			else
			{
				copyFromBgImage(k1, j2, 240, 320 - l2, 0, 0);
				copyFromBgImage(k1, 0, 240, l2, 0, 320 - l2);
			}
		} else
		if (l2 > j2)
		{
			copyFromBgImage(k1, j2, 240 - k2, 320, 0, 0);
			copyFromBgImage(0, j2, k2, 320, 240 - k2, 0);
		} else
		{
			copyFromBgImage(k1, j2, 240 - k2, 320 - l2, 0, 0);
			copyFromBgImage(k1, 0, 240 - k2, l2, 0, 320 - l2);
			copyFromBgImage(0, j2, k2, 320 - l2, 240 - k2, 0);
			copyFromBgImage(0, 0, k2, l2, 240 - k2, 320 - l2);
		}
		g.setClip(0, 0, 240, 320);
		g.clipRect(0, 0, 240, 320);
	}

	public void drawBigMap()
	{
		int i = camX / tileWidth;
		int j = camY / tileHeight;
		int k = -(camX % tileWidth);
		int l = -(camY % tileHeight);
		int i1 = Math.min(i + 240 / tileWidth + 1, mapWidth - 1);
		int j1 = Math.min(j + 320 / tileHeight + 1, mapHeight - 1);
		int k1 = g.getClipX();
		int l1 = g.getClipY();
		int i2 = g.getClipWidth();
		int j2 = g.getClipHeight();
		for (int k2 = 0; k2 < mapBuffer.length; k2++)
		{
			for (int j3 = i; j3 <= i1; j3++)
			{
				for (int l3 = j; l3 <= j1; l3++)
				{
					short word0 = mapBuffer[k2][l3 * mapWidth + j3];
					if (word0 == -1)
						continue;
					int i4 = 0;
					boolean flag = (word0 & 0x8000) != 0;
					boolean flag1 = (word0 & 0x4000) != 0;
					i4 = Animation.trans(flag, flag1);
					short word1 = (short) (word0 & 0x3ff);
					g.setClip(k + (j3 - i) * tileWidth, 0 + l + (l3 - j)
							* tileHeight, tileWidth, tileHeight);
					g.clipRect(k + (j3 - i) * tileWidth, 0 + l + (l3 - j)
							* tileHeight, tileWidth, tileHeight);
					int k4 = word1 % tileCountPerLine[k2] * tileWidth;
					int l4 = word1 / tileCountPerLine[k2] * tileHeight;
					if (i4 == 0)
						g.drawImage(tileImage[k2],
								(k + (j3 - i) * tileWidth) - k4,
								(0 + l + (l3 - j) * tileHeight) - l4, 20);
					else
						gameCanvas.drawRegion(g, tileImage[k2], k4, l4,
								tileWidth, tileWidth, i4,
								k + (j3 - i) * tileWidth, l + (l3 - j)
										* tileHeight, 20);
				}
			}

		}

		g.setClip(k1, l1, i2, j2);
		g.clipRect(k1, l1, i2, j2);
	}

	private void drawBgPart(int i, int j, int k, int l)
	{
		// Tile positions in the buffer wrap by its size, and source offsets also assume 16-pixel
		// tiles.
		int i1 = (i << 4) % bgImageWidth;
		for (int j1 = 0; j1 < mapBuffer.length; j1++)
		{
			for (int l1 = j; l1 <= l; l1++)
			{
				if (l1 >= mapHeight)
					continue;
				int j2 = i1;
				int l2 = (l1 << 4) % bgImageHeight;
				if (l2 >= bgImageHeight)
					l2 -= bgImageHeight;
				for (int j3 = i; j3 <= k; j3++)
				{
					short word0 = mapBuffer[j1][l1 * mapWidth + j3];
					if (word0 != -1)
					{
						int l3 = 0;
						boolean flag = (word0 & 0x8000) != 0;
						boolean flag1 = (word0 & 0x4000) != 0;
						l3 = Animation.trans(flag, flag1);
						short word1 = (short) (word0 & 0x3ff);
						int i4 = word1 % tileCountPerLine[j1] << 4;
						int j4 = word1 / tileCountPerLine[j1] << 4;
						s_g_bgImage.setClip(j2, l2, tileWidth, tileHeight);
						s_g_bgImage.clipRect(j2, l2, tileWidth, tileHeight);
						if (l3 == 0)
							s_g_bgImage.drawImage(tileImage[j1], j2 - i4, l2
									- j4, 20);
						else
							s_g_bgImage.drawRegion(tileImage[j1], i4, j4,
									tileWidth, tileHeight, l3, j2, l2, 0);
					}
					j2 += tileWidth;
					if (j2 >= bgImageWidth)
						j2 -= bgImageWidth;
				}

			}

		}

	}

	/**
	 * Copies the region at (i, j) of size k by l from bgImage to the screen at (i1, j1), using a
	 * clip and an offset.
	 */
	private void copyFromBgImage(int i, int j, int k, int l, int i1, int j1)
	{
		g.setClip(i1, j1, k, l);
		g.clipRect(i1, j1, k, l);
		g.drawImage(bgImage, i1 - i, j1 - j, 0);
	}

	public void updateCamera(boolean flag)
	{
		if (flag)
		{
			// A true flag needs centerPlayer to be set.
			Actor actor = centerPlayer;
			int i = actor.m_posX;
			int j = actor.m_posY;
			destCamX = i - 240 / 2;
			destCamY = j - 320 / 2;
			// The camera is kept so the 240-pixel screen stays inside the map.
			destCamX = Tool.limit(destCamX, camLimitX, camLimitW - 240 - 1);
			destCamY = Tool.limit(destCamY, 0, camLimitH);
		}
		// The camera moves at most camSpeed pixels per axis per call and snaps to the target
		// instead of overshooting.
		if (camX < destCamX)
		{
			camX += camSpeed;
			if (camX > destCamX)
				camX = destCamX;
		}
		if (camX > destCamX)
		{
			camX -= camSpeed;
			if (camX < destCamX)
				camX = destCamX;
		}
		if (camY < destCamY)
		{
			camY += camSpeed;
			if (camY > destCamY)
				camY = destCamY;
		}
		if (camY > destCamY)
		{
			camY -= camSpeed;
			if (camY < destCamY)
				camY = destCamY;
		}
		if (camX == destCamX && camY == destCamY)
			isScrolling = false;
		// Set after a background rebuild, forceCam makes the camera jump straight to its target.
		if (forceCam)
		{
			camX = destCamX;
			camY = destCamY;
			forceCam = false;
		}
	}

	public void releaseMap(boolean bool)
	{
		if (bool)
		{
			s_g_bgImage = null;
			bgImage = null;
		}
		if (mapBuffer != null)
		{
			for (int i = 0; i < mapBuffer.length; i++)
				mapBuffer[i] = null;

			mapBuffer = (short[][]) null;
		}
		phyBuffer = null;
		// With updateTile false, tile images outlive the map so the next initializeBg can reuse
		// them.
		if (updateTile && tileImage != null)
		{
			tileImage[0] = null;
			tileImage[1] = null;
			tileImage = null;
		}
	}

	public GCanvas gameCanvas;
	private Graphics g;
	String texts[];
	public boolean updateTile;
	long loadAnimationMask;
	long loadAnimationMaskExtra;
	int idTileImage;
	int mapWidth;
	int mapHeight;
	int tileWidth;
	int tileHeight;
	byte phyBuffer[];
	int camLimitX;
	int camLimitW;
	int mapLimitW;
	int mapLimitH;
	int camLimitH;
	int camX;
	int camY;
	int idTileImage2;
	private short mapBuffer[][];
	byte bindata[];
	DataInputStream dis;
	public static final int tileBit = 4;
	private int tileCountPerLine[];
	Image tileImage[];
	int bgImageWidth;
	int bgImageHeight;
	private Image bgImage;
	private Graphics s_g_bgImage;
	boolean ifUpdateBg;
	boolean forceCam;
	//快速画背景
	int prevX0;
	int prevY0;
	int prevX1;
	int prevY1;
	int destCamX;
	int destCamY;
	int camSpeed;
	boolean isScrolling;
	boolean focusCam;
	public static Actor centerPlayer = null;

	{
		updateTile = true;
		bindata = null;
		// One entry per layer. camSpeed is 8 pixels per update.
		tileCountPerLine = new int[2];
		camSpeed = 8;
	}
}
