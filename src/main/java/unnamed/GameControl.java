/*
 * Runs the whole game from one thread. run() paces a loop at no less than 80 ms per frame, and
 * each frame updateGameAI dispatches on the static gameStatus to a loader, the cover menus, the
 * map, the script player, battle set-up or the in-game menus. Work that spans several frames, such
 * as resource loading, level loading and battle start, is split into numbered steps keyed on
 * ctrGame; setGameStatus resets ctrGame so each new state begins at step 1. Script commands arrive
 * through runCommand, which sets scriptStatus, and drawScript advances that sub-state once per
 * frame until it returns to SS_SCRIPT. Progress and purchased options are kept in the record store
 * "temp" as two checksummed records, and a set of drawing helpers turns anchored coordinates into
 * top-left draws on the shared Graphics g.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Acts as the game's single controller: run() is the loop body for the game thread, and the
 * constructor stores the instance in the static gamecontrol field. Much of its state is static, so
 * other classes can read or set game and script status directly.
 */
public class GameControl implements Runnable {
	/** 游戏画布 */
	public GCanvas gameCanvas;
	/** 全局画笔 */
	public static Graphics g;
	/**
	 * Kept for platformRequest calls from the cover menu, the exit screen and the website script
	 * command.
	 */
	public MIDlet theMIDlet;
	/**
	 * Created once, in resource-load step 4 alongside scene, and reused for every level; level
	 * loading releases its tiles and loads new ones into the same object.
	 */
	private Map map;
	/**
	 * Created in resource-load step 4 from the same string table as map; holds the actor array
	 * that scripts index into, the level number, the gate and the trigger bits.
	 */
	private Scene scene;
	/**
	 * Assigned in the constructor before any other set-up runs, so the rest of the program can
	 * reach this controller through the class.
	 */
	public static GameControl gamecontrol;
	// 游戏信息
	private Monster[] enemy;

	/**
	 * Filled by loadMates in resource-load step 5; initRecord walks it by team position when
	 * starting a new game.
	 */
	private Mate[] mates;

	private EnemyTeam[] enemyteam;
	/**
	 * Read from "/OwnTeam.bin" in resource-load step 8 and handed to every Battle; gold, inventory
	 * and team members all live here.
	 */
	private OwnTeam myteam;
	/**
	 * Built in battle step 5 of either battle path and set back to null once its result has been
	 * read in step 9.
	 */
	private Battle battle;
	private Arm[] arms;
	private Goods[] items;
	private Skill[] skills;
	private static final String STR_BLOCK_UI = "/sysui.bin";
	/**
	 * Enemy team id for the next battle, set by CM_BATTLE. In the script battle path it also
	 * decides whether revival is allowed during that fight.
	 */
	public int etid = 0;
	/**
	 * Set only by initSSV.
	 */
	public static boolean isSmallMemory = false;
	/**
	 * IS_BOX, IS_300K and HAVE_BAT_BACKGROUND are compile-time constants. Conditions on them are
	 * fixed when the class is compiled, so changing one needs a rebuild rather than a change at
	 * run time.
	 */
	public static final boolean IS_BOX = false;
	public static final boolean IS_300K = false;
	public static final boolean HAVE_BAT_BACKGROUND = true;
	// 文本界面字位置偏移的y坐标
	private final int 						UI_MSG_FONT_OFFSET_Y = -3;
	/**
	 * These final offsets take their values here. The blank finals further down, such as
	 * MM_ATTARM_ARMCOUNT, have no initialiser: the constructor assigns each of them exactly
	 * once.
	 */
	private final int 						UI_ARMSKILL_PANEL_OFFSET_X = -7;
	private final int 						UI_ARMSKILL_FONT_OFFSET_X = -11;
	private final int 						LIMITEDLINE_MM_ARMPUP = 6;
	private final int 						BIG_FONT_VSPACEBETWEEN = 2;
	private final int 						MSG_ADD_BESIDE_MARGIN = 16;
	/**
	 * Gates the one-time loads in loadImages (strings, map and scene objects, data tables, the own
	 * team). Step 11 clears it, so a later return to GS_LOADRES only releases scene data and
	 * reloads the menu images.
	 */
	boolean isFirstLoadStr = true;
	/**
	 * Passed to scene.loadAnimation on the first level load and then cleared, so that call can
	 * tell the first load from later ones.
	 */
	boolean isFirstLoadRes = true;
	// 游戏主循环
	private static boolean s_pauseRun = false;
	/**
	 * Condition of the main loop. quit() clears it; the loop then finishes its current frame,
	 * leaves, and destroys the MIDlet.
	 */
	public static boolean s_isRunning = true;
	/** 逻辑Tick计数器 */
	private static long s_tickCounter = 0;
	/** 游戏循环次数 */
	private static int ctrGame = 0;
	/** 逻辑更新间隔（ms） */
	private static final int INTERVAL = 80;
	/** 资源文件偏移量信息 */
	public static int[] s_resOffsets;
	/** 资源数据流 */
	public static DataInputStream s_dis;
	// 游戏状态
	public static final int GS_LOGO = 0; //显示logo
	public static final int GS_LOADRES = 1;//加载资源文件
	public static final int GS_LOADLEVEL = 2;
	public static final int GS_PLAYING = 3;
	public static final int GS_ANIM = 4;
	public static final int GS_BATTLE = 5;
	public static final int GS_CG = 6;
	public static final int GS_CHARGE = 7;
	public static final int GS_MENU = 8;
	public static final int GS_SCRIPT = 9;
	public static final int GS_GAMEEND = 10;
	public static final int GS_NPCSHOP = 11;
	public static final int GS_BATTLEPLAYING = 12;
	public static final int GS_COVER = 13;//显示cover页面
	public static final int GS_SOUND = 14;
	public static final int GS_FLASHBATTLE = 15;
	public static final int GS_EXIT = 16;
	public static final int GS_MSG = 17;
	public static final int GS_CHANGEVALUE = 18;
	public static final int GS_PREMENU = 20;
	/**
	 * The state sequence at start-up is GS_LOGO, then GS_SOUND, then GS_LOADRES and finally
	 * GS_COVER; each handler calls setGameStatus to move on.
	 */
	public static int gameStatus = GS_LOGO;
	/**
	 * Written by setGameStatus on every change. Nothing in the frame dispatch reads it except the
	 * GS_MSG re-entry rule.
	 */
	public static int prevGameStatus = GS_LOADRES;
	public static boolean s_isPause = false;
	/**
	 * Picked at random from Tool.LOAD_TIP whenever a loading state or a battle start begins, and
	 * drawn under the loading bar.
	 */
	public static String s_strLoadTip = "";
	/**
	 * 当前游戏章节
	 */
	int curlevel = 3;
	// 出场动画
	private static final String[] FILE_ANIM = {"/cg0.bin",
		"/cg1.bin",
		"/cg2.bin",
		"/cg3.bin",
		"/cg4.bin",
		"/cg5.bin",
		"/cg6.bin",
		"/cg7.bin",
	};
	public static boolean s_isCollideNVMonster = false;
	/**
	 * Enemy team of the battle being set up: created in step 2, filled with monster clones in step
	 * 3, passed to Battle in step 5 and cleared in step 9.
	 */
	EnemyTeam et = null;
	/**
	 * Set by setMapTip; drawInterFace shows interFaceStr while it is true and clears it once
	 * drawInterFrame reaches zero.
	 */
	public boolean 							isDrawInterFace = false;
	public int 								drawInterFrame = 0;
	public String 							s_maptip = "";
	/**
	 * Same value setMapTip writes literally: 15 frames at 80 ms or more each, so a map tip stays
	 * up for at least 1.2 seconds.
	 */
	public static final int DRAWINTERFRAME = 15;
	public static final int GR_MAPTIP = 4;
	public static final boolean ENOUGH_ENTITY = false;
	/* 游戏数据文件名 */
	private static final String DATA_FILE = "/data.bin";
	/**
	 * Used only by resource-load step 8 to read the own-team file, and closed and nulled in the
	 * same step.
	 */
	private DataInputStream dis;
	private static final int GR_COVER_LIST = 2;

	/**
	 * String table read from "/z" in resource-load step 1; step 4 hands it to the Map and Scene
	 * constructors, so step 1 must come first.
	 */
	String[] texts;
	/**
	 * Resource name prefixes: "/s" actors, "/c" common, "/a" animation, "/m" maps and "/z"
	 * strings. Map and scene loaders receive them with a level number.
	 */
	public static final String FILE_ACTORS = "/s";
	public static final String FILE_COMMON = "/c";
	public static final String FILE_ANIMATION = "/a";
	public static final String FILE_MAPS = "/m";
	public static final String FILE_STRING = "/z";
	/* 
	 * 当前场景ID
	 */
	public static int s_currentLevel = 0;

	// 封面/菜单
	private static final int CS_COVER = -1;
	private static final int CS_MAIN = 0;
	private static final int CS_HELP = 2;
	private static final int CS_ABOUT = 3;
	private static final int CS_SETTING = 4;
	private static final int CS_QUIT = 5;
	/**
	 * Written only through setCoverStatus, which keeps the previous value in prevCoverStatus.
	 */
	private static int coverStatus = CS_COVER;
	private static int prevCoverStatus;
	/**
	 * Cleared when a saved record fails its checksum in loadRecordData.
	 */
	boolean isLoadNormal = true;
	/**
	 * Tells level-load step 2 what to do with the record store: 0 starts fresh with initRecord, 1
	 * restores with loadRecord, and -1 leaves team and script state alone, as a script-driven map
	 * change does. Step 2 puts it back to -1.
	 */
	private int loadChoice = -1;
	/**
	 * Cover sub-screen: 1 title, 2 main menu, 3 help, 4 about, 5 exit prompt. Resource-load step
	 * 11 sets it to 1.
	 */
	private int preMainGameStatus;
	private final int PGS_PREMAINMENU       = 1;
	private final int PGS_MAINMENU          = 2;
	private final int PGS_MAINMENU_HELPGAME = 3;
	private final int PGS_MAINMENU_ABOUTUS  = 4;
	private final int PGS_MAINMENU_EXITGAME = 5;
	// preMainGame相关设定以及全局数据
	private int preMainMenuLastedTime = 0;
	private final int PREMAINMENULATEDTIME = 5;
	/**
	 * Row selected on the main menu, used as an index into both COVER_VIEW and COVER_ARRAY.
	 */
	private int currentSelectMenu;
	private final int STARTGAME    = 0;
	private final int CONTINUEGAME = 1;
	private final int HELPGAME     = 2;
	private final int ABOUTUS      = 3;
	private final int QQ_CENTER    = 4;
	private final int EXITGAME     = 5;
	private final int GOOD_GAME    = 6;
	private final int MORE_GAME    = 7;
	private final int SHEZHI       = 8;
	private final int X6GAME       = 9;
	/**
	 * Per menu row, the row to cut from the menu strip image; each strip row is 15 pixels tall.
	 * For example, the fifth entry 7 draws source rows starting at y 105.
	 */
	public static final short[] COVER_VIEW = {
		0, 1, 2, 3, 7, 5
	};
	/**
	 * Per menu row, the action code that updateMainMenu switches on. It holds the same values as
	 * COVER_VIEW, so the drawn label and the action match row for row; the fifth row runs action
	 * 7.
	 */
	public static final byte[] COVER_ARRAY = {
		0, 1, 2, 3, 7, 5
	};
	// 场景控制
	final int preMenuCount        = COVER_VIEW.length;
	String[] aboutGameStrArray = null;
	private int currentHelpGameDrawHeight;
	/**
	 * Lowest scroll offset for the help and about texts, worked out in preMainGameStatusDataInit;
	 * the highest is always 15.
	 */
	private int HELPGAME_MINHEIGHT;
	private final int HELPGAME_INITHEIGHT          = 15;
	String[] helpMultiStr = null;
	/**
	 * Soft-key images for the sound prompt, loaded lazily by drawSound and the settings screen and
	 * dropped in resource-load step 3.
	 */
	private Image sound_okSignImg = null;
	private Image sound_backSignImg = null;
	private String interFaceStr;
	public static final int TYPE_ARM = 0;//兵器
	public static final int TYPE_ITEM =1;//物品
	public static final int TYPE_HEAVEN = 2;//观星
	public static final int TYPE_BOOK=2; //技能
	/**
	 * Rotatable copy of the present team members for the attribute menu. Element 0 is always the
	 * mate on screen, and left or right keys rotate the array.
	 */
	private Mate[] mateList;
	short[] artList=new short[0];
	short[] artCount=new short[0];
	int armId = -1;
	Mate selMate=null;
	Arm repArm=null;
	Skill selSkill=null;
	/**
	 * Saved and loaded as one byte in the system record; CM_SETGUTID stores its argument plus one.
	 */
	int gutid = 0;
	/**
	 * Six flags written and read in order right after gutid in the system record, so the count
	 * must match between save and load.
	 */
	private boolean[] s_gutprizeGot = {false, false, false, false, false, false};
	/**
	 * Indexed with Tool.SCENE_BATTLE_BG[curlevel] - 1, so table values 1 to 3 pick the three
	 * backgrounds; a value of 2 selects "/bat_2.png".
	 */
	public static String[] BATBGPATH={"/bat_1.png","/bat_2.png","/bat_3.png"};
	public String 							s_batbgpath = "/bat_1.png";
	// 相关脚本文件参数
	public static final String ITEM_FILE = "/ItemData.bin";
	public static final String ARM_FILE = "/ArmData.bin";
	public static final String SKILL_FILE = "/SkillData.bin";
	public static final String MONSTER_FILE = "/MonsterData.bin";
	public static final String MATE_FILE = "/MateData.bin";
	public static final String ENEMYTEAM_FILE = "/EnemyTeam.bin";
	public static final String OWNTEAM_FILE = "/OwnTeam.bin";
	public static final String ITEM_INDEX = "/ItemData.png";
	public static final String ARM_INDEX = "/ArmData.png";
	public static final String SKILL_INDEX = "/SkillData.png";
	public static final String MONSTER_INDEX = "/MonsterData.png";
	// 敌方队伍的索引
	public static final String ENEMYTEAM_INDEX = "/EnemyTeam.png";
	// 游戏数据信息索引
	public static int[] ItemIndex = null;
	public static int[] ArmIndex = null;
	public static int[] SkillIndex = null;
	public static int[] MonsterIndex = null;
	public static int[] ETIndex = {
		2, 8, 16, 24, 32, 42, 50, 60, 70, 76, 86, 96, 102, 112, 122, 130,
		138, 146, 156, 164, 170, 178, 188, 198, 208, 222, 236, 246, 256, 266,
		276, 290, 298, 306, 314, 322, 330, 338, 346, 354, 364, 374, 384, 394,
		408, 422, 430, 436, 446, 456, 466, 480, 490, 504, 518, 532, 546, 560,
		574, 588, 602, 616, 622, 628, 638, 648, 662, 676, 690, 704, 712, 718,
		724, 730, 736, 742, 748, 754, 760, 766, 772, 778, 784, 790, 796, 802,
		808, 814, 820
	};
	/**
	 * Name arrays filled by loadArms, loadItems and loadSkills in the same order as Arm.arm,
	 * Goods.goods and Skill.skills, so an id indexes both.
	 */
	public static String[] strArmName = null;
	public static String[] strItemName = null;
	public static String[] strSkillName = null;
	/**
	 * Curtain geometry. A bar unit is 320 / MOVIE_DIV pixels, and the top and bottom bars are
	 * MOVIE_TOP and MOVIE_BOTTOM units tall: with 11, 2 and 3 that is 29 pixels per unit, a
	 * 58-pixel top bar and an 87-pixel bottom bar. The curtain script commands overwrite all
	 * three.
	 */
	private static int MOVIE_DIV = 11;
	private static int MOVIE_TOP = 2;
	private static int MOVIE_BOTTOM = 3;
	// 脚本引擎
	private static final int GR_SCROLLSTR = 4;
	private static final int DLG_LINE_COUNT = 2;
	private static final int GR_DIALOG = 4;
	private static final int DIALOGTEXT_MARGIN_NOHEAD = 35;
	private static final int DIALOGTEXT_LEFTMARGIN_HAVEHEAD = 73;
	private static final int DIALOGTEXT_RIGHTMARGIN_HAVEHEAD = 8;
	public static final int SS_SCRIPT = 0;
	public static final int SS_MOVE = 1; // 脚本 - 角色移动
	public static final int SS_SCROLL = 2; // 脚本 - 场景卷动
	public static final int SS_MSG = 3; // 脚本 - 提示信息
	public static final int SS_DIALOG = 4; // 脚本 - 对白
	public static final int SS_FADE = 5; // 脚本 - 淡入/淡出
	public static final int SS_DELAY = 6; // 脚本 - 延时
	public static final int SS_CHOICE = 7; // 脚本 - 选择
	public static final int SS_SHOWIMAGE = 8; // 脚本 - 显示图片
	public static final int SS_SCROLLTIP = 9; // 脚本 - 显示滚动提示信息
	public static final int SS_BATTLEOVER = 10; // 脚本 - 战斗胜利
	public static final int SS_FADEIN = 11; // 脚本 - 淡入
	public static final int SS_FADEOUT = 12; // 脚本 - 淡出
	public static final int SS_GAMEEND = 13; // 脚本 - 游戏结束
	public static final int SS_COSTMSG = 14; // 脚本 - 扣费提示
	public static final int SS_FACE = 15; // 脚本 - 显示或隐藏角色头像
	public static final int SS_WALK = 16; // 脚本 - 视角步行
	public static final int SS_LOADLEVEL = 17; // 脚本 - 加载下一关卡资源
	public static final int SS_BATTLE = 18; // 脚本 - 战斗
	public static final int SS_FLASH = 19; // 脚本 - 闪屏效果
	public static final int SS_MOVIE = 20; // 脚本 - 播放动画
	public static final int SS_DOWNCURTAIN = 21; // 脚本 - 放下幕布
	public static final int SS_UPCURTAIN = 22; // 脚本 - 收起幕布
	public static final int SS_EFF = 23; // 脚本 - 显示播放某特效
	public static final int SS_SAVEDLG = 24; // 脚本 - 保存对白
	/**
	 * SS_SCRIPT hands the frame to GScript.run; any other value makes drawScript run that
	 * sub-state each frame until it sets scriptStatus back to SS_SCRIPT.
	 */
	public static int scriptStatus = SS_SCRIPT;
	public static boolean s_isScrolling = false;
	/**
	 * CM_MOVETO sets it from its sixth argument and the walk commands clear it.
	 */
	public static boolean s_focusCam = true;
	/**
	 * Target position for the actor that a move or walk command has just started.
	 */
	public static int s_destX = 0;
	public static int s_destY = 0;
	/**
	 * Shared by two effects: the x position of the fade wipe, and the frame count a curtain needs
	 * to close or open fully.
	 */
	public int 								s_fadeFrame = 0;
	/**
	 * Set when a fade-in finishes so the map is no longer drawn under messages and dialogue; the
	 * next fade-out clears it.
	 */
	public boolean 							s_isCover = false;
	/**
	 * Frame countdown shared by SS_DELAY, SS_FACE and SS_EFF.
	 */
	public static int s_delayFrames = 0;
	/**
	 * While true, drawGame draws the full curtain bars and any movie subtitle on top of the scene.
	 */
	public boolean 							s_isMovie = false;
	public boolean 							s_isMovieDlg = true;
	public int 								s_frame = 0;
	/**
	 * s_moviedlg counts frames on the current subtitle line, and movieDlgFrame is how many frames
	 * each line lasts.
	 */
	public int 								s_moviedlg = 0;
	public String[] 						strMovieDlg = null;
	public int 								s_movieDlgIndex = 0;
	public int 								movieDlgFrame = 0;
	/**
	 * Lines shown by the SS_SAVEDLG panel, wrapped at 160 pixels by CM_SAVEDLG.
	 */
	public static String[] s_strMissonMsg;
	public static int s_showLoadLevel;
	// 脚本命令
	public static final int CM_DELAY = 1;
	public static final int CM_SAY = 2;
	public static final int CM_MESSAGE = 3;
	public static final int CM_MOVETO = 4;
	public static final int CM_SCROLLTO = 5;
	public static final int CM_FADEIN = 6;
	public static final int CM_FADEOUT = 7;
	public static final int CM_LOADMAP = 8;
	public static final int CM_GETMISSIONFLAG = 9;
	public static final int CM_GETMISSION = 10;
	public static final int CM_ENDMISSION = 11;
	public static final int CM_CANCELMISSION = 12;
	public static final int CM_CHOICE = 13;
	public static final int CM_ADDOBJECT = 14;
	public static final int CM_ADDEXP = 15;
	public static final int CM_ADDSKILL = 16;
	public static final int CM_GETENEMY = 17;
	public static final int CM_ADDACTOR = 18;
	public static final int CM_GAMEEND = 19;
	public static final int CM_TIP = 20;
	public static final int CM_DOACTION = 21;
	public static final int CM_LOADTODITU = 22;
	public static final int CM_GETCHARGE = 23;
	public static final int CM_SETCHARGE = 24;
	public static final int CM_SENDSMS = 25;
	public static final int CM_GAMEOVER = 26; // 脚本 - 游戏结束
	public static final int CM_SHOWIMAGE = 27; // 脚本 - 显示图片
	public static final int CM_DOEMOTION = 28; // 脚本 - 播放特效
	public static final int CM_SCROLLTIP = 29; // 脚本 - 显示滚动提示信息
	public static final int CM_BEGINACTION = 30;
	public static final int CM_BATTLE = 31;
	public static final int CM_DELACTOR = 32;
	public static final int CM_SHOWCG = 33;
	public static final int CM_ADDMATE = 34; // 增加队员
	public static final int CM_DELMATE = 35; // 删除队员
	public static final int CM_ADDARM = 36;  // 增加武器
	public static final int CM_LOADLEVEL = 37;
	public static final int CM_GETBOXSTATUS = 38;
	public static final int CM_SETSTEAL = 39;  //偷盗技能设置
	public static final int CM_SETFLY = 40;//飞腾技能设置
	public static final int CM_ADDFACE = 41;//添加角色脸谱
	public static final int CM_GETMATEID = 42;//得到队员的id
	public static final int CM_GETFLAG = 43;//get contral flag
	public static final int CM_SETFLAG = 44;//set contral flag
	public static final int CM_SETACTION = 45;//切换动作
	public static final int CM_WALKTO = 46;
	public static final int CM_REMOVEMONSTER = 47;//清场
	public static final int CM_RECOVERY = 48;//状态恢复
	public static final int CM_ADDACTORID = 49;
	public static final int CM_DELACTORID = 50;
	public static final int CM_SETGUTID = 51;
	public static final int CM_ADDATT = 52;//添加属性
	public static final int CM_SETCENACTOR = 53;
	public static final int CM_DEALGOLD = 54;
	public static final int CM_RANDOM = 55;  // 随机跳步
	public static final int CM_COMPARE = 56;// 比较 
	public static final int CM_ISHAVEART = 57; // 判断是否有该兵器或道具
	public static final int CM_DELART = 58; // 删除兵器或道具
	public static final int CM_SETACTIONBYID = 59; // 设置指定角色动画
	public static final int CM_WALKTOBYID = 60; // 定点移动角色
	public static final int CM_FLASH = 61; // 屏幕闪烁
	public static final int CM_DOWNCURTAIN = 62;//放下幕布
	public static final int CM_UPCURTAIN = 63;//收起幕布
	public static final int CM_MOVIEDLG = 64;//播放对话
	public static final int CM_SETFLYFLAG = 65;//设置角色会飞属性
	public static final int CM_ADDFACEID = 66;
	public static final int CM_ADDEFFID = 67;
	public static final int CM_SAVEDLG = 68;//把当前的对话保存起来
	public static final int CM_GOTOWEBSITE = 69 ;
	public static final int CM_SCRIPTSAVE = 70;//在剧情动画下保存
	public static final int CM_GETSTORY = 71;//读取此动画前的剧情
	public static final int CM_SAVESTORY = 72;//保存当前动画
	/**
	 * Portrait index for the current dialogue. A value below Actor.s_head.length shows a portrait
	 * and narrows the text; 11 and 12 also append extra text in CM_SAY.
	 */
	public int 								s_headIndex = -1;
	/**
	 * First dialogue line on screen; each confirm moves it on by two lines.
	 */
	public int 								s_startTextLine = 0;
	public String[] 						s_dlgStr = null;
	/**
	 * Frame count after which the SS_GAMEEND text screen ends; it is compared with ctrGame, which
	 * CM_GAMEEND resets.
	 */
	public int 								s_scrollFrame = 0;
	/**
	 * Script variable that a choice writes: 0 when confirmed, 1 when cancelled.
	 */
	public int 								s_choiceIndex = 0;
	/**
	 * Script variable that receives the battle result when a scripted battle ends.
	 */
	public int								s_paramindex = 0;
	/**
	 * Colour for dialogue text, looked up in MAPUI_COLOR by CM_SAY.
	 */
	private int 							s_dialogTextColor = 0;
	/**
	 * Wrapped lines of the current choice, including any fee lines appended for certain scripts.
	 */
	private String[] s_choiceAndCostMsgList;
	/**
	 * Cleared when a script message is shown for exactly 28 frames, so that message cannot be
	 * skipped with the confirm key and always runs its full time.
	 */
	private boolean s_MsgCanControl;
	private static final int GR_MSG = 3;
	/**
	 * Colour table indexed by the style argument of setMessage and by CM_SAY, so valid styles are
	 * 0 to 5.
	 */
	private static final int[] MAPUI_COLOR = {
		0xf6e69b, // STR_COLOR
		0xffffff, // UITEXT_COLOR
		0xff0000, // TITLETEXT_COLOR
		0x00ff00, // FRAME_UNSELECTEXTCOLOR
		0x0000ff, // FRAME_TEXTCOLOR
		0x000000, // FRAME_BACKCOLOR
	};
	// 对白
	private int 							s_messageFrames = 0;
	/**
	 * GS_MSG treats an empty string as nothing to show and returns to play at once.
	 */
	private String s_messageStr;
	private int s_messageStrColor;
	private final int SHOWDIALOG = 0;
	private final int SHOWMSG = 1;
	/**
	 * Phase values for cgStatus in drawCG: 1 black pause, 2 image reveal, 3 scrolling dialogue, 4
	 * message crawl; -1 ends the loop.
	 */
	private final int CG_OUT_FRAME = -1;
	private final int CG_ONE_FRAME = 1;
	private final int CG_TWO_FRAME = 2;
	private final int CG_DIALOG_FRAME = 3;
	private final int CG_MSG_FRAME = 4;
	/**
	 * Current drawCG phase; any value outside 1 to 4 makes drawCG return.
	 */
	private int cgStatus = 1;
	/**
	 * Frame counter inside the current drawCG phase, reset at each phase change.
	 */
	private int cg_frame = 0;
	private final int CG_ONE_FRAME_TIME = 5;
	private final int CG_TWO_FRAME_TIME = 70;
	private final int CGIMG_Y = 25;
	private boolean isDrawDialog = true;
	private final int cg_Font_color = 16777215;

	/**
	 * Top line position of the scrolling CG dialogue, starting at 320 and falling by one each
	 * frame.
	 */
	private int cgDialogStr_y;
	private final int cgDialogStr_start_y = 320;
	private final int cg_clip_height = 44;
	private final int cg_clip_y = 236;
	private final int cg_StrSpaceBetween = 18;
	private final int cg_quitStr_offset_xy = 5;
	private final int msgFrameLastedTime = 240;

	/**
	 * Top line position of the CG message crawl, starting at 285 and moving up one pixel every
	 * second frame.
	 */
	private int cg_msg_y;
	/**
	 * Same record-store name that the save and load methods pass literally.
	 */
	public static final String GAME_SAVE = "temp";
	/**
	 * 游戏难度级别
	 */
	public static final short[] s_levelRank = {36, 60, 80};
	/**
	 * Unlocked features and purchase flags; all four booleans are written to the purchase record
	 * in this order and read back in the same order.
	 */
	public static boolean isLearnSteal = false;
	public static boolean isLearnFly = false;
	public static boolean isOpenGutPrize = false;

	// 开启BOSS门 等级限制 
	public static short s_levelLimit = s_levelRank[0];
	/**
	 * When it is loaded as true, loadCostData sets gp and f_gp of every Mate to 300.
	 */
	public static boolean isOpenGasLimit = false;

