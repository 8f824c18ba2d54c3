/*
 * Holds the current level's actors and the animations they share, loads both from resources, and
 * each frame runs actor AI and draws the actors sorted by layer and height. loadAnimation must run
 * before loadActors, because each actor takes its animation from the loaded table by id. The
 * per-level chest bits and the script trigger value are static, so they outlast level changes and
 * go into the save record.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 场景类：当前关卡的地图、角色与动画，角色AI与绘制，关卡切换目标，宝箱与触发标记的存档
 */
public class Scene {
	/** 关卡数 */
	public static final int LEVEL_COUNT = Tool.SCENE_BATTLE_BG.length;
	/** 动画编号上限，对应地图的两个 64 位动画掩码 */
	private static final int ANIM_COUNT = 128;

	public Map map;
	private String[] texts;
	/** 切换关卡的目标：关卡、入口角色与方向 */
	public int level, gate, dir;
	public boolean updateAnimation;
	/** 当前关卡已打开的宝箱位 */
	public int boxstatus;
	/** 每个关卡已打开的宝箱位 */
	public static int[] s_boxFlag = new int[LEVEL_COUNT];
	/** 脚本标记 */
	public static int trigger;
	public Actor[] s_actors = new Actor[0];
	public int s_actorCount;
	private Animation[] anims = new Animation[ANIM_COUNT];
	private Actor[] drawOrder = new Actor[0];

	public Scene(Map map, String[] texts) {
		this.map = map;
		this.texts = texts;
	}

	/**
	 * Loads prefix+id for every animation id whose bit is set in the map's masks: bit k of
	 * loadAnimationMask is id k, bit k of loadAnimationMaskExtra is id 64+k.
	 */
	public void loadAnimation(String prefix, boolean first) throws Exception {
		for (int id = 0; id < ANIM_COUNT; id++) {
			long mask = id < 64 ? map.loadAnimationMask : map.loadAnimationMaskExtra;
			// Example: id 70 is read from loadAnimationMaskExtra at bit 6. Ids already loaded are
			// kept, so a second call after a level change loads only the new ones.
			if ((mask >> (id & 63) & 1) == 0 || anims[id] != null)
				continue;
			String name = prefix + id;
			DataInputStream dis = new DataInputStream(name.getClass().getResourceAsStream(name));
			anims[id] = new Animation(texts);
			anims[id].m_ID = id;
			anims[id].load(dis);
			dis.close();
		}
		updateAnimation = false;
	}

	/**
	 * Reads prefix+level: a short actor count, then the actor records. Hidden monsters roam
	 * the levels in Tool.NONVISI_LEVEL.
	 */
	public void loadActors(String prefix, int level) throws Exception {
		this.level = level;
		// The chest bits of the level being entered are copied from the static table.
		boxstatus = s_boxFlag[level];
		GameControl.s_isCollideNVMonster = Tool.isInIntArray(level, Tool.NONVISI_LEVEL);
		String name = prefix + level;
		DataInputStream dis = new DataInputStream(name.getClass().getResourceAsStream(name));
		int count = dis.readShort();
		Actor[] actors = new Actor[count];
		for (int i = 0; i < count; i++) {
			Actor a = new Actor(this, texts);
			a.loadActor(dis, i);
			a.m_anim = anims[a.m_animID];
			actors[i] = a;
		}
		dis.close();
		s_actors = actors;
		s_actorCount = count;
		drawOrder = new Actor[count];
	}

	public void initActor() {
		for (int i = 0; i < s_actorCount; i++) {
			Actor a = s_actors[i];
			// The stored action is set only if the animation has that many actions; the start
			// position is kept as both the initial and the previous position.
			if (a.m_actionIDNow < a.m_anim.m_actions.length)
				a.setAction(a.m_actionIDNow, true);
			a.m_initPosX = a.m_prePosX = a.m_posX;
			a.m_initPosY = a.m_prePosY = a.m_posY;
		}
	}

