package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Runs the story cut-scenes, the save and load of the record store "temp", and the in-game menus.
 * Record 1 holds the main save and record 2 holds the data that carries over to a new game.
 */
public class GameControl implements Runnable {

    public GCanvas gameCanvas;
    public static Graphics g;
    private OwnTeam myteam;
    private int cgStatus;
    private int cg_frame;
    /**
     * Level cap tiers. s_levelLimit starts at the first tier, and loading never lets it fall below
     * that tier.
     */
    public static final short[] s_levelRank = {36, 60, 80};	//级别等级界限
    public static boolean isLearnSteal = false;
    public static boolean isLearnFly = false;
    public static boolean isOpenGutPrize = false;
    public static short s_levelLimit = GameControl.s_levelRank[0];
    public static boolean isOpenGasLimit = false;
    public static short storyId = 0;
    private int menuStatus;
    private int preMenuStatus;
    private int currentAttSelect;
    Image[] smallHeadImg;	//小头像
    private Mate[] mates;
    private Mate[] mateList;
    private Artical[] currentArtList;//道具的列表
    private int[] currentArtCountList;//道具列表数量
    private int menuItemStatus;
    private int selectIndex_SysMenu;
    private int sysmenuStatus;		//物品选项里面的选项
    private Image attCornerImg;			//游戏中-角落
    private Image attTitleImg;			//按钮
    int gutid;
    int curlevel;
    boolean isLoadNormal;
    private boolean[] s_gutprizeGot;

    private Image[] wp_smallHeadImg;	//小头像
    private int cg_msg_y;
    private boolean isDrawDialog;
    private int cgDialogStr_y;

