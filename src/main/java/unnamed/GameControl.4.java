package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameControl implements Runnable {

	public GCanvas gameCanvas;

	public static Graphics g;

	public MIDlet theMIDlet;

	// preMainGame相关设定以及全局数据
	private int preMainMenuLastedTime = 0; // 封面静止时的闪烁时间计算

	private int currentSelectMenu; // 目前主菜单选择项

	// 封面序列图
	public static final short COVER_VIEW[] = { 0, 1, 2, 3, 7, 5, };

	// 封面分类标识和对应的值
	public static final byte COVER_ARRAY[] = { 0, 1, 2, 3, 7, 5, };

	final int preMenuCount;

	String aboutGameStrArray[]; // 关于的文本信息

	private int currentHelpGameDrawHeight; // 帮助文本显示移动所用数值

	private int HELPGAME_MINHEIGHT;

	String helpMultiStr[];

	private Image sound_okSignImg;

	private Image sound_backSignImg;

	private Image backSignImg;

	private Image preMainMenuImg;

	private Image preMainMenuSelectBg;

	private Image preMainMenuBgImg;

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
				// When s_rightConfirm is set, the text is rebuilt with the two soft-key roles
				// swapped. Because the array is cached here, a later change to s_rightConfirm does
				// not rebuild it.
				if (GCanvas.s_rightConfirm){
					helpGameStrName = "　　星空下，两名女子相对而泣；她们刚刚亲手杀了自己最心爱的男人，以及男人最爱的女子。|　　这是武林中被奉若神祇的移花宫主，唯有此刻，她们也和世人一样怀恨、嫉妒、痛苦...|　　鲜血怎能洗清心头的爱恨嗔痴？仇恨的饥渴需要更残酷的手段来满足！由她们一手导演，兄弟相残的戏码即将上演...||【操作说明】|方向键上（或2键）：菜单指令向上/角色向上移动|方向键下（或8键）：菜单指令向下/角色向下移动|方向键左（或4键）：菜单指令向左/角色向左移动|方向键右（或6键）：菜单指令向右/角色向右移动|方向键中（或5键）：确定/对话/开启宝箱|7键：剧情提示|9键：木鸟飞行|右软键：确定/游戏中调出系统菜单|左软键：返回/游戏中调出角色属性菜单";
					helpMultiStr = Tool.loadMultiString(helpGameStrName, 210);
				}
			}
			// With 8 lines or fewer, the floor equals the start offset of 15, so help text cannot
			// scroll. Otherwise the floor is -(n-2)*30; for example, 20 lines give -540. The limit
			// call at the end of updateMainMenuHelpGame clamps the offset between this floor and
			// 15.
			if (helpMultiStr.length - 8 <= 0)
				HELPGAME_MINHEIGHT = 15;
			else
				HELPGAME_MINHEIGHT=-(helpMultiStr.length-2)*30;
			currentHelpGameDrawHeight = 15;
			break;

		case 4: // 关于界面
			String aboutStrName = "《新绝代双骄》|　|示例工作室";
			if (aboutGameStrArray == null) {
				aboutGameStrArray = Tool.loadMultiString(aboutStrName, 210); // 关于文本
			}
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
		if (GCanvas.anyKeyPressed()) {
			setPreMainGameStatus(2);
		}
	}

	// 每个循环中，封面画面走“一帧”
	private void drawPreMainMenu(Graphics g) {
		drawRegion(g, preMainMenuBgImg, 0, 0, preMainMenuBgImg.getWidth(),
				preMainMenuBgImg.getHeight(), 0, 0, 0,
				Graphics.TOP | Graphics.LEFT);
		// This is a blink cycle driven by a post-increment. After a reset to 1, the prompt shows
		// while the counter reads 1..5 and hides for 6..10, so each phase lasts 5 frames. The very
		// first phase starts from 0, so it shows for 6 frames.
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
		if (GCanvas.haveKeyPressed(16)) {
			currentSelectMenu += 1;
		} else if (GCanvas.haveKeyPressed(1)) {
			currentSelectMenu -= 1;
		}

		// The index must be in 0..preMenuCount-1 before the lookups below. preMenuCount cannot
		// exceed the 6 entries of COVER_ARRAY and COVER_VIEW.
		currentSelectMenu = limitSkip(currentSelectMenu, 0, preMenuCount - 1);

		if (GCanvas.keyConfirmed()) {
			// COVER_ARRAY maps a menu row to an action code. Reordering the menu means editing
			// COVER_ARRAY and COVER_VIEW together.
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
			case 7: // 更多相关游戏 
				try {
					// MIDP's platformRequest returns true only when the suite must exit before the
					// request is handled. So quitting depends on that result.
					if (theMIDlet.platformRequest("http://games.example/wapindex.asp?siteid=1000&classid=1245&path=download/index.asp&sid=")) {
						quit();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 8: // 游戏设置
				drawMainMenu_shezhi(g);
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
	 * This is a modal loop with its own frame pacing. It blocks for roughly 80 ms per frame until
	 * confirm or cancel. Cancel turns sound off, and confirm turns it on and plays sound 0.
	 */
	private void drawMainMenu_shezhi(Graphics g) {
		int i=1;
		if(sound_okSignImg==null){
			sound_okSignImg = Tool.createMyImage("/menu-13.png");
			sound_backSignImg = Tool.createMyImage("/menu-14.png");
		}
		
		// Every frame is bracketed by updateKeyBegin and updateKeyEnd, so key state advances
		// inside this loop.
		while(i!=0){
		long fTimes = System.currentTimeMillis();
		long endTime = fTimes + 80;
		GCanvas.updateKeyBegin();
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xffffff);
		drawString(g,"是否开启音乐?",120,160,Graphics.VCENTER | Graphics.HCENTER);
		// The two images trade sides with s_rightConfirm, so the "yes" image always sits over the
		// confirming soft key.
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
			// Each row copies a 15-pixel strip starting at COVER_VIEW[i]*15; an entry of 7 reads
			// from y 105.
			drawRegion(g, preMainMenuImg, 0, COVER_VIEW[i] * 15,
					preMainMenuImg.getWidth(), 15, 0, 120, 30
							* i + 125, Graphics.VCENTER | Graphics.TOP);
		}
	}

	// 主菜单中，是否退出界面处理
	private void updateMainMenuExitGame() {
		boolean confirmed = GCanvas.keyConfirmed();
		if (confirmed) {
			try {
				// Unlike the menu entry, this path ignores the result and quits whenever the
				// request does not throw. Cancel also quits.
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
	
	private void drawMainMenuExitGame(Graphics g) {
		// 退出游戏确认界面说明画面
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xffffff);
		String str = "是否跳转“更多游戏”";

		String[] ss = Tool.loadMultiString(str, 220 - GCanvas.s_font.getHeight());
		for (int i = 0; i < ss.length; i++) {
			// Only the last wrapped line is centred; earlier lines are left-aligned at x 10,
			// spaced font height plus 6.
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

	private void updateMainMenuAboutUs() {
		if (GCanvas.keyConfirmed() || GCanvas.keyCanceled()) {
			setPreMainGameStatus(2);
		}
	}

	// 画“关于”界面
	private void drawMainMenuAboutUs(Graphics g) {
		g.setColor(0xffffff);
		for (int i = 0; i < aboutGameStrArray.length; i++) {
			drawString(g,aboutGameStrArray[i], 120, 25 + i * 22, Graphics.VCENTER | Graphics.TOP);
		}
		g.setColor(0x00ffff); // 左右方向软键所选中时的显示颜色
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
		// This fallback builds only the first help text, ignoring s_rightConfirm.
		if (helpMultiStr == null) {
			String helpGameStrName = "　　星空下，两名女子相对而泣；她们刚刚亲手杀了自己最心爱的男人，以及男人最爱的女子。|　　这是武林中被奉若神祇的移花宫主，唯有此刻，她们也和世人一样怀恨、嫉妒、痛苦...|　　鲜血怎能洗清心头的爱恨嗔痴？仇恨的饥渴需要更残酷的手段来满足！由她们一手导演，兄弟相残的戏码即将上演...||【操作说明】|方向键上（或2键）：菜单指令向上/角色向上移动|方向键下（或8键）：菜单指令向下/角色向下移动|方向键左（或4键）：菜单指令向左/角色向左移动|方向键右（或6键）：菜单指令向右/角色向右移动|方向键中（或5键）：确定/对话/开启宝箱|7键（E680上音量键）：剧情提示|9键（E680下音量键）：木鸟飞行|左软键：确定/游戏中调出系统菜单|右软键：返回/游戏中调出角色属性菜单";
			helpMultiStr = Tool.loadMultiString(helpGameStrName, 210); // 帮助文本
		}

		g.setColor(0xffffff);
		try {
			// The clip stops at 295 so scrolled text stays off the bottom soft-key row drawn at
			// 315.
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
}
