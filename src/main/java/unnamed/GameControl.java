package unnamed;
import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameControl implements Runnable {
	/** 游戏画布 */
	public GCanvas gameCanvas;
	/** 全局画笔 */
	public static Graphics g;
	public MIDlet theMIDlet;
	private Map map;
	private Scene scene;
	public static GameControl gamecontrol;
	// 游戏信息
	private Monster[] enemy;

	private Mate[] mates;

	private EnemyTeam[] enemyteam;
	private OwnTeam myteam;
	private Battle battle;
	private Arm[] arms;
	private Goods[] items;
	private Skill[] skills;
	private static final String STR_BLOCK_UI = "/sysui.bin";
	public int etid = 0;
	/**
	 * Unlike the final flags below it, this flag is not final and can change at run time.
	 */
	public static boolean isSmallMemory = false;
	/**
	 * IS_BOX, IS_300K and HAVE_BAT_BAKGROUND are compile-time constants. Conditions on them are
	 * fixed when the class is compiled, so changing one needs a rebuild rather than a change at
	 * run time.
	 */
	public static final boolean IS_BOX = false;
	public static final boolean IS_300K = false;
	public static final boolean HAVE_BAT_BAKGROUND = true;
	// 文本界面字位置偏移的y坐标
	private final int UI_MSG_FONT_OFFSET_Y;
	/**
	 * This field, UI_MSG_FONT_OFFSET_Y above it, and the other blank final ints and Strings in
	 * this class have no initialiser here. Every constructor must assign each of them exactly
	 * once, or the class will not compile.
	 */
	private final int UI_ARMSKILL_PANEL_OFFSET_X;
	private final int UI_ARMSKILL_FONT_OFFSET_X;
	private final int LIMITEDLINE_MM_ARMPUP;
	private final int BIG_FONT_VSPACEBETWEEN;
	private final int MSG_ADD_BESIDE_MARGIN;
	boolean isFirstLoadStr;
	boolean isFirstLoadRes;
	// 游戏主循环
	private static boolean s_pauseRun = false;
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
	/**
	 * No state here uses the value 19. Every state must keep a distinct value, because gameStatus
	 * and prevGameStatus each hold a single int.
	 */
	public static final int GS_PREMENU = 20;
	/**
	 * Play starts at GS_LOGO. prevGameStatus starts at GS_LOADRES, not at a copy of the initial
	 * state.
	 */
	public static int gameStatus = GS_LOGO;
	public static int prevGameStatus = GS_LOADRES;
	public static boolean s_isPause = false;
	public static String s_strLoadTip = "";
	/**
	 * 当前游戏章节
	 */
	int curlevel;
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
	EnemyTeam et;
	public boolean isDrawInterFace;
	public int drawInterFrame;
	public String s_maptip;
	public static final int DRAWINTERFRAME = 15;
	public static final int GR_MAPTIP = 4;
	/**
	 * A compile-time constant like IS_BOX, so its value is fixed at build time.
	 */
	public static final boolean ENOUGH_ENTITY = false;
	/* 游戏数据文件名 */
	private static final String DATA_FILE = "/data.bin";
	private DataInputStream dis;
	private static final int GR_COVER_LIST = 2;

	String[] texts;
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
	/**
	 * No cover state uses the value 1. coverStatus starts at CS_COVER (-1), which lies outside the
	 * 0 to 5 range of the others.
	 */
	private static final int CS_MAIN = 0;
	private static final int CS_HELP = 2;
	private static final int CS_ABOUT = 3;
	private static final int CS_SETTING = 4;
	private static final int CS_QUIT = 5;
	private static int coverStatus = CS_COVER;
	private static int prevCoverStatus;
	boolean isLoadNormal;
	private int loadChoice;
	private int preMainGameStatus;
	private final int PGS_PREMAINMENU;
	private final int PGS_MAINMENU;
	private final int PGS_MAINMENU_HELPGAME;
	private final int PGS_MAINMENU_ABOUTUS;
	private final int PGS_MAINMENU_EXITGAME;
	private int preMainMenuLastedTime;
	private final int PREMAINMENULATEDTIME;
	private int currentSelectMenu;
	/**
	 * Ten blank finals share this declaration. Each one needs its own assignment in every
	 * constructor.
	 */
	private final int STARTGAME, CONTINUEGAME, HELPGAME, ABOUTUS, QQ_CENTER, EXITGAME, GOOD_GAME, MORE_GAME, SHEZHI, X6GAME;
	/**
	 * Holds the same six values, in the same order, as COVER_ARRAY, but stored as short instead of
	 * byte. 4 and 6 do not appear, and 7 sits in the fifth slot.
	 */
	public static final short[] COVER_VIEW = {
		0, 1, 2, 3, 7, 5
	};
	public static final byte[] COVER_ARRAY = {
		0, 1, 2, 3, 7, 5
	};
	// 场景控制
	final int preMenuCount;
	String[] aboutGameStrArray;
	private int currentHelpGameDrawHeight;
	private int HELPGAME_MINHEIGHT;
	private final int HELPGAME_INITHEIGHT;
	String[] helpMultiStr;
	private Image sound_okSignImg;
	private Image sound_backSignImg;
	private String interFaceStr;
	public static final int TYPE_ARM = 0;//兵器
	public static final int TYPE_ITEM =1;//物品
	/**
	 * TYPE_HEAVEN and TYPE_BOOK share the value 2, so a test against either one also matches the
	 * other.
	 */
	public static final int TYPE_HEAVEN = 2;//观星
	public static final int TYPE_BOOK=2; //技能
	private Mate[] mateList;
	short[] artList;
	short[] artCount;
	int armId;
	Mate selMate;
	Arm repArm;
	Skill selSkill;
	int gutid;
	private boolean[] s_gutprizeGot;
	/**
	 * Holds three entries, so any index into it must be 0 to 2. The array is public, static and
	 * not final, so other code can replace the array or its entries.
	 */
	public static String[] BATBGPATH={"/bat_1.png","/bat_2.png","/bat_3.png"};
	public String s_batbgpath;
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
	/**
	 * ItemIndex, ArmIndex, SkillIndex and MonsterIndex start null, but this table is filled here.
	 * It holds 89 values in strictly increasing order, from 2 to 820.
	 */
	public static int[] ETIndex = {
		2, 8, 16, 24, 32, 42, 50, 60, 70, 76, 86, 96, 102, 112, 122, 130,
		138, 146, 156, 164, 170, 178, 188, 198, 208, 222, 236, 246, 256, 266,
		276, 290, 298, 306, 314, 322, 330, 338, 346, 354, 364, 374, 384, 394,
		408, 422, 430, 436, 446, 456, 466, 480, 490, 504, 518, 532, 546, 560,
		574, 588, 602, 616, 622, 628, 638, 648, 662, 676, 690, 704, 712, 718,
		724, 730, 736, 742, 748, 754, 760, 766, 772, 778, 784, 790, 796, 802,
		808, 814, 820
	};
	public static String[] strArmName = null;
	public static String[] strItemName = null;
	public static String[] strSkillName = null;
	private static int MOVIE_DIV = 11;
	private static int MOVIE_TOP = 2;
	private static int MOVIE_BOTTOM = 3;
	// 脚本引擎
	private static final int GR_SCROLLSTR = 4;
	private static final int DLG_LINE_COUNT = 2;
	private static final int GR_DIALOG = 4;
	private static final int DIALOGTEXT_MARGIN_NOHEAD = 35;
	private static final int DIALOGTEXT_LEFTMARGIN_HAVAHEAD = 73;
	private static final int DIALOGTEXT_RIGHTMARGIN_HAVAHEAD = 8;
	/**
	 * Script states run from 0 to 24 without gaps, and scriptStatus starts at SS_SCRIPT.
	 */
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
	public static int scriptStatus = SS_SCRIPT;
	public static boolean s_isScrolling = false;
	public static boolean s_focusCam = true;
	public static int s_destX = 0;
	public static int s_destY = 0;
	public int s_fadeFrame;
	public boolean s_isCover;
	public static int s_delayFrames = 0;
	public boolean s_isMovie;
	public boolean s_isMovieDlg;
	public int s_frame;
	public int s_moviedlg;
	public String[] strMovieDlg;
	public int s_movieDlgIndex;
	public int movieDlgFrame;
	public static String[] s_strMissonMsg;
	public static int s_showLoadLevel;
	// 脚本命令
	public static final int CM_DELAY = 1;
	/**
	 * Command codes run from 1 (CM_DELAY) to 72 without gaps. No command uses 0.
	 */
	public static final int CM_SAY = 2;
	public static final int CM_MESSAGE = 3;
	public static final int CM_MOVETO = 4;
	public static final int CM_SCOLLTO = 5;
	public static final int CM_FADEIN = 6;
	public static final int CM_FADEOUT = 7;
	public static final int CM_LOADMAP = 8;
	public static final int CM_GETMISSIONFLAG = 9;
	public static final int CM_GETMISSION = 10;
	public static final int CM_ENDMISSION = 11;
	public static final int CM_CANCLEMISSION = 12;
	public static final int CM_CHOICE = 13;
	public static final int CM_ADDOBJECT = 14;
	public static final int CM_ADDEXP = 15;
	public static final int CM_ADDSKILL = 16;
	public static final int CM_GETENIMY = 17;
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
	public int s_headIndex;
	public int s_startTextLine;
	public String[] s_dlgStr;
	public int s_scrollFrame;
	public int s_choiceIndex;
	public int s_paramindex;
	private int s_dialogTextColor;
	private String[] s_choiceAndCostMsgList;
	private boolean s_MsgCanControl;
	private static final int GR_MSG = 3;
	/**
	 * Colours are 0xRRGGBB with no alpha byte, the form Graphics.setColor(int) takes. The trailing
	 * names give the meaning of each index, so the order must not change.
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
	private int s_messageFrames;
	private String s_messageStr;
	private int s_messageStrColor;
	private final int SHOWDIALOG;
	private final int SHOWMSG;
	private final int CG_OUT_FRAME;
	private final int CG_ONE_FRAME;
	private final int CG_TWO_FRAME;
	private final int CG_DIALOG_FRAME;
	private final int CG_MSG_FRAME;
	private int cgStatus;
	private int cg_frame;
	private final int CG_ONE_FRAME_TIME;
	private final int CG_TWO_FRAME_TIME;
	private final int CGIMG_Y;
	private boolean isDrawDialog;
	private final int cg_Font_color;

	private int cgDialogStr_y;
	private final int cgDialogStr_start_y;
	private final int cg_clip_height;
	private final int cg_clip_y;
	private final int cg_StrSpaceBetween;
	private final int cg_quitStr_offset_xy;
	private final int msgFrameLastedTime;

	private int cg_msg_y;
	public static final String GAME_SAVE = "temp";
	/**
	 * 游戏难度级别
	 */
	public static final short[] s_levelRank = {36, 60, 80};
	public static boolean isLearnSteal = false;
	public static boolean isLearnFly = false;
	public static boolean isOpenGutPrize = false;

	// 开启BOSS门 等级限制 
	public static short s_levelLimit = s_levelRank[0];
	public static boolean isOpenGasLimit = false;

	public static short storyId = 0;
	// 游戏内菜单
	public static final int MS_SYSMENU = 1;
	public static final int MS_ATTMENU = 2;
	public static final int MS_NPCMENU = 3;
	public static final int MS_PRE_MENU = 4;
	private int menuStatus;
	private int preMenuStatus;
	private int attMenuStatus;
	private final int MENU_TITILE;
	private final int MENU_REAL;
	private int currentAttSelect;
	private final int ATTMENU_COUNT;
	private final int ATTMENU_MATEMENU;
	private final int ATTMENU_ARMMENU;
	private final int ATTMENU_BOOKMENU;
	private final int ATTMENU_MEDCINEMENU;
	/**
	 * 角色小头像
	 */
	Image[] smallHeadImg;
	private final int MENU_MATE;
	private final int MENU_ARM;
	private final int MENU_BOOK;
	private final int MENU_ITEM;
	private final int MENUCOUNT;
	private Artical[] currentArtList;
	private int[] currentArtCountList;
	public static final int ITEM_MEDICINE = 0;
	public static final int ITEM_SKILLBOOK = 1;
	public static final int ITEM_MISSION = 2;
	// 物品菜单
	private int menuItemStatus;
	private int preMenuItemStatus;
	private final int MI_MAIN;
	private final int MI_SELITEM;
	private final int MI_MSG;
	private final int MI_SELROLE;
	private final int MI_SALEITEM;
	private final int MI_DETAIL;
	private final int MI_ARMREPORT;
	private int selectIndex_MI_MAIN;
	private int LIMITEDLINE_ITEM;
	private String[] MISELITEMSTR;
	private final int DETAILITEM;
	private final int USEITEM;
	private final int SALEITEM;
	private final String[][] OPTION_MENU_STR;
	private final String CANTUSEITEMMSG;
	private final String ALLUSEITEMOKMSG;
	private final String SALEITEMERRORMSG;
	private int selectIndex_MI_SELITEM;
	private int selectIndex_MI_SELROLE;
	// 武功秘籍
	public static final int BEIDONG_SKILL_COUNT = 60;
	public static final int SKILLBOOK_AND_SKILL_OFFSET = 44;
	/**
	 * Holds three messages, so an index into it must be 0 to 2.
	 */
	private static final String[] STR_REPARM = {"级别不够", "性别不对", "专属物品，不能使用"};
	private String[] REPORTSTR;
	private String[] showValueStrs;
	private final int CA_COUNT;
	private int saleNumber;
	private String strMenuItemMsg;
	private int menuMateState;
	private final int MM_MAIN;
	private final int MM_SELITEM;
	private final int MM_ATTARM;
	private final int MM_ARMPUP;
	private final int MM_ARMSELOPTION;
	private final int MM_ARMMSG;
	private final int MM_SKILL;
	private final int MM_SKILLPUP;
	private final int MM_SKILLMSG;
	private int preMenuMateStatus;
	public static final int UM_BACK = 0;
	public static final int UM_FORWARD = 1;
	private int selectIndex_MM_SELITEM;
	private final String[] MM_SELITEM_STR;
	private final int MM_SELITEM_ARM;
	private final int MM_SELITEM_SKILL;
	private int selIndex_MM_ATTARM;
	private final int MM_ATTARM_ARMCOUNT;
	private int selIndex_MM_ARMSELOPTION;
	private final String[] optionStr_MM_ARMSELOPTION;
	private final int SEEARM;
	private final int REPLACEARM;
	private int selIndex_MM_ARMPUP;
	private String[] replaceArmStr;
	private short[] replaceArmId;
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
	 * Parts of each SMS message are separated by '|'. SYSMENU_OKCANCELMSG copies these references
	 * during static initialisation, so reassigning one of these fields later does not change what
	 * the array holds.
	 */
	private static String SMS_MONEY_STR = "短信购买金钱|2元购买7200两|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
	private static String SMS_EXP_STR = "短信购买经验|2元购买14000经验|(20级后不推荐)|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
	private static String SMS_SAN_MONEY_STR = "是否开启三倍金钱|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
	private static String SMS_SAN_EXP_STR = "是否开启双倍经验|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)";
	/**
	 * Entries line up with SYSMENU by index, seven each, so adding or moving a menu entry means
	 * doing the same here. The music entry is the empty string. This array reads the four SMS
	 * strings while the class is initialised. Those strings are not final, so they must stay
	 * declared above it or their slots would hold null.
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
}