	public void initScene() {
		Actor.s_isChangeGameStatus = false;
		Actor.s_isCollideID = -1;
		Actor.isRunPointScript = false;
		Actor.isRunPoleScript = false;
		updateAnimation = false;
		if (Map.centerPlayer == null)
			Map.centerPlayer = Actor.s_player;
	}

	public int[] getActorPosByID(int id) {
		if (id >= 0 && id < s_actorCount)
			return new int[] {s_actors[id].m_posX, s_actors[id].m_posY};
		// An id outside the loaded actors falls back to the player's position.
		return new int[] {Actor.s_player.m_posX, Actor.s_player.m_posY};
	}

	/**
	 * Runs the AI and movement of every active actor. The first actor whose AI starts a battle
	 * becomes Actor.s_isCollideID; a point that was touched runs the level loading script.
	 */
	public void updateAI() {
		int collideID = -1;
		for (int i = 0; i < s_actorCount; i++) {
			Actor a = s_actors[i];
			if (!a.m_active)
				continue;
			// Taking the flag before each actor means only an actor that turns it on during this
			// pass is recorded, and only the first one that is not the player.
			boolean battle = Actor.s_isChangeGameStatus;
			a.doAI();
			a.updatePos();
			if (!battle && Actor.s_isChangeGameStatus && a != Actor.s_player && collideID < 0)
				collideID = i;
		}
		if (collideID >= 0)
			Actor.s_isCollideID = collideID;
		if (Actor.isRunPointScript) {
			Actor.isRunPointScript = false;
			GScript.runScript(Actor.SID_LOADLEVEL);
			GameControl.gamecontrol.setGameStatus(GameControl.GS_SCRIPT);
		}
	}

	/**
	 * Draws the visible active actors by layer, then by y. With update the frames advance.
	 */
	public void drawActor(boolean update) {
		int n = 0;
		for (int i = 0; i < s_actorCount; i++) {
			Actor a = s_actors[i];
			if (!a.m_active || !a.m_isVisible)
				continue;
			int j = n++;
			// Insertion sort: lower layers first, and within a layer smaller y first, so actors
			// lower on the screen are drawn over those above them.
			for (; j > 0 && (drawOrder[j - 1].m_layer > a.m_layer
					|| drawOrder[j - 1].m_layer == a.m_layer && drawOrder[j - 1].m_posY > a.m_posY); j--)
				drawOrder[j] = drawOrder[j - 1];
			drawOrder[j] = a;
		}
		for (int i = 0; i < n; i++) {
			drawOrder[i].draw(map.gameCanvas, map.camX, map.camY);
			if (update)
				drawOrder[i].nextFrame();
			// Slots are cleared after drawing so the array keeps no stale actors for the next
			// frame.
			drawOrder[i] = null;
		}
	}

	public void releaseActor() {
		s_actors = new Actor[0];
		s_actorCount = 0;
		drawOrder = new Actor[0];
		for (int i = 0; i < Actor.s_head.length; i++)
			Actor.s_head[i] = null;
	}

	public void releaseAnimation() {
		for (int i = 0; i < ANIM_COUNT; i++) {
			if (anims[i] != null)
				anims[i].dispose();
			anims[i] = null;
		}
	}

	public static void saveRecordData(DataOutputStream dos) throws Exception {
		dos.writeInt(trigger);
		// Record layout: int trigger, one byte with the level count, then one int of chest bits
		// per level; loadRecordData reads the same order.
		dos.writeByte(s_boxFlag.length);
		for (int i = 0; i < s_boxFlag.length; i++)
			dos.writeInt(s_boxFlag[i]);
	}

	public static void loadRecordData(DataInputStream dis) throws Exception {
		trigger = dis.readInt();
		int n = dis.readByte();
		for (int i = 0; i < n; i++)
			s_boxFlag[i] = dis.readInt();
	}

	public static void initRecord() {
		trigger = 0;
		for (int i = 0; i < s_boxFlag.length; i++)
			s_boxFlag[i] = 0;
	}
}
