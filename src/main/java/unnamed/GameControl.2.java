package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameControl implements Runnable
{

	public GCanvas 							gameCanvas;
	public MIDlet 							theMIDlet;
	public static GameControl				gamecontrol;

	private final int 						UI_MSG_FONT_OFFSET_Y = -3;
	private final int 						UI_ARMSKILL_PANEL_OFFSET_X = -7;
	private final int 						UI_ARMSKILL_FONT_OFFSET_X = -11;
	private final int 						LIMITEDLINE_MM_ARMPUP = 6;
	private final int 						BIG_FONT_VSPACEBETWEEN = 2;
	private final int 						MSG_ADD_BESIDE_MARGIN = 16;

	boolean isFirstLoadStr = true;
	boolean isFirstLoadRes = true;
	int curlevel = 3;
	EnemyTeam et = null;
	public boolean 							isDrawInterFace = false;
	public int 								drawInterFrame = 0;
	public String 							s_maptip = "";
	boolean isLoadNormal = true;
	private int loadChoice = -1;

	private final int PGS_PREMAINMENU       = 1;
	private final int PGS_MAINMENU          = 2;
	private final int PGS_MAINMENU_HELPGAME = 3;
	private final int PGS_MAINMENU_ABOUTUS  = 4;
	private final int PGS_MAINMENU_EXITGAME = 5;
	private int preMainMenuLastedTime = 1;
	private final int PREMAINMENULATEDTIME = 5;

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

	public static final short[]				COVER_VIEW = {0,1,2,3,7,5};         // 封面画面
	/**
	 * Always 6, the length of COVER_VIEW, so menu entries and cover views stay in step.
	 */
	final int preMenuCount        = COVER_VIEW.length;
	String[] aboutGameStrArray = null;
	private final int HELPGAME_INITHEIGHT          = 15;
	String[] helpMultiStr = null;
	private Image sound_okSignImg = null;
	private Image sound_backSignImg = null;

	short[] artList=new short[0];
	short[] artCount=new short[0];
	int armId = -1;
	Mate selMate=null;
	Arm repArm=null;
	Skill selSkill=null;
	int gutid = 0;
	/**
	 * Six flags, indexed by the same order as the rewards they record.
	 */
	private boolean[] s_gutprizeGot = {false, false, false, false, false, false};
	public String 							s_batbgpath = "/bat_1.png";

	public int 								s_fadeFrame = 0;
	public boolean 							s_isCover = false;
	public boolean 							s_isMovie = false;
	public boolean 							s_isMovieDlg = true;
	public int 								s_frame = 0;
	public int 								s_moviedlg = 0;
	public String[] 						strMovieDlg = null;
	public int 								s_movieDlgIndex = 0;
	public int 								movieDlgFrame = 0;
	public int 								s_headIndex = -1;
	public int 								s_startTextLine = 0;
	public String[] 						s_dlgStr = null;
	public int 								s_scrollFrame = 0;
	public int 								s_choiceIndex = 0;
	public int								s_paramindex = 0;
	private int 							s_dialogTextColor = 0;
	private int 							s_messageFrames = 0;

	private final int SHOWDIALOG = 0;
	private final int SHOWMSG = 1;
	private final int CG_OUT_FRAME = -1;
	private final int CG_ONE_FRAME = 1;
	private final int CG_TWO_FRAME = 2;
	private final int CG_DIALOG_FRAME = 3;
	private final int CG_MSG_FRAME = 4;
	private int cgStatus = 1;
	private int cg_frame = 0;
	private final int CG_ONE_FRAME_TIME = 5;
	private final int CG_TWO_FRAME_TIME = 70;
	private final int CGIMG_Y = 25;
	private boolean isDrawDialog = true;
	/**
	 * 16777215 is 0xFFFFFF.
	 */
	private final int cg_Font_color = 16777215;
	private final int cgDialogStr_start_y = 320;
	private final int cg_clip_height = 44;
	private final int cg_clip_y = 236;
	private final int cg_StrSpaceBetween = 18;
	private final int cg_quitStr_offset_xy = 5;
	private final int msgFrameLastedTime = 240;

	private final int MENU_TITILE = 0;
	private final int MENU_REAL = 1;
	private final int ATTMENU_COUNT = 4;
	private final int ATTMENU_MATEMENU = 0;
	private final int ATTMENU_ARMMENU = 1;
	private final int ATTMENU_BOOKMENU = 2;
	private final int ATTMENU_MEDCINEMENU = 3;
	Image[] smallHeadImg = new Image[3];
	private final int MENU_MATE = 0;
	private final int MENU_ARM = 1;
	private final int MENU_BOOK = 2;
	private final int MENU_ITEM = 3;
	private final int MENUCOUNT = 4;
	private final int MI_MAIN = 0;
	private final int MI_SELITEM = 1;
	private final int MI_MSG = 2;
	private final int MI_SELROLE = 3;
	private final int MI_SALEITEM = 4;
	private final int MI_DETAIL = 5;
	private final int MI_ARMREPORT = 6;
	private int LIMITEDLINE_ITEM = 6;
	private String[] MISELITEMSTR = {"\u8be6\u7ec6\u4fe1\u606f", "\u4f7f\u7528**", "\u51fa\u552e**"};
	private final int DETAILITEM = 0;
	private final int USEITEM = 1;
	private final int SALEITEM = 2;
	private final String[][] OPTION_MENU_STR =
	{
		{"\u4f7f\u7528\u79d8\u7c4d", "\u51fa\u552e\u79d8\u7c4d"},
		{"\u4f7f\u7528\u836f\u54c1", "\u51fa\u552e\u836f\u54c1"},
		{"\u7acb\u5373\u88c5\u5907", "\u51fa\u552e\u88c5\u5907"}
	};
	private final String CANTUSEITEMMSG = "\u65e0\u6cd5\u4f7f\u7528\u548c\u51fa\u552e\u4efb\u52a1\u7269\u54c1";
	private final String ALLUSEITEMOKMSG = "\u7269\u54c1\u5168\u4f53\u4f7f\u7528\u6210\u529f";
	private final String SALEITEMERRORMSG = "\u56de\u6536\u4ef7\u4e3a0,\u4e0d\u5141\u8bb8\u51fa\u552e";
	private String[] REPORTSTR = {"\u6700\u5c0f\u653b\u51fb", "\u6700\u5927\u653b\u51fb", "\u9632\u5fa1", "\u95ea\u907f", "\u7206\u51fb"};
	private final int CA_COUNT = 5;

	private final int MM_MAIN = 0;
	private final int MM_SELITEM = 1;
	private final int MM_ATTARM = 2;
	private final int MM_ARMPUP = 3;
	/**
	 * These values are out of order, but every MM_ state must stay distinct. 7 and 8 follow
	 * MM_SKILLMSG = 6.
	 */
	private final int MM_ARMSELOPTION = 7;
	private final int MM_ARMMSG = 8;
	private final int MM_SKILL = 4;
	private final int MM_SKILLPUP = 5;
	private final int MM_SKILLMSG = 6;
	private final String[] MM_SELITEM_STR = {"\u88c5\u5907\u5217\u8868", "\u6280\u80fd\u5217\u8868"};
	private final int MM_SELITEM_ARM = 0;
	private final int MM_SELITEM_SKILL = 1;

	private static final String[] SYSMENU_OKMSG =
	{
		"\u6210\u529f site.example\u7834\u89e3",
		"\u6210\u529f site.example\u7834\u89e3",
		"\u4e09\u500d\u91d1\u94b1\u5df2\u7ecf\u5f00\u542f",
		"\u53cc\u500d\u7ecf\u9a8c\u5df2\u7ecf\u5f00\u542f"
	};
	private String SOUNDONSTR = "\u5f00\u542f\u97f3\u4e50";
	private String SOUNDOFFSTR = "\u5173\u95ed\u97f3\u4e50";
	public static final int SMS_ADD_GOLD = 7200;
	public static final int SMS_ADD_EXP = 14000;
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
	/**
	 * Negative, so it can never clash with a menu index from 0 to 6.
	 */
	private static final int CONTINUEGAME_SYSMENU = -2;
	private int selectIndex_SysMenu;
	private int sysmenuStatus;
	private final String SENDERRORMSG = "\u529f\u80fd\u5f00\u542f\u5931\u8d25";
	private String msgSystemStr = null;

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
	private int startLine;
	private int endLine;
	public static int 						s_hsindex = 0;
	public static int 						s_npcsaleindex = 0;
	public static int 						s_shoptype = 0;
	private int currentNpcSelect_NPCMENU_MAIN;
	private int selectIndex_NPCMENU_NPCARMLIST;
	private int LIMITEDLINE_NPCART = 6;
	private int selectIndex_NPCMENU_SELOPTION;
	private final int NPCMENU_SELOPTION_DETAIL = 0;
	private final int NPCMENU_SELOPTIONL_BUY = 1;
	int countArt_NPCMENU_BUY;
	private String npcMenuMsg;

	private final int FONT_HEIGHT = 11;
	private final int textColor = 16777215;
	/**
	 * 65535 is 0x00FFFF.
	 */
	private final int specialColor = 65535;
	private final int optionSelectColor = 348013;
	private final int optionNotSelectColor = 15245826;
	private final int msgSelectColor = 348013;
	private final int msgNotSelectColor = 5933426;

	private Image bgCornerImage;
	private Image bgHorizontalImage;
	private Image bgVerticalImage;
	private Image leftCloudImg;
	private Image optionImg;
	private Image attCornerImg;
	private Image nameImg;
	private Image[] headImg;
	private Image attStrImg;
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
	private Image numImg;

	private boolean isLoadMenuImage = false;

	public Image e6_ok_img;
	public Image e6_cansel_img;
	public Image e6_sysatt_img;

	private int oldClipX;
	private int oldClipY;
	private int oldClipWidth;
	private int oldClipHeight;

	/**
	 * Distinct bit values, so they can be ORed together. For example, UP_SIGN | DOWN_SIGN = 6.
	 */
	private final int 						NO_SIGN = 1;
	private final int 						UP_SIGN = 2;
	private final int 						DOWN_SIGN = 4;


	private final int[][]					downWinColor =
	{
		{610917,3211233,628153,680055}, {1583968,262921},{16713993,15073280,54015,43263}
	};

	private final int 						ROLE_INFO_HEIGHT = 61;

	public GameControl(MIDlet theMIDlet)
	{
		super();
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
		// Must run before initBMV, which reads gameCanvas.g.
		gameCanvas = new GCanvas(theMIDlet);
		// The single shared instance; a later construction replaces it.
		GameControl.gamecontrol = this;
		initBMV();
		Tool.initSMS();
		Tool.initSound();
		GScript.init("/r.bin");
	}
  
	private void initBMV() {
		// Caches the canvas graphics used by run() and drawing code.
		g = gameCanvas.g;
	}

	private void initSMV()
	{
	}

	private void initSSV() {
		// Sets isSmallMemory.
		isSmallMemory = true;
	}

	public void run()
	{
		try
		{

			// Each pass is one frame. Paused passes only yield, so ctrGame does not advance while
			// s_pauseRun is set.
			while(s_isRunning)
			{
				((Canvas)gameCanvas).setFullScreenMode(true);
				if(s_pauseRun)
				{
					Thread.yield();
					continue;
				}
				// 每帧至少80毫秒
				long l = System.currentTimeMillis();
				// Deadline for this frame. If the frame starts at 1000 ms and the update ends at
				// 1030 ms, the loop below spins about 50 ms. A frame that runs past 1080 ms is not
				// waited on at all.
				l+= 80L;
				
				g.setFont(GCanvas.s_font);
				
				//执行全部state行动, update state
				updateGameAI();

				// In state 12 the back buffer is not pushed to the screen this frame.
				if(gameStatus != 12)
					gameCanvas.flush();

				while(l > System.currentTimeMillis())
					Thread.yield();
				// Counts frames since the last setGameStatus, which resets it to 0.
				ctrGame++;

			}

			// Reached only when s_isRunning turns false. An exception leaves through the catch
			// below without destroying the app.
			MainMidlet.midletInstance.destroyApp(true);
			MainMidlet.midletInstance = null;

		}
		catch(Exception exception)
		{

			exception.printStackTrace();
		}

	}

	public void setGameStatus(int i)
	{
		// 重复进入状态17时保留原先的上一状态
		if(i == 17 && gameStatus == 17)
		{
			gameStatus = prevGameStatus;
		}

		prevGameStatus = gameStatus;
		gameStatus = i;
		// Any state change restarts the frame counter used by timed screens.
		ctrGame = 0;

		switch(i)
		{
		case 1:
		case 2:
		case 20:
		{
			// Picks one loading tip for states 1, 2 and 20. LOAD_TIP[r] throws if the array is
			// empty.
			int r = Tool.random(0, Tool.LOAD_TIP.length - 1);
			s_strLoadTip = Tool.LOAD_TIP[r];
			break;
		}
		case 3:
			// Requires scene and scene.s_actors to be set before switching to state 3.
			for(int i1 = 0; i1 < scene.s_actors.length; i1++)
				scene.s_actors[i1].setLayer();
			Tool.playSound(0);
			break;
		case 9:
		{
			Actor player = Actor.s_player;
			// Stops the player before state 9 takes over. A non-negative action id is folded into
			// 0..3.
			player.m_vX = 0;
			player.m_vY = 0;
			player.setAction(player.m_actionIDNow % 4, false);
			break;
		}
		case 18:
			// Starts state 18 with a 10-frame message count.
			s_messageFrames = 10;
			break;
		default:
			break;
		}

	}

	private void disposeEntity(Entity entitys[])
	{
		// A null array is allowed and ignored.
		if(entitys == null)
			return;
		for(int i1 = 0; i1 < entitys.length; i1++)
			entitys[i1]=null;
		entitys=null;
	}

}