    /**
     * Blocking cut-scene loop at about 80 ms per frame. State 1 shows black, state 2 reveals the
     * picture, and state 3 (dialog) or state 4 (scrolling message) follows. Any other state leaves
     * the loop. The picture is loaded from "/cg<storyType>.png".
     */
    private void drawCG(int storyType, int nextStatus, String[] text) {
        Image cg = null;
        String cg_path = "/cg" + storyType + ".png";
        cg = Tool.createMyImage(cg_path);
        cgStatus = 1;
        cg_frame = 0;
        while (true) {
            // The deadline is taken before update and draw, so slow frames eat into the wait
            // instead of stretching the frame.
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
        // Post-increment: this moves on while cg_frame is 6, so the black screen lasts 7 frames
        // (about 0.56 s).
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
        // At 2 per frame this passes 70 after 36 frames (72). nextStatus 0 leads to the dialog
        // state and 1 leads to the message state.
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
        // The update runs before the draw and resets cg_frame to 0 when it moves on. Without this
        // check the last frame would be clipped to zero height and blank out the picture.
        if (cgStatus != 3 && cgStatus != 4) {
            // The visible band is centred on the picture and is cg_frame*2 pixels tall, so the
            // reveal grows from the middle outwards.
            updateClipBegin(g, 0, 25 + (imgH >> 1) - cg_frame, 240, cg_frame << 1);
        }
        drawRegion(g, cg, 0, 0, cg.getWidth(), imgH,
                0, 0, 25, 20);
        if (cgStatus != 3 && cgStatus != 4) {
            updateClipEnd(g);
        }
    }

    private void updateCG_DialogFrame(String[] text) {
        // Post-decrement compares the old value. The text scrolls up 1 px per frame from 320 until
        // it passes 276 - 18 per line. With 2 lines the limit is 240, so the scroll takes about 81
        // frames.
        if (cgDialogStr_y-- < 276 - 18 * text.length) {
            isDrawDialog = false;
        }
        // Keys only count once the scroll has finished, so the text cannot be skipped.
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
            // The text is only visible inside the 44 px strip from y 236 to 280.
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
        cg_frame++;
        // The message rises 1 px every 2 frames. It ends after 241 frames (about 19 s), about 120
        // px above its start of 285.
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

    public void saveRecord(int saveSlot) {
        oldSaveRecord(saveSlot, false);
    }

    private void scriptSaveRecord(int saveSlot) {
        oldSaveRecord(saveSlot, true);
    }

    /**
     * flag is true for script-triggered saves, which suppresses the "saved" message. Any exception
     * is only printed, so no message is shown and the store is left as it was before the failing
     * call.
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
            // A CRC over the payload is appended as a 4-byte big-endian int. loadRecordData checks
            // it against all bytes except the last 4.
            long crc = Tool.updateCrcChunk(buf, 0, buf.length);

            buf = null;
            dos.writeInt((int) crc);
            dos.flush();
            buf = bos.toByteArray();

            // RMS gives record IDs from 1 in a fresh store, so the slot number is used directly as
            // the record ID.
            if (saveSlot == 1) {
                if (rs.getNumRecords() < 1) {
                    rs.addRecord(buf, 0, buf.length);
                } else {
                    rs.setRecord(1, buf, 0, buf.length);
                }
            } else if (saveSlot == 2) {
                if (rs.getNumRecords() < 1) {
                    // A 1-byte placeholder takes ID 1 so that this data lands on ID 2.
                    // loadRecordData treats a 1-byte record as "no main save".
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

            if (saveSlot == 1 && !flag) {
                setGameStatus(17);
                setMessage("游戏存储完毕", 4, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field order here must match loadRecordData exactly. The format has no version or length
     * fields.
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

    private void saveSystemData(DataOutputStream dos) throws Exception {
        // Written as bytes, so curlevel and gutid must fit in -128..127 to read back unchanged.
        dos.writeByte(curlevel);
        dos.writeByte(gutid);
        // The save and load sides must agree on the length of s_gutprizeGot.
        for (int i = 0; i < s_gutprizeGot.length; i++) {
            dos.writeBoolean(s_gutprizeGot[i]);
        }
    }

    private void saveCostData(DataOutputStream dos) throws Exception {
        dos.writeBoolean(isLearnFly);
        dos.writeBoolean(isLearnSteal);
        dos.writeBoolean(isOpenGutPrize);
        dos.writeBoolean(isOpenGasLimit);
        dos.writeShort(s_levelLimit);
        dos.writeByte(Tool.EXP_GAMA);
        dos.writeByte(Tool.GOLD_GAMA);
        // One placeholder per mate. On load these are read and discarded, so the Mate.mate count
        // must match between save and load.
        for (int i = 0; i < Mate.mate.length; i++) {
            dos.writeBoolean(true);
        }
        dos.writeShort(storyId);
    }

    /**
     * With no records at all this starts a fresh game. Otherwise record 1 is loaded, then record 2
     * if present.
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

    private void loadRecordData(int loadSlot, RecordStore rs) throws Exception {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        byte[] buf = rs.getRecord(loadSlot);
        // This is the placeholder written by a slot 2 save made before any slot 1 save.
        if (buf.length == 1) {
            initRecord();
            return;
        }
        long crcByte = Tool.updateCrcChunk(buf, 0, (buf.length - 4));
        // The low 32 bits are masked so the stored CRC compares as unsigned with the computed
        // value.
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
            setGameStatus(17);
            setMessage("存档数据异常", 2, 10);
            isLoadNormal = false;
        }
    }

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
        // Opening the gas limit raises every mate's gp and its f_gp counterpart to 300.
        if (isOpenGasLimit) {
            for (int i = 0; i < Mate.mate.length; i++) {
                Mate.mate[i].gp = 300;
                Mate.mate[i].f_gp = 300;
            }
        }
        s_levelLimit = dis.readShort();
        if (s_levelLimit < s_levelRank[0]) {
            s_levelLimit = s_levelRank[0];
        }
        Tool.EXP_GAMA = dis.readByte();
        Tool.GOLD_GAMA = dis.readByte();
        for (int i = 0; i < Mate.mate.length; i++) {
            dis.readBoolean();
            // The stored flag is ignored, and every mate is allowed to battle.
            Mate.mate[i].isallowbattle = true;
        }
        storyId = dis.readShort();
    }

    /**
     * Resets progress to base values, then reapplies record 2 so the carry-over data survives a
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
            // Fresh arrays keep later changes to arms and skill from touching the base arrays
            // b_arm and b_skill.
            m.arms = new short[m.b_arm.length];
            Tool.arraycopy(m.b_arm, 0, m.arms, 0, m.b_arm.length);

            m.skill = null;
            m.skill = new short[m.b_skill.length];
            Tool.arraycopy(m.b_skill, 0, m.skill, 0, m.b_skill.length);

            // Passes the level difference needed to bring the mate back to b_level.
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

    private void updateMenu() {
        switch (menuStatus) {
            case 1:
                updateSystemMenu();
                break;
            case 3:
                updateNpcMenu();
                break;
            case 2:
                updateAttributeMenu();
                break;
        }
    }

    private void drawMenu() {
        Graphics g = gameCanvas.g;
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        switch (menuStatus) {
            case 1:
                drawSystemMenu(g);
                break;
            case 3:
                drawNpcMenu(g);
                break;
            case 2:
                drawAttributeMenu(g);
                break;
        }
    }

    /**
     * preMenuStatus keeps the menu being left. flag false switches menus without resetting their
     * selection.
     */
    public void setMenuStatus(int menuStatus, boolean flag) {
        setGameStatus(8);
        preMenuStatus = this.menuStatus;
        this.menuStatus = menuStatus;
        if (flag) {
            initMenuStatusData(menuStatus);
        }
    }

    private void initMenuStatusData(int menuStatus) {
        switch (menuStatus) {
            case 1:
                selectIndex_SysMenu = 0;
                sysmenuStatus = 0;
                break;
            case 3:
                setNpcMenuStatus(0, true);
                break;
            case 2:
                currentAttSelect = 0;
                setAttributeMenuStatus(0, true);
                break;
        }
    }

    private void updateAttributeMenu() {
        switch (attMenuStatus) {
            case 0:
                update_MENU_TITILE();
                break;
            case 1:
                update_MENU_REAL();
                break;
        }
    }

    private void drawAttributeMenu(Graphics g) {
        switch (attMenuStatus) {
            case 0:
                draw_MENU_TITILE(g);
                break;
            case 1:
                draw_MENU_REAL(g);
                break;
        }
    }
    private int attMenuStatus;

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

    private void update_MENU_TITILE() {
        if (GCanvas.haveKeyPressed(4)) {
            currentAttSelect++;
        }
        if (GCanvas.haveKeyPressed(64)) {
            currentAttSelect--;
        }
        // Tab index 0..3: 0 is the mate view, 1 is arms, 2 is goods of type 1, and 3 is goods of
        // type 0 and 2.
        currentAttSelect = limitSkip(currentAttSelect, 0, 3);
        if (GCanvas.keyCanceled()) {
            setGameStatus(3);
        }
        if (GCanvas.keyConfirmed()) {
            setAttributeMenuStatus(1, true);
        }
    }

    private void draw_MENU_TITILE(Graphics g) {
        drawGame(false);
        // smallHeadImg must have at least existcount slots.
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
        // Each tab button is a quarter of attTitleImg's width. The top half is normal and the
        // bottom half is selected. The source x steps by 26, which matches a quarter only when the
        // image is 104 px wide.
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
     * flag false keeps the lists already built, so returning from a sub-state keeps the same
     * entries.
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
                    // The array is sized by getArticalCount, so the type test in the loop below
                    // must select exactly the same entries, or pos runs past the end.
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
     * Returns 0 for an empty inventory.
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
}
