package unnamed;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//主程序
public class GameControl implements Runnable {

	public static boolean s_isRunning = true;
	public GCanvas gameCanvas;

	public static Graphics g; // 画笔

	private Map map;
	private Scene scene;
	private OwnTeam myteam;
	private Battle battle;
	private static int ctrGame = 0;
	public static int gameStatus = 0;
	public static String s_strLoadTip = "";

	public boolean isDrawInterFace;
	public int drawInterFrame;
	private String interFaceStr;

	private Image sound_okSignImg;
	private Image sound_backSignImg;
	private static int coverStatus = -1;
	private static int prevCoverStatus;
	private int loadChoice;
	private int preMainGameStatus;
	String[] aboutGameStrArray;
	String[] helpMultiStr;

	public static String[] BATBGPATH = {"/bat_1.png", "/bat_2.png", "/bat_3.png"};
	public String s_batbgpath;

	public static int[] ItemIndex = null;
	public static int[] ArmIndex = null;
	public static int[] SkillIndex = null;
	public static int[] MonsterIndex = null;
	public static String[] strArmName = null;
	public static String[] strItemName = null;
	public static String[] strSkillName = null;

	private int s_messageFrames;
	private String s_messageStr;
	private int s_messageStrColor;

	private Image optionImg;
	private Image bigNumImg;
	private Image smallNumImg;
	private Image scriptCornerBottomImg;
	private Image scriptCornerTopImg;
	private Image scriptShadeImg;
	private Image blueCornerImg;
	private Image moveSignImg;
	private Image skillSignImg;
	private Image moneyImg;
	private Image saleSignImg;
	private Image loadingStringBg;
	private Image loadingString;
	private Image rightCloudImg;
	private Image[] wp_smallHeadImg;
	private Image figureImg;
	private void updateGameAI() {
		// Key state is latched only outside status 12, and the status is read again after the
		// switch, so a move into or out of 12 during this frame runs only one of the begin/end
		// pair.
		if (GameControl.gameStatus != 12)// 对话不执行
			this.gameCanvas.updateKeyBegin();
		switch (GameControl.gameStatus) {
		case 0:
			drawLogo();
			break;
		case 1: // 读取共享图片
			loadImages(ctrGame);
			break;
		case 2: // 读取场景数据
			loadLevelData(curlevel, ctrGame);
			break;
		case 3: // 游戏控制
			this.map.updateCamera(true); // 更新摄象机数据，并跟着主角动
			if (curlevel != 0) {
				this.map.drawBgFast(); // 绘制背景(快速绘图,主要针对大地图)
			} else {
				this.map.drawBigMap(); // 绘制大地图
			}
			this.scene.updateAI(); // 场景动画AI，主要是更新动画动作数据，执行脚本
			this.scene.drawActor(true); // 角色绘制
			drawInterFace(); // 面板提示信息绘制
			// The flag is cleared once it has been consumed, and the break skips the menu keys for
			// this frame, so one collision starts exactly one battle transition.
			if (Actor.s_isChangeGameStatus) { // 进入战斗
				setGameStatus(15);
				Actor.s_isChangeGameStatus = false;
				break;
			}
			// s_rightConfirm swaps which of keys 4096 and 8192 opens the menu and which opens
			// dressing; on level 0 (the big map) neither opens anything.
			if (GCanvas.s_rightConfirm) {
				if (curlevel != 0) {
					if (GCanvas.haveKeyPressed(4096)) { // 进入装扮
						setMenuStatus(2, true);
					} else if (GCanvas.haveKeyPressed(8192)) { // 启动菜单
						setMenuStatus(1, true);
					}
				}
			} else if (curlevel != 0) {
				if (GCanvas.haveKeyPressed(4096)) { // 进入菜单
					setMenuStatus(1, true);
				} else if (GCanvas.haveKeyPressed(8192)) { // 进入装扮
					setMenuStatus(2, true);
				}
			}
			// Key 32 queues script 155 and hands the frame over to dialogue status 9; it is
			// ignored on level 0.
			if (GCanvas.haveKeyPressed(32) && curlevel != 0) {
				GScript.runScript(155);
				setGameStatus(9);
			}
			break;
		case 5: // 进入战斗
			doBattle();
			break;
		case 8: // 菜单控制
			updateMenu();
			drawMenu();
			break;
		case 9: // 对话
			drawScript();
			break;
		case 13: // 封面
			drawCover();
			break;
		case 14: // 进入选项
			drawSound();
			break;
		case 15: // 切换到战斗
			// Frames 1 and 3 fill white and frame 2 redraws the scene, giving a flash; at frame 4
			// the collided actor is hidden so it is gone when play returns to the map.
			switch (ctrGame) {
			case 1:
			case 3:
				g.setColor(0xffffff);
				g.fillRect(0, 0, 240, 320);
				break;
			case 2:
				drawGame(false);
				break;
			case 4:
				drawGame(false);
				if (Actor.s_isCollideID != -1) {
					scene.s_actors[Actor.s_isCollideID].m_isVisible = false;
				}
				setGameStatus(5);
				break;
			}
			break;
		case 16: // 退出游戏确认
			if (GCanvas.keyConfirmed()) {
				quit();
			}
			if (GCanvas.keyCanceled()) {
				setGameStatus(13);
			}
			break;
		case 17:
			this.map.updateCamera(true);
			drawGame(true);
			// An empty message returns to map control at once; otherwise the panel stays until
			// s_messageFrames reaches 0 or either key is pressed.
			if (s_messageStr.equals("")) {
				setGameStatus(3);
			} else {
				if ((s_messageFrames <= 0) || GCanvas.keyConfirmed()
						|| GCanvas.keyCanceled()) {
					setGameStatus(3);
				} else {
					drawMsgPanel(g, blueCornerImg, 9, 132, 221, 36);
					g.setColor(s_messageStrColor);
					drawString(g, s_messageStr, 120, 147, 3);
					s_messageFrames--;
				}
			}
			break;
		}
		if (GameControl.gameStatus != 12)// 对话不执行
			this.gameCanvas.updateKeyEnd();
		
	}