	/**
	 * Saved as a short at the end of the purchase record; CM_SAVESTORY sets it and CM_GETSTORY
	 * hands it to scripts.
	 */
	public static short storyId = 0;
	// 游戏内菜单
	public static final int MS_SYSMENU = 1;
	public static final int MS_ATTMENU = 2;
	public static final int MS_NPCMENU = 3;
	public static final int MS_PRE_MENU = 4;
	/**
	 * Which in-game menu GS_MENU runs; setMenuStatus writes it and keeps the old value in
	 * preMenuStatus.
	 */
	private int menuStatus;
	private int preMenuStatus;
	/**
	 * 0 while the tab bar has focus, 1 while the chosen tab's own screens run.
	 */
	private int attMenuStatus;
	private final int MENU_TITLE = 0;
	private final int MENU_REAL = 1;
	/**
	 * Attribute menu tab: 0 team members, 1 arms, 2 goods of type 1, 3 goods of types 0 and 2.
	 */
	private int currentAttSelect;
	private final int ATTMENU_COUNT = 4;
	private final int ATTMENU_MATEMENU = 0;
	private final int ATTMENU_ARMMENU = 1;
	private final int ATTMENU_BOOKMENU = 2;
	private final int ATTMENU_MEDICINEMENU = 3;
	/**
	 * 角色小头像
	 */
	Image[] smallHeadImg = new Image[3];
	private final int MENU_MATE = 0;
	private final int MENU_ARM = 1;
	private final int MENU_BOOK = 2;
	private final int MENU_ITEM = 3;
	private final int MENUCOUNT = 4;
	/**
	 * Entries for the current item tab, with currentArtCountList holding how many of each are
	 * owned at the same index. initAttMenuData rebuilds both.
	 */
	private Artical[] currentArtList;
	private int[] currentArtCountList;
	public static final int ITEM_MEDICINE = 0;
	public static final int ITEM_SKILLBOOK = 1;
	public static final int ITEM_MISSION = 2;
	// 物品菜单
	private int menuItemStatus;
	/**
	 * One level of back history for the item screens; every setMenuItemStatus call overwrites it.
	 */
	private int preMenuItemStatus;
	private final int MI_MAIN = 0;
	private final int MI_SELITEM = 1;
	private final int MI_MSG = 2;
	private final int MI_SELROLE = 3;
	private final int MI_SALEITEM = 4;
	private final int MI_DETAIL = 5;
	private final int MI_ARMREPORT = 6;
	/**
	 * Index into currentArtList, not into the visible window; startLine and endLine track which
	 * part is on screen.
	 */
	private int selectIndex_MI_MAIN;
	/**
	 * Seven rows fit in the item window: rows startLine to startLine + 6.
	 */
	private int LIMITEDLINE_ITEM = 6;
	/**
	 * Options for a selected item. Entries 1 and 2 are replaced from OPTION_MENU_STR just before
	 * the option box opens, so their text depends on what was picked.
	 */
	private String[] MISELITEMSTR = {"\u8be6\u7ec6\u4fe1\u606f", "\u4f7f\u7528**", "\u51fa\u552e**"};
	private final int DETAILITEM = 0;
	private final int USEITEM = 1;
	private final int SALEITEM = 2;
	/**
	 * Row 0 is used for goods of type 1, row 1 for type 0 and row 2 for arms, as update_MI_MAIN
	 * chooses.
	 */
	private final String[][] OPTION_MENU_STR =
	{
		{"\u4f7f\u7528\u79d8\u7c4d", "\u51fa\u552e\u79d8\u7c4d"},
		{"\u4f7f\u7528\u836f\u54c1", "\u51fa\u552e\u836f\u54c1"},
		{"\u7acb\u5373\u88c5\u5907", "\u51fa\u552e\u88c5\u5907"}
	};
	private final String CANTUSEITEMMSG = "\u65e0\u6cd5\u4f7f\u7528\u548c\u51fa\u552e\u4efb\u52a1\u7269\u54c1";
	private final String ALLUSEITEMOKMSG = "\u7269\u54c1\u5168\u4f53\u4f7f\u7528\u6210\u529f";
	private final String SALEITEMERRORMSG = "\u56de\u6536\u4ef7\u4e3a0,\u4e0d\u5141\u8bb8\u51fa\u552e";
	private int selectIndex_MI_SELITEM;
	private int selectIndex_MI_SELROLE;
	// 武功秘籍
	public static final int BEIDONG_SKILL_COUNT = 60;
	/**
	 * Same offset as the literal 44 in useGoodsAndBook: a skill book with id n refers to
	 * Skill.skills[n + 44].
	 */
	public static final int SKILLBOOK_AND_SKILL_OFFSET = 44;
	/**
	 * useArm picks entry 0 for a level too low, 1 for a sex mismatch and 2 for an item reserved to
	 * another member.
	 */
	private static final String[] STR_REPARM = {"级别不够", "性别不对", "专属物品，不能使用"};
	/**
	 * Five labels drawn next to the five setCompareArm results, row for row.
	 */
	private String[] REPORTSTR = {"\u6700\u5c0f\u653b\u51fb", "\u6700\u5927\u653b\u51fb", "\u9632\u5fa1", "\u95ea\u907f", "\u7206\u51fb"};
	private String[] showValueStrs;
	private final int CA_COUNT = 5;
	/**
	 * Amount to sell, kept between 1 and the number owned.
	 */
	private int saleNumber;
	private String strMenuItemMsg;
	/**
	 * Team screen state; values match the MM_ constants and the branches of updateMenuMate.
	 */
	private int menuMateState;
	private final int MM_MAIN = 0;
	private final int MM_SELITEM = 1;
	private final int MM_ATTARM = 2;
	private final int MM_ARMPUP = 3;
	private final int MM_ARMSELOPTION = 7;
	private final int MM_ARMMSG = 8;
	private final int MM_SKILL = 4;
	private final int MM_SKILLPUP = 5;
	private final int MM_SKILLMSG = 6;
	/**
	 * Previous team screen state, overwritten by every setMenuMateStatus call.
	 */
	private int preMenuMateStatus;
	public static final int UM_BACK = 0;
	public static final int UM_FORWARD = 1;
	private int selectIndex_MM_SELITEM;
	private final String[] MM_SELITEM_STR = {"\u88c5\u5907\u5217\u8868", "\u6280\u80fd\u5217\u8868"};
	private final int MM_SELITEM_ARM = 0;
	private final int MM_SELITEM_SKILL = 1;
	/**
	 * Selected equipment slot 0 to 3; it is also the arm type that setArmList_MM_ARMPUP filters
	 * on.
	 */
	private int selIndex_MM_ATTARM;
	private final int MM_ATTARM_ARMCOUNT;
	private int selIndex_MM_ARMSELOPTION;
	private final String[] optionStr_MM_ARMSELOPTION;
	private final int SEEARM;
	private final int REPLACEARM;
	/**
	 * Row in the replacement list; row 0 is the unequip entry and row k above 0 names
	 * replaceArmId[k - 1].
	 */
	private int selIndex_MM_ARMPUP;
	private String[] replaceArmStr;
	private short[] replaceArmId;
	/**
	 * Index into the shown mate's skill array.
	 */
	private int selectIndex_MM_SKILL;
	private final int LIMITEDLINE_SKILL;
	private int selectIndex_MM_SKILLPUP;
	private final int SKILLDETAIL;
	private final int NEXTQUALIFICATION;
	private final int NEXTINTRO;
	private final String[] MM_SKILLPUP_STR;
	private String msgStr_MM_SKILLMSG;

	/**
	 * 系统菜单
	 */
	private static final String[] SYSMENU = {
		"购买金钱", // 购买金钱
		"购买经验", // 购买经验
		"三倍金钱", // 三倍金钱
		"双倍经验", // 双倍经验
		"开启音乐", // 开启音乐
		"读取存档", // 读取存档
		"游戏退出", // 游戏退出
	};
	/**
	 * Confirmation texts for the first four system menu entries, reached through
	 * SYSMENU_OKCANCELMSG; refreshInfo can replace them with longer wording.
	 */
	private static String SMS_MONEY_STR = "短信购买金钱|2元购买7200两|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
	private static String SMS_EXP_STR = "短信购买经验|2元购买14000经验|(20级后不推荐)|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
	private static String SMS_SAN_MONEY_STR = "是否开启三倍金钱|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
	private static String SMS_SAN_EXP_STR = "是否开启双倍经验|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
	/**
	 * Parallel to SYSMENU. Entry 4 is empty because the sound entry toggles at once without a
	 * confirmation box.
	 */
	private static String[] SYSMENU_OKCANCELMSG = {
		GameControl.SMS_MONEY_STR, // 金钱
		GameControl.SMS_EXP_STR, // 经验
		GameControl.SMS_SAN_MONEY_STR, // 三倍金钱
		GameControl.SMS_SAN_EXP_STR, // 双倍经验
		"", // 开启音乐

		"是否读取存档", // 读取存档
		"是否退出主游戏", // 游戏退出

	};



	/**
	 * Read only for selectIndex_SysMenu 0 to 3, as the success or already-active message.
	 */
	private static final String[] SYSMENU_OKMSG =
	{
		"\u6210\u529f site.example\u7834\u89e3",
		"\u6210\u529f site.example\u7834\u89e3",
		"\u4e09\u500d\u91d1\u94b1\u5df2\u7ecf\u5f00\u542f",
		"\u53cc\u500d\u7ecf\u9a8c\u5df2\u7ecf\u5f00\u542f"
	};
	/**
	 * Swapped into SYSMENU[4] on each draw so the entry offers the opposite of the current sound
	 * state.
	 */
	private String SOUNDONSTR = "\u5f00\u542f\u97f3\u4e50";
	private String SOUNDOFFSTR = "\u5173\u95ed\u97f3\u4e50";
	/**
	 * SMS_ADD_GOLD and SMS_ADD_EXP give the same amounts that the purchase code adds literally.
	 */
	public static final int SMS_ADD_GOLD = 7200;
	public static final int SMS_ADD_EXP = 14000;
	/**
	 * Values for sysmenuStatus: 0 list, 1 confirmation, 2 result message.
	 */
	private static final int SYSMENU_INDEX = 0;
	private static final int SYSMENU_OKCANCEL = 1;
	private static final int SYSMENU_MSG = 2;
	private static final int BUYMONEY = 0;
	private static final int BUYEXP = 1;
	private static final int DOUBLEMONEY = 2;
	private static final int DOUBLEEXP = 3;
	private static final int SOUNDON = 4;
	private static final int LOADRECORD = 5;
	private static final int QUITGAME = 6;
	private static final int CONTINUEGAME_SYSMENU = -2;
	/**
	 * Selected system menu row, wrapped within 0 to 6 by limitSkip.
	 */
	private int selectIndex_SysMenu;
	private int sysmenuStatus;
	private final String SENDERRORMSG = "\u529f\u80fd\u5f00\u542f\u5931\u8d25";
	/**
	 * Result text shown when sysmenuStatus is 2.
	 */
	private String msgSystemStr = null;

	/**
	 * Shop screen state; values are the NPCMENU_ constants below.
	 */
	private int npcMenuStatus;
	private int preNpcMenuStatus;
	private final int NPCMENU_MAIN = 0;
	private final int NPCMENU_NPCARMLIST = 1;
	private final int NPCMENU_SELOPTION = 2;
	private final int NPCMENU_DETAIL = 3;
	private final int NPCMENU_HEAVENSWORD = 4;
	private final int NPCMENU_BUY = 5;
	private final int NPCMENU_MSG = 6;
	private final int NPCMENU_SENDMSG = 7;
	private final String[] NPCMENUMAINSTR = {"\u8d2d\u4e70", "\u53d6\u6d88"};
	private final String NPCHELLOSTR = "\u6b22\u8fce\u5149\u4e34";
	private final String YINSTR = "\u4e24";
	private final String[] NPCOPTIONSTR = {"\u8be6\u7ec6\u4fe1\u606f", "\u8d2d\u4e70\u7269\u54c1"};
	private final String[] NPCMENUMSGSTR = {"\u8d2d\u4e70\u6210\u529f", "\u60a8\u7684\u91d1\u94b1\u4e0d\u8db3", "\u8be5\u7269\u54c1\u6570\u91cf\u5df2\u6ee1"};
	/**
	 * Visible window of whichever list is open: the item tab, the replacement arm list, the skill
	 * list or the shop list. Each list sets both ends when it opens, so they are reset on every
	 * switch.
	 */
	private int startLine;
	private int endLine;
	public static int 						s_hsindex = 0;
	/**
	 * Shop number; its goods list is row s_npcsaleindex * 2 of Tool.NPC_SHOP_LIST.
	 */
	public static int 						s_npcsaleindex = 0;
	/**
	 * 1 means the shop sells goods from Goods.goods, 0 means arms from Arm.arm.
	 */
	public static int 						s_shoptype = 0;
	private int currentNpcSelect_NPCMENU_MAIN;
	private int selectIndex_NPCMENU_NPCARMLIST;
	private int LIMITEDLINE_NPCART = 6;
	private int selectIndex_NPCMENU_SELOPTION;
	private final int NPCMENU_SELOPTION_DETAIL = 0;
	private final int NPCMENU_SELOPTIONL_BUY = 1;
	/**
	 * Quantity in the buy box, starting at 1.
	 */
	int countArt_NPCMENU_BUY;
	/**
	 * Text of the shop message box.
	 */
	private String npcMenuMsg;

	private final int FONT_HEIGHT = 11;
	private final int textColor = 16777215;
	private final int specialColor = 65535;
	private final int optionSelectColor = 348013;
	private final int optionNotSelectColor = 15245826;
	private final int msgSelectColor = 348013;
	private final int msgNotSelectColor = 5933426;

	/**
	 * Frame, tile and icon images for the menus, loaded by loadBigMapUIImage and loadMenuUIImage
	 * during resource loading and shared by battles through an image array.
	 */
	private Image bgCornerImage;
	private Image bgHorizontalImage;
	private Image bgVerticalImage;
	private Image leftCloudImg;
	private Image optionImg;
	private Image attCornerImg;
	private Image nameImg;
	private Image[] headImg;
	private Image attStrImg;
	/**
	 * Digit strip used with Tool.mapNumToBit: each glyph is a 6-pixel cell, drawn 5 pixels apart.
	 */
	private Image bigNumImg;
	private Image smallNumImg;
	private Image okSignImg;
	private Image scriptCornerBottomImg;
	private Image scriptCornerTopImg;
	private Image scriptShadeImg;
	private Image headBgCloudImg;
	private Image blueCornerImg;
	private Image rightCloudImg;
	private Image moveSignImg;
	private Image backSignImg;
	private Image attTitleImg;
	private Image armSignImg;
	private Image skillSignImg;
	private Image moneyImg;
	private Image saleSignImg;
	private Image npcTitleImg;
	private Image preMainMenuImg;
	private Image preMainMenuSelectBg;
	private Image preMainMenuBgImg;
	private Image horMoveSignImg;
	private Image loadingStringBg;
	private Image loadingString;
	private Image[] wp_smallHeadImg;
	private Image figureImg;
	/**
	 * Alias of smallNumImg, set in loadBigMapUIImage and used by the role info window.
	 */
	private Image numImg;

	/**
	 * Set when loadMenuUIImage finishes and cleared by releaseMenuUIImage.
	 */
	private boolean isLoadMenuImage = false;

	public Image e6_ok_img;
	public Image e6_cansel_img;
	public Image e6_sysatt_img;

	/**
	 * One saved clip rectangle shared by all updateClipBegin and updateClipEnd pairs, so those
	 * pairs must not be nested.
	 */
	private int oldClipX;
	private int oldClipY;
	private int oldClipWidth;
	private int oldClipHeight;

	/**
	 * Match the bits that drawMoveSign(Graphics, int) tests: 1 hides both arrows, 2 draws the up
	 * arrow, 4 the down arrow.
	 */
	private final int 						NO_SIGN = 1;
	private final int 						UP_SIGN = 2;
	private final int 						DOWN_SIGN = 4;


	/**
	 * Row 0 colours drawDownWindow (edge lines and the upper and lower fill), row 1 the portrait
	 * frames and bar outlines, row 2 the HP and MP bars.
	 */
	private final int[][]					downWinColor =
	{
		{610917,3211233,628153,680055}, {1583968,262921},{16713993,15073280,54015,43263}
	};

	/**
	 * Same height drawRoleInfoWindow passes for the bottom window: 61 pixels from y 259.
	 */
	private final int 						ROLE_INFO_HEIGHT = 61;

	/**
	 * Sets the blank finals, builds the canvas, publishes the instance, then sets up sound,
	 * messaging and the script data before any frame runs.
	 */
	public GameControl(MIDlet theMIDlet)
	{
		super();
		// Each blank final field must be assigned exactly once in this constructor, before it
		// ends.
		MM_ATTARM_ARMCOUNT = 4;
		optionStr_MM_ARMSELOPTION = new String[]{"\u67e5\u770b\u88c5\u5907", "\u5207\u6362\u88c5\u5907"};
		SEEARM = 0;
		REPLACEARM = 1;
		LIMITEDLINE_SKILL = 4;
		SKILLDETAIL = 0;
		NEXTQUALIFICATION = 1;
		NEXTINTRO = 2;
		MM_SKILLPUP_STR = new String[]{"\u8be6\u7ec6\u4fe1\u606f", "\u8fdb\u9636\u6761\u4ef6", "\u4e0b\u7ea7\u4ecb\u7ecd"};
		this.theMIDlet = theMIDlet;
		// Must run before initGraphics, which reads gameCanvas.g.
		gameCanvas = new GCanvas(theMIDlet);
		// Published before the Tool and GScript set-up below runs.
		GameControl.gamecontrol = this;
		initGraphics();
		Tool.initSMS();
		Tool.initSound();
		// Loads the script data from "/r.bin" before the loop starts, since later states call
		// GScript.run and runCommand.
		GScript.init("/r.bin");
	}
  
	/**
	 * Caches the canvas Graphics in the static g that every drawing helper here uses.
	 */
	private void initGraphics() {
		g = gameCanvas.g;
	}

	private void initSMV()
	{
	}

	private void initSSV() {
		isSmallMemory = true;
	}

	/**
	 * Game loop. Each frame it forces full-screen mode, runs one update and draw pass, pushes the
	 * back buffer, waits until 80 ms have passed since the frame began and counts the frame. An
	 * exception ends the loop without destroying the MIDlet.
	 */
	public void run()
	{
		try
		{

			while(s_isRunning)
			{
				((Canvas)gameCanvas).setFullScreenMode(true);
				// While paused the loop only yields, so no state updates, draws or frame counts
				// happen.
				if(s_pauseRun)
				{
					Thread.yield();
					continue;
				}
				// 每帧至少80毫秒
				long l = System.currentTimeMillis();
				// Deadline for this frame; a pass that overruns is not made up later, so slow
				// frames stretch game time.
				l+= 80L;
				
				// Sets the shared font at the start of every frame before anything is drawn.
				g.setFont(GCanvas.s_font);
				
				//执行全部state行动, update state
				updateGameAI();

				// In GS_BATTLEPLAYING the back buffer is not pushed to the screen this frame.
				if(gameStatus != GS_BATTLEPLAYING)
					gameCanvas.flush();

				// Busy-waits with yield until the deadline rather than sleeping.
				while(l > System.currentTimeMillis())
					Thread.yield();
				// Frames since the last setGameStatus. Since setGameStatus sets it to 0 and this
				// adds one after the pass, the first frame of a new state sees 1, which is why the
				// step switches begin at case 1.
				ctrGame++;

			}

			// Only reached after quit() has cleared s_isRunning.
			MainMidlet.midletInstance.destroyApp(true);
			MainMidlet.midletInstance = null;

		}
		catch(Exception exception)
		{

			exception.printStackTrace();
		}

	}

	/**
	 * Changes the top-level state, keeps the old one, restarts the frame counter and runs any
	 * entry action of the new state.
	 */
	public void setGameStatus(int i)
	{
		// 重复进入状态17时保留原先的上一状态
		if(i == GS_MSG && gameStatus == GS_MSG)
		{
			// Entering GS_MSG while already in it first restores the state before the message, so
			// prevGameStatus keeps the real origin: PLAYING to MSG to MSG still leaves PLAYING as
			// the previous state, and the message later returns there.
			gameStatus = prevGameStatus;
		}

		prevGameStatus = gameStatus;
		gameStatus = i;
		// Restarts the step counter so staged sequences begin at step 1 on the next frame.
		ctrGame = 0;

		switch(i)
		{
		// Both loading states and GS_PREMENU pick a new random tip for the loading screen.
		case 1:
		case 2:
		case 20:
		{
			int r = Tool.random(0, Tool.LOAD_TIP.length - 1);
			s_strLoadTip = Tool.LOAD_TIP[r];
			break;
		}
		// Entering play refreshes every actor's layer and starts music track 0.
		case 3:
			for(int i1 = 0; i1 < scene.s_actors.length; i1++)
				scene.s_actors[i1].setLayer();
			Tool.playSound(0);
			break;
		// Entering a script stops the player and reduces the current action id modulo 4, so action
		// 6 becomes 2.
		case 9:
		{
			Actor player = Actor.s_player;
			player.m_vX = 0;
			player.m_vY = 0;
			player.setAction(player.m_actionIDNow % 4, false);
			break;
		}
		// Gives GS_CHANGEVALUE a 10-frame message timer.
		case 18:
			s_messageFrames = 10;
			break;
		default:
			break;
		}

	}

	/**
	 * Clears each element of the array it is given; setting the parameter to null afterwards
	 * changes only the local copy.
	 */
	private void disposeEntity(Entity entitys[])
	{
		if(entitys == null)
			return;
		for(int i1 = 0; i1 < entitys.length; i1++)
			entitys[i1]=null;
		entitys=null;
	}


