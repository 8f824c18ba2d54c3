/*
 * Static helpers shared across the game: bounded random numbers, array search, copy and sort,
 * rectangle overlap, text wrapping, a CRC-32 checksum, image and sound loading, and SMS charging.
 * It also holds fixed data tables that other classes index by level, shop or mission. The
 * experience and skill-level tables are filled once in the static block when the class loads.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import billing.SmsBilling;
import de.enough.polish.util.TextUtil;

/**
 * 工具类：随机数、数组、图片、声音、短信与游戏数据表
 */
public class Tool {
	private static Random rnd = new Random();

	/** 载入时的提示 */
	public static String[] LOAD_TIP = {
		"按左软键打开系统菜单",
		"按右软键查看人物属性",
		"在存档点按5键可以存档",
		"按7键查看剧情提示",
	};
	/** 商店出售列表：偶数行为物品或装备编号 */
	public static short[][] NPC_SHOP_LIST = {
		{0, 1},
		{},
		{0, 1, 2, 3, 4},
		{},
	};
	/** 地图名称 */
	public static String[] MAP_NAME = {"", "", "", "", "", "", "", "", "竹林小径"};
	/** 每个关卡的战斗背景 1..3 */
	public static int[] SCENE_BATTLE_BG = {3, 1, 2, 1};
	/** 不显示队友、可以随意飞行的关卡 */
	public static int[] NONVISI_LEVEL = {0};
	/** 暗雷敌人队伍 */
	public static int[][] ETID_LIST = {{0}};
	/** 每级升级所需经验 */
	public static int[] EXP_LEVEL = new int[81];
	/** 技能书的使用等级限制 */
	public static int[] LIM_SKILL_LEVEL = new int[36];
	public static int[] MISSION_TYPE = new int[Actor.MAX_MISSION_NUM];
	public static int[][] MISSION_VAR = new int[Actor.MAX_MISSION_NUM][2];
	public static final int GOLD_ALPHA = 10, GOLD_BETA = 2;
	public static final int EXP_ALPHA = 10, EXP_BETA = 2;
	/** 金钱与经验倍数，1 为未开启 */
	public static int GOLD_GAMA = 1, EXP_GAMA = 1;

	static {
		for (int i = 0; i < EXP_LEVEL.length; i++)
			EXP_LEVEL[i] = 20 * (i + 1) * (i + 1);
		for (int i = 0; i < LIM_SKILL_LEVEL.length; i++)
			LIM_SKILL_LEVEL[i] = (i % 4) * 5;
		for (int i = 0; i < MISSION_TYPE.length; i++)
			MISSION_TYPE[i] = 1;
	}

	/** 返回 [min, max] 之间的随机数 */
	public static int random(int min, int max) {
		if (max <= min)
			return min;
		// nextInt() >>> 1 clears the sign bit, so the remainder is never negative; random(0, 99)
		// yields one of 100 values. Equal or reversed bounds return min.
		return min + ((rnd.nextInt() >>> 1) % (max - min + 1));
	}

	public static int limit(int v, int min, int max) {
		if (v > max)
			v = max;
		if (v < min)
			v = min;
		return v;
	}

	public static void arraycopy(Object src, int srcPos, Object dst, int dstPos, int len) {
		System.arraycopy(src, srcPos, dst, dstPos, len);
	}

	public static boolean isInIntArray(int v, int[] a) {
		for (int i = 0; a != null && i < a.length; i++)
			if (a[i] == v)
				return true;
		return false;
	}

	public static boolean isInIntArray(int v, short[] a) {
		for (int i = 0; a != null && i < a.length; i++)
			if (a[i] == v)
				return true;
		return false;
	}

	/** 返回排好序的新数组，up 为升序 */
	public static short[] sortedCopy(short[] a, boolean up) {
		short[] r = new short[a.length];
		arraycopy(a, 0, r, 0, a.length);
		// Insertion sort on the copy; the input array is left unchanged.
		for (int i = 1; i < r.length; i++) {
			short t = r[i];
			int j = i - 1;
			for (; j >= 0 && (up ? r[j] > t : r[j] < t); j--)
				r[j + 1] = r[j];
			r[j + 1] = t;
		}
		return r;
	}

