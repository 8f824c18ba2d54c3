package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drives the in-game system menu and the NPC shop menu. Each screen has an update method that
 * reads keys and a draw method that paints it, and both are chosen by a status field.
 */
public class GameControl implements Runnable {
    private OwnTeam myteam;
    private int loadChoice;

    private static final int MAPUI_COLOR[] = {0xf6e69b, 0xffffff, 0xff0000, 0x00ff00, 0x0000ff, 0};
    private int s_messageStrColor;
    private String SOUNDONSTR;
    private String SOUNDOFFSTR;
    private int selectIndex_SysMenu;
    // 0: menu list, 1: ok/cancel choice, 2: message
    private int sysmenuStatus;
    private String msgSystemStr;
    private int npcMenuStatus;
    private int preNpcMenuStatus;

    private final String NPCMENUMAINSTR[];
    private final String NPCOPTIONSTR[];
    private final String NPCMENUMSGSTR[];
    private int startLine;
    private int endLine;
    public static int s_npcsaleindex = 0;
    public static int s_shoptype = 0;
    private int currentNpcSelect_NPCMENU_MAIN;
    private int selectIndex_NPCMENU_NPCARMLIST;
    private int LIMITEDLINE_NPCART;
    private int selectIndex_NPCMENU_SELOPTION;
    int countArt_NPCMENU_BUY;
    private String npcMenuMsg;
    private Image attCornerImg;
    private Image smallNumImg;
    private Image scriptCornerBottomImg;
    private Image scriptCornerTopImg;
    private Image scriptShadeImg;
    private Image blueCornerImg;
    private Image rightCloudImg;
    private Image backSignImg;
    private Image attTitleImg;
    private Image moneyImg;
    private Image saleSignImg;
    private Image[] wp_smallHeadImg;
    private Image figureImg;
    private Image numImg;