	/**
	 * One frame: latch keys, run and draw the current state, release keys. Drawing goes into the
	 * canvas back buffer, which run() flushes afterwards.
	 */
	private void updateGameAI() {
		// Key latching wraps every state except GS_BATTLEPLAYING, which has no branch in the
		// dispatch here.
		if (GameControl.gameStatus != GS_BATTLEPLAYING)// 对话不执行
			this.gameCanvas.updateKeyBegin();
		switch (GameControl.gameStatus) {
		case GS_LOGO:
			drawLogo();
			break;
		case GS_LOADRES: // 读取共享图片
			loadImages(ctrGame);
			break;
		case GS_LOADLEVEL: // 读取场景数据
			loadLevelData(curlevel, ctrGame);
			break;
		case GS_PLAYING: // 游戏控制
			this.map.updateCamera(true); // 更新摄象机数据，并跟着主角动
			// Level 0 is the world map and uses its own drawing routine; every other level uses
			// the fast background draw.
			if (curlevel != 0) {
				this.map.drawBgFast(); // 绘制背景(快速绘图,主要针对大地图)
			} else {
				this.map.drawBigMap(); // 绘制大地图
			}
			this.scene.updateAI(); // 场景动画AI，主要是更新动画动作数据，执行脚本
			this.scene.drawActor(true); // 角色绘制
			drawInterFace(); // 面板提示信息绘制
			// The flag is cleared after switching, so one collision starts exactly one battle
			// transition.
			if (Actor.s_isChangeGameStatus) { // 进入战斗
				setGameStatus(GS_FLASHBATTLE);
				Actor.s_isChangeGameStatus = false;
				break;
			}
			// s_rightConfirm swaps which soft key opens the menu and which opens
			// dressing; on level 0 (the big map) neither opens anything.
			if (GCanvas.s_rightConfirm) {
				if (curlevel != 0) {
					if (GCanvas.haveKeyPressed(GCanvas.GK_LEFT_SOFT)) { // 进入装扮
						setMenuStatus(MS_ATTMENU, true);
					} else if (GCanvas.haveKeyPressed(GCanvas.GK_RIGHT_SOFT)) { // 启动菜单
						setMenuStatus(MS_SYSMENU, true);
					}
				}
			} else if (curlevel != 0) {
				if (GCanvas.haveKeyPressed(GCanvas.GK_LEFT_SOFT)) { // 进入菜单
					setMenuStatus(MS_SYSMENU, true);
				} else if (GCanvas.haveKeyPressed(GCanvas.GK_RIGHT_SOFT)) { // 进入装扮
					setMenuStatus(MS_ATTMENU, true);
				}
			}
			// Key 7 queues script 155 and hands the frame over to GS_SCRIPT; it is
			// ignored on level 0.
			if (GCanvas.haveKeyPressed(GCanvas.GK_DOWNLEFT) && curlevel != 0) {
				GScript.runScript(155);
				setGameStatus(GS_SCRIPT);
			}
			break;
		case GS_BATTLE: // 进入战斗
			doBattle();
			break;
		case GS_MENU: // 菜单控制
			updateMenu();
			drawMenu();
			break;
		case GS_SCRIPT: // 对话
			drawScript();
			break;
		case GS_COVER: // 封面
			drawCover();
			break;
		case GS_SOUND: // 进入选项
			drawSound();
			break;
		case GS_FLASHBATTLE: // 切换到战斗
			// Flicker before a battle, over four frames: white, scene, white, scene. On the fourth
			// frame the touched actor is hidden and battle set-up begins.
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
				// -1 means no actor was touched, so nothing is hidden.
				if (Actor.s_isCollideID != -1) {
					scene.s_actors[Actor.s_isCollideID].m_isVisible = false;
				}
				setGameStatus(GS_BATTLE);
				break;
			}
			break;
		case GS_EXIT: // 退出游戏确认
			// Confirm quits the game; cancel returns to the cover.
			if (GCanvas.keyConfirmed()) {
				quit();
			}
			if (GCanvas.keyCanceled()) {
				setGameStatus(GS_COVER);
			}
			break;
		// Timed message over the running scene. The scene keeps updating underneath, and the
		// message closes after s_messageFrames frames or on confirm or cancel.
		case GS_MSG:
			this.map.updateCamera(true);
			drawGame(true);
			if (s_messageStr.equals("")) {
				setGameStatus(GS_PLAYING);
			} else {
				if ((s_messageFrames <= 0) || GCanvas.keyConfirmed()
						|| GCanvas.keyCanceled()) {
					setGameStatus(GS_PLAYING);
				} else {
					// Panel is 221 by 36 at (9, 132); text is centred at (120, 147).
					drawMsgPanel(g, blueCornerImg, 9, 132, 221, 36);
					g.setColor(s_messageStrColor);
					drawString(g, s_messageStr, 120, 147, 3);
					s_messageFrames--;
				}
			}
			break;
		}
		if (GameControl.gameStatus != GS_BATTLEPLAYING)// 对话不执行
			this.gameCanvas.updateKeyEnd();
		
	}

	/**
	 * Sets up a battle over nine frames keyed on ctrGame: loading bar on frames 1 to 7, enemy data
	 * on 2 and 3, Battle object on 5, resources on 6 and 7, the fight on 8, the result on 9.
	 */
	private void doBattle() {
		// Frame 1 picks a loading tip; frames 1 to 7 draw the bar in eighths.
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
			// Tool.sortedCopy.
			tid = Tool.sortedCopy(et.mateid, true);
			// The returned array is as long as the whole monster file, with only the listed ids
			// loaded, so et.mateid values index it directly.
			Monster.monster = this.readEnemyFromFile(tid);
			break;
		case 3:
			// 怪物小队
			for (int i = 0; i < et.mateid.length; i++) {
				// Each slot gets its own clone, so a team listing the same monster twice fights
				// two separate objects.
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
			// Shared UI images handed to the battle in a fixed order of 17; the script battle path
			// builds the same order.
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
			// A result of 1 reloads resources and goes back to the cover; any other result resumes
			// play on the map.
			int batResult = battle.batResult;
			battle = null;
			et = null;
			if (batResult == 1) {
				setGameStatus(GS_LOADRES);
			} else {
				setGameStatus(GS_PLAYING);
			}
			break;
		}
	}
	/**
	 * Draws a 136 by 33 panel at (20, 100) with the text centred at screen mid-width; this call
	 * uses the platform's own anchors, not the drawString helper here.
	 */
	private void drawBatMsg(int color, String msg) {
		drawMsgPanel(g, blueCornerImg, 20, 100, 136,
				33);
		g.setColor(color);
		g.drawString(msg, GCanvas.s_screenwidth >> 1, 108,
				Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Shows a fight message and a result without a real battle, flushing and sleeping on the game
	 * thread for 1.6 s and then 0.8 s.
	 */
	private void doBattleLite(boolean isWin) {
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

	/**
	 * An interrupt ends the sleep early and is ignored.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}

	/**
	 * Only clears the running flag; the loop finishes its current frame before the MIDlet is
	 * destroyed.
	 */
	private static void quit() {
		s_isRunning = false;
	}

	
	// 绘制界面操作提示
	private void drawInterFace() {
		// Shows the map tip as a 240 by 30 panel at the top for the frames counted in
		// drawInterFrame.
		if (isDrawInterFace) {
			drawInterFrame--;
			drawMsgPanel(g, blueCornerImg, 0, 0, 240, 30);
			g.setColor(0x54f6d);
			drawString(g, interFaceStr, 120, 12, 3);
			if (drawInterFrame <= 0)
				isDrawInterFace = false;
		}
	}
	
	/**
	 * Order is menus, then animation, then tiles, then a collect; GC() also sleeps 200 ms.
	 */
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
	/**
	 * Resource loading over eleven frames, one step per frame keyed on ctrGame. The first pass
	 * loads everything; later passes only release scene data and reload menu images. Step 11 moves
	 * to the cover.
	 */
	private void loadImages(int loadImagesStatus) {
		// Bar is drawn in elevenths of its height for this step.
		drawLoadingBar(loadImagesStatus, 11);
		try {
			switch (loadImagesStatus) {
			case 1:
				// Step 1 must run before step 4, which needs texts.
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
				// Sound prompt images are no longer needed after the first pass.
				sound_okSignImg = null;
				sound_backSignImg = null;
				Tool.GC(200);
				break;
			case 4:
				if (isFirstLoadStr) {
					// Map and scene are created only once and reused by every later level load.
					this.map = new Map(this.gameCanvas, texts);
					this.scene = new Scene(this.map, texts);
				}
				break;
			case 5:
				if (isFirstLoadStr) {
					mates = null;
					// Each loader also fills the matching static array and name table, and
					// loadItems also reads the item offset index.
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
					// Only the offset index is read here; monsters themselves are read per battle
					// by readEnemyFromFile.
					MonsterIndex = readFileIndex("/MonsterData.png");
				}
				break;
			case 8:
				if (isFirstLoadStr) {
					// getClass on a String yields String.class; the path is absolute, so the
					// lookup starts at the resource root.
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
				// Clearing this flag is what makes later passes skip steps 1 and 4 to 8.
				isFirstLoadStr = false;
				setGameStatus(GS_COVER);
				Tool.playSound(0);
				// The cover starts on the title screen.
				preMainGameStatus = 1;
				releaseLoadingBarImage();
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets updateTile before releasing so the map redraws its tiles after the next load.
	 */
	private void releaseMap() {
		if (this.map != null) {
			this.map.updateTile = true;
			this.map.releaseMap(true);
		}
	}
	/**
	 * Stores the loaded team in the field and returns the same object.
	 */
	private OwnTeam loadMyTeam(DataInputStream in) {
		myteam = new OwnTeam();
		myteam.load(in);
		return myteam;
	}

	
	/**
	 * File layout: a short count, then that many team records read by EnemyTeam.load.
	 */
	private EnemyTeam[] loadEnemyTeam(DataInputStream in) {
		try {
			EnemyTeam.enemyteam = new EnemyTeam[in.readShort()];
		} catch (IOException e) {
		}
		for (int i = 0; i < EnemyTeam.enemyteam.length; i++) {
			EnemyTeam.enemyteam[i] = new EnemyTeam();
			EnemyTeam.enemyteam[i].load(in);
		}
		return EnemyTeam.enemyteam;
	}

	
	/**
	 * Same layout as the team file: a short count followed by the monster records, kept in
	 * Monster.monster.
	 */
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

	
	/**
	 * Reads every team member template from "/MateData.bin": a short count, then records read by
	 * Mate.load.
	 */
	private Mate[] loadMates() {
		DataInputStream data = new DataInputStream(
				"/MateData.bin".getClass().getResourceAsStream(
						"/MateData.bin"));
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

	
	/**
	 * Reads all goods into Goods.goods, copies each name into strItemName at the same index, then
	 * reads the offset index used for selective reads.
	 */
	private Goods[] loadItems() {
		DataInputStream data = new DataInputStream(
				"/ItemData.bin".getClass().getResourceAsStream(
						"/ItemData.bin"));
		short totalItem = 0;
		try {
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
	
	/**
	 * Same pattern for arms: Arm.arm, strArmName and ArmIndex.
	 */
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


	/**
	 * Same pattern for skills: Skill.skills, strSkillName and SkillIndex.
	 */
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
	private void loadLoadingBarImages() {
		// Loaded only when missing, so the bar images survive across the steps of one sequence and
		// are dropped at its end.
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
		// Draws a black screen with the tip, the empty bar image centred at (120, 160), and the
		// filled bar revealed from the bottom in proportion to the step.
		g.setColor(0x0);
		g.fillRect(0, 0, 240, 320);
		loadLoadingBarImages();
		int x = 120;
		// Tip sits 24 pixels below half the height left once the bar image is set aside.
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
		// Integer steps: with a 40-pixel bar and 11 steps each step reveals 40 / 11 = 3 pixels, so
		// step 5 shows the bottom 15 pixels and step 11 shows 33 of 40.
		y -= loadingString.getHeight() / totalStatus * loadingStatus;
		updateClipBegin(g, x, y, rw, rh);
		drawRegion(g, loadingString, 0, 0, loadingString.getWidth(),
				loadingString.getHeight(), 0, 119, 160,
				Graphics.VCENTER | Graphics.HCENTER);
		updateClipEnd(g);
	}

	/**
	 * File "/z" holds a short row count followed by that many UTF strings.
	 */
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

	/**
	 * Level loading over eleven frames: drop the cover images, handle the record, free the old
	 * level, load map and background, load animation and actors, place the player, link the team,
	 * then play.
	 */
	private void loadLevelData(int level, int loadLevelStatus) {
		drawLoadingBar(loadLevelStatus, 11);
		try {
			switch (loadLevelStatus) {
			case 1:
				releasePreMenuUIImage();
				break;
			case 2:
				// Consumes loadChoice: 0 starts a new game, 1 restores the saved one.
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
				// Loads map data for the level using the "/m" prefix.
				this.map.load("/m", level);
				GC();
				break;
			case 6:
				// The world map (level 0) gets the other background set-up.
				if (level != 0) {
					this.map.initializeBg(true);
				} else {
					this.map.initializeBg(false);
				}
				GC();
				break;
			case 7:
				// The flag is cleared right after its first use.
				this.scene.loadAnimation("/a", isFirstLoadRes);
				isFirstLoadRes = false;
				this.scene.loadActors("/s", level);
				GC();
				break;
			case 8:
				// Keeps the player's action within the first eight ids and resets layer and follow
				// mode.
				Actor.s_player.setAction(Actor.s_player.m_actionIDNow % 8,
						false);
				Actor.s_player.m_layer = 0;
				Actor.followMode = 0;
				break;
			case 9:
				this.scene.initActor();
				this.scene.initScene();
				Actor.s_player.setLayer();
				// Linking comes after initScene so the follow chain uses this level's actors.
				myteamLink();
				break;
			// There is no step 10, so frame 10 only draws the bar.
			case 11:
				setGameStatus(GS_PLAYING);
				releaseLoadingBarImage();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// 队员连接
	private void myteamLink() {
		// Chains the team on the map: the present member with the lowest mate id becomes the
		// player, and each next id follows the one before. Levels in Tool.NONVISI_LEVEL are left
		// as they are.
		if (Tool.isInIntArray(this.scene.level, Tool.NONVISI_LEVEL)) {
			return;
		}
		Actor lastActor = null;
		// Only the first existcount entries are present members.
		short[] newteam = new short[myteam.existcount];
		Tool.arraycopy(this.myteam.mateid, 0, newteam, 0, newteam.length);
		// Sorts the copy in ascending order; {2, 0, 1} becomes {0, 1, 2}, so follower 0 leads, 1
		// follows 0 and 2 follows 1.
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
		// The leader follows nobody, even if it was a follower before.
		Actor.s_player.followActor = null;
	}

	/**
	 * Asks for a collection and gives it 200 ms.
	 */
	private void GC() throws InterruptedException {
		System.gc();
		Thread.sleep(200L);
	}


	/**
	 * Has an empty body; the level change paths still call it.
	 */
	private void releaseMenu() {
	}

	// 封面状态转换
	private static void setCoverStatus(int s) {
		// Keeps the previous cover state before switching.
		prevCoverStatus = coverStatus;
		coverStatus = s;
	}

	/**
	 * Clears the screen, updates the cover sub-screen for this frame's keys, then draws it.
	 */
	private void drawCover() {
		Graphics g = this.gameCanvas.g;
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		updatePreMainGame();
		drawPreMainGame(g);
	}
	
	/**
	 * Starts a new game through level loading; the help and about texts are dropped and rebuilt
	 * when next shown.
	 */
	private void startGame() {
		loadChoice = 0;
		setGameStatus(GS_LOADLEVEL);
		helpMultiStr = null;
		aboutGameStrArray = null;
	}

	/**
	 * Same as startGame but restores the saved record in level-load step 2.
	 */
	private void continueGame() {
		loadChoice = 1;
		setGameStatus(GS_LOADLEVEL);
		helpMultiStr = null;
		aboutGameStrArray = null;
	}

	/**
	 * Runs the input handler for the current cover sub-screen; draw happens after in
	 * drawPreMainGame.
	 */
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

	/**
	 * Switching sub-screens always runs that screen's set-up.
	 */
	private void setPreMainGameStatus(int preMainGameStatus) {
		this.preMainGameStatus = preMainGameStatus;
		preMainGameStatusDataInit(preMainGameStatus);
	}



	/**
	 * Set-up per cover sub-screen: the main menu resets its row, and help and about wrap their
	 * text once and set the scroll range.
	 */
	private void preMainGameStatusDataInit(int forStatus) {
		switch (forStatus) {
		case 2: // 主菜单
			// 初始化菜单项
			currentSelectMenu = 0;

			break;
		case 3: // 帮助界面
			// 只初始化一次帮助文本信息，以避免每次都要转化文字为行
			if (helpMultiStr == null) {
				String helpGameStrName = "　　星空下，两名女子相对而泣；她们刚刚亲手杀了自己最心爱的男人，以及男人最爱的女子。|　　这是武林中被奉若神祇的移花宫主，唯有此刻，她们也和世人一样怀恨、嫉妒、痛苦...|　　鲜血怎能洗清心头的爱恨嗔痴？仇恨的饥渴需要更残酷的手段来满足！由她们一手导演，兄弟相残的戏码即将上演...||【操作说明】|方向键上（或2键）：菜单指令向上/角色向上移动|方向键下（或8键）：菜单指令向下/角色向下移动|方向键左（或4键）：菜单指令向左/角色向左移动|方向键右（或6键）：菜单指令向右/角色向右移动|方向键中（或5键）：确定/对话/开启宝箱|7键（E680上音量键）：剧情提示|9键（E680下音量键）：木鸟飞行|左软键：确定/游戏中调出系统菜单|右软键：返回/游戏中调出角色属性菜单";
				helpMultiStr = Tool.loadMultiString(helpGameStrName, 210); // 帮助文本
				// With swapped soft keys the help text is rebuilt from the second version, which
				// describes the swapped keys.
				if (GCanvas.s_rightConfirm){
					helpGameStrName = "　　星空下，两名女子相对而泣；她们刚刚亲手杀了自己最心爱的男人，以及男人最爱的女子。|　　这是武林中被奉若神祇的移花宫主，唯有此刻，她们也和世人一样怀恨、嫉妒、痛苦...|　　鲜血怎能洗清心头的爱恨嗔痴？仇恨的饥渴需要更残酷的手段来满足！由她们一手导演，兄弟相残的戏码即将上演...||【操作说明】|方向键上（或2键）：菜单指令向上/角色向上移动|方向键下（或8键）：菜单指令向下/角色向下移动|方向键左（或4键）：菜单指令向左/角色向左移动|方向键右（或6键）：菜单指令向右/角色向右移动|方向键中（或5键）：确定/对话/开启宝箱|7键：剧情提示|9键：木鸟飞行|右软键：确定/游戏中调出系统菜单|左软键：返回/游戏中调出角色属性菜单";
					helpMultiStr = Tool.loadMultiString(helpGameStrName, 210);
				}
			}
			// Texts of up to 8 lines do not scroll (both limits 15); longer ones may scroll to
			// -(lines - 2) * 30, so 20 lines allow down to -540.
			if (helpMultiStr.length - 8 <= 0)
				HELPGAME_MINHEIGHT = 15;
			else
				HELPGAME_MINHEIGHT=-(helpMultiStr.length-2)*30;
			// Each visit starts at the top.
			currentHelpGameDrawHeight = 15;
			break;

		case 4: // 关于界面
			String aboutStrName = "《新绝代双骄》|　|示例工作室";
			if (aboutGameStrArray == null) {
				aboutGameStrArray = Tool.loadMultiString(aboutStrName, 210); // 关于文本
			}
			// Same scroll rule as the help text.
			if (aboutGameStrArray.length - 8 <= 0)
				HELPGAME_MINHEIGHT = 15;
			else
				HELPGAME_MINHEIGHT=-(aboutGameStrArray.length-2)*30;
			currentHelpGameDrawHeight = 15;
			break;
		}
	}

	// 主封面界面处理
	private void updatePreMainMenu() {
		// Any key leaves the title for the main menu.
		if (GCanvas.anyKeyPressed()) {
			setPreMainGameStatus(2);
		}
	}

	// 每个循环中，封面画面走“一帧”
	private void drawPreMainMenu(Graphics g) {
		// Draws the cover picture with the blinking prompt.
		drawRegion(g, preMainMenuBgImg, 0, 0, preMainMenuBgImg.getWidth(),
				preMainMenuBgImg.getHeight(), 0, 0, 0,
				Graphics.TOP | Graphics.LEFT);
		// Old counter values 0 to 5 show the text and 6 to 10 hide it; after 10 it restarts at 1,
		// giving a 10-frame cycle with the text on for 5.
		if (preMainMenuLastedTime++ > 5) {
			if (preMainMenuLastedTime > 10)
				preMainMenuLastedTime = 1;
		} else { // 闪烁：只在前半周期显示提示文字
			g.setColor(0xff0000);
			drawString(g, "任意键继续", 120, 160, Graphics.TOP | Graphics.VCENTER);
		}
	}

	// 主菜单界面处理
	private void updateMainMenu() {
		// Down and up move the row; limitSkip wraps, so up from row 0 lands on row 5.
		if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN)) {
			currentSelectMenu += 1;
		} else if (GCanvas.haveKeyPressed(GCanvas.GK_UP)) {
			currentSelectMenu -= 1;
		}

		currentSelectMenu = limitSkip(currentSelectMenu, 0, preMenuCount - 1);

		if (GCanvas.keyConfirmed()) {
			// Acts on the action code of the row, not its position.
			switch (COVER_ARRAY[currentSelectMenu]) {
			case 0: // 开始游戏
				startGame();
				break;
			case 1: // 继续游戏
				continueGame();
				break;
			case 2: // 帮助游戏
				setPreMainGameStatus(3);
				break;
			case 3: // 游戏关于
				setPreMainGameStatus(4);
				break;
			case 4:
			case 6:
				try {
					if (0 != 0) {
						quit();
					}
				} catch (Exception e3) {
				}
				break;
			case 5: // 游戏退出
				setPreMainGameStatus(5);
				break;
			// Opens an external page through the platform and quits if the platform says the app
			// must exit first.
			case 7: // 更多相关游戏 
				try {
					if (theMIDlet.platformRequest("http://games.example/wapindex.asp?siteid=1000&classid=1245&path=download/index.asp&sid=")) {
						quit();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			// Runs the blocking sound prompt, then reopens the main menu.
			case 8: // 游戏设置
				drawMainMenuSetting(g);
				setPreMainGameStatus(2);
				break;
			case 9:
				try {
					if (theMIDlet.platformRequest("http://wap.partner.example")) {
						quit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}
	
	/**
	 * Blocking sound prompt with its own 80 ms loop, key latching and flush. It returns only after
	 * a confirm (sound on, track 0 starts) or a cancel (sound off, stopped).
	 */
	private void drawMainMenuSetting(Graphics g) {
		int i=1;
		if(sound_okSignImg==null){
			sound_okSignImg = Tool.createMyImage("/menu-13.png");
			sound_backSignImg = Tool.createMyImage("/menu-14.png");
		}
		
		while(i!=0){
		long fTimes = System.currentTimeMillis();
		long endTime = fTimes + 80;
		GCanvas.updateKeyBegin();
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xffffff);
		drawString(g,"是否开启音乐?",120,160,Graphics.VCENTER | Graphics.HCENTER);
		// Confirm and back icons swap corners with the soft keys.
		if(!GCanvas.s_rightConfirm){
		drawRegion(g, sound_okSignImg, 0, 0, sound_okSignImg.getWidth(), sound_okSignImg.getHeight(), 0, 3, 317, Graphics.BOTTOM
				| Graphics.LEFT);
		drawRegion(g, sound_backSignImg, 0, 0, sound_backSignImg.getWidth(), sound_backSignImg.getHeight(), 0, 237, 317, Graphics.BOTTOM
				| Graphics.RIGHT);
		}else{
			drawRegion(g, sound_backSignImg, 0, 0, sound_backSignImg.getWidth(), sound_backSignImg.getHeight(), 0, 3, 317, Graphics.BOTTOM
					| Graphics.LEFT);
			drawRegion(g, sound_okSignImg, 0, 0, sound_okSignImg.getWidth(), sound_okSignImg.getHeight(), 0, 237, 317, Graphics.BOTTOM
					| Graphics.RIGHT);
		}
		
		if(GCanvas.keyConfirmed()||GCanvas.keyCanceled()){
			if(GCanvas.keyCanceled()){
				Tool.s_soundOn=false;
				Tool.stopSound();
			}else{
				Tool.s_soundOn=true;
				Tool.playSound(0);
			}
			i=0;
		}
		GCanvas.updateKeyEnd();
		gameCanvas.flush();
		while(endTime > System.currentTimeMillis()){
			Thread.yield();
		}
		}
	}

	/**
	 * Highlight bar centred at x 120 and y 112 + 30 × row; items at y 125 + 30 × row, each cut as
	 * a 15-pixel strip row chosen by COVER_VIEW.
	 */
	private void drawMainMenu(Graphics g) {
		// 画主菜单界面，包括背景和静止的菜单项
		// 先画背景位图
		drawRegion(g, preMainMenuBgImg, 0, 0, preMainMenuBgImg.getWidth(),
				preMainMenuBgImg.getHeight(), 0, 0, 0,
				Graphics.TOP | Graphics.LEFT);
		// 菜单项反相处理：先画反相块位图再画菜单项
		drawRegion(g, preMainMenuSelectBg, 0, 0, preMainMenuSelectBg.getWidth(),
				preMainMenuSelectBg.getHeight(), 0, 120,
				112 + 30 * currentSelectMenu,
				Graphics.VCENTER | Graphics.TOP);

		// 画菜单项本身
		for (int i = 0; i < preMenuCount; i++) {
			drawRegion(g, preMainMenuImg, 0, COVER_VIEW[i] * 15,
					preMainMenuImg.getWidth(), 15, 0, 120, 30
							* i + 125, Graphics.VCENTER | Graphics.TOP);
		}
	}

	// 主菜单中，是否退出界面处理
	private void updateMainMenuExitGame() {
		// Confirm opens the external page and then quits; cancel quits directly. Both choices end
		// the game.
		boolean confirmed = GCanvas.keyConfirmed();
		if (confirmed) {
			try {
				theMIDlet
						.platformRequest("http://games.example/wapindex.asp?siteid=1000&classid=1245&path=download/index.asp&sid=");
				quit();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (GCanvas.keyCanceled())
			quit();
	}
	
	/**
	 * Wraps the prompt to the screen width less one font height; all lines but the last are drawn
	 * left at x 10, and the last is centred. Line pitch is font height plus 6.
	 */
	private void drawMainMenuExitGame(Graphics g) {
		// 退出游戏确认界面说明画面
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xffffff);
		String str = "是否跳转“更多游戏”";

		String[] ss = Tool.loadMultiString(str, 220 - GCanvas.s_font.getHeight());
		for (int i = 0; i < ss.length; i++) {
			if (i > ss.length - 2)
				g.drawString(ss[i], 240 / 2, 80 + i
						* (GCanvas.s_font.getHeight() + 6), Graphics.TOP
						| Graphics.HCENTER);
			else
				g.drawString(ss[i], 10, 80 + i
						* (GCanvas.s_font.getHeight() + 6), 0);
		}
		
		if (!GCanvas.s_rightConfirm){
			g.drawString("确定", 5, 315, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("取消", 235, 315, Graphics.BOTTOM | Graphics.RIGHT);
		}else{
			g.drawString("取消", 5, 315, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("确定", 235, 315, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * Any confirm or cancel returns to the main menu.
	 */
	private void updateMainMenuAboutUs() {
		if (GCanvas.keyConfirmed() || GCanvas.keyCanceled()) {
			setPreMainGameStatus(2);
		}
	}

	// 画“关于”界面
	private void drawMainMenuAboutUs(Graphics g) {
		// About lines are 22 pixels apart from y 25, centred on x 120.
		g.setColor(0xffffff);
		for (int i = 0; i < aboutGameStrArray.length; i++) {
			drawString(g,aboutGameStrArray[i], 120, 25 + i * 22, Graphics.VCENTER | Graphics.TOP);
		}
		g.setColor(0x00ffff); // 左右方向软键所选中时的显示颜色
		// The back icon goes under whichever soft key means back.
		if (!GCanvas.s_rightConfirm) {
			drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg
					.getHeight(), 0, 235, 315, Graphics.BOTTOM
					| Graphics.RIGHT);
		} else {
			drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg
					.getHeight(), 0, 5, 315, Graphics.BOTTOM
					| Graphics.LEFT);
		}
	}

	/**
	 * Each held direction moves the text 11 pixels, clamped between HELPGAME_MINHEIGHT and 15.
	 */
	private void updateMainMenuHelpGame() {
		if (GCanvas.keyConfirmed() || GCanvas.keyCanceled()) {
			setPreMainGameStatus(2);
		}
		// 玩家也可以使用方向键上下左右移动文本，控制可看到更多帮助文本内容
		if (GCanvas.runRightKeyPressed() || GCanvas.runDownKeyPressed()) { // 向下
			currentHelpGameDrawHeight -= 11;
		}
		if (GCanvas.runLeftKeyPressed() || GCanvas.runUpKeyPressed()) { // 向上
			currentHelpGameDrawHeight += 11;
		}
		currentHelpGameDrawHeight = Tool.limit(currentHelpGameDrawHeight,
				HELPGAME_MINHEIGHT, 15);
	}
	
	private void drawMainMenuHelpGame(Graphics g) {
		if (helpMultiStr == null) {
			String helpGameStrName = "　　星空下，两名女子相对而泣；她们刚刚亲手杀了自己最心爱的男人，以及男人最爱的女子。|　　这是武林中被奉若神祇的移花宫主，唯有此刻，她们也和世人一样怀恨、嫉妒、痛苦...|　　鲜血怎能洗清心头的爱恨嗔痴？仇恨的饥渴需要更残酷的手段来满足！由她们一手导演，兄弟相残的戏码即将上演...||【操作说明】|方向键上（或2键）：菜单指令向上/角色向上移动|方向键下（或8键）：菜单指令向下/角色向下移动|方向键左（或4键）：菜单指令向左/角色向左移动|方向键右（或6键）：菜单指令向右/角色向右移动|方向键中（或5键）：确定/对话/开启宝箱|7键（E680上音量键）：剧情提示|9键（E680下音量键）：木鸟飞行|左软键：确定/游戏中调出系统菜单|右软键：返回/游戏中调出角色属性菜单";
			helpMultiStr = Tool.loadMultiString(helpGameStrName, 210); // 帮助文本
		}

		g.setColor(0xffffff);
		try {
			updateClipBegin(g, 0, 0, 240, 295);
			for (int i = 0; i < helpMultiStr.length; i++) {
				// 只画落在可见区域附近的行
				if (currentHelpGameDrawHeight + i * 32 + 32 + 32 >= 0 &&
						currentHelpGameDrawHeight + i * 32 <= 320)
				drawString(g,helpMultiStr[i], 15, currentHelpGameDrawHeight + i * 32, Graphics.LEFT
						| Graphics.TOP);
			}
			updateClipEnd(g);
		} catch (Exception e) {
		}

		// 在此处画出“返回”语句
		if (!GCanvas.s_rightConfirm) {
			drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg
					.getHeight(), 0, 235, 315, Graphics.BOTTOM
					| Graphics.RIGHT);
		} else {
			drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg
					.getHeight(), 0, 5, 315, Graphics.BOTTOM
					| Graphics.LEFT);
		}
	}



    /**
     * Start-up sound prompt. Confirm or cancel only sets the sound flag and moves to resource
     * loading; music starts later at load step 11. Anchors 36 and 40 are bottom-left and
     * bottom-right.
     */
    private void drawSound() {

        if (sound_okSignImg == null) {
            sound_okSignImg = Tool.createMyImage("/menu-13.png");
            sound_backSignImg = Tool.createMyImage("/menu-14.png");
        }
        Graphics g = gameCanvas.g;
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        drawString(g, "\u662f\u5426\u5f00\u542f\u97f3\u4e50?", 120, 160, g.HCENTER | g.VCENTER);
        if (!GCanvas.s_rightConfirm) {
            drawRegion(g, sound_okSignImg, 0, 0, sound_okSignImg.getWidth(),
                    sound_okSignImg.getHeight(), 0, 3, 317, 36);
            drawRegion(g, sound_backSignImg, 0, 0, sound_backSignImg.getWidth(),
                    sound_backSignImg.getHeight(), 0, 237, 317, 40);
        } else {
            drawRegion(g, sound_backSignImg, 0, 0, sound_backSignImg.getWidth(),
                    sound_backSignImg.getHeight(), 0, 3, 317, 36);
            drawRegion(g, sound_okSignImg, 0, 0, sound_okSignImg.getWidth(),
                    sound_okSignImg.getHeight(), 0, 237, 317, 40);
        }
        if (GCanvas.keyConfirmed() || GCanvas.keyCanceled()) {
            if (GCanvas.keyCanceled()) {
                Tool.s_soundOn = false;
            } else {
                Tool.s_soundOn = true;
            }
            setGameStatus(GS_LOADRES);
        }
    }

    /**
     * Shows two logo images on black for 1.6 s each, flushing and sleeping on the game thread,
     * then moves to the sound prompt. The whole logo sequence runs inside one frame.
     */
    private void drawLogo() {
        final String[] paths = new String[]{"/logo1.png", "/logo.png"};
        final int[] bgColor = new int[]{0x000000, 0x000000};
        for (int i = 0; i < paths.length; i++) {
            Image bgImg = null;
            try {
                bgImg = Image.createImage(paths[i]);
            } catch (IOException e) {
            }
            Graphics g = gameCanvas.g;
            g.setColor(bgColor[i]);
            g.fillRect(0, 0, 240, 320);
            System.out.println(bgImg);
            drawRegion(g, bgImg, 0, 0, bgImg.getWidth(), bgImg.getHeight(), 0, 120, 160, g.HCENTER | g.VCENTER);
            gameCanvas.flush();
            try {
                Thread.sleep(1600);
            } catch (InterruptedException e) {
            }
        }
        setGameStatus(GS_SOUND);
    }

    /**
     * Public entry for showing a tip banner for 15 frames.
     */
    public void setMapTip(String interFaceStr) {
        this.interFaceStr = interFaceStr;
        drawInterFrame = 15;
        isDrawInterFace = true;
    }

    /**
     * Copies a resource into a byte array one byte at a time; returns null if reading throws
     * IOException.
     */
    public static byte[] readFileToByte(String file) {
        byte[] buffer = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream in = file.getClass().getResourceAsStream(file);
            int temp = 0;
            while ((temp = in.read()) > -1) {
                bos.write(temp);
            }
            buffer = bos.toByteArray();
            in.close();
            in = null;
            bos.close();
            bos = null;
        } catch (IOException e) {
        }
        return buffer;
    }

    /**
     * Index file layout: an int count followed by that many unsigned shorts, the start offsets of
     * records in the matching .bin file. Returns null on any failure.
     */
    public static int[] readFileIndex(String path) {
        int[] data = null;
        DataInputStream in = null;
        try {
            in = new DataInputStream(path.getClass().getResourceAsStream(path));
            data = new int[in.readInt()];
            for (int i = 0; i < data.length; i++) {
                data[i] = in.readUnsignedShort();
            }
            in.close();
            in = null;
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Reads only the requested skills; the array keeps every id's position with null for the rest.
     * Needs SkillIndex from loadSkills, since record sizes come from offset differences.
     */
    public static Skill[] readSkillFromFile(short[] skillsIndex) {
        Skill[] skills = null;
        try {
            DataInputStream in = new DataInputStream("/SkillData.bin".getClass().getResourceAsStream("/SkillData.bin"));
            short num = in.readShort();
            skills = new Skill[num];
            for (int i = 0; i < num; i++) {
                if (Tool.isInIntArray((short) i, skillsIndex)) {
                    skills[i] = new Skill();
                    skills[i].load(in);
                } else {
                    skills[i] = null;
                    if (i < SkillIndex.length - 1) {
                        // Skips a record by its size: if SkillIndex held {2, 10, 25}, record 0 is
                        // skipped as 8 bytes. The last record has no next offset and is never
                        // skipped, which is harmless as nothing follows it.
                        in.skip(SkillIndex[i + 1] - SkillIndex[i]);
                    }
                }
            }
            in.close();
            in = null;
        } catch (IOException e) {
        }
        return skills;
    }

    /**
     * Same selective read for goods, using ItemIndex.
     */
    public static Goods[] readItemFromFile(short[] itemsIndex) {
        Goods[] items = null;
        try {
            DataInputStream in = new DataInputStream("/ItemData.bin".getClass().getResourceAsStream("/ItemData.bin"));
            short num = in.readShort();
            items = new Goods[num];
            for (int i = 0; i < num; i++) {
                if (Tool.isInIntArray((short) i, itemsIndex)) {
                    items[i] = new Goods();
                    items[i].load(in);
                } else {
                    items[i] = null;
                    if (i < ItemIndex.length - 1) {
                        in.skip(ItemIndex[i + 1] - ItemIndex[i]);
                    }
                }
            }
            in.close();
            in = null;
        } catch (IOException e) {
        }
        return items;
    }

    /**
     * Same selective read for arms, using ArmIndex.
     */
    public static Arm[] readArmFromFile(short[] armsIndex) {
        Arm[] arms = null;
        try {
            DataInputStream in = new DataInputStream("/ArmData.bin".getClass().getResourceAsStream("/ArmData.bin"));
            short num = in.readShort();
            arms = new Arm[num];
            for (int i = 0; i < num; i++) {
                if (Tool.isInIntArray((short) i, armsIndex)) {
                    arms[i] = new Arm();
                    arms[i].load(in);
                } else {
                    arms[i] = null;
                    if (i < ArmIndex.length - 1) {
                        in.skip(ArmIndex[i + 1] - ArmIndex[i]);
                    }
                }
            }
            in.close();
            in = null;
        } catch (IOException e) {
        }
        return arms;
    }

    /**
     * Same selective read for monsters using MonsterIndex, which resource-load step 7 reads.
     * doBattle and the script battle path both index the result directly by monster id.
     */
    public Monster[] readEnemyFromFile(short[] monstersIndex) {
        Monster[] enemy = null;
        try {
            DataInputStream in = new DataInputStream("/MonsterData.bin".getClass().getResourceAsStream("/MonsterData.bin"));
            short num = in.readShort();
            enemy = new Monster[num];
            for (int i = 0; i < num; i++) {
                if (Tool.isInIntArray((short) i, monstersIndex)) {
                    if (enemy[i] == null) {
                        enemy[i] = new Monster();
                        enemy[i].load(in);
                    }
                } else {
                    enemy[i] = null;
                    if (i < MonsterIndex.length - 1) {
                        in.skip(MonsterIndex[i + 1] - MonsterIndex[i]);
                    }
                }
            }
            in.close();
            in = null;
        } catch (IOException e) {
        }
        return enemy;
    }

    /**
     * Draws the map and actors; with updateScene true the actors also run their AI this frame. The
     * curtain goes on top while a movie is active.
     */
    private void drawGame(boolean updateScene) {
        if (curlevel != 0) {

            map.drawBgFast();

        } else {
            map.drawBigMap();
        }
        if (updateScene) {
            scene.updateAI();
        }
        scene.drawActor(updateScene);
        if (s_isMovie) {
            drawMovieCurtain();
        }
    }

 //  画片头
    private void drawMovieCurtain() {
        // Bar heights: with DIV 11, TOP 2 and BOTTOM 3 the top bar is 58 pixels and the bottom bar
        // 87.
        final int topH = ((320 / MOVIE_DIV) * MOVIE_TOP), bottomH = ((320 / MOVIE_DIV) * MOVIE_BOTTOM);
        GameControl.g.setColor(0x000000);
        GameControl.g.fillRect(0, 0, 240, topH);
        GameControl.g.fillRect(0, 320 - bottomH, 240, bottomH);
        if (s_isMovieDlg) {
            s_moviedlg++;
            // Each subtitle shows for movieDlgFrame - 1 frames; the frame that moves to the next
            // line draws none. After the last line the subtitles stop.
            if (s_moviedlg < movieDlgFrame) {
                GameControl.g.setColor(0xffffff);

                GameControl.g.drawString(strMovieDlg[s_movieDlgIndex], 120, topH / 2 - GCanvas.s_font.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);

            } else {
                s_movieDlgIndex++;
                if (s_movieDlgIndex >= strMovieDlg.length) {
                    s_isMovieDlg = false;
                } else {
                    s_moviedlg = 0;
                }
            }
        }
    }

    /**
     * Draws two dialogue lines in the bottom window, indenting to x 73 when a portrait shows and
     * 17 otherwise. Confirm turns the page; once past the end the script resumes.
     */
    private void drawDialog(boolean isShowHead) {
        int x = 0;
        if (isShowHead) {
            x = 73;
        } else {
            x = 17;
        }
        String[] dlg = new String[2];
        for (int i = 0; i < dlg.length; i++) {
            // Missing lines become empty, so a 5-line text shows pages 0–1, 2–3 and then 4 with a
            // blank line; the next confirm sets the start to 6, which ends the dialogue.
            if ((i + s_startTextLine) >= s_dlgStr.length) {
                dlg[i] = "";
            } else {
                dlg[i] = s_dlgStr[i + s_startTextLine];
            }
        }
        drawDownWindow(g, scriptCornerTopImg, scriptShadeImg, scriptCornerBottomImg, 0, 260, 240, 60);
        drawRegion(g, rightCloudImg, 0, 0, rightCloudImg.getWidth(), rightCloudImg.getHeight(), 0, 240, 266, g.RIGHT | g.BOTTOM);
        g.setColor(s_dialogTextColor);
        for (int i = 0; i < dlg.length; i++) {
            drawString(g, dlg[i], x, 271 + i * 24, g.LEFT | g.TOP);
        }
        if (GCanvas.keyConfirmed()) {
            s_startTextLine += 2;
            if (s_startTextLine >= s_dlgStr.length) {
                s_startTextLine = 0;
                scriptStatus = SS_SCRIPT;
            }
        }
    }
//脚本方法
    private void drawScript() {
        // In SS_SCRIPT the script runs; if it issues a command, the switch below handles the new
        // sub-state in this same frame.
        if (scriptStatus == SS_SCRIPT) {
            map.updateCamera(true);
            if (!s_isCover) {
                drawGame(false);
                
            }
            GScript.run();
        }
        switch (scriptStatus) {
            case SS_MOVE: {
                map.updateCamera(true);
                drawGame(true);
            }
            break;
            // Camera moves toward the scroll target without following the player until the map
            // reports the scroll has ended.
            case SS_SCROLL: {
                //控制镜头移动
                scene.map.updateCamera(false);
                drawGame(true);
                if (scene.map.isScrolling == false) {
                    scriptStatus = SS_SCRIPT;
                }
            }
            break;
            // Script message: the map keeps running, or the screen stays black while covered; it
            // ends after its frames, or on confirm when allowed.
            case SS_MSG: {
                //画提示信息
                if (!s_isCover) {
                    map.updateCamera(true);
                    drawGame(true);
                } else {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 240, 320);
                }
                if (s_MsgCanControl && GCanvas.keyConfirmed()) {
                    scriptStatus = SS_SCRIPT;
                }
                if (s_messageFrames <= 0) {
                    scriptStatus = SS_SCRIPT;
                } else {
                    drawMsgPanel(g, blueCornerImg, 9, 132, 221, 36);
                    g.setColor(s_messageStrColor);
                    drawString(g, s_messageStr, 120, 147, Graphics.HCENTER | Graphics.VCENTER);
                    s_messageFrames--;
                }
            }
            break;
            // Portrait dialogue: the cloud and portrait are drawn after the text window with the
            // clip reset to the full screen.
            case SS_DIALOG: {
                //画对话信息
                if (!s_isCover) {
                    map.updateCamera(true);
                    drawGame(true);
                } else {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 240, 320);
                }
                boolean isShowHead = s_headIndex < Actor.s_head.length ? true : false;
                drawDialog(isShowHead);
                if (isShowHead) {
                    int y = 320 - headBgCloudImg.getHeight();
                    g.setClip(0, 0, 240, 320);
                    drawRegion(g, headBgCloudImg, 0, 0, headBgCloudImg.getWidth(), headBgCloudImg.getHeight(), 0, 0, y, Graphics.LEFT | Graphics.TOP);
                    //画头像
                    if (s_headIndex < Actor.s_head.length && Actor.s_head[s_headIndex] != null) {
                        Actor.s_head[s_headIndex].m_anim.draw(gameCanvas, headBgCloudImg.getWidth() >> 1, 320, false, false,0);
                    }
                    //画左侧云
                    drawRegion(g, leftCloudImg, 0, 0, leftCloudImg.getWidth(), leftCloudImg.getHeight(), 0, 0, y + headBgCloudImg.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                }
            }
            break;
            // Wipe to black moving right 13 pixels per frame with two thin stripes ahead of it.
            // After 20 frames the position reaches 260, is set to 253 and the screen stays
            // covered.
            case SS_FADEIN: {
                map.updateCamera(true);
                drawGame(false);
                g.setColor(0x000000);
                g.fillRect(0, 0, s_fadeFrame, 320);
                g.fillRect(s_fadeFrame + 3, 0, 9, 320);
                g.fillRect(s_fadeFrame + 3 + 9 + 7, 0, 4, 320);
                s_fadeFrame += 13;
                if (s_fadeFrame >= (240 + 13)) {
                    scriptStatus = SS_SCRIPT;
                    s_isCover = true;
                    s_fadeFrame = 240 + 13;
                }
            }
            break;
            // The first frame only lifts the cover; after that the wipe retreats from 253 by 13
            // per frame until it passes -13, 21 frames later.
            case SS_FADEOUT: {
                map.updateCamera(true);
                if (s_isCover) {
                    s_isCover = false;
                } else {
                    drawGame(false);
                    s_fadeFrame -= 13;
                    if (s_fadeFrame <= -13) {
                        scriptStatus = SS_SCRIPT;
                        s_fadeFrame = 0;
                    } else {
                        g.setColor(0x000000);
                        g.fillRect(0, 0, s_fadeFrame, 320);
                        g.fillRect(s_fadeFrame + 3, 0, 9, 320);
                        g.fillRect(s_fadeFrame + 3 + 9 + 7, 0, 4, 320);
                    }
                }
            }
            break;
            case SS_GAMEEND: {
                if (ctrGame >= s_scrollFrame) {
                    //滚动完毕
                    map.updateTile = true;
                    setGameStatus(GS_LOADRES);
                    scriptStatus = SS_SCRIPT;
                } else {
                    //滚动文本
                    for (int i = 0; i < s_dlgStr.length; i++) {
                        g.setColor(0xffffff);
                        drawString(g, s_dlgStr[i], 10, 10 + i * 13, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
            break;
            // Holds the scene static for s_delayFrames frames.
            case SS_DELAY: {
                map.updateCamera(true);
                drawGame(false);
                s_delayFrames--;
                if (s_delayFrames <= 0) {
                    scriptStatus = SS_SCRIPT;
                }
            }
            break;
            // Confirm writes 0 and cancel writes 1 into the chosen script variable, then the
            // script resumes.
            case SS_CHOICE: {
                map.updateCamera(true);
                drawGame(false);
                drawChoice(s_choiceAndCostMsgList);
                if (GCanvas.keyConfirmed()) {
                    GScript.m_variable[s_choiceIndex] = 0;
                    scriptStatus = SS_SCRIPT;
                }
                if (GCanvas.keyCanceled()) {
                    GScript.m_variable[s_choiceIndex] = 1;
                    scriptStatus = SS_SCRIPT;
                }
            }
            break;
            // Keeps the scene running while an emote shows, then deactivates the shared face
            // actor.
            case SS_FACE: {
                map.updateCamera(true);
                drawGame(true);
                s_delayFrames--;
                if (s_delayFrames <= 0) {
                    scriptStatus = SS_SCRIPT;
                    Actor.s_face.m_active = false;
                }
            }
            break;
            // Same for a one-off effect actor.
            case SS_EFF: {
                map.updateCamera(true);
                drawGame(true);
                s_delayFrames--;
                if (s_delayFrames <= 0) {
                    scriptStatus = SS_SCRIPT;
                    Actor.s_eff.m_active = false;
                }
            }
            break;
            // Closes the curtain one unit per frame up to s_fadeFrame frames; with DIV 11 that is
            // 29 frames and a final top bar of 58 pixels. Then the movie flag keeps the bars
            // drawn.
            case SS_DOWNCURTAIN: {
                map.updateCamera(true);
                drawGame(false);
                s_frame++;
                if (s_frame >= s_fadeFrame) {
                    scriptStatus = SS_SCRIPT;
                    s_isMovie = true;
                    s_isMovieDlg = false;
                }
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, s_frame * MOVIE_TOP);
                g.fillRect(0, 320 - s_frame * MOVIE_BOTTOM, 240, s_frame * MOVIE_BOTTOM);
            }
            break;
            // Opens the curtain by shrinking both bars one unit per frame.
            case SS_UPCURTAIN: {
                map.updateCamera(true);
                drawGame(false);
                s_frame--;
                if (s_frame <= 0) {
                    scriptStatus = SS_SCRIPT;
                } else {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 240, s_frame * MOVIE_TOP);
                    g.fillRect(0, 320 - s_frame * MOVIE_BOTTOM, 240, s_frame * MOVIE_BOTTOM);
                }
            }
            break;
            // Same staged battle set-up as doBattle, but it counts with s_messageFrames because
            // the game state stays GS_SCRIPT and ctrGame is not reset. The result goes to a script
            // variable.
            case SS_BATTLE: {
                s_messageFrames++;
                if (s_messageFrames < 8) {
                    if (s_messageFrames == 1) {
                        s_strLoadTip = Tool.LOAD_TIP[Tool.random(0, Tool.LOAD_TIP.length - 1)];
                    }
                    drawLoadingBar(s_messageFrames, 8);
                }
                switch (s_messageFrames) {
                    case 2: {
                        et = new EnemyTeam(etid);
                        Monster[] enemy_temp = readEnemyFromFile(Tool.sortedCopy(et.mateid, true));
                        Monster.monster = enemy_temp;

                    }
                    break;
                    case 3: {
                        for (int i = 0; i < et.mateid.length; i++) {
                            Monster m = Monster.monster[et.mateid[i]];
                            et.mates[i] = ((Monster) m.clone());
                        }
                    }
                    break;
                    case 5: {
                        //创建战斗界面
                        battle = new Battle(this, myteam, et, 4, 0, 0, false, enemy, skills, items);
                        s_batbgpath = BATBGPATH[Tool.SCENE_BATTLE_BG[curlevel] - 1];
                        battle.bgimg = Tool.updateImg(0, s_batbgpath);

                        Image images[] = new Image[17];
                        images[0] = figureImg;
                        images[1] = scriptCornerTopImg;
                        images[2] = scriptCornerBottomImg;
                        images[3] = scriptShadeImg;
                        images[4] = blueCornerImg;
                        images[5] = smallNumImg;
                        images[6] = wp_smallHeadImg[0];
                        images[7] = wp_smallHeadImg[1];
                        images[8] = wp_smallHeadImg[2];
                        images[9] = wp_smallHeadImg[3];
                        images[10] = rightCloudImg;
                        images[11] = moveSignImg;
                        images[12] = saleSignImg;
                        images[13] = optionImg;
                        images[14] = skillSignImg;
                        images[15] = moneyImg;
                        images[16] = bigNumImg;

                        battle.loadImg(images);
                        // For the listed enemy teams revival in battle is turned off; it is set
                        // back to true after the fight.
                        switch (etid) {
                            case 11:
                            case 13:
                            case 19:
                            case 46:
                            case 47:
                            case 70:
                            case 71:
                            case 72:
                            case 73:
                            case 74:
                            case 75:
                            case 76:
                            case 77:
                            case 78:
                            case 79:
                            case 82:
                            case 83:

                            case 84:
                            case 85:
                            case 86:
                            case 87:

                                Battle.isAllowBatReLiving = false;
                                break;
                            default:

                                Battle.isAllowBatReLiving = true;
                        }

                    }
                    break;
                    case 6: {
                        battle.loadBatRes();
                    }
                    break;
                    case 7: {
                        battle.manuRun(0, s_batbgpath);
                    }
                    break;
                    case 8:
                        releaseLoadingBarImage();
                        battle.run();
                        Battle.isAllowBatReLiving = true;

                        break;
                    case 9:

                        // Result stored in a byte script variable, so the script can branch on it.
                        GScript.m_variable[s_paramindex] = (byte) battle.batResult;
                        battle = null;
                        et = null;
                        Tool.playSound(0);
                        scriptStatus = SS_SCRIPT;
                        break;
                    default:
                        break;
                }
            }
            break;
            // One white frame, then the script resumes.
            case SS_FLASH: {
                g.setColor(0xffffff);
                g.setClip(0, 0, 240, 320);
                g.clipRect(0, 0, 240, 320);
                g.fillRect(0, 0, 240, 320);
                scriptStatus = SS_SCRIPT;
            }
            break;
            // Fee prompt; answered like a choice, 0 on confirm and 1 on cancel.
            case SS_COSTMSG: {
                map.updateCamera(true);
                drawGame(false);

                drawChoice(s_choiceAndCostMsgList);
                if (GCanvas.keyConfirmed()) {
                    GScript.m_variable[s_choiceIndex] = 0;
                    scriptStatus = SS_SCRIPT;
                }
                if (GCanvas.keyCanceled()) {
                    GScript.m_variable[s_choiceIndex] = 1;
                    scriptStatus = SS_SCRIPT;
                }
            }
            break;
            case SS_SAVEDLG: {
                map.updateCamera(true);
                drawGame(false);
                drawMsgPanel(g, blueCornerImg, 30, 76, 180, 128);
                g.setColor(0x54f6d);
                for (int i = 0; i < s_strMissonMsg.length; i++) {
                    drawString(g, s_strMissonMsg[i], 40, 76 + 8 + i * 17, Graphics.LEFT | Graphics.TOP);
                }
                if (GCanvas.s_rightConfirm) {
                    drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 37, 121 + 76, g.LEFT | g.BOTTOM);
                } else {
                    drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 180 + 23, 76 + 121, g.RIGHT | g.BOTTOM);
                }
                if (GCanvas.keyCanceled() || GCanvas.anyKeyPressed()) {
                    scriptStatus = SS_SCRIPT;
                }
            }
            break;
            default:
                break;
        }
    }

//拥有的队伍
	
	
	
	
	public void drawChoice(String[] list) 
	{
		int choicenum = list.length;//选项个数	
		
		int cx = 0;
		int cy = (320 - choicenum * 19) >> 1;
		
		cy -= 20;			

		cy += cx - 3;

		drawMsgPanel(g, blueCornerImg, cx, 0, 240, 320);
		for (int i = 0; i < choicenum; i++) 
		{
			drawString(g, list[i], 120, cy + i * 19, Graphics.TOP | Graphics.VCENTER);
		}
		if (GCanvas.s_rightConfirm )
		{	
			drawString(g, "取消", 13, 320 - 13, Graphics.BOTTOM | Graphics.LEFT);
			drawString(g, "确定", 240 - 13, 320 - 13, Graphics.BOTTOM | Graphics.RIGHT);
		} 
		else 
		{
			drawString(g, "确定", 13, 320 - 13, Graphics.BOTTOM | Graphics.LEFT);
			drawString(g, "取消", 240 - 13, 320 - 13,  Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
	
	/**
	 * Runs one script command. Commands that need frames set scriptStatus so drawScript carries
	 * them out; the others change team, scene or script variables at once.
	 */
	public void runCommand(int id, short a[]) 
	{
		switch (id) 
		{
		
		// a[0] is the frame count.
		case CM_DELAY: // 延时
			scriptStatus = SS_DELAY;
			s_delayFrames = a[0];
			break;
		// a[0] text index, a[1] portrait, a[2] colour index into MAPUI_COLOR.
		case CM_SAY: // 对话
		{
			scriptStatus = SS_DIALOG;
			s_headIndex = a[1];
			s_startTextLine = 0;
			s_dialogTextColor = MAPUI_COLOR[a[2]];
			// The wrap width is 205 pixels without a portrait and 159 with one.
			int left = 35;
			// 有头像时文字区域变窄
			if (s_headIndex < Actor.s_head.length) {
				left += 46;
			}
			
			switch(s_headIndex )
			{
				// Portrait 12 appends Actor.s_artName; portrait 11 appends Actor.s_limitlevel and
				// a level suffix.
				case 12:
						StringBuffer sb = new StringBuffer();
						sb.append(( String )GScript.m_string.elementAt(a[0]));
						sb.append(Actor.s_artName);
						s_dlgStr = Tool.loadMultiString(sb.toString(), 240 - left);
				break;
				case 11:
					sb = new StringBuffer();
					sb.append(( String )GScript.m_string.elementAt(a[0]));
					sb.append(Actor.s_limitlevel );
					sb.append("级");
					s_dlgStr = Tool.loadMultiString(sb.toString(), 240 - left);
					break;
				default:
					s_dlgStr = Tool.loadMultiString(( String )GScript.m_string.elementAt(a[0]), 240 - left);
				break;
			}
		}
			break;
		// a[0] text index, a[1] colour style, a[2] frames; a 28-frame message cannot be skipped
		// with a key.
		case CM_MESSAGE: // 简单信息
			scriptStatus = SS_MSG;
			if(a[2] == 28)
			{
				s_MsgCanControl = false;
			}
			else
			{
				s_MsgCanControl = true;
			}
			setMessage(( String )GScript.m_string.elementAt(a[0]), a[1], a[2]);
			break;
			
		// a[0] result variable, a[1] text index. For scripts 4, 5, 59, 60 and 128 the text is cut
		// after the first full-width question mark and fee lines are appended; without that mark
		// the question part is empty.
		case CM_CHOICE: // 选项
		{
			scriptStatus = SS_CHOICE;
			s_choiceIndex = a[0];
			s_startTextLine = 0;
			String s3 = ( String )GScript.m_string.elementAt(a[1]);
			int ra[] = {4, 5, 59, 60, 128};
			if(Tool.isInIntArray(GScript.m_curScript, ra))		//指定脚本的选项加上资费说明
			{
				StringBuffer sb = new StringBuffer();
				sb.append(s3.substring(0, s3.indexOf("？") + 1));
				sb.append("|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)");
				s3 = sb.toString();
			}
			this.s_choiceAndCostMsgList = Tool.loadMultiString(s3, 210);
		}
			break;
		// Actor index is read from script variable a[0]; CM_DELACTORID below takes the index
		// directly.
		case CM_DELACTOR: // 隐藏
			scene.s_actors[GScript.m_variable[a[0]]].m_active = false;
			scriptStatus = SS_SCRIPT;
			break;
		case CM_DELACTORID: // 隐藏
			scene.s_actors[a[0]].m_active = false;
			scriptStatus = SS_SCRIPT;
			break;
		// a[0] variable holding the actor index, a[1] action, a[2] and a[3] position. Current and
		// previous positions are both set.
		case CM_ADDACTOR: // 设ACTOR位置
		{
			Actor sp = scene.s_actors[GScript.m_variable[a[0]]];
			sp.m_active = true;
			sp.setAction( a[1], false);
			sp.m_posX = sp.m_prePosX = a[2];
			sp.m_posY = sp.m_prePosY = a[3];
			scriptStatus = SS_SCRIPT;
		}
		break;
		// a[0] actor, a[1] and a[2] target, a[3] and a[4] speeds, a[5] and a[6] sign flags. The
		// walk action follows the sign: 7 right, 6 left, 5 down, 4 up, with vertical chosen last.
		case CM_MOVETO: // 移动Actor
		{
			Actor sp = scene.s_actors[a[0]];
			sp.m_active = true;
			sp.m_runScript = true;
			s_destX = a[1];
			s_destY = a[2];
			sp.m_actionCycle = true;

			if (s_destX != sp.m_posX) {
				sp.m_vX = a[3];
				
			}
			if(a[5] == 1)
			{
				sp.m_vX = -sp.m_vX;
			}

			if (s_destY != sp.m_posY) {
				sp.m_vY = a[4];
				if(a[6] == 1)
				{
					sp.m_vY = -sp.m_vY;
				}
			}

			if (sp.m_vX > 0) {
				sp.setAction( 7, false);
				sp.m_flipX = false;
			} else if (sp.m_vX < 0) {
				sp.setAction( 6, false);
				sp.m_flipX = true;
			}
			if (sp.m_vY > 0) {
				sp.setAction( 5, false);
			} else if (sp.m_vY < 0) {
				sp.setAction( 4, false);
			}
			s_focusCam = (a[5] == 1 ? true : false);
		}
		break;
		// Actor index comes from a script variable; the actor stops in place.
		case CM_SETACTION: // 给ACTOR下达动作
		{
			byte ap = GScript.m_variable[a[0]];
			scene.s_actors[ap].setAction(a[1],false);
			scene.s_actors[ap].m_vX=0;
			scene.s_actors[ap].m_vY=0;
		}
		break;
		// a[0] and a[1] camera target, a[2] equal to 1 forces the camera.
		case CM_SCROLLTO: // 滚动地图
			scriptStatus = SS_SCROLL;
			scene.map.isScrolling = true;
			scene.map.destCamX = a[0];
			scene.map.destCamY = a[1];
			scene.map.forceCam = a[2] == 1 ? true : false;
			break;
		case CM_FADEIN: // 渐变设定
			scriptStatus = SS_FADEIN;
			s_fadeFrame = 0;
			break;
		// Full staged level load of level a[0]; loadChoice is -1 here, so team and script state
		// are kept.
		case CM_LOADMAP: // 切换关卡
			curlevel = a[0];
			setGameStatus(GS_LOADLEVEL);
			break;
		// Copies mission flag a[1] into variable a[0].
		case CM_GETMISSIONFLAG: // 读取任务标志
			GScript.m_variable[a[0]] = Actor.s_missionFlag[a[1]];
			break;
		case CM_GETMISSION:
			GScript.m_variable[a[0]] = 1;
			break;
		case CM_ENDMISSION: // 完成任务
			Actor.endMission(a[0]);
			break;
		case CM_CANCELMISSION: // 取消任务
			Actor.cancelMission(a[0]);
			break;
		case CM_ADDACTORID: // 设ACTOR位置
		{
			Actor p = scene.s_actors[a[0]];
			p.m_active = true;
			p.setAction( a[1], false);
			p.m_posX = p.m_prePosX = a[2];
			p.m_posY = p.m_prePosY = a[3];
			scriptStatus = SS_SCRIPT;
		}
			break;
		// a[0] enemy team, a[1] result variable. The counter restarts at 0 so SS_BATTLE runs step
		// 1 in this same frame.
		case CM_BATTLE:
			scriptStatus = SS_BATTLE;
			s_messageFrames = 0;
			etid = a[0];
			s_paramindex = a[1];
			break;
		// Loads scene.level within a single frame instead of through GS_LOADLEVEL, then places the
		// player at the gate actor facing scene.dir.
		case CM_LOADLEVEL: // 载入关卡
		{
			s_showLoadLevel = 0;
			releaseMenu();
			map.releaseMap(true);
			scene.releaseAnimation();
			scene.releaseActor();
			
			curlevel = scene.level;
			try {
				Tool.GC(200);
				map.load("/m", scene.level);
				if(scene.level != 0)
				map.initializeBg(true);
				else
					map.initializeBg(false);
				scene.loadAnimation("/a", isFirstLoadRes);
				
				
				scene.loadActors("/s", scene.level);
				
			} catch (Exception e) {
			}
			scene.initActor();
			scene.initScene();
			// Returns the gate actor's position as {x, y}.
			int t[] = scene.getActorPosByID(scene.gate);
			Actor.s_player.m_posX = t[0];
			Actor.s_player.m_posY = t[1];
			Actor.s_player.setAction( scene.dir % 8, false);
			Actor.s_player.m_layer = 0;
			Actor.followMode = 0;
			// Advances every actor one animation frame so nothing shows a stale frame at the
			// start.
			for (int i = 0; i < scene.s_actors.length; i++) {
				if (scene.s_actors[i] != null) {
					scene.s_actors[i].nextFrame();
				}
			}
			Actor.s_player.setLayer();
			myteamLink();
		}
			break;
		case CM_GETBOXSTATUS:
			GScript.m_variable[a[0]] = (byte) Actor.s_scriptParam;
			break;
		case CM_BEGINACTION:
			scriptStatus = SS_MOVE;

			break;
		// Runs only when the preceding choice left variable a[0] at 0. When Tool.SendMsg(18)
		// succeeds, the feature is unlocked and saved to the purchase record.
		case CM_SETSTEAL:		//妙手空空
			if(GScript.m_variable[a[0]] == 0)
			{
				if (Tool.SendMsg(18)) {
					isLearnSteal = true;
					scriptStatus = SS_MSG;
					setMessage("恭喜领悟妙手空空", 5, 20);
					saveRecord(2);
				} else {
					scriptStatus = SS_MSG;
					setMessage("有些东西一旦错过就不再", 5, 20);
				}
			}
			
			break;
		// Same flow as CM_SETSTEAL with request 17 and the flying flag.
		case CM_SETFLY:		//机关木鸟
			if(GScript.m_variable[a[0]] == 0)
			{
				if (Tool.SendMsg(17)) {
					isLearnFly = true;
					scriptStatus = SS_MSG;
					setMessage("机关木鸟修理完毕", 5, 20);
					saveRecord(2);
				} else {
					scriptStatus = SS_MSG;
					setMessage("脚踏实地其实也很好", 5, 20);
				}
			}
			
			break;
			
		// Wraps the text at 220 pixels; a[1] is how many frames it stays up.
		case CM_GAMEEND: // 外部简单对话
			s_dlgStr = Tool.loadMultiString(( String )GScript.m_string.elementAt(a[0]), 220);
			s_scrollFrame = a[1];
			ctrGame = 0;
			scriptStatus = SS_GAMEEND;
			break;
			
		// Opens the blocking CG player only when soft keys are not swapped; otherwise scriptStatus
		// is left as it was.
		case CM_SHOWCG: // 外部CG
			
			if (!GCanvas.s_rightConfirm) {
				drawCG(a[0], a[1], Tool.loadMultiString(( String )GScript.m_string.elementAt(a[2]), 205));
				scriptStatus = SS_SCRIPT;
			}
			break;
			
		case CM_SCROLLTIP:
			scriptStatus = SS_SCROLLTIP;
			break;
			
		case CM_FADEOUT:
			scriptStatus = SS_FADEOUT;
			break;
		case CM_FLASH:
			scriptStatus = SS_FLASH;
			break;
		case CM_GETSTORY:
			GScript.m_variable[a[0]] = (byte) storyId;
			break;
		// Only a[1] of 1 or 3 triggers a request (28 or 29). On success storyId becomes a[1],
		// variable a[0] gets it and the purchase record is saved.
		case CM_SAVESTORY:
		{
			int p1;
			 p1=0;
			if(a[1]==1)
			{
				if(Tool.SendMsg(28))
				{
					p1=1;
				}
				else
				{
					p1=0;
				}
			}
			else if(a[1]==3)
			{
				if(Tool.SendMsg(29))
					p1=1;
				else
					p1=0;
			}
			if(p1==1){
				storyId = a[1];
				GScript.m_variable[a[0]] = (byte) a[1];
				saveRecord(2);
			}
		}
			break;
			
		// Saves progress with the flag that keeps oldSaveRecord from switching to GS_MSG, and
		// shows the message through the script instead.
		case CM_SCRIPTSAVE:		//游戏功能存档
			scriptSaveRecord(1);
			scriptStatus = SS_MSG;
			setMessage("游戏存储完毕", 4, 20);
			break;
		
		// a[0] picks one of four pages. quit() only clears the running flag, so the request still
		// runs and the loop ends after this frame.
		case CM_GOTOWEBSITE:
		{
			String url[]={
					"http://wap.game.example/content.asp?StapleId=1&PageNo=1&ContentId=480",
					"http://wap.game.example/content.asp?StapleId=1&PageNo=1&ContentId=481",
					"http://wap.game.example/content.asp?StapleId=1&PageNo=1&ContentId=478",
					"http://wap.game.example/content.asp?StapleId=1&PageNo=1&ContentId=482"
					};
			try {
				
				
				short h = a[0];
				quit();
				theMIDlet.platformRequest(url[h]);
			} catch (Exception e) {
			}
		}
		
			break;
			
		case CM_SAVEDLG:

			s_strMissonMsg = Tool.loadMultiString(( String )GScript.m_string.elementAt(a[0]), 160);
			scriptStatus = SS_SAVEDLG;
			break;

		/** 加门徒 */
		case CM_ADDMATE:
			// The follow chain is rebuilt after the team changes.
			myteam.addTeamMate(a[0]);
			myteamLink();
			break;
		case CM_DELMATE: // 删除弟子
			myteam.delTeamMate(a[0]);
			myteamLink();
			break;
		case CM_ADDARM: // 加装备（武器）
			myteam.addArm(a[0]);
			break;
		// Stores the first actor whose animation id is a[1]; the variable is left unchanged when
		// none matches.
		case CM_GETMATEID: // 按动画ID查找Actor序号
			for (int k = 0; k < scene.s_actors.length; k++) {
				if (scene.s_actors[k].m_animID == a[1]) {
					GScript.m_variable[a[0]] = (byte) k;
					break;
				}
			}
			break;
		// Reads bit a[1] of scene.trigger; with a[1] = 3 the bit is 8.
		case CM_GETFLAG:
			GScript.m_variable[a[0]] = (byte) ((scene.trigger >> a[1]) & 01);
			break;
		// Only sets bits; no command here clears them.
		case CM_SETFLAG:
			scene.trigger = scene.trigger | (1 << a[1]);
			break;
		case CM_SETACTIONBYID: // 做动作无移动
			scene.s_actors[a[0]].setAction( a[1], false);
			scene.s_actors[a[0]].m_vX = 0;
			scene.s_actors[a[0]].m_vY = 0;
			break;
		// a[1] distance, a[2] speed, a[3] direction (0 right, 1 left, 2 down, 3 up). Command 60
		// takes the actor index directly, 46 from a variable. Walking 48 right from x 100 targets
		// x 148.
		case CM_WALKTO:
		case CM_WALKTOBYID: // Actor按方向相对移动
		{
			Actor p = (id == 60 ? scene.s_actors[a[0]]
					: scene.s_actors[GScript.m_variable[a[0]]]);
			p.m_active = true;
			p.m_runScript = true;
			p.m_actionCycle = true;
			s_focusCam = false;
			p.m_vel = a[2];
			switch (a[3]) {
			case 0: // 右
				s_destX = p.m_posX + a[1];
				s_destY = p.m_posY;
				p.m_vX = a[2];
				p.m_vY = 0;
				break;
			case 1: // 左
				s_destX = p.m_posX - a[1];
				s_destY = p.m_posY;
				p.m_vX = -a[2];
				p.m_vY = 0;
				break;
			case 2: // 下
				s_destY = p.m_posY + a[1];
				s_destX = p.m_posX;
				p.m_vY = a[2];
				p.m_vX = 0;
				break;
			case 3: // 上
				s_destY = p.m_posY - a[1];
				s_destX = p.m_posX;
				p.m_vY = -a[2];
				p.m_vX = 0;
				break;
			}
			// Keeps the facing in the low two bits and adds 4 to choose the walking action.
			p.setAction( p.m_actionIDNow % 4 + 4, false);
		}
			break;
		// Deactivates every actor with animation id 0.
		case CM_REMOVEMONSTER: // 隐藏动画ID为0的Actor
			for (int k = 0; k < scene.s_actors.length; k++) {
				if (scene.s_actors[k].m_animID == 0) {
					scene.s_actors[k].m_active = false;
				}
			}
			break;
		// Revives and restores the first teamcount members.
		case CM_RECOVERY: // 队员全体复活并恢复
			for (int k = 0; k < myteam.teamcount; k++) {
				myteam.mates[k].isLive = true;
				((Mate) myteam.mates[k]).recovery();
			}
			break;
		// Stored plus one, so a[0] = 2 keeps 3.
		case CM_SETGUTID:
			gutid = a[0] + 1;
			break;
		// Adds seven attribute values to team member a[0].
		case CM_ADDATT: // 队员加属性
			myteam.mates[a[0]].addatt(a[1], a[2], a[3], a[4], a[5], a[6], a[7]);
			break;
		// 镜头跟随Actor
		case CM_SETCENACTOR: 
			// The camera follows actor a[0] from now on.
			Map.centerPlayer = scene.s_actors[a[0]];
			break;
			// 钱计算
		case CM_DEALGOLD:
			// a[0] = 0 gives a[1] gold with a message. Otherwise a[1] is spent only if affordable,
			// and variable a[2] gets 0 on success or 1 when gold is short: 500 gold and a price of
			// 800 gives 1 with gold unchanged.
			if (a[0] == 0) {
				myteam.gold += a[1];
				GScript.m_variable[a[2]] = 0;
				scriptStatus = SS_MSG;
				setMessage("恭喜获取" + a[1] + "两", 5, 10);
			} else {
				if (a[1] <= myteam.gold) {
					GScript.m_variable[a[2]] = 0;
					myteam.gold -= a[1];

					break;
				}
				GScript.m_variable[a[2]] = 1;
				break;
				
			}
			break;
		// Variable a[0] gets a value from 0 to 99.
		case CM_RANDOM: // 生成0~99的随机数
			GScript.m_variable[a[0]] = (byte) Tool.random(0, 99);
			break;
			// 若 a[1] <= m_variable[a[0]] < a[2] 则 m_variable[a[3]]=0，否则为1
		case CM_COMPARE:
		{
			// Script variables are bytes, so values above 127 read as negative here.
			int ncv = (short) GScript.m_variable[a[0]];
			if (ncv >= a[1] && ncv < a[2]) {
				GScript.m_variable[a[3]] = 0;
			} else {
				GScript.m_variable[a[3]] = 1;
			}
		}
			break;
			
		// 判定是拥有武器 character属性0表示武器，1表示物品
		case CM_ISHAVEART: {
			// a[0] picks arms (0) or goods (1); variable a[2] gets 0 if id a[1] is owned, else 1.
			int charactertype = a[0];
			int weid = a[1];
			short wearray[] = null;

			switch (charactertype) // 判定是拥有武器还是药品
			{
			case 0:
				wearray = myteam.arm;
				break;
			case 1:
				wearray = myteam.artical;
				break;
			default:
				break;
			}
			GScript.m_variable[a[2]] = 1;
			for (int k = 0; k < wearray.length; k++) {
				if (wearray[k] == weid) {
					GScript.m_variable[a[2]] = 0;
					break;
				}
			}
			break;
		}
		case CM_DELART:
		{
			// Removes id a[1] from arms or goods only when it is owned.
			int charactertype = a[0];
			int weid = a[1];
			short wearray[] = null;
			switch (charactertype) // 删除是拥有武器还是药品
			{
			case 0:
				wearray = myteam.arm;
				break;
			case 1:
				wearray = myteam.artical;
				break;
			default:
				break;
			}
			for (int k = 0; k < wearray.length; k++) {
				if (wearray[k] == weid) {
					if (charactertype == 0) {
						myteam.delArm(weid);
					} else {
						myteam.delItem(weid);
					}
					break;
				}
			}
		}
			break;
			
		// Adds a[1] units of goods a[0].
		case CM_ADDOBJECT: // 玩家获得物品
			myteam.addItem(a[0], a[1]);
			break;
		// a[0] = 4 gives a[1] experience to every present member; any other value indexes
		// Mate.mate. The message names the member with the first character of the name dropped.
		case CM_ADDEXP:
			scriptStatus = SS_MSG;
			StringBuffer sb = new StringBuffer();
			switch (a[0]) {
			case 4:
				for (int k = 0; k < myteam.existcount; k++) {
					myteam.mates[k].exp += a[1];
				}
				sb.append("全体");
				break;
			default:
				Mate.mate[a[0]].exp += a[1];
				sb.append(Mate.mate[a[0]].name.substring(1));
				break;
			
			}
			sb.append("获取");
			sb.append(a[1]);
			sb.append("经验");
			setMessage(sb.toString(), 5, 10);
			
			break;
		case CM_ADDSKILL:		//index,skillno
		{
			// Appends skill a[1] to member a[0]'s skill array; an existing entry is not checked
			// for.
			Mate tempmate = (Mate) myteam.mates[a[0]];
			
			short temps = a[1];
			
			short tempe[] = new short[tempmate.skill.length + 1];
			Tool.arraycopy(tempmate.skill, 0, tempe, 0, tempmate.skill.length);
			tempe[tempmate.skill.length] = temps;
			tempmate.skill = tempe;
		}
			break;
			
		// Emote a[0] on the actor held in variable a[1] for a[2] frames.
		case CM_ADDFACE:// 表情
			scene.s_actors[GScript.m_variable[a[1]]].addFace(a[0]);
			scriptStatus = SS_FACE;
			s_delayFrames = a[2];
			break;
			 
		// Sets the curtain geometry and closes it over 320 / a[0] frames.
		case CM_DOWNCURTAIN://电影
			MOVIE_DIV = a[0];
			MOVIE_TOP = a[1];
			MOVIE_BOTTOM = a[2];
			s_fadeFrame = 320 / MOVIE_DIV;
			s_frame = 0;
			scriptStatus = SS_DOWNCURTAIN;
			break;
		case CM_UPCURTAIN: // 电影结束
			
			MOVIE_DIV = a[0];
			MOVIE_TOP = a[1];
			MOVIE_BOTTOM = a[2];
			// Clearing the movie flag first stops drawGame drawing full bars, so only the
			// shrinking bars of SS_UPCURTAIN show.
			s_isMovie = false;
			s_fadeFrame = 320 / MOVIE_DIV;
			s_frame = s_fadeFrame;
			scriptStatus = SS_UPCURTAIN;
			break;
		// Subtitle lines wrapped at 220 pixels, each shown a[1] frames.
		case CM_MOVIEDLG: // 电影台词
			strMovieDlg = Tool.loadMultiString(( String )GScript.m_string.elementAt(a[0]), 220);
			movieDlgFrame=a[1];
			s_isMovieDlg = true;
			s_moviedlg = 0;
			s_movieDlgIndex = 0;
			break;
		// a[0] = 0 enables flying and any other value disables it.
		case CM_SETFLYFLAG:
			isLearnFly = (a[0] == 0);
			break;
		// Same as CM_ADDFACE but with the actor index given directly.
		case CM_ADDFACEID:// 表情
			scene.s_actors[a[1]].addFace(a[0]);
			scriptStatus = SS_FACE;
			s_delayFrames = a[2];
			break;
		// Effect a[0] on actor a[1] for a[2] frames.
		case CM_ADDEFFID:// 特效
			scene.s_actors[a[1]].addEffect(a[0]);
			scriptStatus = SS_EFF;
			s_delayFrames = a[2];
			break;
		default:
			break;
		}
	}


	   /**
	    * style indexes MAPUI_COLOR (0 to 5); showframe is the display time in frames.
	    */
	   public void setMessage(String context, int style, int showframe) {
		s_messageStr = context;
		s_messageStrColor = MAPUI_COLOR[style];
		s_messageFrames = showframe;
	}



    /**
     * Blocking CG player with its own 80 ms loop and flush. It shows "/cg" + storyType + ".png"
     * after a black pause and a reveal, then either scrolling dialogue (nextStatus 0) or a message
     * crawl (1), and returns when the phase becomes -1.
     */
    private void drawCG(int storyType, int nextStatus, String[] text) {
        Image cg = null;
        String cg_path = "/cg" + storyType + ".png";
        cg = Tool.createMyImage(cg_path);
        cgStatus = 1;
        cg_frame = 0;
        while (true) {
            long nextDrawTime = System.currentTimeMillis() + 80;
            switch (cgStatus) {
                case 1:
                    updateCG_OneFrame();
                    drawCG_OneFrame();
                    break;
                case 2:
                    updateCG_TwoFrame(nextStatus);
                    drawCG_TwoFrame(cg);
                    break;
                case 3:
                    GCanvas.updateKeyBegin();
                    updateCG_DialogFrame(text);
                    GCanvas.updateKeyEnd();
                    drawCG_DialogFrame(cg, text);
                    break;
                case 4:
                    GCanvas.updateKeyBegin();
                    updateCG_MsgFrame();
                    GCanvas.updateKeyEnd();
                    drawCG_MsgFrame(cg, text);
                    break;
                default:
                    cg = null;
                    return;
            }
            gameCanvas.flush();
            while (nextDrawTime > System.currentTimeMillis()) {
                Thread.yield();
            }
        }
    }

    private void updateCG_OneFrame() {
        // The old value is compared, so the black pause lasts 7 frames.
        if (cg_frame++ > 5) {
            cg_frame = 0;
            cgStatus = 2;
        }
    }

    private void drawCG_OneFrame() {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
    }

    private void updateCG_TwoFrame(int nextStatus) {
        // Two per frame and ends above 70, so the reveal takes 36 frames.
        cg_frame += 2;
        if (cg_frame > 70) {
            cg_frame = 0;
            switch (nextStatus) {
                case 0:
                    cgStatus = 3;
                    isDrawDialog = true;
                    cgDialogStr_y = 320;
                    break;
                case 1:
                    cgStatus = 4;
                    cg_msg_y = 285;
                    break;
            }
        }
    }

    private void drawCG_TwoFrame(Image cg) {
        int imgH = cg.getHeight();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        if (cgStatus != 3 && cgStatus != 4) {
            // Clip band 2 × cg_frame tall, centred on the image: with a 200-pixel image the centre
            // is y 125, and at cg_frame 40 the band covers 85 to 165.
            updateClipBegin(g, 0, 25 + (imgH >> 1) - cg_frame, 240, cg_frame << 1);
        }
        drawRegion(g, cg, 0, 0, cg.getWidth(), imgH,
                0, 0, 25, 20);
        if (cgStatus != 3 && cgStatus != 4) {
            updateClipEnd(g);
        }
    }

    private void updateCG_DialogFrame(String[] text) {
        // Text ends once its top has moved above 276 - 18 × lines; with 3 lines that is below 222,
        // after about 99 frames. Any key then exits.
        if (cgDialogStr_y-- < 276 - 18 * text.length) {
            isDrawDialog = false;
        }
        if (GCanvas.anyKeyPressed() && !isDrawDialog) {
            cgStatus = -1;
        }
    }

    private void drawCG_DialogFrame(Image cg, String[] text) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        drawRegion(g, cg, 0, 0, cg.getWidth(), cg.getHeight(), 0, 0, 25, 20);
        if (isDrawDialog) {
            g.setColor(0xffffff);
            // Dialogue is clipped to the 44-pixel strip from y 236.
            updateClipBegin(g, 0, 236, 240, 44);
            for (int i = 0; i < text.length; i++) {
                drawString(g, text[i], 17, cgDialogStr_y + i * 18, Graphics.TOP | Graphics.LEFT);
            }
            updateClipEnd(g);
        } else {
            g.setColor(0xffffff);
            drawString(g, "退出", 235, 315, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    private void updateCG_MsgFrame() {
        // Moves up one pixel every second frame and ends after 240 frames.
        cg_frame++;
        if (cg_frame % 2 == 0) {
            cg_msg_y--;
        }
        if (cg_frame > 240) {
            cgStatus = -1;
        }
    }

    private void drawCG_MsgFrame(Image cg, String[] text) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        drawRegion(g, cg, 0, 0, cg.getWidth(), cg.getHeight(), 0, 0, 25, 20);
        if (cg_frame <= 240) {
            g.setColor(0xffffff);
            for (int i = 0; i < text.length; i++) {
                updateClipBegin(g, 0, 236, 240, 44);
                drawString(g, text[i], 120, cg_msg_y + i * 18, 18);
                updateClipEnd(g);
            }
        } else {
            g.setColor(0xffffff);
            drawString(g, "退出", 235, 315, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Slot 1 is game progress, slot 2 purchased options.
     */
    public void saveRecord(int saveSlot) {
        oldSaveRecord(saveSlot, false);
    }

    /**
     * Saves progress without switching to the GS_MSG message.
     */
    private void scriptSaveRecord(int saveSlot) {
        oldSaveRecord(saveSlot, true);
    }

    /**
     * Writes the slot's data, appends a 4-byte checksum of that data, and stores the whole buffer
     * as record 1 or record 2 of "temp".
     */
    private void oldSaveRecord(int saveSlot, boolean flag) {
        RecordStore rs = null;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        try {
            rs = RecordStore.openRecordStore("temp", true);
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);

            saveRecordData(saveSlot, dos);
            byte[] buf = bos.toByteArray();
            // The checksum covers only the payload, because it is taken before the int is written.
            long crc = Tool.updateCrcChunk(buf, 0, buf.length);

            buf = null;
            dos.writeInt((int) crc);
            dos.flush();
            buf = bos.toByteArray();

            // Record 1 is added the first time and overwritten after.
            if (saveSlot == 1) {
                if (rs.getNumRecords() < 1) {
                    rs.addRecord(buf, 0, buf.length);
                } else {
                    rs.setRecord(1, buf, 0, buf.length);
                }
            } else if (saveSlot == 2) {
                // Record ids follow add order, so a purchase save on an empty store first adds a
                // 1-byte placeholder as record 1; loadRecordData treats a 1-byte record as no
                // data.
                if (rs.getNumRecords() < 1) {
                    rs.addRecord(new byte[1], 0, 1);
                    rs.addRecord(buf, 0, buf.length);
                } else if (rs.getNumRecords() < 2) {
                    rs.addRecord(buf, 0, buf.length);
                } else {
                    rs.setRecord(2, buf, 0, buf.length);
                }
            }
            rs.closeRecordStore();
            dos.close();
            bos.close();
            dos = null;
            bos = null;
            rs = null;

            // Only a plain progress save shows its own message state.
            if (saveSlot == 1 && !flag) {
                setGameStatus(GS_MSG);
                setMessage("游戏存储完毕", 4, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field order here must match loadRecordData exactly.
     */
    private void saveRecordData(int saveSlot, DataOutputStream dos) throws Exception {
        switch (saveSlot) {
            case 1:
                saveSystemData(dos);
                OwnTeam.myteam.saveRecordData(dos);
                GScript.saveRecordData(dos);
                Scene.saveRecordData(dos);
                break;
            case 2:
                saveCostData(dos);
                break;
        }
    }

    /**
     * Eight bytes: level, gutid and six prize flags.
     */
    private void saveSystemData(DataOutputStream dos) throws Exception {
        dos.writeByte(curlevel);
        dos.writeByte(gutid);
        for (int i = 0; i < s_gutprizeGot.length; i++) {
            dos.writeBoolean(s_gutprizeGot[i]);
        }
    }

    /**
     * Four flags, the level limit, the two multipliers, one boolean per Mate.mate entry and
     * storyId. The per-mate count must equal Mate.mate.length at load.
     */
    private void saveCostData(DataOutputStream dos) throws Exception {
        dos.writeBoolean(isLearnFly);
        dos.writeBoolean(isLearnSteal);
        dos.writeBoolean(isOpenGutPrize);
        dos.writeBoolean(isOpenGasLimit);
        dos.writeShort(s_levelLimit);
        dos.writeByte(Tool.EXP_GAMA);
        dos.writeByte(Tool.GOLD_GAMA);
        for (int i = 0; i < Mate.mate.length; i++) {
            dos.writeBoolean(true);
        }
        dos.writeShort(storyId);
    }

    /**
     * Restores record 1 and, when present, record 2; an empty store starts a new game instead.
     */
    private void loadRecord() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("temp", true);
            if (rs.getNumRecords() > 0) {
                loadRecordData(1, rs);
                if (rs.getNumRecords() > 1) {
                    loadRecordData(2, rs);
                }
            } else {
                initRecord();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a record's checksum and, when it matches, reads the slot's fields in save order.
     */
    private void loadRecordData(int loadSlot, RecordStore rs) throws Exception {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        byte[] buf = rs.getRecord(loadSlot);
        // The placeholder record means no progress was ever saved.
        if (buf.length == 1) {
            initRecord();
            return;
        }
        // Checksum over all but the last four bytes, compared with those four bytes as an unsigned
        // 32-bit value, since writeInt stored a cast int.
        long crcByte = Tool.updateCrcChunk(buf, 0, (buf.length - 4));
        long crcInRS = Tool.byteForLong(buf[buf.length - 4],
                buf[buf.length - 3],
                buf[buf.length - 2],
                buf[buf.length - 1])
                & 0xffffffffL;
        if (crcByte == crcInRS) {
            bis = new ByteArrayInputStream(buf);
            dis = new DataInputStream(bis);
            switch (loadSlot) {
                case 1:
                    loadSystemData(dis);
                    OwnTeam.myteam.loadRecordData(dis);
                    GScript.loadRecordData(dis);
                    Scene.loadRecordData(dis);
                    break;
                case 2:
                    loadCostData(dis);
                    break;
            }
            dis.close();
            bis.close();
            buf = null;
            dis = null;
            bis = null;
        } else {
            // A mismatch reads nothing, shows a message and clears isLoadNormal.
            setGameStatus(GS_MSG);
            setMessage("存档数据异常", 2, 10);
            isLoadNormal = false;
        }
    }

    /**
     * Reads back the eight bytes written by saveSystemData.
     */
    private void loadSystemData(DataInputStream dis) throws Exception {
        curlevel = dis.readByte();
        gutid = dis.readByte();
        for (int i = 0; i < s_gutprizeGot.length; i++) {
            s_gutprizeGot[i] = dis.readBoolean();
        }
    }

    private void loadCostData(DataInputStream dis) throws Exception {
        isLearnFly = dis.readBoolean();
        isLearnSteal = dis.readBoolean();
        isOpenGutPrize = dis.readBoolean();
        isOpenGasLimit = dis.readBoolean();
        if (isOpenGasLimit) {
            for (int i = 0; i < Mate.mate.length; i++) {
                Mate.mate[i].gp = 300;
                Mate.mate[i].f_gp = 300;
            }
        }
        // The level limit is raised to at least 36 after loading.
        s_levelLimit = dis.readShort();
        if (s_levelLimit < s_levelRank[0]) {
            s_levelLimit = s_levelRank[0];
        }
        Tool.EXP_GAMA = dis.readByte();
        Tool.GOLD_GAMA = dis.readByte();
        // The stored per-mate flags are read and discarded; every mate is allowed into battle.
        for (int i = 0; i < Mate.mate.length; i++) {
            dis.readBoolean();
            Mate.mate[i].isallowbattle = true;
        }
        storyId = dis.readShort();
    }

    /**
     * Resets a new game to level 3: team, script and scene state, revived members with zero
     * experience, starting arms and skills copied from b_arm and b_skill, and attributes
     * recalculated. Purchased options from record 2 are then reapplied, so they carry over into a
     * new game.
     */
    private void initRecord() {
        curlevel = 3;
        gutid = 0;

        myteam.initRecord();
        GScript.initRecord();
        Scene.initRecord();
        for (int i = 0; i < myteam.mates.length; i++) {
            mates[i].isLive = true;
            mates[i].recovery();
            mates[i].exp = 0;
        }

        for (int i = 0; i < s_gutprizeGot.length; i++) {
            s_gutprizeGot[i] = false;
        }
        for (int i = 0; i < Mate.mate.length; i++) {
            Mate m = Mate.mate[i];
            m.arms = null;
            m.arms = new short[m.b_arm.length];
            Tool.arraycopy(m.b_arm, 0, m.arms, 0, m.b_arm.length);

            m.skill = null;
            m.skill = new short[m.b_skill.length];
            Tool.arraycopy(m.b_skill, 0, m.skill, 0, m.b_skill.length);

            // Passes the level difference, b_level minus level, to refreshAttribute.
            m.refreshAttribute(m.b_level - m.level);
            m.fullValueInit();
            m.isLive = true;
        }

        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("temp", true);
            if (rs.getNumRecords() > 1) {
                loadRecordData(2, rs);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Input for the open menu; MS_PRE_MENU has no branch.
     */
    private void updateMenu() {
        switch (menuStatus) {
            case MS_SYSMENU:
                updateSystemMenu();
                break;
            case MS_NPCMENU:
                updateNpcMenu();
                break;
            case MS_ATTMENU:
                updateAttributeMenu();
                break;
        }
    }

    /**
     * Clears to black before the menu is drawn; some menus redraw the map first.
     */
    private void drawMenu() {
        Graphics g = gameCanvas.g;
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        switch (menuStatus) {
            case MS_SYSMENU:
                drawSystemMenu(g);
                break;
            case MS_NPCMENU:
                drawNpcMenu(g);
                break;
            case MS_ATTMENU:
                drawAttributeMenu(g);
                break;
        }
    }

    /**
     * Enters GS_MENU and records the previous menu. With flag true the menu's sub-state is reset,
     * and false resumes where it was.
     */
    public void setMenuStatus(int menuStatus, boolean flag) {
        setGameStatus(GS_MENU);
        preMenuStatus = this.menuStatus;
        this.menuStatus = menuStatus;
        if (flag) {
            initMenuStatusData(menuStatus);
        }
    }

    private void initMenuStatusData(int menuStatus) {
        switch (menuStatus) {
            case MS_SYSMENU:
                selectIndex_SysMenu = 0;
                sysmenuStatus = 0;
                break;
            case MS_NPCMENU:
                setNpcMenuStatus(0, true);
                break;
            case MS_ATTMENU:
                currentAttSelect = 0;
                setAttributeMenuStatus(0, true);
                break;
        }
    }

    private void updateAttributeMenu() {
        switch (attMenuStatus) {
            case 0:
                update_MENU_TITLE();
                break;
            case 1:
                update_MENU_REAL();
                break;
        }
    }

    private void drawAttributeMenu(Graphics g) {
        switch (attMenuStatus) {
            case 0:
                draw_MENU_TITLE(g);
                break;
            case 1:
                draw_MENU_REAL(g);
                break;
        }
    }

    /**
     * Returning to the tab bar with flag false keeps the current tab, so the player lands on the
     * tab just left.
     */
    private void setAttributeMenuStatus(int status, boolean flag) {
        attMenuStatus = status;
        switch (status) {
            case 0:
                if (!flag) {
                    return;
                } else {
                    currentAttSelect = 0;
                }
                break;
            case 1:
                initAttMenuData(flag);
                break;
        }
    }

    /**
     * Left and right wrap over the four tabs; cancel goes back to the map and confirm opens the
     * tab.
     */
    private void update_MENU_TITLE() {
        if (GCanvas.haveKeyPressed(GCanvas.GK_RIGHT)) {
            currentAttSelect++;
        }
        if (GCanvas.haveKeyPressed(GCanvas.GK_LEFT)) {
            currentAttSelect--;
        }
        currentAttSelect = limitSkip(currentAttSelect, 0, 3);
        if (GCanvas.keyCanceled()) {
            setGameStatus(GS_PLAYING);
        }
        if (GCanvas.keyConfirmed()) {
            setAttributeMenuStatus(1, true);
        }
    }

    /**
     * Draws the map, the bottom window with each member's HP from index 5 of c_add and f_add and
     * MP, then the tab strip. Tabs are cut from attTitleImg in four columns and two rows, the
     * second row for the selected tab.
     */
    private void draw_MENU_TITLE(Graphics g) {
        drawGame(false);
        int[][] data = new int[myteam.existcount][];
        for (int i = 0; i < data.length; i++) {
            data[i] = new int[4];
            data[i][0] = myteam.mates[i].c_add[5];
            data[i][1] = myteam.mates[i].f_add[5];
            data[i][2] = ((Mate) myteam.mates[i]).c_mp;
            data[i][3] = ((Mate) myteam.mates[i]).f_mp;
            smallHeadImg[i] = wp_smallHeadImg[myteam.mates[i].id];
        }
        drawRoleInfoWindow(g, data, smallHeadImg);
        drawAttributePanel(g, attCornerImg, 0, 242, 240);
        for (int i = 0; i < 4; i++) {
            int clrY = (currentAttSelect == i) ? (attTitleImg.getHeight() >> 1) : 0;
            drawRegion(g, attTitleImg, i * 26, clrY,
                    attTitleImg.getWidth() >> 2, attTitleImg.getHeight() >> 1, 0,
                    38 + i * 46, 246, 20);
        }
    }

    private void update_MENU_REAL() {
        switch (currentAttSelect) {
            case 0:
                updateMenuMate();
                break;
            case 1:
            case 2:
            case 3:
                updateMenuItem();
                break;
        }
    }

    private void draw_MENU_REAL(Graphics g) {
        switch (currentAttSelect) {
            case 0:
                drawMenuMate(g);
                break;
            case 1:
            case 2:
            case 3:
                drawMenuItem(g);
                break;
        }
    }

    /**
     * Rebuilds the tab's list from the team inventory: all arms for tab 1, goods of type 1 for tab
     * 2, goods of types 0 and 2 for tab 3. The mate tab copies the present members.
     */
    private void initAttMenuData(boolean flag) {
        switch (currentAttSelect) {
            case 0:
                if (flag) {
                    mateList = new Mate[myteam.existcount];
                    for (int i = 0; i < mateList.length; i++) {
                        mateList[i] = (Mate) myteam.mates[i];
                    }
                }
                setMenuMateStatus(0, flag);
                break;
            case 1:
                if (flag) {
                    int len = myteam.arm.length;
                    currentArtList = new Arm[len];
                    currentArtCountList = new int[len];
                    if (len > 0) {
                        int pos = 0;
                        for (int i = 0; i < myteam.arm.length; i++) {
                            // Arm ids index Arm.arm directly, with counts from armcount at the
                            // same position.
                            currentArtList[pos] = Arm.arm[myteam.arm[i]];
                            currentArtCountList[pos] = myteam.armcount[i];
                            pos++;
                        }
                    }
                }
                setMenuItemStatus(0, flag);
                break;
            case 2:
                if (flag) {
                    int len = getArticalCount(1);
                    currentArtList = new Goods[len];
                    currentArtCountList = new int[len];
                    if (len > 0) {
                        int pos = 0;
                        for (int i = 0; i < myteam.artical.length; i++) {
                            if (Goods.goods[myteam.artical[i]].type == 1) {
                                currentArtList[pos] = Goods.goods[myteam.artical[i]];
                                currentArtCountList[pos] = myteam.artcount[i];
                                pos++;
                            }
                        }
                    }
                }
                setMenuItemStatus(0, flag);
                break;
            case 3:
                if (flag) {
                    int len = getArticalCount(0) + getArticalCount(2);
                    currentArtList = new Goods[len];
                    currentArtCountList = new int[len];
                    if (len > 0) {
                        int pos = 0;
                        for (int i = 0; i < myteam.artical.length; i++) {
                            if (Goods.goods[myteam.artical[i]].type == 0
                                    || Goods.goods[myteam.artical[i]].type == 2) {
                                currentArtList[pos] = Goods.goods[myteam.artical[i]];
                                currentArtCountList[pos] = myteam.artcount[i];
                                pos++;
                            }
                        }
                    }
                }
                setMenuItemStatus(0, flag);
                break;
        }
    }

    /**
     * Counts owned goods entries of the given type.
     */
    private int getArticalCount(int type) {
        if (myteam.artical.length > 0) {
            int count = 0;
            for (int i = 0; i < myteam.artical.length; i++) {
                if (Goods.goods[myteam.artical[i]].type == type) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Item screens by menuItemStatus: 0 list, 1 options, 2 message, 3 pick member, 4 sell, 5
     * detail, 6 arm comparison.
     */
    private void updateMenuItem() {
        switch (menuItemStatus) {
            case 0:
                update_MI_MAIN();
                break;
            case 1:
                update_MI_SELITEM();
                break;
            case 2:
                update_MI_MSG();
                break;
            case 3:
                update_MI_SELROLE();
                break;
            case 6:
                update_MI_ARMREPORT();
                break;
            case 4:
                update_MI_SALEITEM();
                break;
            case 5:
                update_MI_DETAIL();
                break;
        }
    }

    private void drawMenuItem(Graphics g) {
        switch (menuItemStatus) {
            case 0:
                draw_MI_MAIN(g);
                break;
            case 1:
                draw_MI_SELITEM(g);
                break;
            case 2:
                draw_MI_MSG(g);
                break;
            case 3:
                draw_MI_SELROLE(g);
                break;
            case 6:
                draw_MI_ARMREPORT(g);
                break;
            case 4:
                draw_MI_SALEITEM(g);
                break;
            case 5:
                draw_MI_DETAIL(g);
                break;
        }
    }



    /**
     * Records the previous screen and switches. With isInit the screen's fields are reset; a
     * ten-item list opens on window rows 0 to 6.
     */
    private void setMenuItemStatus( int menuItemStatus2, boolean isInit ) {
       
        this.preMenuItemStatus = this.menuItemStatus;
 		this.menuItemStatus = menuItemStatus2;
        
 		if ( !isInit ) { return; }
        
 		switch ( this.menuItemStatus ) {
            case 0:
                this.selectIndex_MI_MAIN = 0;
                this.startLine = 0;
                if ( this.currentArtList.length > 0 ) {
                	this.endLine = (this.currentArtList.length < LIMITEDLINE_ITEM + 1) ? this.currentArtList.length - 1 : LIMITEDLINE_ITEM;
                }
                else {
                	this.endLine = 0;
                }
                break;
 
            case 1:
                this.selectIndex_MI_SELITEM = 0;
                break;
 
            case 3:
            		this.selectIndex_MI_SELROLE = 0;
                break;
 
            case 4:
                this.saleNumber = 1;
                break;
            // Compares the chosen arm with whatever the picked member wears in the slot of the
            // arm's type; -1 means the slot is empty.
            case 6:
            {
                // compare the currently equipped arm in that slot with the selected one
                Mate cMate = (Mate) this.myteam.mates[this.selectIndex_MI_SELROLE];
                final Arm newArm = Arm.arm[this.currentArtList[this.selectIndex_MI_MAIN].id];
                Arm oldArm = null;
                if (cMate.arms[this.currentArtList[this.selectIndex_MI_MAIN].type] != -1) {
                    oldArm = Arm.arm[cMate.arms[this.currentArtList[this.selectIndex_MI_MAIN].type]];
                }
                
                this.showValueStrs = this.setCompareArm(oldArm, newArm);
            }
        }
    }
 
    /**
     * Tab 1 lists arms; tabs 2 and 3 list goods.
     */
    private boolean currentArtIsGoods() {
        return this.currentAttSelect != 1;
    }
 
    /**
     * Cancel returns to the tab bar. Up and down move the selection within the list, and stepping
     * past the visible window shifts it by one row.
     */
    private void update_MI_MAIN() {
        if ( GCanvas.keyCanceled() ) {
            this.setAttributeMenuStatus( 0, false );
        } 
        // With an empty list only cancel does anything.
        if ( this.currentArtList.length <= 0 ) { return; }
        if ( GCanvas.haveKeyPressed( GCanvas.GK_UP ) ) {
            --this.selectIndex_MI_MAIN;
            this.selectIndex_MI_MAIN = Tool.limit( this.selectIndex_MI_MAIN, 0, this.currentArtList.length - 1 );
            if (this.selectIndex_MI_MAIN < startLine) {
            	--this.startLine;
            	--this.endLine;
            }
        }
        
        if ( GCanvas.haveKeyPressed( GCanvas.GK_DOWN ) ) {
            this.selectIndex_MI_MAIN++;
            this.selectIndex_MI_MAIN = Tool.limit( this.selectIndex_MI_MAIN, 0, this.currentArtList.length - 1 );
            if (this.selectIndex_MI_MAIN > endLine) {
            	++this.startLine;
            	++this.endLine;
            }
        }
        if ( GCanvas.keyConfirmed() ) {
            // Goods types choose the option texts; type 2 items can be neither used nor sold.
            if ( this.currentArtIsGoods() ) {
                switch ( this.currentArtList[this.selectIndex_MI_MAIN].type ) {
                    case 0: {
                        this.MISELITEMSTR[1] = this.OPTION_MENU_STR[1][0];
                        this.MISELITEMSTR[2] = this.OPTION_MENU_STR[1][1];
                        this.setMenuItemStatus(1, true); break;
                    }
                    case 1: {
                        this.MISELITEMSTR[1] = this.OPTION_MENU_STR[0][0];
                        this.MISELITEMSTR[2] = this.OPTION_MENU_STR[0][1];
                        this.setMenuItemStatus(1, true); break;
                    }
                    case 2: {
                        this.strMenuItemMsg = "无法使用和出售任务物品";
                        this.setMenuItemStatus(2, true); break;
                    }
                } 
            } else {
           
                this.MISELITEMSTR[1] = this.OPTION_MENU_STR[2][0];
                this.MISELITEMSTR[2] = this.OPTION_MENU_STR[2][1];
                this.setMenuItemStatus(1, true);
            } 
        }
    }
 
    /**
     * Builds strings for the visible rows only. Arrows show unless the selection is on the first
     * or last item of the whole list.
     */
    private void draw_MI_MAIN( final Graphics g ) {
        this.drawAttMenuBgPanel( g, this.currentAttSelect, true );
        this.drawTeamMoneyOnAttMenu( g, this.moneyImg, this.smallNumImg, String.valueOf( this.myteam.gold ) );
        if (this.currentArtList.length <= 0) return;
        final String[] tempItemStr = new String[this.endLine - startLine + 1];
        final String[] rightDown = new String[this.endLine - startLine + 1];

        int drawSelect = 0;
        int i = 0;

        // only the visible window of lines [startLine, endLine] is drawn
        for (int enu = startLine; enu <= endLine; ++enu) {
            tempItemStr[i] = this.currentArtList[enu].name;
            rightDown[i] = String.valueOf(new StringBuffer().append(this.currentArtCountList[enu]).append("个"));

            if (this.selectIndex_MI_MAIN == enu) {
                drawSelect = i;
            }
            ++i;
        }

        this.drawVerticalItemListPanel( g, 
        		tempItemStr, 
                		rightDown, 
                		drawSelect, 
                		this.selectIndex_MI_MAIN != 0, 
                		this.selectIndex_MI_MAIN != this.currentArtList.length - 1);
    }
 
    /**
     * Options: 0 details, 1 use, 2 sell. Use picks a member when usearea is 0 and applies to the
     * whole team when it is 2; sell needs a nonzero resale price.
     */
    private void update_MI_SELITEM() {
        if ( GCanvas.haveKeyPressed( GCanvas.GK_UP ) ) {
            --this.selectIndex_MI_SELITEM;
        }
        if ( GCanvas.haveKeyPressed( GCanvas.GK_DOWN ) ) {
            ++this.selectIndex_MI_SELITEM;
        }
        this.selectIndex_MI_SELITEM = limitSkip( this.selectIndex_MI_SELITEM, 0, this.MISELITEMSTR.length - 1 );
        if ( GCanvas.keyConfirmed() ) {
            switch ( this.selectIndex_MI_SELITEM ) {
                case 0: {
                    this.setMenuItemStatus(5, true);
                    break;
                }
                case 1: {
                    switch ( this.currentArtList[this.selectIndex_MI_MAIN].usearea ) {
                        case 0: {
                            this.setMenuItemStatus(3, true);
                            break;
                        }
                        case 2: {
                            // use on the whole team
                            if ( this.currentArtList[this.selectIndex_MI_MAIN].type != 0 ) {
                                break;
                            }
                            final int id2 = this.currentArtList[this.selectIndex_MI_MAIN].id;
                            final Goods iPerson = Goods.goods[id2];
                            // Each present member gets the item, then one unit is removed and the
                            // list rebuilt.
                            for (int i = 0; i <= this.myteam.existcount - 1; ++i) {
                                this.myteam.mates[i].addItem(iPerson);
                            }
                            this.myteam.delItem(id2);
                            this.initAttMenuData(true);
                            this.strMenuItemMsg = "物品全体使用成功";
                            this.setMenuItemStatus(2, true);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 2: {
                    if ( this.currentArtList[this.selectIndex_MI_MAIN].reprice != 0 ) {
                        this.setMenuItemStatus(4, true); break;
                    }
                    this.strMenuItemMsg = "回收价为0,不允许出售";
                    this.setMenuItemStatus(2, true); break;
                }
            }
        }
        if ( GCanvas.keyCanceled() ) {
            this.setMenuItemStatus( 0, false );
        }
    }
 
    private void draw_MI_SELITEM( final Graphics g ) {
        this.draw_MI_MAIN( g );
        this.drawSelOption( g, this.MISELITEMSTR, this.selectIndex_MI_SELITEM );
    }
 
    /**
     * Up and down wrap over present members; confirm uses the goods or arm on the chosen one.
     */
    private void update_MI_SELROLE() {
        if ( GCanvas.haveKeyPressed( GCanvas.GK_UP ) ) {
            --this.selectIndex_MI_SELROLE;
        }
        if ( GCanvas.haveKeyPressed( GCanvas.GK_DOWN ) ) {
            ++this.selectIndex_MI_SELROLE;
        }
        this.selectIndex_MI_SELROLE = limitSkip( this.selectIndex_MI_SELROLE, 0, this.myteam.existcount - 1 );
        if ( GCanvas.keyCanceled() ) {
            this.setMenuItemStatus( 1, false );
        }
        if ( GCanvas.keyConfirmed() ) {
            if ( this.currentArtIsGoods() ) {
                this.useGoodsAndBook();
            }
            else {
                this.useArm();
            }
        }
    }
 
    private void draw_MI_SELROLE( final Graphics g ) {
        this.draw_MI_SELITEM( g );
        final String[] rolename = new String[this.myteam.existcount];
        for ( int i = 0; i < rolename.length; ++i ) {
            rolename[i] = this.myteam.mates[i].name;
        }
        this.drawSelOption( g, rolename, this.selectIndex_MI_SELROLE );
    }
 
    /**
     * Hands the goods to the chosen member and maps the returned code to a message. For type 0,
     * code 0 uses one unit and 4 means the member is dead. For books, 0 raises a level, 5 learns
     * the skill, and 1, 2, 3 and 4 give the matching refusal.
     */
    private void useGoodsAndBook() {
        final int id = this.currentArtList[this.selectIndex_MI_MAIN].id;
        final Goods good = Goods.goods[id];
        int error = this.myteam.mates[this.selectIndex_MI_SELROLE].addItem( good );
        if ( this.currentArtList[this.selectIndex_MI_MAIN].type == 0 ) {
            switch ( error ) {
                case 0: {
                    this.myteam.delItem(id);
                    this.initAttMenuData(true);
                    this.strMenuItemMsg = "物品使用成功";
                    this.setMenuItemStatus(2, true);
                    break;
                }
                case 4: {
                    this.strMenuItemMsg = "角色死亡无法使用";
                    this.setMenuItemStatus( 2, true );
                    break;
                }
            }
        }
        else if ( this.currentArtList[this.selectIndex_MI_MAIN].type == 1 ) {
            // skill books map to skills starting at index 44, four levels per skill
            switch ( error ) {
                case 0: {
                    final StringBuffer sb = new StringBuffer();
                    // Book id n names skill n + 44 and its level is (n + 44) % 4 + 1: book 6 names
                    // skill 50 at level 3.
                    sb.append(Skill.skills[good.id + 44].name);
                    sb.append("升到");
                    sb.append((good.id + 44) % 4 + 1);
                    sb.append("级");
                    this.strMenuItemMsg = sb.toString();
                    this.myteam.delItem(id);
                    this.initAttMenuData(true);
                    break;
                }
                case 1: {
                    this.strMenuItemMsg = "技能等级过低";
                    break;
                }
                case 5: {
                    final StringBuffer sb2 = new StringBuffer();
                    sb2.append(this.myteam.mates[this.selectIndex_MI_SELROLE].name);
                    sb2.append("领悟");
                    sb2.append(Skill.skills[good.id + 44].name);
                    this.strMenuItemMsg = sb2.toString();
                    this.myteam.delItem(id);
                    this.initAttMenuData(true);
                    break;
                }
                case 3: {
                    this.strMenuItemMsg = "生涩无法领悟";
                    break;
                }
                case 4: {
                    this.strMenuItemMsg = "角色死亡无法使用";
                    break;
                }
                case 2: {
                    this.strMenuItemMsg = "已领悟该技能";
                    break;
                }
            }
            // Books always show their message; medicines only on codes 0 and 4.
            this.setMenuItemStatus( 2, true );
        }
    }
 
    /**
     * An arm needs a member level at least its level, sex 2 or the member's sex, and special 4 or
     * the member's id. Refusals check special first, then sex, then level, so a low level and a
     * wrong sex together report the sex.
     */
    private void useArm() {
        final int itemID = this.currentArtList[this.selectIndex_MI_MAIN].id;
        final Arm arm = Arm.arm[itemID];
        final Mate person = (Mate) this.myteam.mates[this.selectIndex_MI_SELROLE];
        if ( arm.level > person.level || ( arm.sex != 2 && arm.sex != person.sex ) || ( arm.special != 4 && arm.special != person.id ) ) {
            if ( arm.special == 4 || arm.special == person.id ) {
                if ( arm.sex == 2 || arm.sex == person.sex ) {
                    if ( arm.level > person.level ) {
                    	this.strMenuItemMsg = GameControl.STR_REPARM[0];
                    }
                }
                else {
                	this.strMenuItemMsg = GameControl.STR_REPARM[1];
                }
            }
            else {
            	this.strMenuItemMsg = GameControl.STR_REPARM[2];
            }
            this.setMenuItemStatus(2, true);
        }
        else {
            // All checks passed: show the comparison before equipping.
            this.setMenuItemStatus(6, true);
        }
    }
 
    /**
     * Confirm equips the arm into the slot of its type, rebuilds the list and shows a message;
     * cancel returns to member selection.
     */
    private void update_MI_ARMREPORT() {
        if (GCanvas.keyConfirmed()) {
        	final Mate person = (Mate) this.myteam.mates[this.selectIndex_MI_SELROLE];
            person.replaceArm(this.currentArtList[this.selectIndex_MI_MAIN].type, this.currentArtList[this.selectIndex_MI_MAIN].id);
            this.strMenuItemMsg = "装备成功";
            this.initAttMenuData(true);
            this.setMenuItemStatus(2, true);
        }
        if (GCanvas.keyCanceled()) {
            this.setMenuItemStatus(3, false);
        }
    }
 
    /**
     * Comparison panel: member name centred at the top, five labels on the left and five signed
     * differences right-aligned at x 203 (anchor 24 is top-right).
     */
    private void draw_MI_ARMREPORT( final Graphics g ) {
        this.draw_MI_SELROLE( g );
        g.setColor( 348013 );
        drawMsgPanel(g, this.blueCornerImg, 30, 88, 180, 144);
        drawString(g, this.myteam.mates[this.selectIndex_MI_SELROLE].name, 120, 91, 18);
        for ( int i = 0; i < this.showValueStrs.length; ++i ) {
            drawString(g, this.showValueStrs[i], 203, 115 + i * 16, 24);
            drawString(g, this.REPORTSTR[i], 69, 112 + i * 16, 18);
        }
        if ( !GCanvas.s_rightConfirm ) {
        	drawString(g, "确定", 43, 219, 36);
        	drawString(g, "取消", 197, 219, 40);
        }
        else {
        	drawString(g, "取消", 43, 219, 36);
        	drawString(g, "确定", 197, 219, 40);
        }
    }
 
    /**
     * Returns five signed differences, new minus old, with rows 3 and 4 divided by 100; an empty
     * slot counts as zeros. Old 1500 and new 2300 in row 3 give "+8".
     */
    private String[] setCompareArm( final Arm oldItem, final Arm newItem ) {
        final int[] oldValue = new int[5];
        if ( oldItem == null ) {
            for ( int i = 0; i < 5; ++i ) {
                oldValue[i] = 0;
            }
        }
        else {
            for ( int i = 0; i < 5; ++i ) {
                if ( i < 6 ) {
                    oldValue[i] = oldItem.b_add[i];
                }
                else {
                    oldValue[i] = oldItem.mp;
                }
            }
        }
        final int[] newValue = new int[5];
        for ( int j = 0; j < 5; ++j ) {
            if ( j < 6 ) {
                newValue[j] = newItem.b_add[j];
            }
            else {
                newValue[j] = newItem.mp;
            }
        }
        final String[] txt = new String[5];
        final StringBuffer sb = new StringBuffer();
        for ( int k = 0; k < 5; ++k ) {
            int curResult;
            // the last two values are stored scaled by 100
            if (k == 4 || k == 3) {
            	curResult = (newValue[k] - oldValue[k]) / 100;
            }
            else {
            	curResult = newValue[k] - oldValue[k];
            }
            sb.delete( 0, sb.length() );
            // Zero shows as "+0"; negatives show "-" followed by the magnitude.
            if ( curResult >= 0 ) {
                sb.append( "+" );
            }
            else {
                sb.append( "-" );
            }
            sb.append( Math.abs( curResult ) );
            txt[k] = sb.toString();
        }
        return txt;
    }
 
    /**
     * Up and down change the amount between 1 and the number owned. Confirm adds amount × resale
     * price to gold and removes one unit per iteration.
     */
    private void update_MI_SALEITEM() {
        if ( GCanvas.runUpKeyPressed() ) {
            --this.saleNumber;
        }
        if ( GCanvas.runDownKeyPressed() ) {
            ++this.saleNumber;
        }
        this.saleNumber = Tool.limit( this.saleNumber, 1, this.currentArtCountList[this.selectIndex_MI_MAIN] );
        if ( GCanvas.keyCanceled() ) {
            // Cancel returns to the screen that opened the sale.
            this.setMenuItemStatus( this.preMenuItemStatus, false );
        }
        if ( GCanvas.keyConfirmed() ) {
        	this.myteam.gold += this.saleNumber * this.currentArtList[this.selectIndex_MI_MAIN].reprice;
            for ( int i = 0; i < this.saleNumber; ++i ) {
                if ( this.currentArtIsGoods() ) {
                	this.myteam.delItem(this.currentArtList[this.selectIndex_MI_MAIN].id);
                }
                else {
                	this.myteam.delArm(this.currentArtList[this.selectIndex_MI_MAIN].id);
                }
            }
            this.initAttMenuData(true);
            this.setMenuItemStatus(2, true);
            this.strMenuItemMsg = "出售成功";
        }
    }
 
    /**
     * The minus and plus signs hide at the limits of the amount.
     */
    private void draw_MI_SALEITEM( final Graphics g ) {
        this.draw_MI_SELITEM( g );
        final boolean checkLeft = this.saleNumber != 1;
        final boolean checkRight = this.saleNumber != this.currentArtCountList[this.selectIndex_MI_MAIN];
        this.drawSalePanel( g, this.blueCornerImg, this.saleSignImg, this.currentArtList[this.selectIndex_MI_MAIN].name, String.valueOf( this.saleNumber ), String.valueOf( this.saleNumber * this.currentArtList[this.selectIndex_MI_MAIN].reprice ), checkLeft, checkRight );
    }
 
    /**
     * Any confirm or cancel goes back to the previous item screen.
     */
    private void update_MI_MSG() {
        if ( GCanvas.keyConfirmed() || GCanvas.keyCanceled() ) {
            this.setMenuItemStatus( this.preMenuItemStatus, false );
        }
    }
 
    private void draw_MI_MSG( final Graphics g ) {
        this.draw_MI_MAIN( g );
        this.drawMsgPanel(g, this.blueCornerImg, 12, 132, 216, 36);
        g.setColor( 348013 );
        drawString(g, this.strMenuItemMsg, 120, 147, 3);
    }
 
    private void update_MI_DETAIL() {
        if ( GCanvas.keyCanceled() || GCanvas.keyConfirmed() ) {
            this.setMenuItemStatus( this.preMenuItemStatus, false );
        }
    }
 
    private void draw_MI_DETAIL( final Graphics g ) {
        this.draw_MI_SELITEM( g );
        this.drawItemDetail( g, this.currentArtList[this.selectIndex_MI_MAIN].name, this.currentArtList[this.selectIndex_MI_MAIN].intro );
    }
 
    /**
     * Team screens by menuMateState: 0 stats, 1 option, 2 equipment slots, 3 replacement list, 4
     * skills, 5 skill options, 6 skill text, 7 slot options, 8 arm text.
     */
    private void updateMenuMate() {
        switch ( this.menuMateState ) {
            case 0: {
                this.update_MM_MAIN();
                break;
            }
            case 1: {
                this.update_MM_SELITEM();
                break;
            }
            case 2: {
                this.update_MM_ATTARM();
                break;
            }
            case 3: {
                this.update_MM_ARMPUP();
                break;
            }
            case 4: {
                this.update_MM_SKILL();
                break;
            }
            case 5: {
                this.update_MM_SKILLPUP();
                break;
            }
            case 6: {
                this.update_MM_SKILLMSG();
                break;
            }
            case 7: {
                this.update_MM_ARMSELOPTION();
                break;
            }
            case 8: {
                this.update_MM_ARMMSG();
                break;
            }
        }
    }
 
    private void drawMenuMate( final Graphics g ) {
        switch ( this.menuMateState ) {
            case 0: {
                this.draw_MM_MAIN( g );
                break;
            }
            case 1: {
                this.draw_MM_SELITEM( g );
                break;
            }
            case 2: {
                this.draw_MM_ATTARM( g );
                break;
            }
            case 3: {
                this.draw_MM_ARMPUP( g );
                break;
            }
            case 4: {
                this.draw_MM_SKILL( g );
                break;
            }
            case 5: {
                this.draw_MM_SKILLPUP( g );
                break;
            }
            case 6: {
                this.draw_MM_SKILLMSG( g );
                break;
            }
            case 7: {
                this.draw_MM_ARMSELOPTION( g );
                break;
            }
            case 8: {
                this.draw_MM_ARMMSG( g );
                break;
            }
        }
    }
 
    /**
     * Records the previous state and switches; with flag the state's own fields are reset. The
     * replacement list shows seven rows and the skill list five.
     */
    private void setMenuMateStatus( final int arg, final boolean flag ) {
        this.preMenuMateStatus = this.menuMateState;
        this.menuMateState = arg;
        if ( !flag ) {
            return;
        }
        switch ( this.menuMateState ) {
            case 1: {
                this.selectIndex_MM_SELITEM = 0;
                break;
            }
            case 2: {
                this.selIndex_MM_ATTARM = 0;
                break;
            }
            case 3: {
                this.selIndex_MM_ARMPUP = 0;
                // Builds the replacement list for the chosen slot from the team's arms for the
                // mate on screen.
                this.setArmList_MM_ARMPUP( this.selIndex_MM_ATTARM, this.myteam.arm, this.mateList[0] );
                this.startLine = 0;
                this.endLine = (this.replaceArmStr.length < 7) ? this.replaceArmStr.length - 1 : 6;
                break;
            }
            case 4: {
                this.selectIndex_MM_SKILL = 0;
                this.startLine = 0;
                this.endLine = (this.mateList[0].skill.length < 5) ? this.mateList[0].skill.length - 1 : 4;
                break;
            }
            case 5: {
                this.selectIndex_MM_SKILLPUP = 0;
                break;
            }
            case 7: {
                this.selIndex_MM_ARMSELOPTION = 0;
                break;
            }
        }
    }
 
    /**
     * Left and right rotate the member shown; confirm opens the option box and cancel returns to
     * the tab bar.
     */
    private void update_MM_MAIN() {
        if ( GCanvas.haveKeyPressed( GCanvas.GK_LEFT ) ) {
            this.updateMateList( 0 );
        }
        if ( GCanvas.haveKeyPressed( GCanvas.GK_RIGHT ) ) {
            this.updateMateList( 1 );
        }
        if ( GCanvas.keyConfirmed() ) {
            this.setMenuMateStatus( 1, true );
        }
        if ( GCanvas.keyCanceled() ) {
            this.setAttributeMenuStatus( 0, false );
        }
    }



    /**
     * Stats screen: four labels from attStrImg and four values as bitmap digits centred on x 160.
     * Values are f_add[0]/f_add[1], f_add[2], and f_add[3] and f_add[4] divided by 100. A
     * five-glyph value like "25/40" starts at x 148.
     */
    private void draw_MM_MAIN(Graphics g) {
        Role mate = mateList[0];
        String[] attNumStr = new String[] {
                new StringBuffer().append(mate.f_add[0]).append("/").append(mate.f_add[1])
                    .toString(),
                String.valueOf(mate.f_add[2]),
                String.valueOf(mate.f_add[3] / 100),
                String.valueOf(mate.f_add[4] / 100)
            };
        int[] rectColor = new int[] { 0x677AB, 0x46795 };

        drawAttBgAndMateInfo(g);
        for (int i = 0; i < 4; i++) {
            drawOptionPanel(g, 1, optionImg, 30, 129 + i * 40, 63, false);
            int height = attStrImg.getHeight() / 6;
            drawRegion(g, attStrImg, 0, height * i, attStrImg.getWidth(), height, 0, 59,
                    135 + i * 40, 20);
        }
        g.setColor(rectColor[0]);
        g.fillRect(110, 120, 100, 160);

        for (int i = 0; i < 4; i++) {
            g.setColor(rectColor[1]);
            g.fillRect(128, 130 + i * 40, 65, 20);
            int[] err = Tool.mapNumToBit(attNumStr[i]);
            int nextx = 160 - (err.length * 5 >> 1);
            for (int k = 0; k < err.length; k++) {
                drawRegion(g, bigNumImg, err[k] * 6, 0, 6, bigNumImg.getHeight(), 0, nextx + k * 5, 136 + i * 40, 20);
            }
        }
        if (!GCanvas.s_rightConfirm) {
            drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 235, 315, 40);
        } else {
            drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 5, 315, 36);
        }
        if (mateList.length > 1)
            drawHorMoveSign(g);
    }

    /**
     * Experience shows only while the level is below the end of Tool.EXP_LEVEL; at the last level
     * both numbers are -1 and show as "-/-".
     */
    private void drawAttBgAndMateInfo(Graphics g) {
        int curmate    = currentAttSelect;
        int id        = mateList[0].id;
        int level = mateList[0].level;
        int curExp = -1;
        int maxExp = -1;
        if (mateList[0].level < Tool.EXP_LEVEL.length) {
            curExp = mateList[0].exp;
            maxExp = Tool.EXP_LEVEL[mateList[0].level];
        }

        drawAttMenuBgPanel(g, curmate, true);
        drawAttMenuRoleInfo(g, headBgCloudImg, headImg[ id], leftCloudImg, nameImg, attStrImg, bigNumImg, smallNumImg,
                            id, curExp, maxExp, level);
    }

    /**
     * Rotates the member list: direction 0 moves the last to the front ([A, B, C] becomes [C, A,
     * B]), direction 1 moves the first to the back.
     */
    private void updateMateList(int dir) {
        switch (dir) {
        case 0:
            Mate mateBak = mateList[mateList.length - 1];
            for (int i = mateList.length - 1; i > 0; i--)
                mateList[i] = mateList[i - 1];
            mateList[0] = mateBak;
            break;
        case 1:
            mateBak = mateList[0];
            for (int i = 0; i < mateList.length - 1; i++)
                mateList[i] = mateList[i + 1];
            mateList[mateList.length - 1] = mateBak;
            break;
        }
    }

    /**
     * Wraps over the two options: equipment opens the slot list, skills the skill list.
     */
    private void update_MM_SELITEM() {
        if (GCanvas.haveKeyPressed(GCanvas.GK_UP))  selectIndex_MM_SELITEM--;
        if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN))  selectIndex_MM_SELITEM++;

        selectIndex_MM_SELITEM = limitSkip(selectIndex_MM_SELITEM, 0, MM_SELITEM_STR.length - 1);

        if (GCanvas.keyConfirmed()) {
            switch (selectIndex_MM_SELITEM) {
            case 0:
                setMenuMateStatus(2, true);
                break;
            case 1:
                setMenuMateStatus(4, true);
                break;
            }
        }
        if (GCanvas.keyCanceled()) {
            setMenuMateStatus(0, false);
        }
    }

    private void draw_MM_SELITEM(Graphics g) {
        draw_MM_MAIN(g);
        drawSelOption(g, MM_SELITEM_STR, selectIndex_MM_SELITEM);
    }

    /**
     * Confirm on an empty slot goes straight to the replacement list; a filled slot first offers
     * view or replace. Left and right still switch members here.
     */
    private void update_MM_ATTARM() {
        if (GCanvas.haveKeyPressed(GCanvas.GK_UP))  selIndex_MM_ATTARM--;
        if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN))  selIndex_MM_ATTARM++;
        selIndex_MM_ATTARM = limitSkip(selIndex_MM_ATTARM, 0, 3);

        if (GCanvas.keyConfirmed()) {
            if (mateList[0].arms[selIndex_MM_ATTARM] == -1) {
                setMenuMateStatus(3, true);
            } else {
                setMenuMateStatus(7, true);
            }
        }

        if (GCanvas.keyCanceled()) {
            setMenuMateStatus(1, false);
        }

        if (GCanvas.haveKeyPressed(GCanvas.GK_LEFT)) {
            updateMateList(0);
        }
        if (GCanvas.haveKeyPressed(GCanvas.GK_RIGHT)) {
            updateMateList(1);
        }
    }

    /**
     * Slot names are drawn 43 pixels apart; empty slots leave their row blank. Only one arrow
     * shows at a time, up on the last slot and down otherwise.
     */
    private void draw_MM_ATTARM(Graphics g) {
        String[] armname = new String[4];
        for (int i = 0; i < 4; i++) {
            if (mateList[0].arms[i] != -1) {
                armname[i] = Arm.arm[mateList[0].arms[i]].name;
            }
        }
        drawAttBgAndMateInfo(g);
        drawAttArmPanel(g, optionImg, armSignImg, blueCornerImg, selIndex_MM_ATTARM, false);
        for (int i = 0; i < armname.length; i++) {
            if (selIndex_MM_ATTARM != i) g.setColor(0xE8A202);
            else                                      g.setColor(0x54F6D);
            if (armname[i] != null)
                drawString(g, armname[i], 38, 129 + i * 43,
                           Graphics.TOP | Graphics.LEFT);
        }
        int moveInfo = 0;
        if (selIndex_MM_ATTARM == 3)
            moveInfo |= 0x02;
        else
            moveInfo |= 0x04;
        drawMoveSign(g, moveInfo);
        if (mateList.length > 1)
            drawHorMoveSign(g);
    }

    /**
     * View opens the arm text and replace opens the list; cancel returns to the slots.
     */
    private void update_MM_ARMSELOPTION() {
        if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN))    selIndex_MM_ARMSELOPTION++;
        if (GCanvas.haveKeyPressed(GCanvas.GK_UP))  selIndex_MM_ARMSELOPTION--;
        selIndex_MM_ARMSELOPTION = limitSkip(selIndex_MM_ARMSELOPTION, 0, optionStr_MM_ARMSELOPTION.length - 1);

        if (GCanvas.keyConfirmed()) {
            switch (selIndex_MM_ARMSELOPTION) {
            case 0:
                setMenuMateStatus(8, true);
                break;
            case 1:
                setMenuMateStatus(3, true);
                break;
            }
        }

        if (GCanvas.keyCanceled())
            setMenuMateStatus(2, false);
    }

    private void draw_MM_ARMSELOPTION(Graphics g) {
        draw_MM_ATTARM(g);
        drawSelOption(g, optionStr_MM_ARMSELOPTION, selIndex_MM_ARMSELOPTION);
    }

    /**
     * Any confirm or cancel returns to the slot options.
     */
    private void update_MM_ARMMSG() {
        if (GCanvas.keyConfirmed() || GCanvas.keyCanceled())
            setMenuMateStatus(7, false);
    }

    /**
     * Shows name and text of the arm in the selected slot.
     */
    private void draw_MM_ARMMSG(Graphics g) {
        draw_MM_ARMSELOPTION(g);
        drawItemDetail(g, Arm.arm[mateList[0].arms[selIndex_MM_ATTARM]].name,
                       Arm.arm[mateList[0].arms[selIndex_MM_ATTARM]].intro);
    }

    /**
     * The selection is clamped, not wrapped, and the window scrolls one row at the edges. Confirm
     * hands slot, row and id list to replaceArm, then rebuilds the list since the inventory
     * changed.
     */
    private void update_MM_ARMPUP() {
        if (GCanvas.haveKeyPressed(GCanvas.GK_UP)) {
            selIndex_MM_ARMPUP--;
            selIndex_MM_ARMPUP = (selIndex_MM_ARMPUP < 0) ? 0 : selIndex_MM_ARMPUP;
            if (selIndex_MM_ARMPUP < startLine) {
                startLine--;
                endLine--;
            }

        }
        if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN)) {
            selIndex_MM_ARMPUP++;
            selIndex_MM_ARMPUP = (selIndex_MM_ARMPUP > replaceArmStr.length - 1) ? replaceArmStr.length - 1 : selIndex_MM_ARMPUP;
            if (selIndex_MM_ARMPUP > endLine) {
                startLine++;
                endLine++;
            }
        }
        if (GCanvas.keyConfirmed()) {
            mateList[0].replaceArm( selIndex_MM_ATTARM, selIndex_MM_ARMPUP, replaceArmId);
            setMenuMateStatus(3, true);
        }
        if (GCanvas.keyCanceled()) {
            setMenuMateStatus(2, false);
        }
    }

    /**
     * Draws the slots as in draw_MM_ATTARM plus the visible replacement rows 18 pixels apart in
     * the side panel.
     */
    private void draw_MM_ARMPUP(Graphics g) {
        String[] armname = new String[4];
        for (int i = 0; i < 4; i++) {
            if (mateList[0].arms[i] != -1) {
                armname[i] = Arm.arm[mateList[0].arms[i]].name;
            }
        }
        drawAttBgAndMateInfo(g);
        drawAttArmPanel(g, optionImg, armSignImg, blueCornerImg, selIndex_MM_ATTARM, true);
        for (int i = 0; i < armname.length; i++) {
            if (selIndex_MM_ATTARM != i)
                g.setColor(0xE8A202);
            else
                g.setColor(0x54F6D);

            if (armname[i] != null)
                drawString(g, armname[i], 38, 129 + i * 43,
                           Graphics.TOP | Graphics.LEFT);
        }
        int h = 0;
        for (int i = startLine; i <= endLine; i++) {
            if (selIndex_MM_ARMPUP != i)
                g.setColor(0x5A8972);
            else
                g.setColor(0x54F6D);
            drawString(g, replaceArmStr[i], 134, 130 + h * 18,
                       Graphics.TOP | Graphics.LEFT);
            h++;
        }
        // A list holding only the unequip row hides the arrows.
        int moveInfo = replaceArmStr.length == 1 ? 0x01 : 0x00;
        if (selIndex_MM_ARMPUP == replaceArmStr.length - 1) moveInfo |= 0x02;
        else moveInfo |= 0x04;
        drawMoveSign(g, moveInfo);
    }

    /**
     * Two passes: count the arms the mate may wear in this slot, then fill arrays of that size.
     * Row 0 of the names is always the unequip entry, so names sit one row after their ids.
     */
    private void setArmList_MM_ARMPUP(int type, short[] replaceArmList, Mate mate) {
        int armnum = 0;
        String[] strs = null;
        for (int i = 0; i < replaceArmList.length; i++) {
            Arm arm = Arm.arm[replaceArmList[i]];
            // Allowed when the type matches the slot, the sex is 2 or the mate's, the special is 4
            // or the mate's id, and the level is not above the mate's.
            if ((type == arm.type)
                    && ((arm.sex == 2) || (arm.sex == mate.sex))
                    && ((arm.special == 4) || (arm.special == mate.id))
                    && (arm.level <= mate.level)) {
                armnum++;
            }
        }
        short[] arms = new short[armnum];
        strs = new String[armnum + 1];

        // the first entry takes the current arm off
        strs[0] = "卸下装备";
        int n = 0;
        for (int i = 0; i < replaceArmList.length; i++) {
            Arm arm = Arm.arm[replaceArmList[i]];
            if ((type == arm.type)
                    && ((arm.sex == 2) || (arm.sex == mate.sex))
                    && ((arm.special == 4) || (arm.special == mate.id))
                    && (arm.level <= mate.level)) {
                arms[n++] = replaceArmList[i];
                strs[n] = Arm.arm[replaceArmList[i]].name;
            }
        }
        replaceArmId = arms;
        replaceArmStr = strs;
    }

    /**
     * Up and down are clamped with window scrolling. Left and right switch member and reset the
     * list, since every member has a different skill array.
     */
    private void update_MM_SKILL() {
        final short[] mateSkill = mateList[0].skill;

        if (GCanvas.haveKeyPressed(GCanvas.GK_UP)) {
            selectIndex_MM_SKILL--;
            selectIndex_MM_SKILL = (selectIndex_MM_SKILL < 0) ? 0 : selectIndex_MM_SKILL;
            if (selectIndex_MM_SKILL < startLine) {
                startLine--;
                endLine--;
            }
        }
        if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN)) {
            selectIndex_MM_SKILL++;
            selectIndex_MM_SKILL = (selectIndex_MM_SKILL > mateSkill.length - 1) ? mateSkill.length - 1 : selectIndex_MM_SKILL;
            if (selectIndex_MM_SKILL > endLine) {
                startLine++;
                endLine++;
            }
        }

        if (GCanvas.keyConfirmed()) {
            setMenuMateStatus(5, true);
        }
        if (GCanvas.keyCanceled()) {
            setMenuMateStatus(1, false);
        }
        if (GCanvas.haveKeyPressed(GCanvas.GK_LEFT)) {
            updateMateList(0);
            setMenuMateStatus(4, true);
        }
        if (GCanvas.haveKeyPressed(GCanvas.GK_RIGHT)) {
            updateMateList(1);
            setMenuMateStatus(4, true);
        }
    }

    /**
     * Draws the visible skills 35 pixels apart with an icon row from skillSignImg. An acttype of 0
     * picks the top third and 1 the bottom third, since the offset is acttype × 2 thirds.
     */
    private void draw_MM_SKILL(Graphics g) {
        final short[] mateSkill = mateList[0].skill;

        drawAttBgAndMateInfo(g);
        int h = 0;
        for (int i = startLine; i <= endLine; i++) {
            boolean isFocus = false;

            if (selectIndex_MM_SKILL == i) isFocus = true;

            drawOptionPanel(g, 0, optionImg, 16, 126 + h * 35, 102, isFocus);
            int height = skillSignImg.getHeight() / 3;
            int skillsign = ((int) Skill.skills[mateSkill[i]].acttype) * height * 2;
            drawRegion(g, skillSignImg, 0, skillsign, skillSignImg.getWidth(), height, 0,
                    22, 132 + h * 35, 20);
            if (!isFocus) g.setColor(0xE8A202);
            else                                                g.setColor(0x54F6D);
            drawString(g, Skill.skills[mateSkill[i]].name, 38, 130 + h * 35,
                       Graphics.TOP | Graphics.LEFT);
            h++;
        }

        // A single skill hides the arrows.
        int moveInfo = (mateSkill.length - 1) == 0 ? 0x01 : 0x00;
        if (selectIndex_MM_SKILL == mateSkill.length - 1) moveInfo |= 0x02;
        else moveInfo |= 0x04;
        drawMoveSign(g, moveInfo);

        if (mateList.length > 1)
            drawHorMoveSign(g);
    }

    /**
     * The three options pick the intro, requirement or next-level text of the selected skill and
     * show it.
     */
    private void update_MM_SKILLPUP() {
        if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN))  selectIndex_MM_SKILLPUP++;
        if (GCanvas.haveKeyPressed(GCanvas.GK_UP)) selectIndex_MM_SKILLPUP--;
        selectIndex_MM_SKILLPUP = limitSkip(selectIndex_MM_SKILLPUP, 0, 2);

        if (GCanvas.keyConfirmed()) {
            final short[] mateSkill = mateList[0].skill;
            switch (selectIndex_MM_SKILLPUP) {
            case 0:
                msgStr_MM_SKILLMSG = Skill.skills[mateSkill[selectIndex_MM_SKILL]].intro;
                break;
            case 1:
                msgStr_MM_SKILLMSG = Skill.skills[mateSkill[selectIndex_MM_SKILL]].nexthelp;
                break;
            case 2:
                msgStr_MM_SKILLMSG = Skill.skills[mateSkill[selectIndex_MM_SKILL]].nextdes;
                break;
            }
            setMenuMateStatus(6, true);
        }
        if (GCanvas.keyCanceled()) {
            setMenuMateStatus(4, false);
        }
    }

    private void draw_MM_SKILLPUP(Graphics g) {
        draw_MM_SKILL(g);
        drawMsgPanel(g, blueCornerImg, 138, 165, 79, 74);
        for (int i = 0; i < MM_SKILLPUP_STR.length; i++) {
            if (selectIndex_MM_SKILLPUP != i)    g.setColor(0x5A8972);
            else                 g.setColor(0x54F6D);
            drawString(g, MM_SKILLPUP_STR[i], 144, 175 + i * 18, Graphics.TOP | Graphics.LEFT);

        }
    }

    /**
     * Any confirm or cancel returns to the skill options.
     */
    private void update_MM_SKILLMSG() {
        if (GCanvas.keyCanceled() || GCanvas.keyConfirmed()) {
            setMenuMateStatus(5, false);
        }
    }

    /**
     * Replaces the first four confirmation texts with longer wording; the menus read the array
     * each time they draw.
     */
    public static void refreshInfo() {
        SYSMENU_OKCANCELMSG[0] = "短信购买金钱:点击“确定”，短信点播看游戏秘技，获送7200金币|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
        SYSMENU_OKCANCELMSG[1] = "短信购买经验:点击“确定”，短信点播看游戏秘技，获送14000经验|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
        SYSMENU_OKCANCELMSG[2] = "是否开启三倍金钱:点击“确定”，短信点播看游戏秘技，获送三倍金钱开启|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
        SYSMENU_OKCANCELMSG[3] = "是否开启双倍经验:点击“确定”，短信点播看游戏秘技，获送双倍经验开启|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
    }

    private void draw_MM_SKILLMSG(Graphics g) {
        draw_MM_SKILLPUP(g);
        final short[] mateSkill = mateList[0].skill;
        drawItemDetail(g, Skill.skills[mateSkill[selectIndex_MM_SKILL]].name,
                       msgStr_MM_SKILLMSG);
    }

    /**
     * System menu screens: 0 list, 1 confirmation, 2 result message.
     */
    private void updateSystemMenu() {
        switch (sysmenuStatus) {
        case 0:
            updateSystemMenuIndex();
            break;
        case 1:
            updateSystemMenuOkCancel();
            break;
        case 2:
            updateSystemMenuMsg();
            break;
        }
    }

    /**
     * The map is drawn under every system menu screen.
     */
    private void drawSystemMenu(Graphics g) {
        drawGame(false);

        switch (sysmenuStatus) {
        case 0:
            drawSystemMenuIndex(g);
            break;
        case 1:
            drawSystemMenuOkCancel(g);
            break;
        case 2:
            drawSystemMenuMsg(g);
            break;
        }
    }



    /**
     * Confirm is handled before movement, so it acts on the row drawn last frame. Rows 0, 1, 5 and
     * 6 ask for confirmation, 4 toggles sound at once, and 2 and 3 ask only while their multiplier
     * is still 1.
     */
    private void updateSystemMenuIndex() {

        if (GCanvas.keyCanceled()) {
            this.setGameStatus(GS_PLAYING);
        }
        if (GCanvas.keyConfirmed()) {
            switch (selectIndex_SysMenu) {
                case -2: {
                    this.setGameStatus(GS_PLAYING);
                }
                    break;
                case 0:
                case 1:
                case 5:
                case 6:

                {
                    // ask for confirmation
                    sysmenuStatus = 1;
                }
                    break;
                case 4: {
                    Tool.s_soundOn = !Tool.s_soundOn;
                    if (Tool.s_soundOn) {
                        Tool.playSound(0);
                    } else {
                        Tool.stopSound();
                    }
                }
                    break;
                case 2: {
                    if (Tool.GOLD_GAMA == 1) {
                        sysmenuStatus = 1;
                    } else {
                        msgSystemStr = SYSMENU_OKMSG[selectIndex_SysMenu];
                        sysmenuStatus = 2;
                    }
                }
                    break;
                case 3: {
                    if (Tool.EXP_GAMA == 1) {
                        sysmenuStatus = 1;
                    } else {
                        msgSystemStr = SYSMENU_OKMSG[selectIndex_SysMenu];
                        sysmenuStatus = 2;
                    }
                }
                    break;
            }
        }
        // Down and right both move to the next row; limitSkip wraps at either end.
        if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN) || GCanvas.haveKeyPressed(GCanvas.GK_RIGHT)) {
            selectIndex_SysMenu++;
        }
        if (GCanvas.haveKeyPressed(GCanvas.GK_UP) || GCanvas.haveKeyPressed(GCanvas.GK_LEFT)) {
            selectIndex_SysMenu--;
        }
        // re-check the index
        selectIndex_SysMenu = limitSkip(selectIndex_SysMenu, 0, SYSMENU.length - 1);
    }

    /**
     * Rewrites entry 4 from the sound state before drawing; rows are 21 pixels apart from y 87.
     */
    private void drawSystemMenuIndex(Graphics g) {

        if (Tool.s_soundOn) {
            SYSMENU[4] = SOUNDOFFSTR;
        } else {
            SYSMENU[4] = SOUNDONSTR;
        }
        drawMsgPanel(g, blueCornerImg, 60, 77, 120, 165);
        for (int i = 0; i < SYSMENU.length; i++) {
            if (i != selectIndex_SysMenu) {
                g.setColor(0x5a8972);
            } else {
                g.setColor(MAPUI_COLOR[0]);
            }

            drawString(g, SYSMENU[i], 120, 77 + 10 + i * 21, 18);
        }

    }

    /**
     * Runs the confirmed entry. Purchases depend on Tool.SendMsg returning true and end on a
     * result message; load re-enters level loading with a restore, and quit goes back through
     * resource loading to the cover.
     */
    private void updateSystemMenuOkCancel() {
        if (GCanvas.keyCanceled()) {
            sysmenuStatus = 0;
        }
        if (GCanvas.keyConfirmed()) {
            /* buy tools */
            switch (selectIndex_SysMenu) {
                case 0: {
                    if (Tool.SendMsg(11)) {
                        myteam.gold += 7200;
                        msgSystemStr = SYSMENU_OKMSG[selectIndex_SysMenu];
                    } else {
                        msgSystemStr = "\u529f\u80fd\u5f00\u542f\u5931\u8d25";
                    }
                    sysmenuStatus = 2;
                }
                    break;
                case 1: {
                    if (Tool.SendMsg(30)) {
                        // Each present member gets 14000 experience.
                        for (int i = 0; i < myteam.existcount; i++) {
                            myteam.mates[i].exp += 14000;
                        }
                        msgSystemStr = SYSMENU_OKMSG[selectIndex_SysMenu];
                    } else {
                        msgSystemStr = "\u529f\u80fd\u5f00\u542f\u5931\u8d25";
                    }
                    sysmenuStatus = 2;
                }
                    break;
                case 2: {
                    if (Tool.SendMsg(19)) {
                        // The multiplier goes to the purchase record at once so it survives a
                        // restart.
                        Tool.GOLD_GAMA = 3;
                        saveRecord(2);
                        msgSystemStr = SYSMENU_OKMSG[selectIndex_SysMenu];
                    } else {
                        msgSystemStr = "\u529f\u80fd\u5f00\u542f\u5931\u8d25";
                    }
                    sysmenuStatus = 2;
                }
                    break;
                case 3: {
                    if (Tool.SendMsg(10)) {
                        Tool.EXP_GAMA = 2;
                        saveRecord(2);
                        msgSystemStr = SYSMENU_OKMSG[selectIndex_SysMenu];
                    } else {
                        msgSystemStr = "\u529f\u80fd\u5f00\u542f\u5931\u8d25";
                    }
                    sysmenuStatus = 2;
                }
                    break;
                case 5: {
                    // Level loading reads loadChoice in its step 2, frames after this switch, so
                    // setting it after setGameStatus still takes effect.
                    setGameStatus(GS_LOADLEVEL);
                    loadChoice = 1;

                }
                    break;
                case 6: {
                    setGameStatus(GS_LOADRES);
                }
                    break;
            }
        }

    }

    /**
     * Text is wrapped at 132 pixels inside the full-screen choice panel.
     */
    private void drawSystemMenuOkCancel(Graphics g) {
        drawChoice(Tool.loadMultiString(SYSMENU_OKCANCELMSG[selectIndex_SysMenu], 132));

    }

    private void updateSystemMenuMsg() {
        if (GCanvas.keyCanceled() || GCanvas.keyConfirmed()) {
            sysmenuStatus = 0;
            return;
        }

    }

    /**
     * Uses the colour of the last setMessage call.
     */
    private void drawSystemMenuMsg(Graphics g) {
        drawMsgPanel(g, blueCornerImg, 17, 132, 205, 36);
        g.setColor(s_messageStrColor);
        drawString(g, msgSystemStr, 120, 147, 3);
    }

    /**
     * Shop screens by npcMenuStatus; state 4 reuses the list handler and list drawing.
     */
    private void updateNpcMenu() {
        switch (npcMenuStatus) {
            case 0:
                update_NPCMENU_MAIN();
                break;
            case 1:
                update_NPCMENU_NPCARMLIST();
                break;
            case 2:
                update_NPCMENU_SELOPTION();
                break;
            case 3:
                update_NPCMENU_DETAIL();
                break;
            case 4:
                update_NPCMENU_NPCARMLIST();
                break;
            case 5:
                update_NPCMENU_BUY();
                break;
            case 6:
                update_NPCMENU_MSG();
                break;
            case 7:
                update_NPCMENU_SENDMSG();
                break;
        }
    }

    private void drawNpcMenu(Graphics g) {
        switch (npcMenuStatus) {
            case 0:
                draw_NPCMENU_MAIN(g);
                break;
            case 1:
                draw_NPCMENU_NPCARMLIST(g);
                break;
            case 2:
                draw_NPCMENU_SELOPTION(g);
                break;
            case 3:
                draw_NPCMENU_DETAIL(g);
                break;
            case 4:
                draw_NPCMENU_NPCARMLIST(g);
                break;
            case 5:
                draw_NPCMENU_BUY(g);

                break;
            case 6:
                draw_NPCMENU_MSG(g);
                break;
            case 7:
                draw_NPCMENU_SENDMSG(g);
                break;

        }
    }

    /**
     * Records the previous shop screen and switches; with initFlag the screen is reset, and the
     * list window opens on up to seven rows.
     */
    private void setNpcMenuStatus(int status, boolean initFlag) {
        preNpcMenuStatus = npcMenuStatus;
        npcMenuStatus = status;
        if (!initFlag) {
            return;
        }
        switch (npcMenuStatus) {
            case 0:
                currentNpcSelect_NPCMENU_MAIN = 0;
                break;
            case 1:
                selectIndex_NPCMENU_NPCARMLIST = 0;
                startLine = 0;
                endLine = Tool.NPC_SHOP_LIST[s_npcsaleindex * 2].length < (LIMITEDLINE_NPCART + 1) ? Tool.NPC_SHOP_LIST[s_npcsaleindex * 2].length - 1
                        : LIMITEDLINE_NPCART;
                break;
            case 2:
                selectIndex_NPCMENU_SELOPTION = 0;
                break;
            case 5:
                countArt_NPCMENU_BUY = 1;
                break;
        }

    }

    /**
     * Cancel or the second entry leaves the shop; the first entry opens the goods list.
     */
    private void update_NPCMENU_MAIN() {

        if (GCanvas.keyCanceled()) {
            this.setGameStatus(GS_PLAYING);
        }
        if (GCanvas.keyConfirmed()) {
            switch (currentNpcSelect_NPCMENU_MAIN) {
                case 0:
                    setNpcMenuStatus(1, true);
                    break;
                case 1:
                    /* leave */
                    this.setGameStatus(GS_PLAYING);
                    break;
            }
        }
        if (GCanvas.haveKeyPressed(GCanvas.GK_UP)) {
            currentNpcSelect_NPCMENU_MAIN--;
        }
        if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN)) {
            currentNpcSelect_NPCMENU_MAIN++;
        }
        currentNpcSelect_NPCMENU_MAIN = limitSkip(currentNpcSelect_NPCMENU_MAIN, 0, NPCMENUMAINSTR.length - 1);

    }

    /**
     * Greeting panel over the map with the two entries 18 pixels apart.
     */
    private void draw_NPCMENU_MAIN(Graphics g) {
        drawGame(false);
        drawMsgPanel(g, blueCornerImg, 73, 118, 94, 83);
        g.setColor(0x054f6d);
        drawString(g, "欢迎光临", 120, 127, 18);
        for (int i = 0; i < NPCMENUMAINSTR.length; i++) {
            if (i != currentNpcSelect_NPCMENU_MAIN) {
                g.setColor(0x5a8972);
            } else {
                g.setColor(0x054f6d);
            }
            drawString(g, NPCMENUMAINSTR[i], 120, 150 + i * 18, 18);
        }

    }

    /**
     * The selection is clamped to the shop list, scrolling the window one row at the edges;
     * confirm opens the options and cancel goes back.
     */
    private void update_NPCMENU_NPCARMLIST() {
        if (GCanvas.haveKeyPressed(GCanvas.GK_UP)) {
            selectIndex_NPCMENU_NPCARMLIST--;
            selectIndex_NPCMENU_NPCARMLIST = Tool.limit(selectIndex_NPCMENU_NPCARMLIST, 0,
                    Tool.NPC_SHOP_LIST[s_npcsaleindex * 2].length - 1);
            if (selectIndex_NPCMENU_NPCARMLIST < startLine) {
                startLine--;
                endLine--;
            }

        }
        if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN)) {
            selectIndex_NPCMENU_NPCARMLIST++;
            selectIndex_NPCMENU_NPCARMLIST = Tool.limit(selectIndex_NPCMENU_NPCARMLIST, 0,
                    Tool.NPC_SHOP_LIST[s_npcsaleindex * 2].length - 1);
            if (selectIndex_NPCMENU_NPCARMLIST > endLine) {
                startLine++;
                endLine++;
            }

        }
        if (GCanvas.keyConfirmed()) {
            setNpcMenuStatus(2, true);
        }
        if (GCanvas.keyCanceled()) {
            setNpcMenuStatus(0, false);
        }

    }

    private void draw_NPCMENU_NPCARMLIST(Graphics g) {
        drawNpcArtListAndTip(g);
    }

    private void drawNpcMenuTitleAndBg(Graphics g, boolean flag) {
        drawNpcItemListBgPanel(g, flag);
        String teamMoneyString = String.valueOf(myteam.gold);
        drawTeamMoneyOnAttMenu(g, moneyImg, smallNumImg, teamMoneyString);
    }

    /**
     * Lists the visible part of the shop's goods with prices. Shops 4 and 8 use the second half of
     * the title image.
     */
    private void drawNpcArtListAndTip(Graphics g) {
        if (Tool.NPC_SHOP_LIST[s_npcsaleindex * 2].length <= 0) {
            return;
        }
        Artical am[] = null;
        short[] cur_shop = Tool.NPC_SHOP_LIST[s_npcsaleindex * 2];
        boolean pGauge = (s_npcsaleindex != 4);
        if (s_npcsaleindex == 8) {
            pGauge = false;
        }
        if (s_shoptype == 1) {
            am = Goods.goods;
        } else if (s_shoptype == 0) {
            am = Arm.arm;
        }

        drawNpcMenuTitleAndBg(g, pGauge);
        String[] leftStrs = new String[endLine - startLine + 1];
        String[] rightStrs = new String[endLine - startLine + 1];
        int index = 0, selectIndex = 0;
        for (int i = startLine; i <= endLine; i++) {
            leftStrs[index] = am[cur_shop[i]].name;
            rightStrs[index] = am[cur_shop[i]].price + "两";
            if (selectIndex_NPCMENU_NPCARMLIST == i) {
                selectIndex = index;
            }
            index++;
        }
        drawVerticalItemListPanel(g, leftStrs, rightStrs, selectIndex,
            selectIndex_NPCMENU_NPCARMLIST != 0, selectIndex_NPCMENU_NPCARMLIST != cur_shop.length - 1);
    }

    /**
     * The count from getItemCount acts as how many more may be bought. At 0 or less a
     * full-inventory message is shown; otherwise the buy box opens.
     */
    private void update_NPCMENU_SELOPTION() {
        if (GCanvas.haveKeyPressed(GCanvas.GK_UP)) {
            selectIndex_NPCMENU_SELOPTION--;
        }
        if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN)) {
            selectIndex_NPCMENU_SELOPTION++;
        }
        selectIndex_NPCMENU_SELOPTION = limitSkip(selectIndex_NPCMENU_SELOPTION, 0, NPCOPTIONSTR.length - 1);
        if (GCanvas.keyConfirmed()) {
            int count = this.myteam.getItemCount(Tool.NPC_SHOP_LIST[s_npcsaleindex * 2][selectIndex_NPCMENU_NPCARMLIST],
                    s_shoptype);
            switch (selectIndex_NPCMENU_SELOPTION) {
                case 0:
                    setNpcMenuStatus(3, true);
                    break;
                case 1:
                    if (count <= 0) {
                        // Setting the list first makes the message return to the list when closed.
                        setNpcMenuStatus(1, false);
                        npcMenuMsg = NPCMENUMSGSTR[2];
                        setNpcMenuStatus(6, true);
                        return;
                    }
                    setNpcMenuStatus(5, true);
                    break;
            }
        }
        if (GCanvas.keyCanceled()) {
            setNpcMenuStatus(1, false);
        }
    }

    private void draw_NPCMENU_SELOPTION(Graphics g) {
        draw_NPCMENU_NPCARMLIST(g);
        drawSelOption(g, NPCOPTIONSTR, selectIndex_NPCMENU_SELOPTION);
    }

    private void update_NPCMENU_DETAIL() {
        if (GCanvas.keyConfirmed() || GCanvas.keyCanceled()) {
            setNpcMenuStatus(2, false);
        }

    }

    private void draw_NPCMENU_DETAIL(Graphics g) {
        draw_NPCMENU_NPCARMLIST(g);
        Artical am[] = null;
        short[] cur_shop = Tool.NPC_SHOP_LIST[s_npcsaleindex * 2];
        if (s_shoptype == 1) {
            am = Goods.goods;
        } else if (s_shoptype == 0) {
            am = Arm.arm;
        }
        drawItemDetail(g, am[cur_shop[selectIndex_NPCMENU_NPCARMLIST]].name, am[cur_shop[selectIndex_NPCMENU_NPCARMLIST]].intro);
    }

    /**
     * Amount is at least 1 and at most the count from getItemCount. Confirm buys if gold covers
     * amount × price; otherwise the not-enough message leads to the gold offer.
     */
    private void update_NPCMENU_BUY() {
        if (GCanvas.runUpKeyPressed()) {
            countArt_NPCMENU_BUY--;
            countArt_NPCMENU_BUY = countArt_NPCMENU_BUY < 1 ? 1 : countArt_NPCMENU_BUY;
        }
        if (GCanvas.runDownKeyPressed()) {
            countArt_NPCMENU_BUY++;
            int count = this.myteam.getItemCount(Tool.NPC_SHOP_LIST[s_npcsaleindex * 2][selectIndex_NPCMENU_NPCARMLIST],
                    s_shoptype);
            countArt_NPCMENU_BUY = countArt_NPCMENU_BUY > count ? count : countArt_NPCMENU_BUY;
        }
        if (GCanvas.keyCanceled()) {
            setNpcMenuStatus(2, false);
        }
        if (GCanvas.keyConfirmed()) {
            Artical am[] = null;
            short[] cur_shop = Tool.NPC_SHOP_LIST[s_npcsaleindex * 2];
            if (s_shoptype == 1) {
                am = Goods.goods;
            } else if (s_shoptype == 0) {
                am = Arm.arm;
            }
            int totalPrice = am[cur_shop[selectIndex_NPCMENU_NPCARMLIST]].price * countArt_NPCMENU_BUY;
            short type = cur_shop[selectIndex_NPCMENU_NPCARMLIST];
            if (myteam.gold >= totalPrice) {
                if (s_shoptype == 1) {
                    myteam.addItem(type, (short) countArt_NPCMENU_BUY);
                } else if (s_shoptype == 0) {
                    myteam.addArm(type, (short) countArt_NPCMENU_BUY);
                }
                myteam.gold -= totalPrice;
                // Set to the list first so the success message returns there.
                setNpcMenuStatus(1, false);
                npcMenuMsg = NPCMENUMSGSTR[0];
                setNpcMenuStatus(6, true);
            } else {
                // after the message, offer buying money
                setNpcMenuStatus(7, true);
                npcMenuMsg = NPCMENUMSGSTR[1];
                setNpcMenuStatus(6, true);
            }
        }
    }

    /**
     * Buy box with amount and total; the signs hide at 1 and at the most allowed.
     */
    private void draw_NPCMENU_BUY(Graphics g) {
        draw_NPCMENU_NPCARMLIST(g);
        Artical am[] = null;
        short[] cur_shop = Tool.NPC_SHOP_LIST[s_npcsaleindex * 2];
        if (s_shoptype == 1) {
            am = Goods.goods;
        } else if (s_shoptype == 0) {
            am = Arm.arm;
        }
        int count = myteam.getItemCount(Tool.NPC_SHOP_LIST[s_npcsaleindex * 2][selectIndex_NPCMENU_NPCARMLIST], s_shoptype);
        boolean minusFlag = (countArt_NPCMENU_BUY != 1);
        boolean flag = (countArt_NPCMENU_BUY != count);
        drawSalePanel(g, blueCornerImg, saleSignImg, am[cur_shop[selectIndex_NPCMENU_NPCARMLIST]].name,
            String.valueOf(countArt_NPCMENU_BUY), String.valueOf(countArt_NPCMENU_BUY
                * am[cur_shop[selectIndex_NPCMENU_NPCARMLIST]].price), minusFlag, flag);
    }

    /**
     * Returns to whichever screen opened the message.
     */
    private void update_NPCMENU_MSG() {
        if (GCanvas.keyCanceled() || GCanvas.keyConfirmed()) {
            setNpcMenuStatus(preNpcMenuStatus, false);
        }

    }

    private void draw_NPCMENU_MSG(Graphics g) {
        draw_NPCMENU_NPCARMLIST(g);
        drawMsgPanel(g, blueCornerImg, 14, 132, 212, 36);
        g.setColor(0x054f6d);
        drawString(g, npcMenuMsg, 120, 147, 3);
    }

    /**
     * Confirm adds 7200 gold when Tool.SendMsg(11) returns true; either result is shown and then
     * returns to the buy box.
     */
    private void update_NPCMENU_SENDMSG() {
        if (GCanvas.keyConfirmed()) {
            if (Tool.SendMsg(11)) {
                myteam.gold = myteam.gold + 7200;
                setNpcMenuStatus(5, false);
                npcMenuMsg = NPCMENUMSGSTR[0];
                setNpcMenuStatus(6, true);
            } else {
                setNpcMenuStatus(5, false);
                npcMenuMsg = "\u529f\u80fd\u5f00\u542f\u5931\u8d25";
                setNpcMenuStatus(6, true);
            }
        }
        if (GCanvas.keyCanceled()) {
            setNpcMenuStatus(5, false);
        }
    }

    /**
     * Gold offer drawn over the shop list using the first system confirmation text.
     */
    private void draw_NPCMENU_SENDMSG(Graphics g) {
        draw_NPCMENU_NPCARMLIST(g);
        drawChoice(Tool.loadMultiString(SYSMENU_OKCANCELMSG[0], 132));
    }

    /**
     * Loads the images shared by the map, dialogue and battle screens; numImg becomes an alias of
     * the small digits.
     */
    private void loadBigMapUIImage() {
        rightCloudImg = Tool.createMyImage("/menu-1.png");
        attCornerImg = Tool.createMyImage("/menu-8.png");
        scriptShadeImg = Tool.createMyImage("/menu-6.png");
        scriptCornerBottomImg = Tool.createMyImage("/menu-5.png");
        scriptCornerTopImg = Tool.createMyImage("/menu-4.png");
        attTitleImg = Tool.createMyImage("/menu-25.png");
        smallNumImg = Tool.createMyImage("/uishuzi2.png");
        backSignImg = Tool.createMyImage("/menu-14.png");
        blueCornerImg = Tool.createMyImage("/menu-18.png");
        figureImg = Tool.createMyImage("/menu-3.png");
        numImg = smallNumImg;
        wp_smallHeadImg = new Image[4];
        wp_smallHeadImg[0] = Tool.createMyImage("/txy.png");
        wp_smallHeadImg[1] = Tool.createMyImage("/tmrj.png");
        wp_smallHeadImg[2] = Tool.createMyImage("/twq.png");
        wp_smallHeadImg[3] = Tool.createMyImage("/tsy.png");
    }



    /**
     * Drops the shared map UI images, including the four small heads.
     */
    private void releaseBigMapUIImage() {
        this.rightCloudImg = null;
        this.attCornerImg = null;
        this.scriptShadeImg = null;
        this.scriptCornerBottomImg = null;
        this.scriptCornerTopImg = null;
        this.attTitleImg = null;
        this.smallNumImg = null;
        this.backSignImg = null;
        this.blueCornerImg = null;
        this.figureImg = null;
        this.numImg = null;
        this.smallNumImg = null;
        if (this.wp_smallHeadImg != null) {
            this.wp_smallHeadImg[0] = null;
            this.wp_smallHeadImg[1] = null;
            this.wp_smallHeadImg[2] = null;
            this.wp_smallHeadImg[3] = null;
        }
        this.wp_smallHeadImg = null;
    }

    /**
     * With the flag also loads the portraits and attribute images; the frame, list and sign images
     * are always loaded.
     */
    private void loadMenuUIImage(boolean loadAttributeImages) {
        if (loadAttributeImages) {
            this.headImg = new Image[4];
            this.headImg[0] = Tool.createMyImage("/liyucheng.png");
            this.headImg[1] = Tool.createMyImage("/linziyue.png");
            this.headImg[2] = Tool.createMyImage("/hanzhicong.png");
            this.headImg[3] = Tool.createMyImage("/qinlianghan.png");
            this.headBgCloudImg = Tool.createMyImage("/menu-0.png");
            this.nameImg = Tool.createMyImage("/menu-23.png");
            this.attStrImg = Tool.createMyImage("/menu-24.png");
            this.armSignImg = Tool.createMyImage("/menu-28.png");
            this.skillSignImg = Tool.createMyImage("/menu-27.png");
        }
        this.leftCloudImg = Tool.createMyImage("/menu-7.png");
        this.bigNumImg = Tool.createMyImage("/uishuzi1.png");
        this.bgCornerImage = Tool.createMyImage("/menu-15.png");
        this.bgHorizontalImage = Tool.createMyImage("/menu-21.png");
        this.bgVerticalImage = Tool.createMyImage("/menu-16.png");
        this.moveSignImg = Tool.createMyImage("/menu-12.png");
        this.optionImg = Tool.createMyImage("/menu-22.png");
        this.okSignImg = Tool.createMyImage("/menu-13.png");
        this.moneyImg = Tool.createMyImage("/menu-31.png");
        this.saleSignImg = Tool.createMyImage("/menu-17.png");
        this.npcTitleImg = Tool.createMyImage("/menu-32.png");
        this.horMoveSignImg = Tool.createMyImage("/menu-36.png");
        this.isLoadMenuImage = true;
    }

    public void draw_e6_okCancel() {
    }

    public void draw_e6_okCancel(boolean left, boolean right) {
    }

    /**
     * Drops the menu images and clears isLoadMenuImage.
     */
    private void releaseMenuUIImage() {
        if (this.headImg != null) {
            for (int i = 0; i < this.headImg.length; ++i) {
                this.headImg[i] = null;
            }
            this.headImg = null;
        }
        this.headBgCloudImg = null;
        this.bigNumImg = null;
        this.leftCloudImg = null;
        this.bgCornerImage = null;
        this.bgHorizontalImage = null;
        this.bgVerticalImage = null;
        this.moveSignImg = null;
        this.optionImg = null;
        this.okSignImg = null;
        this.nameImg = null;
        this.attStrImg = null;
        this.armSignImg = null;
        this.skillSignImg = null;
        this.moneyImg = null;
        this.saleSignImg = null;
        this.npcTitleImg = null;
        this.horMoveSignImg = null;
        this.isLoadMenuImage = false;
    }

    /**
     * Cover images, loaded on each resource pass and dropped in level-load step 1.
     */
    private void loadPreMenuUIImage() {
        this.preMainMenuImg = Tool.createMyImage("/caidan.png");
        this.preMainMenuSelectBg = Tool.createMyImage("/dikuang.png");
        this.preMainMenuBgImg = Tool.createMyImage("/fengmian.png");
    }

    private void releasePreMenuUIImage() {
        this.preMainMenuImg = null;
        this.preMainMenuSelectBg = null;
        this.preMainMenuBgImg = null;
    }

    // Converts the anchor into a top-left position; vertical offsets assume a fixed font height.
    private void drawString(Graphics graphics, String text, int x, int y, int anchor) {
        // Within this helper bit 2 (Graphics.VCENTER) centres horizontally and bit 1
        // (Graphics.HCENTER) centres vertically, which is why callers pass TOP | VCENTER to centre
        // text on x. Anchor 3 centres both ways and 18 centres horizontally at the top.
        if ((anchor & 4) != 4) {
            if ((anchor & 8) == 8) {
                x -= graphics.getFont().stringWidth(text);
            } else if ((anchor & 2) == 2) {
                x -= graphics.getFont().stringWidth(text) >> 1;
            }
        }
        // Bottom lifts the text 11 pixels and bit 1 lifts it 5; baseline is not handled.
        if ((anchor & 0x10) != 16) {
            if ((anchor & 0x20) == 32) {
                y -= 11;
            } else if ((anchor & 1) == 1) {
                y -= 5;
            }
        }
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Same anchor convention as drawString, offsetting by the region's own size before drawing
     * top-left on the canvas.
     */
    public void drawRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        if ((anchor & 4) != 4) {
            if ((anchor & 8) == 8) {
                x -= width;
            } else if ((anchor & 2) == 2) {
                x -= width >> 1;
            }
        }
        if ((anchor & 0x10) != 16) {
            if ((anchor & 0x20) == 32) {
                y -= height;
            } else if ((anchor & 1) == 1) {
                y -= height >> 1;
            }
        }
        this.gameCanvas.drawRegion(graphics, image, srcX, srcY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Wraps a value that leaves the range to the opposite bound.
    private static int limitSkip(int value, int min, int max) {
        // Bounds may come in either order. limitSkip(-1, 0, 5) gives 5 and limitSkip(6, 0, 5)
        // gives 0.
        if (min > max) {
            int tmp = min;
            min = max;
            max = tmp;
        }
        if (value > max) {
            return min;
        }
        if (value < min) {
            return max;
        }
        return value;
    }

    /**
     * Saves the clip in one shared slot and sets the new one.
     */
    public void updateClipBegin(Graphics graphics, int x, int y, int width, int height) {
        this.oldClipX = graphics.getClipX();
        this.oldClipY = graphics.getClipY();
        this.oldClipWidth = graphics.getClipWidth();
        this.oldClipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
    }

    /**
     * Restores whatever the last updateClipBegin saved.
     */
    public void updateClipEnd(Graphics graphics) {
        graphics.setClip(this.oldClipX, this.oldClipY, this.oldClipWidth, this.oldClipHeight);
    }

    /**
     * Fills the inner area, draws five outlines growing by one pixel each with corner cuts 0, 1,
     * 1, 2 and 3, then places the corner image plain, mirrored, flipped vertically and rotated 180
     * degrees.
     */
    public void drawMsgPanel(Graphics graphics, Image cornerImage, int x, int y, int width, int height) {
        int[] colors = new int[]{1566916, 1100972, 884076, 10682354, 14930};
        int innerX = x + 5;
        int innerY = y + 5;
        int innerWidth = width - 10;
        int innerHeight = height - 10;
        graphics.setColor(colors[0]);
        graphics.fillRect(innerX, innerY, innerWidth, innerHeight);
        this.drawLackRect(graphics, innerX - 1, innerY - 1, innerWidth + 2, innerHeight + 2, colors[1], 0);
        this.drawLackRect(graphics, innerX - 2, innerY - 2, innerWidth + 4, innerHeight + 4, colors[1], 1);
        this.drawLackRect(graphics, innerX - 3, innerY - 3, innerWidth + 6, innerHeight + 6, colors[2], 1);
        this.drawLackRect(graphics, innerX - 4, innerY - 4, innerWidth + 8, innerHeight + 8, colors[3], 2);
        this.drawLackRect(graphics, innerX - 5, innerY - 5, innerWidth + 10, innerHeight + 10, colors[4], 3);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
        // These three copies use the image width as the region height, which equals the first copy
        // only when the corner image is square.
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getWidth(), 2, x + width, y, 8 | 0x10);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getWidth(), 1, x, y + height, 0 | 0x20 | 0x4);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getWidth(), 3, x + width, y + height, 8 | 0x20);
    }

    // Draws a rectangle outline whose corners are cut by the given amount.
    private void drawLackRect(Graphics graphics, int x, int y, int width, int height, int color, int cut) {
        // Width and height shrink by one so the lines land on the last pixel. With cut 2 each side
        // stops 2 pixels short of the corners, leaving a bevel.
        graphics.setColor(color);
        --width;
        --height;
        graphics.drawLine(x + cut, y, x + width - cut, y);
        graphics.drawLine(x + width, y + cut, x + width, y + height - cut);
        graphics.drawLine(x + width - cut, y + height, x + cut, y + height);
        graphics.drawLine(x, y + height - cut, x, y + cut);
    }

    /**
     * Full-screen frame with a title bar; isFirstTitle picks the upper or lower half of the shop
     * title image.
     */
    private void drawNpcItemListBgPanel(Graphics graphics, boolean isFirstTitle) {
        this.drawBackGroundPanel(graphics, this.bgCornerImage, this.bgHorizontalImage, this.bgVerticalImage, 0, 0, 240, 320);
        this.drawOptionPanel(graphics, 2, this.optionImg, 0, 0, 240, false);
        if (!GCanvas.s_rightConfirm) {
            this.drawRegion(graphics, this.backSignImg, 0, 0, this.backSignImg.getWidth(), this.backSignImg.getHeight(), 0, 235, 315, 8 | 0x20);
        } else {
            this.drawRegion(graphics, this.backSignImg, 0, 0, this.backSignImg.getWidth(), this.backSignImg.getHeight(), 0, 5, 315, 0 | 0x20 | 0x4);
        }
        int titleSrcY = isFirstTitle ? 0 : this.npcTitleImg.getHeight() >> 1;
        this.drawRegion(graphics, this.npcTitleImg, 0, titleSrcY, this.npcTitleImg.getWidth(), this.npcTitleImg.getHeight() >> 1, 0, 120, 6, 2 | 0x10);
    }

    /**
     * Fills the area, tiles the edges inside clip bands between the corners, then draws the
     * corners. The tile count rounds up by one: width 240, corner 20 and tile 16 give 200 / 16 + 1
     * = 13.
     */
    private void drawBackGroundPanel(Graphics graphics, Image cornerImage, Image horizontalImage, Image verticalImage, int x, int y, int width, int height) {
        graphics.setColor(628154);
        graphics.fillRect(x, y, width, height);
        int horizontalCount = (width - (cornerImage.getWidth() << 1)) / horizontalImage.getWidth() + 1;
        int verticalCount = (height - (cornerImage.getHeight() << 1)) / verticalImage.getHeight() + 1;
        this.updateClipBegin(graphics, x + cornerImage.getWidth(), y, width - (cornerImage.getWidth() << 1), height);
        for (int i = 0; i < horizontalCount; ++i) {
            // Top tiles are flipped vertically and the bottom tiles anchored on the bottom edge.
            this.drawRegion(graphics, horizontalImage, 0, 0, horizontalImage.getWidth(), horizontalImage.getHeight(), 1, x + cornerImage.getWidth() + i * horizontalImage.getWidth(), y, Graphics.TOP | Graphics.LEFT);
            this.drawRegion(graphics, horizontalImage, 0, 0, horizontalImage.getWidth(), horizontalImage.getHeight(), 0, x + cornerImage.getWidth() + i * horizontalImage.getWidth(), y + height, 0 | 0x20 | 0x4);
        }
        this.updateClipEnd(graphics);
        this.updateClipBegin(graphics, x, y + cornerImage.getHeight(), width, height - (cornerImage.getHeight() << 1));
        for (int i = 0; i < verticalCount; ++i) {
            this.drawRegion(graphics, verticalImage, 0, 0, verticalImage.getWidth(), verticalImage.getHeight(), 0, x, y + cornerImage.getHeight() + i * verticalImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            this.drawRegion(graphics, verticalImage, 0, 0, verticalImage.getWidth(), verticalImage.getHeight(), 2, x + width, y + cornerImage.getHeight() + i * verticalImage.getHeight(), 8 | 0x10);
        }
        this.updateClipEnd(graphics);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 2, x + width, y, 8 | 0x10);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 1, x, y + height, 0 | 0x20 | 0x4);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 3, x + width, y + height, 8 | 0x20);
        // The cloud sits under the back soft key, mirrored on the right.
        if (!GCanvas.s_rightConfirm) {
            this.drawRegion(graphics, this.leftCloudImg, 0, 0, this.leftCloudImg.getWidth(), this.leftCloudImg.getHeight(), 0, 0, 320, 0 | 0x20 | 0x4);
        } else {
            this.drawRegion(graphics, this.leftCloudImg, 0, 0, this.leftCloudImg.getWidth(), this.leftCloudImg.getHeight(), 2, 240, 320, 8 | 0x20);
        }
    }

    // The option image holds the normal state in its upper half and the selected state in its lower half.
    public void drawOptionPanel(Graphics graphics, int style, Image image, int x, int y, int width, boolean selected) {
        // Layout of the option image: a 24-pixel left cap, a middle tile, and a 6-pixel right cap.
        // Style 0 uses the right cap at both ends, style 1 left and right caps, style 2 the left
        // cap at both ends.
        int halfHeight = image.getHeight() >> 1;
        int srcY = selected ? halfHeight : 0;
        this.updateClipBegin(graphics, x + 6, y, width - 12, halfHeight);
        // Tile count rounds up by one and the clip trims the overflow.
        int tileCount = (width - 12) / (image.getWidth() - 24 - 6) + 1;
        for (int i = 0; i < tileCount; ++i) {
            this.drawRegion(graphics, image, 24, srcY, image.getWidth() - 6 - 24, halfHeight, 0, x + 6 + i * (image.getWidth() - 6 - 24), y, Graphics.TOP | Graphics.LEFT);
        }
        this.updateClipEnd(graphics);
        switch (style) {
            case 0: {
                this.drawRegion(graphics, image, image.getWidth() - 6, srcY, 6, halfHeight, 2, x, y, Graphics.TOP | Graphics.LEFT);
                this.drawRegion(graphics, image, image.getWidth() - 6, srcY, 6, halfHeight, 0, x + width, y, 8 | 0x10);
                break;
            }
            case 1: {
                this.drawRegion(graphics, image, 0, srcY, 24, halfHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
                this.drawRegion(graphics, image, image.getWidth() - 6, srcY, 6, halfHeight, 0, x + width, y, 8 | 0x10);
                break;
            }
            case 2: {
                this.drawRegion(graphics, image, 0, srcY, 24, halfHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
                this.drawRegion(graphics, image, 0, srcY, 24, halfHeight, 2, x + width, y, 8 | 0x10);
            }
        }
    }

    /**
     * Gold box at the bottom centre: icon, 3-pixel gap, then digits 5 pixels apart.
     */
    private void drawTeamMoneyOnAttMenu(Graphics graphics, Image moneyImage, Image numberImage, String money) {
        int[] colors = new int[]{14930, 616844};
        graphics.setColor(colors[0]);
        graphics.fillRect(82, 296, 76, 15);
        graphics.setColor(colors[1]);
        graphics.fillRect(83, 297, 74, 13);
        int[] digits = Tool.mapNumToBit(money);
        // The shift binds after the sums, so the half width covers gap, digits and icon: four
        // digits with a 12-pixel icon give 120 - 35 / 2 = 103.
        int startX = 120 - (3 + digits.length * 5 + moneyImage.getWidth() >> 1);
        int numberX = startX + moneyImage.getWidth() + 3;
        for (int i = 0; i < digits.length; ++i) {
            this.drawRegion(graphics, numberImage, digits[i] * 6, 0, 6, numberImage.getHeight(), 0, numberX + i * 5, 300, Graphics.TOP | Graphics.LEFT);
        }
        this.drawRegion(graphics, moneyImage, 0, 0, moneyImage.getWidth(), moneyImage.getHeight(), 0, startX, 300, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Rows are 34 pixels apart from y 46; the selected row gets the cloud mark and its own colour,
     * with the name on the left and the value right-aligned at x 204.
     */
    private void drawVerticalItemListPanel(Graphics graphics, String[] names, String[] values, int selectedIndex, boolean showUp, boolean showDown) {
        for (int i = 0; i < names.length; ++i) {
            boolean isSelected = i == selectedIndex;
            this.drawOptionPanel(graphics, 0, this.optionImg, 30, 46 + i * 34, 179, isSelected);
            if (isSelected) {
                this.drawRegion(graphics, this.rightCloudImg, 0, 0, this.rightCloudImg.getWidth(), this.rightCloudImg.getHeight(), 0, 208, 46 + i * 34 + 19, 0 | 2 | 0x1);
            }
        }
        for (int i = 0; i < names.length; ++i) {
            if (selectedIndex != i) {
                graphics.setColor(15245826);
            } else {
                graphics.setColor(348013);
            }
            this.drawString(graphics, names[i], 36, 55 + i * 34, 4 | 1);
            this.drawString(graphics, values[i], 204, 55 + i * 34, 8 | 1);
        }
        this.drawMoveSign(graphics, showUp, showDown);
    }

    /**
     * Arrows bob over a 6-frame cycle: frame 0 rest, frames 1, 2 and 5 one pixel out, frames 3 and
     * 4 two pixels out.
     */
    private void drawMoveSign(Graphics graphics, boolean showUp, boolean showDown) {
        int upY = 29;
        int downY = 276;
        int frame = ctrGame % 6;
        if (frame >= 1 && frame <= 2 || frame > 4 && frame <= 6) {
            --upY;
            ++downY;
        } else if (frame > 2 && frame <= 4) {
            upY -= 2;
            downY += 2;
        }
        if (showUp) {
            this.drawRegion(graphics, this.moveSignImg, 0, 0, this.moveSignImg.getWidth(), this.moveSignImg.getHeight(), 0, 120, upY, 2 | 0x10);
        }
        if (showDown) {
            this.drawRegion(graphics, this.moveSignImg, 0, 0, this.moveSignImg.getWidth(), this.moveSignImg.getHeight(), 1, 120, downY, 2 | 0x10);
        }
    }

    /**
     * Bit 1 hides both arrows; bits 2 and 4 draw the up and down arrow at the same spot near the
     * bottom, bobbing like the list arrows.
     */
    private void drawMoveSign(Graphics graphics, int flags) {
        if ((flags & 1) == 1) {
            return;
        }
        int signY = 290;
        int frame = ctrGame % 6;
        if (frame >= 1 && frame <= 2 || frame > 4 && frame <= 6) {
            ++signY;
        } else if (frame > 2 && frame <= 4) {
            signY += 2;
        }
        if ((flags & 2) == 2) {
            this.drawRegion(graphics, this.moveSignImg, 0, 0, this.moveSignImg.getWidth(), this.moveSignImg.getHeight(), 0, 120, signY, 2 | 0x10);
        }
        if ((flags & 4) == 4) {
            this.drawRegion(graphics, this.moveSignImg, 0, 0, this.moveSignImg.getWidth(), this.moveSignImg.getHeight(), 1, 120, signY, 2 | 0x10);
        }
    }

    /**
     * Left and right arrows at mid-height bob outward on the same 6-frame cycle.
     */
    private void drawHorMoveSign(Graphics graphics) {
        int leftX = 4;
        int rightX = 240 - leftX;
        int frame = ctrGame % 6;
        if (frame >= 1 && frame <= 2 || frame > 4 && frame <= 6) {
            --leftX;
            ++rightX;
        } else if (frame > 2 && frame <= 4) {
            leftX -= 2;
            rightX += 2;
        }
        this.drawRegion(graphics, this.horMoveSignImg, 0, 0, this.horMoveSignImg.getWidth(), this.horMoveSignImg.getHeight(), 0, leftX, 116, 0 | 0x1 | 0x4);
        this.drawRegion(graphics, this.horMoveSignImg, 0, 0, this.horMoveSignImg.getWidth(), this.horMoveSignImg.getHeight(), 2, rightX, 116, 8 | 0x1);
    }

    /**
     * Option box centred on the screen: 74 pixels tall from y 123 with text from 130. With two
     * options it shrinks to 54 pixels from 133 and the text starts at 140. Options are 20 pixels
     * apart.
     */
    private void drawSelOption(Graphics graphics, String[] options, int selectedIndex) {
        int panelHeight = 74;
        int panelY = 320 - panelHeight >> 1;
        int textY = panelY + 10 - 3;
        switch (options.length) {
            case 2: {
                textY += 10;
                panelY += 10;
                panelHeight -= 20;
            }
        }
        this.drawMsgPanel(graphics, this.blueCornerImg, 75, panelY, 90, panelHeight);
        for (int i = 0; i < options.length; ++i) {
            if (selectedIndex != i) {
                graphics.setColor(5933426);
            } else {
                graphics.setColor(348013);
            }
            this.drawString(graphics, options[i], 120, textY + i * 20, 0 | 0x10 | 0x2);
        }
    }

    private void drawItemDetail(Graphics graphics, String title, String detail) {
        this.drawMsgPanel(graphics, this.blueCornerImg, 57, 105, 125, 109);
        this.drawString(graphics, title, 119, 109, 0 | 0x10 | 0x2);
        String[] lines = Tool.loadMultiString(detail, 95);
        graphics.setColor(348013);
        for (int i = 0; i < lines.length; ++i) {
            this.drawString(graphics, lines[i], 69, 129 + i * 18, Graphics.TOP | Graphics.LEFT);
        }
        if (GCanvas.s_rightConfirm) {
            this.drawRegion(graphics, this.backSignImg, 0, 0, this.backSignImg.getWidth(), this.backSignImg.getHeight(), 0, 64, 207, 0 | 0x20 | 0x4);
        } else {
            this.drawRegion(graphics, this.backSignImg, 0, 0, this.backSignImg.getWidth(), this.backSignImg.getHeight(), 0, 175, 207, 8 | 0x20);
        }
    }

    /**
     * Box with item name, amount, "total: price" and confirm and cancel under the matching soft
     * keys; the arrow signs beside the amount show only when it can still change.
     */
    private void drawSalePanel(Graphics graphics, Image panelImage, Image signImage, String itemName, String count, String totalPrice, boolean showLeftSign, boolean showRightSign) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\u603b\u4ef7");
        stringBuffer.append(":  ");
        stringBuffer.append(totalPrice);
        stringBuffer.append(" \u4e24");
        this.drawMsgPanel(graphics, panelImage, 60, 113, 119, 93);
        this.drawString(graphics, itemName, 119, 118, 0 | 0x10 | 0x2);
        this.drawString(graphics, count, 100, 139, 0 | 0x10 | 0x2);
        this.drawString(graphics, "\u4e2a", 130, 139, Graphics.TOP | Graphics.LEFT);
        this.drawString(graphics, stringBuffer.toString(), 119, 161, 0 | 0x10 | 0x2);
        if (!GCanvas.s_rightConfirm) {
            this.drawString(graphics, "\u786e\u5b9a", 71, 195, 0 | 0x20 | 0x4);
            this.drawString(graphics, "\u53d6\u6d88", 168, 195, 8 | 0x20);
        } else {
            this.drawString(graphics, "\u53d6\u6d88", 71, 195, 0 | 0x20 | 0x4);
            this.drawString(graphics, "\u786e\u5b9a", 168, 195, 8 | 0x20);
        }
        if (signImage != null) {
            if (showLeftSign) {
                this.drawRegion(graphics, signImage, 0, 0, signImage.getWidth(), signImage.getHeight(), 0, 80, 148, Graphics.TOP | Graphics.LEFT);
            }
            if (showRightSign) {
                this.drawRegion(graphics, signImage, 0, 0, signImage.getWidth(), signImage.getHeight(), 1, 110, 148, Graphics.TOP | Graphics.LEFT);
            }
        }
    }


		
		
		//绘制属性菜单的背景框体（选中的项，是否只显示选中的标题）
		private void drawAttMenuBgPanel( Graphics g , int num , boolean foreground )
		{
			//定底框
			this.drawBackGroundPanel(g, this.bgCornerImage, this.bgHorizontalImage, this.bgVerticalImage, 0, 0 , 240 , 320);
			
			//定属性框
			this.drawAttributePanel(g, this.attCornerImg, 0, 0, 240);
			//先定返回符号
			if ( !GCanvas.s_rightConfirm )
			{
				// Back icon under the back soft key; anchors 40 and 36 are bottom-right and
				// bottom-left.
				this.drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 235, 315 , 40);
			} else
			{
				this.drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 5, 315 , 36);
			}
			//定菜单栏
			if ( !foreground )
			{
				// Without foreground all four tabs are drawn small from x 28, 31 pixels apart, the
				// selected one using the lower image row.
				for ( int i = 0 ; i < 4 ; i++ )
				{
					int _y = (num == i ) ? attTitleImg.getHeight()>>1 : 0 ;
					//菜单栏各个项
					this.drawRegion(g, attTitleImg, i*26, _y, attTitleImg.getWidth()>>2, attTitleImg.getHeight()>>1, 0 , 28 + i * 31, 4, Graphics.TOP | Graphics.LEFT);
				}
			}else 
			{
				// With foreground only the selected tab is drawn, centred at x 120.
				for ( int i = 0 ; i < 4 ; i++ )
				{
					if ( num != i ) continue;
					int _y = attTitleImg.getHeight()>>1;
					//菜单栏各个项
					this.drawRegion(g, attTitleImg, i*26, _y, attTitleImg.getWidth()>>2, attTitleImg.getHeight()>>1, 0 , 120, 4, 18);
				}
			}
		}
		//定属性框
		private void drawAttributePanel ( Graphics g , Image image , int x , int y , int width)
		{
			// Four outlines, each one pixel lower and two pixels shorter than the last, then a
			// fill, then the corner image on both ends with the right one mirrored.
			int[] color = {79439, 10551295, 11427845, 14980926};
			for ( int i = 0 ; i < color.length ; i++)
			{
				g.setColor(color[i]);
				g.drawRect(x+25,y + i, width - 50 , 19 - (i<<1));
			}
			g.setColor(16238935);
			g.fillRect(x+25, y + 4, width - 50 , 12);
			
			this.drawRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
			this.drawRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), 2, x+width, y, Graphics.TOP | Graphics.RIGHT);
		} 
		/**
		 * Callers pass the head background, the portrait and the cloud as the first three images,
		 * then the name strip, the label strip and two digit strips. The two numbers are
		 * experience and its level maximum. Draws the portrait, the name row for classIndex, the
		 * level digits, and the experience centred on x 176.
		 */
		private void drawAttMenuRoleInfo( Graphics g, Image headIcon, Image _sex, Image _headBottom, Image _class,
				Image roleBloodBar, Image hpNumImg, Image levelNumImg, int classIndex, int hp, int maxhp, int level) 
		{
			int x = 22;
			int y = 44;
			int w = 110;
			int h = 52;
			int _x1 = 170;
			int _hpCenterX = 176;
			int _iconOffset = 38;
			int t = 13;
			// Source rows step by a fixed 13 pixels while the cut height is a quarter of the
			// image, so the strip is laid out in 13-pixel rows.
			int count = _class.getHeight()/4;//_class 每行高度
			int subBloodBarW = roleBloodBar.getWidth();
			int subBloodBarH = roleBloodBar.getHeight()/6;//6 行

			int _y1 = h;
			int _y3 = _y1 + 24;
			int _x2 = _x1 + 27;
			int _y2 = _y1 + 6;
			int _y5 = _y3 + 2;
			
			if (headIcon != null && _sex != null) {				
				this.drawHeadImg( g, headIcon, _sex, _headBottom, x, y )	;
			} 
			//种族
			drawRegion(g, _class, 0, t*classIndex, _class.getWidth(), count, 0, w, h, 20);
			
			//生命值背景
			drawRegion(g, roleBloodBar, 0, 5*13, subBloodBarW, subBloodBarH, 0,_x1 , _y1, 20);
			StringBuffer sb = new StringBuffer(); 
			//等级
			sb.append(level);
			int[] hex = Tool.mapNumToBit( sb.toString() );
			for (int i = 0; i < hex.length; i++) {
				drawRegion(g, levelNumImg, hex[i]*6, 0,6,levelNumImg.getHeight(), 0,_x2+5*i,_y2,20);
			}
			sb.delete(0, sb.length());
			// Either value being -1 shows "-/-" instead of numbers.
			if (hp == -1 || maxhp == -1) {
				sb.append("-");
				sb.append("/") ;
				sb.append("-");
			} else {	
				//生命值
				sb.append(hp);
				sb.append("/") ;
				sb.append(maxhp);
			}
			hex = Tool.mapNumToBit( sb.toString() );
			
			//以 _hpCenterX 为中心
			int _x4 = _hpCenterX - ((hex.length*5)>>1);
			for (int i = 0; i < hex.length; i++) {
				drawRegion(g, hpNumImg, hex[i]*6, 0,6,hpNumImg.getHeight(), 0,_x4+5*i,_y5,20);
			}
			drawRegion(g, roleBloodBar, 0, 4*13, subBloodBarW, subBloodBarH, 0,_x4-_iconOffset ,_y3, 20);
			
		}
		/**
		 * Draws the first image at (x, y), the second 5 pixels right and 1 up, and the third
		 * bottom-anchored at the first image's lower edge.
		 */
		private void drawHeadImg ( Graphics g, Image _icon, Image _icon2 , Image _icon3 ,int x , int y )
		{
			drawRegion(g, _icon, 0, 0, _icon.getWidth(), _icon.getHeight(), 0, x, y,  
					Graphics.TOP | Graphics.LEFT);
			drawRegion(g, _icon2, 0, 0, _icon2.getWidth(), _icon2.getHeight(), 0, x + 5, y-1,  
					Graphics.TOP | Graphics.LEFT);
			drawRegion(g, _icon3, 0, 0, _icon3.getWidth(), _icon3.getHeight(), 0, x, y + _icon.getHeight(),  
					Graphics.LEFT | Graphics.BOTTOM);
		}
		
		/**
		 * Four slot rows 43 pixels apart from y 126, each with a row of the arm icon strip; with
		 * foreground the list panel is drawn on the right.
		 */
		private void drawAttArmPanel( Graphics g , Image _panel1, Image _armimg , Image _panel2, int num , boolean foreground)
		{
			
			int img_y = _armimg.getHeight()>>2;
			for ( int i = 0 ; i < 4 ; i++ )
			{
				boolean choose = false;
				if ( num == i )
				{
					choose = true;
				}
				this.drawOptionPanel(g, 0, _panel1, 16, 126+i*43, 102, choose);
				this.drawRegion(g, _armimg, 0, i*img_y, _armimg.getWidth(), img_y, 0, 126-104, 132+i*43, Graphics.LEFT|Graphics.TOP);
			}
			if ( foreground ) 
			{
				this.drawMsgPanel(g, _panel2, 125, 126, 100, 154);
			}
		}

		
		/**
		 * Bottom window: four corners, top and bottom edge strips, upper and lower fills, a shade
		 * strip across the middle, then two cut-corner outlines.
		 */
		public void drawDownWindow ( Graphics g , Image _cornerTopImg, Image _shade, Image _cornerBottomImg , int x, int y , int width , int height)
		{		
			
			//画四个角
			this.gameCanvas.drawRegion(g, _cornerTopImg, 0, 0, _cornerTopImg.getWidth(), _cornerTopImg.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
			this.gameCanvas.drawRegion(g, _cornerTopImg, 0, 0, _cornerTopImg.getWidth(), _cornerTopImg.getHeight(), Sprite.TRANS_MIRROR, x+width-_cornerTopImg.getWidth(), y, Graphics.LEFT | Graphics.TOP);
			this.gameCanvas.drawRegion(g, _cornerBottomImg, 0, 0, _cornerBottomImg.getWidth(), _cornerBottomImg.getHeight(), Sprite.TRANS_NONE, x, y+height-_cornerBottomImg.getHeight(), Graphics.LEFT | Graphics.TOP);
			this.gameCanvas.drawRegion(g, _cornerBottomImg, 0, 0, _cornerBottomImg.getWidth(), _cornerBottomImg.getHeight(), Sprite.TRANS_MIRROR, x+width-_cornerBottomImg.getWidth(), y+height-_cornerBottomImg.getHeight(), Graphics.LEFT | Graphics.TOP);
			
			//画 上下边和中间填充
			int _ch = _cornerTopImg.getHeight();
			int _cw = _cornerTopImg.getWidth();
			int _cch = _cornerBottomImg.getHeight();
			int _ccw = _cornerBottomImg.getWidth();
			int _sh = _shade.getHeight();
			int _sw = _shade.getWidth();
			
			//top
			g.setColor( this.downWinColor[0][2] );
			g.fillRect(x+_cw, y+2, width-(_cw<<1), 4);
			//上半部分
			g.fillRect(x+2, y+_ch, width-4, (height-(_ch<<1))/2-(_sh>>1));

			g.setColor( this.downWinColor[0][3] );
			//bottom
			g.fillRect(x+_ccw, y+height-6, width-(_ccw<<1), 4);
			//下半部分
			g.fillRect(x+2, y+_ch+(height-(_ch<<1))/2+(_sh>>1), width-4, (height-_ch-_cch-_sh)/2+height%2);
			

			//影阴
			int sx = g.getClipX();
			int sy = g.getClipY();
			int sw = g.getClipWidth();
			int sh = g.getClipHeight();
			// Saves the current clip, narrows it to the shade band while tiling, and restores it.
			this.updateClipBegin(g, sx, sy, sw, sh);
			g.setClip( x+2, y+_ch+(height-(_ch<<1))/2-(_sh>>1), width-4, _sh );
			for ( int i = 0 ; i< width-4 ; i+=_sw )
			{
				g.drawImage( _shade, x+2+i, y+_ch+(height-(_ch<<1))/2-(_sh>>1), Graphics.LEFT | Graphics.TOP );
			}
			this.updateClipEnd( g );
			//边，线
			g.setColor( this.downWinColor[0][0] );
			this.drawRoundLine( g, x, y, width, height, 6 );

			g.setColor( this.downWinColor[0][1] );
			this.drawRoundLine( g, x+1, y+1, width-2, height-2, 5 );
			
		}
		/**
		 * Outline with corners cut by sub pixels, drawn on the last row and column inside width
		 * and height.
		 */
		private void drawRoundLine( Graphics g , int x , int y , int width, int height , int sub)
		{
			int _w = width-1;
			int _h = height-1;
			g.drawLine(x+sub, y, x+_w-sub, y);
			g.drawLine(x+_w, y+sub, x+_w, y+_h-sub);
			g.drawLine(x+_w-sub, y+_h, x+sub, y+_h);
			g.drawLine(x, y+_h-sub, x, y+sub);
		}
		/**
		 * 61-pixel window at y 259 with the figure image at both ends, the right one mirrored,
		 * then the member columns.
		 */
		public void drawRoleInfoWindow( Graphics g , int[][] bloodValue , Image[] roleHeadImg )
		{
			this.drawDownWindow( g, this.scriptCornerTopImg, this.scriptShadeImg, this.scriptCornerBottomImg, 0, 259, 240, 61 );
			g.drawImage( this.figureImg, 0+2, 259+2, Graphics.LEFT | Graphics.TOP );
			this.drawRegion(g, this.figureImg, 0, 0, this.figureImg.getWidth(), this.figureImg.getHeight(), 2, 240-2, 259+2, Graphics.TOP|Graphics.RIGHT);
			this.drawRoleInfo( g, roleHeadImg, this.numImg, bloodValue, 0, 259 );
		}
		/**
		 * One column per member, 72 pixels apart for the portrait and 71 for the numbers and bars.
		 * Values are clamped to 0 to max, and bars fill up to 44 pixels.
		 */
		private void drawRoleInfo ( Graphics g, Image[] roleHeadImg, Image numImg, int[][] bloodValue, int x , int y) 
		{
			int interval = 72;	//间隔
			for ( int index = 0 ; index < bloodValue.length ; index++)
			{
				int maxHP = bloodValue[index][1];
				int maxMP = bloodValue[index][3];
				int hp = bloodValue[index][0];
				int mp = bloodValue[index][2];
				//画头像
				g.drawImage(roleHeadImg[index], x+30+index*interval+1, y+6+1, Graphics.LEFT|Graphics.TOP);
				//画头像框
				drawLackRect( g, x+30+index*interval, y+6, 37, 19, this.downWinColor[1][0], 1 );
				//画数字分子，分母
				StringBuffer sb = new StringBuffer();
				//分子血量
				int currHp = Tool.limit(hp, 0, maxHP) ;
				int currHpWidth = String.valueOf(currHp).length();
				sb.append(currHp) ;
				sb.append('/') ;
				sb.append(maxHP) ;
				// The value's digits end where the slash begins, so the slash stays put: HP 7
				// starts at x + 40 and HP 125 at x + 30, both with the slash at x + 45.
				this.drawNum( g, numImg, Tool.mapNumToBit(sb.toString()), x+46-(5*currHpWidth+2-1)+index*(interval-1), y+29, 5 );
				sb.delete(0, sb.length());
				
				//分子蓝量
				int currMp = Tool.limit(mp, 0, maxMP) ;
				int currMpWidth = String.valueOf(currMp).length();
				sb.append(currMp) ;
				sb.append('/') ;
				sb.append(maxMP) ;
				this.drawNum( g, numImg, Tool.mapNumToBit(sb.toString()), x+46-(5*currMpWidth+2-1)+index*(interval-1), y+40, 5 );
				
				//画HP MP
				//HP
				if ( currHp > 0 ){
					g.setColor( this.downWinColor[2][0] );
					// Bar length is 44 × hp × 100 / max / 100: HP 30 of 120 draws 11 pixels.
					g.drawLine(x+25+index*(interval-1)+1, y+36+1, x+25+1+index*(interval-1)+44*currHp*100/maxHP/100, y+36+1);
					g.setColor( this.downWinColor[2][1] );
					g.drawLine(x+25+index*(interval-1)+1, y+36+2, x+25+1+index*(interval-1)+44*currHp*100/maxHP/100, y+36+2);
				}
				g.setColor( this.downWinColor[1][1] );
				this.drawRoundLine(g, x+25+index*(interval-1), y+36, 46, 4, 1);
				//MP
				if ( currMp > 0 ){
					g.setColor( this.downWinColor[2][2] );
					g.drawLine(x+25+index*(interval-1)+1, y+36+7+2+2+1, x+25+1+index*(interval-1)+44*currMp*100/maxMP/100, y+36+7+2+2+1);
					g.setColor( this.downWinColor[2][3] );
					g.drawLine(x+25+index*(interval-1)+1, y+36+7+2+2+2, x+25+1+index*(interval-1)+44*currMp*100/maxMP/100, y+36+7+2+2+2);
				}
				g.setColor( this.downWinColor[1][1] );
				this.drawRoundLine(g, x+25+index*(interval-1), y+36+7+2+2, 46, 4, 1);
			}	
		}
		/**
		 * Draws the mapped digit glyphs, 6-pixel cells spaced _w pixels apart.
		 */
		public void drawNum( Graphics g , Image num , int[] hex , int x , int y , int _w )
		{
			
			for (int i = 0; i < hex.length; i++) {
				this.drawRegion(g, num, hex[i]*6, 0, 6, num.getHeight(), 0, x+i*_w, y, 20);
			}
			
		}
}
