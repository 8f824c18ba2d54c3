package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameControl implements Runnable {

	public static Graphics g;//全局Graphics
	
	public MIDlet theMIDlet;
	
	private Map map;
	private Scene scene;
	private OwnTeam myteam;//拥有的队伍
	
	
	
	
	public void drawChoice(String[] list) 
	{
		int choicenum = list.length;//选项个数	
		
		int cx = 0;
		// Centres the rows of 19 pixels on the 320-pixel screen, then lifts them. For 4 choices:
		// (320 - 76) >> 1 = 122, minus 20 gives 102, minus 3 gives 99.
		int cy = (320 - choicenum * 19) >> 1;
		
		cy -= 20;			

		// cx is 0 here, so this only subtracts 3.
		cy += cx - 3;

		drawMsgPanel(g, blueCornerImg, cx, 0, 240, 320);
		for (int i = 0; i < choicenum; i++) 
		{
			drawString(g, list[i], 120, cy + i * 19, Graphics.TOP | Graphics.VCENTER);
		}
		// s_rightConfirm swaps which soft key confirms, so the labels swap sides to match.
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
	
	private static int ctrGame = 0;
	int curlevel,gutid;

	public int etid = 0;

	boolean isFirstLoadRes;
	
	
	private static int MOVIE_DIV = 11;
	private static int MOVIE_TOP = 2;
	private static int MOVIE_BOTTOM = 3;
	
	public static int scriptStatus = 0;
	public static boolean s_focusCam = true;  //跟焦Actor,是否移动镜头
	public static int s_destX = 0;
	public static int s_destY = 0;
	
	public int s_fadeFrame;
	
	public static int s_delayFrames = 0;
	
	//电影
	public boolean s_isMovie;
	public boolean s_isMovieDlg;
	public int s_frame;
	public int s_moviedlg;
	public String[] strMovieDlg;				//电影文字
	public int s_movieDlgIndex;				//电影文字当前行
	public int movieDlgFrame;
	
	//任务信息
	public static String[] s_strMissonMsg;
	public static int s_showLoadLevel;
	
	// 对话
	public int s_headIndex, s_startTextLine;
	
	public String[] s_dlgStr;
	
	// 选项
	public int s_choiceIndex;
	public int s_paramindex;
	
	private int s_dialogTextColor;
	
	private String[] s_choiceAndCostMsgList;
	private boolean s_MsgCanControl;
	
	/** 字体颜色 */
	private static final int[] MAPUI_COLOR = { 0xf6e69b, 0xffffff, 0xff0000, 0x00ff00, 0x0000ff, 0x000000 };
	
	private int s_messageFrames;
	private String s_messageStr;
	private int s_messageStrColor;
	
	//false：没有学习偷 false：未获得轻功
	public static boolean isLearnSteal = false;
	public static boolean isLearnFly = false;
	
	//剧情id号
	public static short storyId = 0;
	
	private Image blueCornerImg;
	
	/**
	 * Runs one script command. id selects the operation and a holds its operands. Cases that set
	 * scriptStatus switch the runner into that state; the others only change data.
	 */
	public void runCommand(int id, short a[]) 
	{
		switch (id) 
		{
		
		case 1: // 延时
			scriptStatus = 6;
			s_delayFrames = a[0];
			break;
		case 2: // 对话
		{
			scriptStatus = 4;
			s_headIndex = a[1];
			s_startTextLine = 0;
			s_dialogTextColor = MAPUI_COLOR[a[2]];
			int left = 35;
			// 有头像时文字区域变窄
			if (s_headIndex < Actor.s_head.length) {
				left += 46;
			}
			
			switch(s_headIndex )
			{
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
		case 3: // 简单信息
			scriptStatus = 3;
			// A message shown for 28 frames is flagged as not controllable; any other show time is
			// controllable.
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
			
		case 13: // 选项
		{
			scriptStatus = 7;
			s_choiceIndex = a[0];
			s_startTextLine = 0;
			String s3 = ( String )GScript.m_string.elementAt(a[1]);
			int ra[] = {4, 5, 59, 60, 128};
			if(Tool.isInIntArray(GScript.m_curScript, ra))		//指定脚本的选项加上资费说明
			{
				StringBuffer sb = new StringBuffer();
				// Only the text up to and including the first full-width question mark is kept,
				// and the fixed cost lines are appended after it. If there is no "？", indexOf
				// gives -1, so substring(0, 0) keeps nothing and only the cost lines remain.
				sb.append(s3.substring(0, s3.indexOf("？") + 1));
				sb.append("|需支付信息费2元|需发送2条短信|1元/条|(不含通信费)");
				s3 = sb.toString();
			}
			this.s_choiceAndCostMsgList = Tool.loadMultiString(s3, 210);
		}
			break;
		case 32: // 隐藏
			// Case 32 picks the actor through a script variable; case 50 uses a[0] as the actor
			// index directly. Cases 18/49 and 46/60 differ the same way.
			scene.s_actors[GScript.m_variable[a[0]]].m_active = false;
			scriptStatus = 0;
			break;
		case 50: // 隐藏
			scene.s_actors[a[0]].m_active = false;
			scriptStatus = 0;
			break;
		case 18: // 设ACTOR位置
		{
			Actor sp = scene.s_actors[GScript.m_variable[a[0]]];
			sp.m_active = true;
			sp.setAction( a[1], false);
			sp.m_posX = sp.m_prePosX = a[2];
			sp.m_posY = sp.m_prePosY = a[3];
			scriptStatus = 0;
		}
		break;
		case 4: // 移动Actor
		{
			Actor sp = scene.s_actors[a[0]];
			sp.m_active = true;
			sp.m_runScript = true;
			s_destX = a[1];
			s_destY = a[2];
			sp.m_actionCycle = true;

			// A new speed is taken only when the target differs from the current position;
			// otherwise the actor keeps its previous velocity.
			if (s_destX != sp.m_posX) {
				sp.m_vX = a[3];
				
			}
			// a[5] reverses horizontal speed even when no new speed was set. a[6] reverses
			// vertical speed only inside the vertical branch.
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

			// Facing follows the velocity signs. Vertical actions are set last, so they replace
			// the horizontal action, but m_flipX stays as the horizontal branch left it.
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
			// Camera follow reuses a[5], the same flag that reverses horizontal speed.
			s_focusCam = (a[5] == 1 ? true : false);
		}
		break;
		case 45: // 给ACTOR下达动作
		{
			byte ap = GScript.m_variable[a[0]];
			scene.s_actors[ap].setAction(a[1],false);
			scene.s_actors[ap].m_vX=0;
			scene.s_actors[ap].m_vY=0;
		}
		break;
		case 5: // 滚动地图
			scriptStatus = 2;
			scene.map.isScrolling = true;
			scene.map.destCamX = a[0];
			scene.map.destCamY = a[1];
			scene.map.forceCam = a[2] == 1 ? true : false;
			break;
		case 6: // 渐变设定
			scriptStatus = 11;
			s_fadeFrame = 0;
			break;
		case 8: // 切换关卡
			curlevel = a[0];
			setGameStatus(2);
			break;
		case 9: // 读取任务标志
			GScript.m_variable[a[0]] = Actor.s_missionFlag[a[1]];
			break;
		case 10:
			GScript.m_variable[a[0]] = 1;
			break;
		case 11: // 完成任务
			Actor.endMission(a[0]);
			break;
		case 12: // 取消任务
			Actor.cancleMission(a[0]);
			break;
		case 49: // 设ACTOR位置
		{
			Actor p = scene.s_actors[a[0]];
			p.m_active = true;
			p.setAction( a[1], false);
			p.m_posX = p.m_prePosX = a[2];
			p.m_posY = p.m_prePosY = a[3];
			scriptStatus = 0;
		}
			break;
		case 31:
			scriptStatus = 18;
			s_messageFrames = 0;
			etid = a[0];
			s_paramindex = a[1];
			break;
		case 37: // 载入关卡
		{
			s_showLoadLevel = 0;
			releaseMenu();
			map.releaseMap(true);
			scene.releaseAnimation();
			scene.releaseActor();
			
			curlevel = scene.level;
			// Any exception while loading map, animation or actors is ignored, and actor and scene
			// initialisation still run.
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
			int t[] = scene.getActorPosByID(scene.gate);
			Actor.s_player.m_posX = t[0];
			Actor.s_player.m_posY = t[1];
			// dir % 8 keeps the start action in 0..7.
			Actor.s_player.setAction( scene.dir % 8, false);
			Actor.s_player.m_layer = 0;
			Actor.followMode = 0;
			// Steps each loaded actor once so it has a current frame before setLayer and drawing.
			for (int i = 0; i < scene.s_actors.length; i++) {
				if (scene.s_actors[i] != null) {
					scene.s_actors[i].nextFrame();
				}
			}
			Actor.s_player.setLayer();
			myteamLink();
		}
			break;
		case 38:
			// The byte cast keeps only the low 8 bits, so values outside -128..127 wrap.
			GScript.m_variable[a[0]] = (byte) Actor.s_scriptParam;
			break;
		case 30:
			scriptStatus = 1;

			break;
		case 39:		//妙手空空
			// The purchase runs only while the script variable is 0. On success the skill is
			// granted and saved with saveRecord(2); on failure only the message is shown.
			if(GScript.m_variable[a[0]] == 0)
			{
				if (Tool.SendMsg(18)) {
					isLearnSteal = true;
					scriptStatus = 3;
					setMessage("恭喜领悟妙手空空", 5, 20);
					saveRecord(2);
				} else {
					scriptStatus = 3;
					setMessage("有些东西一旦错过就不再", 5, 20);
				}
			}
			
			break;
		case 40:		//机关木鸟
			if(GScript.m_variable[a[0]] == 0)
			{
				if (Tool.SendMsg(17)) {
					isLearnFly = true;
					scriptStatus = 3;
					setMessage("机关木鸟修理完毕", 5, 20);
					saveRecord(2);
				} else {
					scriptStatus = 3;
					setMessage("脚踏实地其实也很好", 5, 20);
				}
			}
			
			break;
			
		case 19: // 外部简单对话
			s_dlgStr = Tool.loadMultiString(( String )GScript.m_string.elementAt(a[0]), 220);
			ctrGame = 0;
			scriptStatus = 13;
			break;
			
		case 33: // 外部CG
			
			if (!GCanvas.s_rightConfirm) {
				drawCG(a[0], a[1], Tool.loadMultiString(( String )GScript.m_string.elementAt(a[2]), 205));
				scriptStatus = 0;
			}
			break;
			
		case 29:
			scriptStatus = 9;
			break;
			
		case 7:
			scriptStatus = 12;
			break;
		case 61:
			scriptStatus = 19;
			break;
		case 71:
			GScript.m_variable[a[0]] = (byte) storyId;
			break;
		case 72:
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
			// Only a[1] of 1 or 3 can succeed. Any other value never changes storyId or saves.
			if(p1==1){
				storyId = a[1];
				GScript.m_variable[a[0]] = (byte) a[1];
				saveRecord(2);
			}
		}
			break;
			
		case 70:		//游戏功能存档
			scriptSaveRecord(1);
			scriptStatus = 3;
			setMessage("游戏存储完毕", 4, 20);
			break;
		
		case 69:
		{
			String url[]={
					"http://wap.game.example/content.asp?StapleId=1&PageNo=1&ContentId=480",
					"http://wap.game.example/content.asp?StapleId=1&PageNo=1&ContentId=481",
					"http://wap.game.example/content.asp?StapleId=1&PageNo=1&ContentId=478",
					"http://wap.game.example/content.asp?StapleId=1&PageNo=1&ContentId=482"
					};
			try {
				
				
				// quit() runs before the platform request, and an exception from either is
				// ignored.
				short h = a[0];
				quit();
				theMIDlet.platformRequest(url[h]);
			} catch (Exception e) {
			}
		}
		
			break;
			
		case 68:

			s_strMissonMsg = Tool.loadMultiString(( String )GScript.m_string.elementAt(a[0]), 160);
			scriptStatus = 24;
			break;

		/** 加门徒 */
		case 34:
			myteam.addTeamMate(a[0]);
			myteamLink();
			break;
		case 35: // 删除弟子
			myteam.delTeamMate(a[0]);
			myteamLink();
			break;
		case 36: // 加装备（武器）
			myteam.addArm(a[0]);
			break;
		case 42: // 按动画ID查找Actor序号
			// Stores the first actor whose animation ID matches. If none matches, the variable is
			// left unchanged.
			for (int k = 0; k < scene.s_actors.length; k++) {
				if (scene.s_actors[k].m_animID == a[1]) {
					GScript.m_variable[a[0]] = (byte) k;
					break;
				}
			}
			break;
		case 43:
			// Reads bit a[1] of scene.trigger as 0 or 1, for example trigger 5 (binary 101) with
			// a[1] 2 gives 1. Case 44 only ever sets bits.
			GScript.m_variable[a[0]] = (byte) ((scene.trigger >> a[1]) & 01);
			break;
		case 44:
			scene.trigger = scene.trigger | (1 << a[1]);
			break;
		case 59: // 做动作无移动
			scene.s_actors[a[0]].setAction( a[1], false);
			scene.s_actors[a[0]].m_vX = 0;
			scene.s_actors[a[0]].m_vY = 0;
			break;
		case 46:
		case 60: // Actor按方向相对移动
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
			// Keeps the current action's position within its group of four and maps it into
			// actions 4..7, for example 10 -> 6. The direction in a[3] does not choose the action.
			p.setAction( p.m_actionIDNow % 4 + 4, false);
		}
			break;
		case 47: // 隐藏动画ID为0的Actor
			for (int k = 0; k < scene.s_actors.length; k++) {
				if (scene.s_actors[k].m_animID == 0) {
					scene.s_actors[k].m_active = false;
				}
			}
			break;
		case 48: // 队员全体复活并恢复
			for (int k = 0; k < myteam.teamcount; k++) {
				myteam.mates[k].isLive = true;
				((Mate) myteam.mates[k]).recovery();
			}
			break;
		case 51:
			gutid = a[0] + 1;
			break;
		case 52: // 队员加属性
			myteam.mates[a[0]].addatt(a[1], a[2], a[3], a[4], a[5], a[6], a[7]);
			break;
		// 镜头跟随Actor
		case 53: 
			Map.centerPlayer = scene.s_actors[a[0]];
			break;
			// 钱计算
		case 54:
			// a[0] == 0 adds gold and reports it. Otherwise gold is spent only if enough is held:
			// the result is 0 when paid and 1 when short, with gold unchanged.
			if (a[0] == 0) {
				myteam.gold += a[1];
				GScript.m_variable[a[2]] = 0;
				scriptStatus = 3;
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
		case 55: // 生成0~99的随机数
			GScript.m_variable[a[0]] = (byte) Tool.random(0, 99);
			break;
			// 若 a[1] <= m_variable[a[0]] < a[2] 则 m_variable[a[3]]=0，否则为1
		case 56:
		{
			// The range is half-open: a[1] is inside, a[2] is not.
			int ncv = (short) GScript.m_variable[a[0]];
			if (ncv >= a[1] && ncv < a[2]) {
				GScript.m_variable[a[3]] = 0;
			} else {
				GScript.m_variable[a[3]] = 1;
			}
		}
			break;
			
		// 判定是拥有武器 character属性0表示武器，1表示物品
		case 57: {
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
			// Defaults to 1 (not held) and becomes 0 on the first match.
			GScript.m_variable[a[2]] = 1;
			for (int k = 0; k < wearray.length; k++) {
				if (wearray[k] == weid) {
					GScript.m_variable[a[2]] = 0;
					break;
				}
			}
			break;
		}
		case 58:
		{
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
			
		case 14: // 玩家获得物品
			myteam.addItem(a[0], a[1]);
			break;
		case 15:
			scriptStatus = 3;
			StringBuffer sb = new StringBuffer();
			switch (a[0]) {
			case 4:
				// 4 means the whole team (the first existcount members); any other value indexes
				// Mate.mate directly, and the first character of the name is dropped in the
				// message.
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
		case 16:		//index,skillno
		{
			Mate tempmate = (Mate) myteam.mates[a[0]];
			
			short temps = a[1];
			
			// Appends the skill by copying into an array one longer; duplicates are not checked.
			short tempe[] = new short[tempmate.skill.length + 1];
			Tool.arraycopy(tempmate.skill, 0, tempe, 0, tempmate.skill.length);
			tempe[tempmate.skill.length] = temps;
			tempmate.skill = tempe;
		}
			break;
			
		case 41:// 表情
			scene.s_actors[GScript.m_variable[a[1]]].addFace(a[0]);
			scriptStatus = 15;
			s_delayFrames = a[2];
			break;
			 
		case 62://电影
			MOVIE_DIV = a[0];
			MOVIE_TOP = a[1];
			MOVIE_BOTTOM = a[2];
			// a[0] must not be zero, since it divides the 320-pixel height; the default 11 gives
			// 29 frames. Case 63 starts s_frame at that count.
			s_fadeFrame = 320 / MOVIE_DIV;
			s_frame = 0;
			scriptStatus = 21;
			break;
		case 63: // 电影结束
			
			MOVIE_DIV = a[0];
			MOVIE_TOP = a[1];
			MOVIE_BOTTOM = a[2];
			s_isMovie = false;
			s_fadeFrame = 320 / MOVIE_DIV;
			s_frame = s_fadeFrame;
			scriptStatus = 22;
			break;
		case 64: // 电影台词
			strMovieDlg = Tool.loadMultiString(( String )GScript.m_string.elementAt(a[0]), 220);
			movieDlgFrame=a[1];
			s_isMovieDlg = true;
			s_moviedlg = 0;
			s_movieDlgIndex = 0;
			break;
		case 65:
			isLearnSteal = (a[0] == 0);
			break;
		case 66:// 表情
			scene.s_actors[a[1]].addFace(a[0]);
			scriptStatus = 15;
			s_delayFrames = a[2];
			break;
		case 67:// 特效
			scene.s_actors[a[1]].addEffect(a[0]);
			scriptStatus = 23;
			s_delayFrames = a[2];
			break;
		default:
			break;
		}
	}


	   public void setMessage(String context, int style, int showframe) {
		s_messageStr = context;
		// style indexes MAPUI_COLOR and must be 0..5; the same holds for a[2] in dialogue.
		s_messageStrColor = MAPUI_COLOR[style];
		s_messageFrames = showframe;
	}

}