    /**
     * Handles keys for the system menu list. Cancel and confirm are checked one after the other,
     * so a frame with both pressed runs both branches.
     */
    private void updateSystemMenuIndex() {

        if (GCanvas.keyCanceled()) {
            this.setGameStatus(3);
        }
        if (GCanvas.keyConfirmed()) {
            switch (selectIndex_SysMenu) {
                case -2: {
                    this.setGameStatus(3);
                }
                    break;
                case 0:
                case 1:
                case 5:
                // Entries 0, 1, 5 and 6 always go through the ok/cancel step before anything
                // happens.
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
                    // Only asks for confirmation while GOLD_GAMA is 1. A confirmed purchase sets
                    // it to 3, and after that confirming shows the OK message straight away.
                    if (Tool.GOLD_GAMA == 1) {
                        sysmenuStatus = 1;
                    } else {
                        msgSystemStr = SYSMENU_OKMSG[selectIndex_SysMenu];
                        sysmenuStatus = 2;
                    }
                }
                    break;
                case 3: {
                    // Same rule as entry 2, but for EXP_GAMA. A confirmed purchase sets it to 2.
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
        if (GCanvas.haveKeyPressed(16) || GCanvas.haveKeyPressed(4)) {
            selectIndex_SysMenu++;
        }
        if (GCanvas.haveKeyPressed(1) || GCanvas.haveKeyPressed(64)) {
            selectIndex_SysMenu--;
        }
        // re-check the index
        selectIndex_SysMenu = limitSkip(selectIndex_SysMenu, 0, SYSMENU.length - 1);
    }

    /**
     * SYSMENU[4] is overwritten on every draw with the action that is not current: the "off" label
     * while sound is on. Toggling sound needs no other update to the text.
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

            // Rows start 10 px below the panel top and are 21 px apart. For example, row 2 sits at
            // 77 + 10 + 42 = 129.
            drawString(g, SYSMENU[i], 120, 77 + 10 + i * 21, 18);
        }

    }

    /**
     * Confirms a system menu entry. Entries 0 to 3 depend on the result of Tool.SendMsg, and every
     * one of them ends in the message state (2).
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
                        // Only the first existcount slots of mates get the experience.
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
                        Tool.GOLD_GAMA = 3;
                        // Saves right after the flag changes, so the new GOLD_GAMA value is
                        // recorded.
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
                    setGameStatus(2);
                    // loadChoice is set after the status change. It is not passed into
                    // setGameStatus.
                    loadChoice = 1;

                }
                    break;
                case 6: {
                    setGameStatus(1);
                }
                    break;
            }
        }

    }

    private void drawSystemMenuOkCancel(Graphics g) {
        drawChoice(Tool.loadMultiString(SYSMENU_OKCANCELMSG[selectIndex_SysMenu], 132));

    }

    private void updateSystemMenuMsg() {
        if (GCanvas.keyCanceled() || GCanvas.keyConfirmed()) {
            sysmenuStatus = 0;
            return;
        }

    }

    private void drawSystemMenuMsg(Graphics g) {
        drawMsgPanel(g, blueCornerImg, 17, 132, 205, 36);
        g.setColor(s_messageStrColor);
        drawString(g, msgSystemStr, 120, 147, 3);
    }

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
     * Always records the status being left in preNpcMenuStatus, even when initFlag is false. With
     * initFlag false the target screen keeps its selection, scroll window and buy count.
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
                // The visible window is rows startLine..endLine, at most LIMITEDLINE_NPCART + 1
                // rows. For example, with LIMITEDLINE_NPCART = 4, a 3-item shop gives endLine 2
                // and a 10-item shop gives endLine 4.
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
     * Main NPC greeting menu. Entry 0 opens the shop list and entry 1 leaves.
     */
    private void update_NPCMENU_MAIN() {

        if (GCanvas.keyCanceled()) {
            this.setGameStatus(3);
        }
        if (GCanvas.keyConfirmed()) {
            switch (currentNpcSelect_NPCMENU_MAIN) {
                case 0:
                    setNpcMenuStatus(1, true);
                    break;
                case 1:
                    /* leave */
                    this.setGameStatus(3);
                    break;
            }
        }
        if (GCanvas.haveKeyPressed(1)) {
            currentNpcSelect_NPCMENU_MAIN--;
        }
        if (GCanvas.haveKeyPressed(16)) {
            currentNpcSelect_NPCMENU_MAIN++;
        }
        currentNpcSelect_NPCMENU_MAIN = limitSkip(currentNpcSelect_NPCMENU_MAIN, 0, NPCMENUMAINSTR.length - 1);

    }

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
     * Moving past either edge of the window shifts startLine and endLine by one together, so the
     * window size never changes.
     */
    private void update_NPCMENU_NPCARMLIST() {
        if (GCanvas.haveKeyPressed(1)) {
            selectIndex_NPCMENU_NPCARMLIST--;
            selectIndex_NPCMENU_NPCARMLIST = Tool.limit(selectIndex_NPCMENU_NPCARMLIST, 0,
                    Tool.NPC_SHOP_LIST[s_npcsaleindex * 2].length - 1);
            if (selectIndex_NPCMENU_NPCARMLIST < startLine) {
                startLine--;
                endLine--;
            }

        }
        if (GCanvas.haveKeyPressed(16)) {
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

    private void drawNpcArtListAndTip(Graphics g) {
        // An empty shop list returns before any drawing. Otherwise endLine would be -1 and the
        // loop would index the list.
        if (Tool.NPC_SHOP_LIST[s_npcsaleindex * 2].length <= 0) {
            return;
        }
        Artical am[] = null;
        short[] cur_shop = Tool.NPC_SHOP_LIST[s_npcsaleindex * 2];
        // The gauge flag passed to the background panel is false only for sale indexes 4 and 8.
        boolean pGauge = (s_npcsaleindex != 4);
        if (s_npcsaleindex == 8) {
            pGauge = false;
        }
        // s_shoptype 1 reads names and prices from Goods.goods, and 0 reads them from Arm.arm. The
        // shop list holds indexes into that array.
        if (s_shoptype == 1) {
            am = Goods.goods;
        } else if (s_shoptype == 0) {
            am = Arm.arm;
        }

        drawNpcMenuTitleAndBg(g, pGauge);
        // Only the visible rows are built. selectIndex is the row's position inside the window,
        // not inside the whole list.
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
        // The first arrow flag is false only on the first item, and the second only on the last
        // item of the whole list.
        drawVerticalItemListPanel(g, leftStrs, rightStrs, selectIndex,
            selectIndex_NPCMENU_NPCARMLIST != 0, selectIndex_NPCMENU_NPCARMLIST != cur_shop.length - 1);
    }

    private void update_NPCMENU_SELOPTION() {
        if (GCanvas.haveKeyPressed(1)) {
            selectIndex_NPCMENU_SELOPTION--;
        }
        if (GCanvas.haveKeyPressed(16)) {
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
                    // The buy panel opens only when getItemCount gives more than 0. Otherwise a
                    // message is shown, and the return skips the cancel check for this frame.
                    if (count <= 0) {
                        // Setting status 1 first makes preNpcMenuStatus 1, so closing the message
                        // returns to the item list.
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

    private void update_NPCMENU_BUY() {
        if (GCanvas.runUpKeyPressed()) {
            countArt_NPCMENU_BUY--;
            // The quantity stays between 1 and the getItemCount result. The lower bound is applied
            // when decreasing and the upper bound when increasing.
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
            // The cost is price times quantity. For example, 3 items at 120 cost 360, compared
            // against myteam.gold. The quantity is cast to short when the items are added.
            int totalPrice = am[cur_shop[selectIndex_NPCMENU_NPCARMLIST]].price * countArt_NPCMENU_BUY;
            short type = cur_shop[selectIndex_NPCMENU_NPCARMLIST];
            if (myteam.gold >= totalPrice) {
                if (s_shoptype == 1) {
                    myteam.addItem(type, (short) countArt_NPCMENU_BUY);
                } else if (s_shoptype == 0) {
                    myteam.addArm(type, (short) countArt_NPCMENU_BUY);
                }
                myteam.gold -= totalPrice;
                // Passing through status 1 makes the message return to the list after a purchase.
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
        // The two flags hide the minus sign at quantity 1 and the plus sign at the upper limit.
        boolean minusFlag = (countArt_NPCMENU_BUY != 1);
        boolean flag = (countArt_NPCMENU_BUY != count);
        drawSalePanel(g, blueCornerImg, saleSignImg, am[cur_shop[selectIndex_NPCMENU_NPCARMLIST]].name,
            String.valueOf(countArt_NPCMENU_BUY), String.valueOf(countArt_NPCMENU_BUY
                * am[cur_shop[selectIndex_NPCMENU_NPCARMLIST]].price), minusFlag, flag);
    }

    /**
     * Returns to whichever screen was set just before the message. The callers pick that screen by
     * an extra setNpcMenuStatus call.
     */
    private void update_NPCMENU_MSG() {
        if (GCanvas.keyCanceled() || GCanvas.keyConfirmed()) {
            setNpcMenuStatus(preNpcMenuStatus, false);
        }

    }

    /**
     * Message screens paint the item list underneath, then the panel on top.
     */
    private void draw_NPCMENU_MSG(Graphics g) {
        draw_NPCMENU_NPCARMLIST(g);
        drawMsgPanel(g, blueCornerImg, 14, 132, 212, 36);
        g.setColor(0x054f6d);
        drawString(g, npcMenuMsg, 120, 147, 3);
    }

    private void update_NPCMENU_SENDMSG() {
        if (GCanvas.keyConfirmed()) {
            if (Tool.SendMsg(11)) {
                myteam.gold = myteam.gold + 7200;
                // Both outcomes route through status 5, so closing the message goes back to the
                // buy panel with the quantity kept. Gold is credited only when Tool.SendMsg
                // returns true.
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

    private void draw_NPCMENU_SENDMSG(Graphics g) {
        draw_NPCMENU_NPCARMLIST(g);
        // Reuses the text of system menu entry 0 for this prompt.
        drawChoice(Tool.loadMultiString(SYSMENU_OKCANCELMSG[0], 132));
    }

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
        // numImg refers to the same image object as smallNumImg; no second image is loaded.
        numImg = smallNumImg;
        // Fills exactly four head images, indexes 0 to 3.
        wp_smallHeadImg = new Image[4];
        wp_smallHeadImg[0] = Tool.createMyImage("/txy.png");
        wp_smallHeadImg[1] = Tool.createMyImage("/tmrj.png");
        wp_smallHeadImg[2] = Tool.createMyImage("/twq.png");
        wp_smallHeadImg[3] = Tool.createMyImage("/tsy.png");
    }
}
