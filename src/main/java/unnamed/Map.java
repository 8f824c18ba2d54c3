/*
 * Loads a tile map resource into two layers of tile cells plus a byte per cell, then draws the
 * part seen by a 240 by 320 screen around a scrolling camera. load runs first, then initializeBg
 * or loadMapImg fetch the tile sheets named in texts and, when asked, build the off-screen
 * bgImage. Each frame updateCamera moves camX and camY toward a target, and drawBgFast redraws
 * only newly exposed tile strips into bgImage, used as a wrap-around buffer, before copying it to
 * the screen. drawBigMap instead paints every visible tile straight onto g.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map
{

	/**
	 * The canvas's Graphics is cached here, so every draw call targets gameCanvas.g as it was at
	 * construction.
	 */
	public Map(GCanvas gameCanvas, String[] texts)
	{
		this.gameCanvas = gameCanvas;
		g = gameCanvas.g;
		this.texts = texts;
	}

	public void load(String prefix, int level)
			throws Exception
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(prefix);
		stringbuffer.append(level);
		// The resource name is prefix followed by level in decimal, so "/map" and 3 open "/map3".
		dis = new DataInputStream(stringbuffer.toString().getClass()
				.getResourceAsStream(stringbuffer.toString()));
		// The stream is read in fixed order: two longs, two unsigned bytes indexing texts for the
		// tile sheets, width and height in tiles, tile width and height, width*height shorts for
		// layer 0, the same for layer 1, then width*height bytes into phyBuffer.
		loadAnimationMask = dis.readLong();
		loadAnimationMaskExtra = dis.readLong();
		idTileImage = dis.readUnsignedByte();
		idTileImage2 = dis.readUnsignedByte();
		mapWidth = dis.readUnsignedShort();
		mapHeight = dis.readUnsignedShort();
		tileWidth = dis.readUnsignedByte();
		tileHeight = dis.readUnsignedByte();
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
		// camLimitH is the map height in pixels minus 321, never below 0, so 30 rows of 16 pixels
		// (480) give 159 and a map shorter than the screen keeps camY at 0.
		camLimitH = mapLimitH - 320 - 1;
		camLimitH = Math.max(0, camLimitH);
		dis.close();
		dis = null;
	}

	/**
	 * When updateTile is false the current sheets are kept for this one call and updateTile is
	 * then reset to true; a failed image load is only printed.
	 */
	public void initializeBg(boolean withBgImage)
	{
		try
		{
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
				// Tiles per sheet row turn a tile index into a source position; a sheet 128 wide
				// with 16-pixel tiles gives 8.
				tileCountPerLine[0] = tileImage[0].getWidth() / tileWidth;
				tileCountPerLine[1] = tileImage[1].getWidth() / tileWidth;
			}
			updateTile = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (withBgImage)
		{
			// Screen size plus almost two tiles, rounded down to whole tiles: with 16-pixel tiles
			// the buffer is 256 by 336, larger than the screen so strips can wrap inside it.
			bgImageWidth = (240 + (tileWidth << 1) - 1) / tileWidth * tileWidth;
			bgImageHeight = (320 + (tileHeight << 1) - 1) / tileHeight
					* tileHeight;
			bgImage = null;
			bgImage = Tool.createMyImage(bgImageWidth, bgImageHeight);
			s_g_bgImage = bgImage.getGraphics();
		}
		// The next drawBgFast redraws the whole buffer and the next updateCamera jumps straight to
		// its target.
		ifUpdateBg = true;
		forceCam = true;
	}

	/**
	 * Always reloads the sheets, ignores load failures silently and leaves tileCountPerLine as the
	 * last initializeBg set it.
	 */
	public void loadMapImg(boolean withBgImage)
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
		if (withBgImage)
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

	/**
	 * Draws layer 0 then layer 1 over the visible rows and columns, plus one extra of each for
	 * partly shown tiles, then restores the caller's clip.
	 */
	private void drawMap()
	{
		int col0 = camX / tileWidth;
		int row0 = camY / tileHeight;
		int offX = -(camX % tileWidth);
		int offY = -(camY % tileHeight);
		int col1 = Math.min(col0 + 240 / tileWidth + 1, mapWidth - 1);
		int row1 = Math.min(row0 + 320 / tileHeight + 1, mapHeight - 1);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		for (int layer = 0; layer < mapBuffer.length; layer++)
		{
			for (int col = col0; col <= col1; col++)
			{
				for (int row = row0; row <= row1; row++)
				{
					// A cell of -1 is empty; otherwise bit 15 flips horizontally, bit 14
					// vertically and the low 10 bits index the tile, so 0x8005 draws tile 5
					// mirrored.
					short cell = mapBuffer[layer][row * mapWidth + col];
					if (cell == -1)
						continue;
					boolean flipX = (cell & 0x8000) != 0;
					boolean flipY = (cell & 0x4000) != 0;
					int trans = Animation.trans(flipX, flipY);
					short tile = (short) (cell & 0x3ff);
					// Clipping to one tile cell and drawing the whole sheet shifted by the source
					// offset shows only that tile; with 8 tiles per row, tile 10 comes from column
					// 2, row 1.
					g.setClip(offX + (col - col0) * tileWidth, 0 + offY + (row - row0)
							* tileHeight, tileWidth, tileHeight);
					g.clipRect(offX + (col - col0) * tileWidth, 0 + offY + (row - row0)
							* tileHeight, tileWidth, tileHeight);
					int srcX = tile % tileCountPerLine[layer] * tileWidth;
					int srcY = tile / tileCountPerLine[layer] * tileHeight;
					if (trans == 0)
						g.drawImage(tileImage[layer],
								(offX + (col - col0) * tileWidth) - srcX,
								(0 + offY + (row - row0) * tileHeight) - srcY, 20);
					else
						gameCanvas.drawRegion(g, tileImage[layer], srcX, srcY,
								tileWidth, tileWidth, trans,
								offX + (col - col0) * tileWidth, offY + (row - row0)
										* tileHeight, 20);
				}

			}

		}

		g.setClip(clipX, clipY, clipW, clipH);
		g.clipRect(clipX, clipY, clipW, clipH);
	}

	public void drawBgFast()
	{
		// Shifting by 4 gives 16-pixel tiles as in tileBit; clamping any edge to the map forces a
		// full buffer redraw.
		int col0 = camX >> 4;
		int row0 = camY >> 4;
		int col1 = camX + 240 >> 4;
		int row1 = camY + 320 >> 4;
		if (col1 >= mapWidth)
		{
			col1 = mapWidth - 1;
			ifUpdateBg = true;
		}
		if (row1 >= mapHeight)
		{
			row1 = mapHeight - 1;
			ifUpdateBg = true;
		}
		if (col0 < 0)
		{
			col0 = 0;
			ifUpdateBg = true;
		}
		if (row0 < 0)
		{
			row0 = 0;
			ifUpdateBg = true;
		}
		if (ifUpdateBg)
		{
			ifUpdateBg = false;
			drawBgPart(col0, row0, col1, row1);
			prevX0 = col0;
			prevY0 = row0;
			prevX1 = col1;
			prevY1 = row1;
		} else
		{
			// Only newly exposed columns are drawn. Moving right redraws prevX1+1 through col1,
			// and moving left redraws col0 through prevX0-1.
			if (prevX0 != col0 || prevX1 != col1)
			{
				int fromCol;
				int toCol;
				if (prevX0 < col0 || prevX1 < col1)
				{
					fromCol = prevX1 + 1;
					toCol = col1;
				} else
				{
					fromCol = col0;
					toCol = prevX0 - 1;
				}
				drawBgPart(fromCol, row0, toCol, row1);
				prevX0 = col0;
				prevX1 = col1;
			}
			if (prevY0 != row0 || prevY1 != row1)
			{
				int fromRow;
				int toRow;
				if (prevY0 < row0 || prevY1 < row1)
				{
					fromRow = prevY1 + 1;
					toRow = row1;
				} else
				{
					fromRow = row0;
					toRow = prevY0 - 1;
				}
				drawBgPart(col0, fromRow, col1, toRow);
				prevY0 = row0;
				prevY1 = row1;
			}
		}
		// Screen edges map into bgImage modulo its size, and a wrapped edge splits the view into
		// two or four copies: with width 256 and camX 100, bufX1 is 84, so 156 pixels come from x
		// 100 to screen x 0 and 84 from x 0 to screen x 156.
		int bufX0 = camX % bgImageWidth;
		int bufY0 = camY % bgImageHeight;
		int bufX1 = (camX + 240) % bgImageWidth;
		int bufY1 = (camY + 320) % bgImageHeight;
		if (bufX1 > bufX0)
		{
			if (bufY1 > bufY0)
				copyFromBgImage(bufX0, bufY0, 240, 320, 0, 0);
			else
			{
				copyFromBgImage(bufX0, bufY0, 240, 320 - bufY1, 0, 0);
				copyFromBgImage(bufX0, 0, 240, bufY1, 0, 320 - bufY1);
			}
		} else
		if (bufY1 > bufY0)
		{
			copyFromBgImage(bufX0, bufY0, 240 - bufX1, 320, 0, 0);
			copyFromBgImage(0, bufY0, bufX1, 320, 240 - bufX1, 0);
		} else
		{
			copyFromBgImage(bufX0, bufY0, 240 - bufX1, 320 - bufY1, 0, 0);
			copyFromBgImage(bufX0, 0, 240 - bufX1, bufY1, 0, 320 - bufY1);
			copyFromBgImage(0, bufY0, bufX1, 320 - bufY1, 240 - bufX1, 0);
			copyFromBgImage(0, 0, bufX1, bufY1, 240 - bufX1, 320 - bufY1);
		}
		g.setClip(0, 0, 240, 320);
		g.clipRect(0, 0, 240, 320);
	}

	/**
	 * Same per-tile drawing as drawMap, painting onto g each call without bgImage.
	 */
	public void drawBigMap()
	{
		int col0 = camX / tileWidth;
		int row0 = camY / tileHeight;
		int offX = -(camX % tileWidth);
		int offY = -(camY % tileHeight);
		int col1 = Math.min(col0 + 240 / tileWidth + 1, mapWidth - 1);
		int row1 = Math.min(row0 + 320 / tileHeight + 1, mapHeight - 1);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		for (int layer = 0; layer < mapBuffer.length; layer++)
		{
			for (int col = col0; col <= col1; col++)
			{
				for (int row = row0; row <= row1; row++)
				{
					short cell = mapBuffer[layer][row * mapWidth + col];
					if (cell == -1)
						continue;
					boolean flipX = (cell & 0x8000) != 0;
					boolean flipY = (cell & 0x4000) != 0;
					int trans = Animation.trans(flipX, flipY);
					short tile = (short) (cell & 0x3ff);
					g.setClip(offX + (col - col0) * tileWidth, 0 + offY + (row - row0)
							* tileHeight, tileWidth, tileHeight);
					g.clipRect(offX + (col - col0) * tileWidth, 0 + offY + (row - row0)
							* tileHeight, tileWidth, tileHeight);
					int srcX = tile % tileCountPerLine[layer] * tileWidth;
					int srcY = tile / tileCountPerLine[layer] * tileHeight;
					if (trans == 0)
						g.drawImage(tileImage[layer],
								(offX + (col - col0) * tileWidth) - srcX,
								(0 + offY + (row - row0) * tileHeight) - srcY, 20);
					else
						gameCanvas.drawRegion(g, tileImage[layer], srcX, srcY,
								tileWidth, tileWidth, trans,
								offX + (col - col0) * tileWidth, offY + (row - row0)
										* tileHeight, 20);
				}
			}

		}

		g.setClip(clipX, clipY, clipW, clipH);
		g.clipRect(clipX, clipY, clipW, clipH);
	}

	/**
	 * Tiles land at buffer positions taken modulo its size, so each tile has a fixed slot and
	 * later strips meet earlier ones; rows past the map are skipped and empty cells leave the old
	 * pixels.
	 */
	private void drawBgPart(int col0, int row0, int col1, int row1)
	{
		int bufX0 = (col0 << 4) % bgImageWidth;
		for (int layer = 0; layer < mapBuffer.length; layer++)
		{
			for (int row = row0; row <= row1; row++)
			{
				if (row >= mapHeight)
					continue;
				int bufX = bufX0;
				int bufY = (row << 4) % bgImageHeight;
				if (bufY >= bgImageHeight)
					bufY -= bgImageHeight;
				for (int col = col0; col <= col1; col++)
				{
					short cell = mapBuffer[layer][row * mapWidth + col];
					if (cell != -1)
					{
						boolean flipX = (cell & 0x8000) != 0;
						boolean flipY = (cell & 0x4000) != 0;
						int trans = Animation.trans(flipX, flipY);
						short tile = (short) (cell & 0x3ff);
						int srcX = tile % tileCountPerLine[layer] << 4;
						int srcY = tile / tileCountPerLine[layer] << 4;
						s_g_bgImage.setClip(bufX, bufY, tileWidth, tileHeight);
						s_g_bgImage.clipRect(bufX, bufY, tileWidth, tileHeight);
						if (trans == 0)
							s_g_bgImage.drawImage(tileImage[layer], bufX - srcX, bufY
									- srcY, 20);
						else
							s_g_bgImage.drawRegion(tileImage[layer], srcX, srcY,
									tileWidth, tileHeight, trans, bufX, bufY, 0);
					}
					bufX += tileWidth;
					if (bufX >= bgImageWidth)
						bufX -= bgImageWidth;
				}

			}

		}

	}

	/**
	 * Copies the region at (srcX, srcY) of size width by height from bgImage to the screen at
	 * (destX, destY), using a clip and an offset.
	 */
	private void copyFromBgImage(int srcX, int srcY, int width, int height, int destX, int destY)
	{
		g.setClip(destX, destY, width, height);
		g.clipRect(destX, destY, width, height);
		g.drawImage(bgImage, destX - srcX, destY - srcY, 0);
	}

	/**
	 * With follow set, the target centres the screen on centerPlayer within the camera limits; the
	 * camera then moves at most camSpeed per axis per call, so from 0 toward 20 it goes 8, 16, 20.
	 */
	public void updateCamera(boolean follow)
	{
		if (follow)
		{
			Actor actor = centerPlayer;
			int x = actor.m_posX;
			int y = actor.m_posY;
			destCamX = x - 240 / 2;
			destCamY = y - 320 / 2;
			destCamX = Tool.limit(destCamX, camLimitX, camLimitW - 240 - 1);
			destCamY = Tool.limit(destCamY, 0, camLimitH);
		}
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
		// The forced jump, set when backgrounds are prepared, skips the gradual move for one call.
		if (forceCam)
		{
			camX = destCamX;
			camY = destCamY;
			forceCam = false;
		}
	}

	/**
	 * Tile sheets are dropped only when updateTile is true, so a caller that cleared it keeps them
	 * for the next initializeBg.
	 */
	public void releaseMap(boolean withBgImage)
	{
		if (withBgImage)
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
	/**
	 * One byte per map cell, only loaded and freed here.
	 */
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
	/**
	 * prevX0 to prevY1 hold the tile range last drawn into bgImage, which drawBgFast compares with
	 * the current range.
	 */
	int prevY0;
	int prevX1;
	int prevY1;
	int destCamX;
	int destCamY;
	int camSpeed;
	boolean isScrolling;
	boolean focusCam;
	/**
	 * updateCamera reads this actor's position whenever it follows, so it must be set first.
	 */
	public static Actor centerPlayer = null;

	{
		// Sheets reload by default and the camera moves 8 pixels per axis per update.
		updateTile = true;
		bindata = null;
		tileCountPerLine = new int[2];
		camSpeed = 8;
	}
}