	private void doBattle() {
		// Steps 1 to 7 show the bar out of 8; the tip is picked once at step 1 so it stays the
		// same through the whole load.
		if (ctrGame < 8) {
			if (ctrGame == 1) {
				s_strLoadTip = Tool.LOAD_TIP[Tool.random(0,
						Tool.LOAD_TIP.length - 1)];
			}
			drawLoadingBar(ctrGame, 8);
		}
		switch (ctrGame) {
		case 2:
			// 排列怪物等级
			et = new EnemyTeam(etid);
			short[] tid = null;
			// Only the monsters listed in the team are read, and the ids are sorted first by
			// Tool.upArrayIndex.
			tid = Tool.upArrayIndex(et.mateid, true);
			Monster.monster = this.readEnemyFromFile(tid);
			break;
		case 3:
			// 怪物小队
			for (int i = 0; i < et.mateid.length; i++) {
				// Each member is cloned, so two slots holding the same id become separate objects
				// and battle changes do not reach the shared Monster.monster entries.
				et.mates[i] = (Monster) ((Monster) Monster.monster[et.mateid[i]]).clone();
			}
			break;
		case 5:
			// 创建战斗类
			battle = new Battle(this, myteam, et, 0, 0, 0, false, enemy,
					skills, items);
			// 初始化战斗使用到的图片
			s_batbgpath = BATBGPATH[Tool.SCENE_BATTLE_BG[curlevel] - 1];
			battle.bgimg = Tool.updateImg((byte) 0, s_batbgpath);
			// The images are passed by position; this order has to stay in step with what
			// Battle.loadImg reads.
			Image[] img = { this.figureImg, this.scriptCornerTopImg,
					this.scriptCornerBottomImg, this.scriptShadeImg,
					this.blueCornerImg, this.smallNumImg,
					this.wp_smallHeadImg[0], this.wp_smallHeadImg[1],
					this.wp_smallHeadImg[2], this.wp_smallHeadImg[3],
					this.rightCloudImg, this.moveSignImg, this.saleSignImg,
					this.optionImg, this.skillSignImg, this.moneyImg ,this.bigNumImg};
			battle.loadImg(img);
			break;
		case 6:
			// 自动载入战斗图
			battle.loadBatRes();
			break;
		case 7:
			// 手动加载临时的背景图
			battle.manuRun((byte) 0, s_batbgpath);
			break;
		case 8:
			// 释放出图片
			releaseLoadingBarImage();
			// 开始战斗
			battle.run();
			break;
		case 9:
			int batResult = battle.batResult;
			battle = null;
			et = null;
			// Result 1 reruns the shared loading from status 1, which ends on the cover; any other
			// result goes back to map control.
			if (batResult == 1) {
				setGameStatus(1);
			} else {
				setGameStatus(3);
			}
			break;
		}
	}