	public static boolean collide(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2) {
		// Edges are inclusive, so rectangles that only touch count as colliding.
		return ax1 <= bx2 && bx1 <= ax2 && ay1 <= by2 && by1 <= ay2;
	}

	/** 数字字符串转为数字图片的格子编号：0-9，'/' 为 10，'-' 为 11 */
	public static int[] mapNumToBit(String s) {
		int[] r = new int[s.length()];
		for (int i = 0; i < r.length; i++) {
			char c = s.charAt(i);
			// Example: "12/-3" becomes 1, 2, 10, 11, 3.
			r[i] = c == '/' ? 10 : c == '-' ? 11 : c - '0';
		}
		return r;
	}

	/** 按 '|' 分行，再按宽度折行 */
	public static String[] loadMultiString(String text, int width) {
		String[] parts = TextUtil.split(text, '|');
		java.util.Vector lines = new java.util.Vector();
		for (int i = 0; i < parts.length; i++) {
			String[] l = TextUtil.split(parts[i], GCanvas.s_font, width, width);
			for (int j = 0; j < l.length; j++)
				lines.addElement(l[j]);
		}
		String[] r = new String[lines.size()];
		lines.copyInto(r);
		return r;
	}

	public static long byteForLong(byte b0, byte b1, byte b2, byte b3) {
		// Joins four bytes big-endian; b0 is widened to long before its shift, so a high first
		// byte still gives a positive result, up to 4294967295.
		return ((long) (b0 & 0xff) << 24) | ((b1 & 0xff) << 16) | ((b2 & 0xff) << 8) | (b3 & 0xff);
	}

	private static int[] crcTable;

	/** CRC-32 of len bytes from off, as an unsigned value */
	public static long updateCrcChunk(byte[] buf, int off, int len) {
		// The 256-entry table is built once, on the first call.
		if (crcTable == null) {
			crcTable = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++)
					c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
				crcTable[n] = c;
			}
		}
		// The register starts with all bits set and is inverted at the end; the mask keeps the
		// result as an unsigned 32-bit value.
		int c = 0xffffffff;
		for (int i = off; i < off + len; i++)
			c = crcTable[(c ^ buf[i]) & 0xff] ^ (c >>> 8);
		return (c ^ 0xffffffff) & 0xffffffffL;
	}

	public static Image createMyImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			// A missing or unreadable image gives null, which callers must handle.
			return null;
		}
	}

	public static Image createMyImage(int w, int h) {
		return Image.createImage(w, h);
	}

	/** 载入图片，id 0 为原图 */
	public static Image updateImg(int id, String path) {
		return createMyImage(path);
	}

	public static void GC(int ms) {
		System.gc();
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** 音乐开关 */
	public static boolean s_soundOn = false;
	static Player s_player;

	public static void initSound() {
		try {
			InputStream is = "".getClass().getResourceAsStream("/bgm.mid");
			s_player = Manager.createPlayer(is, "audio/midi");
			s_player.realize();
			// A loop count of -1 repeats the music without end; any failure leaves s_player null,
			// so the other sound methods do nothing.
			s_player.setLoopCount(-1);
		} catch (Exception e) {
			s_player = null;
		}
	}

	public static void playSound(int id) {
		// Starts the one loaded track only when sound is on, a player exists and it is not already
		// playing.
		if (!s_soundOn || s_player == null || s_player.getState() == Player.STARTED)
			return;
		try {
			s_player.start();
		} catch (Exception e) {
		}
	}

	public static void stopSound() {
		if (s_player == null)
			return;
		try {
			s_player.stop();
		} catch (Exception e) {
		}
	}

	static SmsBilling s_sms;

	public static void initSMS() {
		s_sms = new SmsBilling();
	}

	/** 短信计费，返回 true 为已付费 */
	public static boolean SendMsg(int code) {
		// initSMS must run first, or s_sms is still null.
		return s_sms.charge(code);
	}
}