	int curlevel;
	EnemyTeam et;
	private void drawBatMsg(int color, String msg) {
		drawMsgPanel(g, blueCornerImg, 20, 100, 136,
				33);
		g.setColor(color);
		g.drawString(msg, GCanvas.s_screenwidth >> 1, 108,
				Graphics.TOP | Graphics.HCENTER);
	}

	private void doBattleLite(boolean isWin) {
		// Each message is flushed before the sleep so it is on screen while the thread blocks; the
		// whole sequence blocks for 2400 ms.
		drawBatMsg(0xff0000, "战斗中...");
		GCanvas.canvas.flush();
		sleep(1600);
		if (isWin) {
			drawBatMsg(0xff0000, "战斗胜利!");
		} else {
			drawBatMsg(0xff0000, "战斗失败!");
		}
		GCanvas.canvas.flush();
		sleep(800);
	}

	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}

	private static void quit() {
		s_isRunning = false;
	}

	
	// 绘制界面操作提示
	private void drawInterFace() {
		if (isDrawInterFace) {
			// The counter drops before drawing, so the panel is still drawn on the frame it
			// reaches 0.
			drawInterFrame--;
			drawMsgPanel(g, blueCornerImg, 0, 0, 240, 30);
			g.setColor(0x54f6d);
			drawString(g, interFaceStr, 120, 12, 3);
			if (drawInterFrame <= 0)
				isDrawInterFace = false;
		}
	}
	
	private void disposeSceneImg() {
		// 释放菜单数据
		releaseMenu();
		// 释放场景动画
		scene.releaseAnimation();
		// 释放图块
		this.map.releaseMap(true);
		// 回收系统资源
		try {
			GC();
		} catch (InterruptedException e) {
		}
	}

	private DataInputStream dis;
	boolean isFirstLoadStr;
	boolean isFirstLoadRes;
	/**
	 * Eleven steps, one per frame. Steps 1 and 4 to 8 run only while isFirstLoadStr is set, so
	 * later passes only release and rebuild UI images. Texts from step 1 must exist before Map and
	 * Scene take them at step 4. Any exception is swallowed and the sequence goes on.
	 */
	private void loadImages(int loadImagesStatus) {
		drawLoadingBar(loadImagesStatus, 11);
		try {
			switch (loadImagesStatus) {
			case 1:
				if (isFirstLoadStr) {
					loadString();
				}
				break;
			case 2:
				// 释放场景内动画
				releaseAnimation();
				// 释放场景内图块
				releaseMap();
				break;
			case 3:
				releaseActor();
				sound_okSignImg = null;
				sound_backSignImg = null;
				Tool.GC(200);
				break;
			case 4:
				if (isFirstLoadStr) {
					this.map = new Map(this.gameCanvas, texts);
					this.scene = new Scene(this.map, texts);
				}
				break;
			case 5:
				if (isFirstLoadStr) {
					mates = null;
					mates = loadMates();
					items = null;
					items = loadItems();
					Tool.GC(50);
				}
				break;
			case 6:
				if (isFirstLoadStr) {
					arms = null;
					arms = loadArms();
					skills = null;
					skills = loadSkills();
					Tool.GC(50);
				}
				break;
			case 7:
				if (isFirstLoadStr) {
					MonsterIndex = readFileIndex("/MonsterData.png");
				}
				break;
			case 8:
				if (isFirstLoadStr) {
					// The String class is used only to reach getResourceAsStream; the leading
					// slash resolves from the resource root.
					dis = new DataInputStream("/OwnTeam.bin"
							.getClass().getResourceAsStream("/OwnTeam.bin"));
					myteam = loadMyTeam(dis);
					dis.close();
					dis = null;
					Tool.GC(100);
				}
				break;
			case 9:
				// 预先载入封面菜单界面图片
				loadPreMenuUIImage();
				// 载入大地图界面数据
				loadBigMapUIImage();
				break;
			case 10:
				// 预先生成菜单界面
				loadMenuUIImage(true);
				break;
			case 11:
				isFirstLoadStr = false;
				setGameStatus(13);
				Tool.playSound(0);
				preMainGameStatus = 1;
				releaseLoadingBarImage();
				break;
			}
		} catch (Exception e) {
		}
	}

	private void releaseMap() {
		if (this.map != null) {
			this.map.updateTile = true;
			this.map.releaseMap(true);
		}
	}

	private Monster[] enemy;
	private Mate[] mates;
	private Arm[] arms;
	private Goods[] items;
	private Skill[] skills;
	public int etid = 0;
	private OwnTeam loadMyTeam(DataInputStream in) {
		myteam = new OwnTeam();
		myteam.load(in);
		return myteam;
	}

	
	private EnemyTeam[] loadEnemyTeam(DataInputStream in) {
		try {
			// If the count cannot be read, the static keeps whatever array it held before.
			EnemyTeam.enemyteam = new EnemyTeam[in.readShort()];
		} catch (IOException e) {
		}
		for (int i = 0; i < EnemyTeam.enemyteam.length; i++) {
			EnemyTeam.enemyteam[i] = new EnemyTeam();
			EnemyTeam.enemyteam[i].load(in);
		}
		return EnemyTeam.enemyteam;
	}

	
	private Monster[] loadEnemy(DataInputStream in) {
		try {
			Monster.monster = new Monster[in.readShort()];
		} catch (IOException e) {
		}
		for (int i = 0; i < Monster.monster.length; i++) {
			Monster.monster[i] = new Monster();
			Monster.monster[i].load(in);
		}
		return Monster.monster;
	}

	
	private Mate[] loadMates() {
		DataInputStream data = new DataInputStream(
				"/MateData.bin".getClass().getResourceAsStream(
						"/MateData.bin"));
		// Cleared first, so a failed count read leaves it null rather than holding the previous
		// array.
		Mate.mate=null;
		try {
			Mate.mate = new Mate[data.readShort()];
		} catch (IOException e) {
		}
		for (int i = 0; i < Mate.mate.length; i++) {
			Mate.mate[i] = new Mate();
			Mate.mate[i].load(data);
		}
		try {
			data.close();
		} catch (IOException e) {
		}
		data = null;
		return Mate.mate;
	}

	
	private Goods[] loadItems() {
		DataInputStream data = new DataInputStream(
				"/ItemData.bin".getClass().getResourceAsStream(
						"/ItemData.bin"));
		short totalItem = 0;
		try {
			// A failed count read leaves 0, giving empty arrays; names are kept at the same index
			// as Goods.goods.
			totalItem = data.readShort();
		} catch (IOException e) {}
		strItemName = null;
		strItemName = new String[totalItem];
		Goods.goods = new Goods[totalItem];
		for (int i = 0; i < Goods.goods.length; i++) {
			Goods.goods[i] = new Goods();
			Goods.goods[i].load(data);
			strItemName[i] = Goods.goods[i].name;
		}
		try {
			data.close();
		} catch (IOException e) {
		}
		data = null;
		ItemIndex = readFileIndex("/ItemData.png");
		return Goods.goods;
	}
	
	private Arm[] loadArms() {
		DataInputStream data = new DataInputStream("/ArmData.bin"
				.getClass().getResourceAsStream("/ArmData.bin"));
		short totalArm = 0;
		try {
			totalArm = data.readShort();
		} catch (IOException e) {
		}
		strArmName = new String[totalArm];
		Arm.arm = new Arm[totalArm];
		for (int i = 0; i < Arm.arm.length; i++) {
			Arm.arm[i] = new Arm();
			Arm.arm[i].load(data);
			strArmName[i] = Arm.arm[i].name;
		}
		try {
			data.close();
		} catch (IOException e) {}
		data = null;
		ArmIndex = readFileIndex("/ArmData.png");
		return Arm.arm;
	}


	private Skill[] loadSkills() {
		DataInputStream data = new DataInputStream("/SkillData.bin"
				.getClass().getResourceAsStream("/SkillData.bin"));
		short totalSkill = 0;
		try {
			totalSkill = data.readShort();
		} catch (IOException e) {}
		strSkillName = new String[totalSkill];
		Skill.skills = new Skill[totalSkill];
		for (int i = 0; i < Skill.skills.length; i++) {
			Skill.skills[i] = new Skill();
			Skill.skills[i].load(data);
			strSkillName[i] = Skill.skills[i].name;
		}
		try {
			data.close();
		} catch (IOException e) {}
		data = null;
		SkillIndex = readFileIndex("/SkillData.png");
		return Skill.skills;
	}

	private void releaseActor() {
		if (this.scene != null) {
			this.scene.releaseActor();
		}
	}

	private void releaseAnimation() {
		if (this.scene != null) {
			this.scene.releaseAnimation();
		}
	}

	// 文本数据
	String[] texts;
	private void loadLoadingBarImages() {
		if ((loadingStringBg == null) || (loadingString == null)) {
			loadingStringBg = Tool.createMyImage("/loading.png");
			loadingString = Tool.createMyImage("/loadingzi.png");
		}
	}

	// 释放读取进度条图片
	private void releaseLoadingBarImage() {
		loadingStringBg = null;
		loadingString = null;
	}

	// 绘制读取进度条
	private void drawLoadingBar(int loadingStatus, int totalStatus) {
		g.setColor(0x0);
		g.fillRect(0, 0, 240, 320);
		loadLoadingBarImages();
		int x = 120;
		// + binds tighter than >>, so this is (320 + h) / 2 + 24: for a height of 40 that gives
		// 204.
		int y = (320 + loadingString.getHeight() >> 1) + 24;
		if (s_strLoadTip != null) {
			g.setColor(0xffffff);
			drawString(g, s_strLoadTip, x, y,
					Graphics.TOP | Graphics.VCENTER);
		}
		drawRegion(g, loadingStringBg, 0, 0, loadingStringBg.getWidth(),
				loadingStringBg.getHeight(), 0, x, 160,
				Graphics.VCENTER | Graphics.HCENTER);
		x = x - (loadingString.getWidth() >> 1);
		y = 160 + (loadingString.getHeight() >> 1);
		int rw = loadingString.getWidth();
		int rh = loadingString.getHeight();
		// The clip top rises from the bottom edge by h / total per step, and the division is done
		// first: h 40, total 11, step 5 gives 3 * 5 = 15, so only the bottom 15 px are shown.
		y -= loadingString.getHeight() / totalStatus * loadingStatus;
		updateClipBegin(g, x, y, rw, rh);
		drawRegion(g, loadingString, 0, 0, loadingString.getWidth(),
				loadingString.getHeight(), 0, 119, 160,
				Graphics.VCENTER | Graphics.HCENTER);
		updateClipEnd(g);
	}

	private void loadString() {
		try {
			DataInputStream dis = new DataInputStream(
					"/z".getClass().getResourceAsStream(
							"/z"));
			short row = dis.readShort();
			texts = new String[row];
			for (int i = 0; i < row; i++)
				texts[i] = dis.readUTF();
			dis.close();
			dis = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadLevelData(int level, int loadLevelStatus) {
		drawLoadingBar(loadLevelStatus, 11);
		try {
			switch (loadLevelStatus) {
			case 1:
				realesePreMenuUIImage();
				break;
			case 2:
				// loadChoice is consumed here and reset to -1, so a new game or a continue is
				// applied only once per load.
				if (loadChoice == 0) {
					initRecord();
				} else if (loadChoice == 1) {
					loadRecord();
				}
				loadChoice = -1;
				break;
			case 3:
				this.scene.releaseActor();// 释放 Actor
				this.scene.releaseAnimation();
				GC();
				break;
			case 4:
				this.map.releaseMap(true);
				GC();
				break;
			case 5:
				this.map.load("/m", level);
				GC();
				break;
			// Level 0 uses the big-map background, matching drawBigMap in map control; step 10 has
			// no case and only draws the bar.
			case 6:
				if (level != 0) {
					this.map.initializeBg(true);
				} else {
					this.map.initializeBg(false);
				}
				GC();
				break;
			case 7:
				// Only the first level load passes true for isFirstLoadRes.
				this.scene.loadAnimation("/a", isFirstLoadRes);
				isFirstLoadRes = false;
				this.scene.loadActors("/s", level);
				GC();
				break;
			case 8:
				// The action id is reduced to the range 0 to 7.
				Actor.s_player.setAction(Actor.s_player.m_actionIDNow % 8,
						false);
				Actor.s_player.m_layer = 0;
				Actor.followMode = 0;
				break;
			case 9:
				this.scene.initActor();
				this.scene.initScene();
				Actor.s_player.setLayer();
				myteamLink();
				break;
			case 11:
				setGameStatus(3);
				releaseLoadingBarImage();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// 队员连接
	private void myteamLink() {
		// Levels in NONVISI_LEVEL skip linking, so the previous player and followers stay as they
		// are.
		if (Tool.isInIntArray(this.scene.level, Tool.NONVISI_LEVEL)) {
			return;
		}
		Actor lastActor = null;
		// Only the first existcount ids are used. After sorting, the lowest id leads and each
		// later id follows the one before it: {3, 0, 2} gives player 0, 2 following 0 and 3
		// following 2.
		short[] newteam = new short[myteam.existcount];
		Tool.arraycopy(this.myteam.mateid, 0, newteam, 0, newteam.length);
		for (int i = 0; i < this.myteam.existcount - 1; i++) {
			for (int j = i + 1; j < this.myteam.existcount; j++) {
				if (newteam[i] > newteam[j]) {
					short tmp = newteam[i];
					newteam[i] = newteam[j];
					newteam[j] = tmp;
				}
			}
		}
		for (int i = 0; i < newteam.length; i++) {
			if (i == 0) {
				Actor.s_player = Actor.s_follow[newteam[i]];
				lastActor = Actor.s_player;
			} else {
				Actor.s_follow[newteam[i]].follow(lastActor);
				lastActor = Actor.s_follow[newteam[i]];
			}
			lastActor.m_active = true;
		}
		// The leader's follow target is cleared last, so it follows no one even if it followed
		// someone before.
		Actor.s_player.followActor = null;
	}

	private void GC() throws InterruptedException {
		System.gc();
		// The pause gives the collector time to run before the next allocation step.
		Thread.sleep(200L);
	}


	private void releaseMenu() {
	}

	// 封面状态转换
	private static void setCoverStatus(int s) {
		prevCoverStatus = coverStatus;
		coverStatus = s;
	}

	private void drawCover() {
		Graphics g = this.gameCanvas.g;
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		updatePreMainGame();
		drawPreMainGame(g);
	}
	
	private void startGame() {
		// Read in step 2 of loadLevelData: 0 starts a fresh record and 1 loads the saved one. The
		// cover text arrays are dropped before loading begins.
		loadChoice = 0;
		setGameStatus(2);
		helpMultiStr = null;
		aboutGameStrArray = null;
	}

	private void continueGame() {
		loadChoice = 1;
		setGameStatus(2);
		helpMultiStr = null;
		aboutGameStrArray = null;
	}

	private void updatePreMainGame() {
		switch (preMainGameStatus) {
		case 1:
			updatePreMainMenu();
			break;
		case 2:
			updateMainMenu();
			break;
		case 3:
			updateMainMenuHelpGame();
			break;
		case 4:
			updateMainMenuAboutUs();
			break;
		case 5:
			updateMainMenuExitGame();
		}
	}

	private void drawPreMainGame(Graphics g) {
		switch (preMainGameStatus) {
		case 1:
			drawPreMainMenu(g);
			break;
		case 2:
			drawMainMenu(g);
			break;
		case 3:
			drawMainMenuHelpGame(g);
			break;
		case 4:
			drawMainMenuAboutUs(g);
			break;
		case 5:
			drawMainMenuExitGame(g);
		}
	}

	private void setPreMainGameStatus(int preMainGameStatus) {
		this.preMainGameStatus = preMainGameStatus;
		preMainGameStatusDataInit(preMainGameStatus);
	}
		
}
