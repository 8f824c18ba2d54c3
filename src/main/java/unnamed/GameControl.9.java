package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameControl implements Runnable {

    // party members, the one shown in the menu first
    private Mate[]        mateList;
    private int           currentAttSelect;

    private int selectIndex_MM_SELITEM;
    private final String[] MM_SELITEM_STR;
    private int selIndex_MM_ATTARM, selIndex_MM_ARMSELOPTION;
    private final String[] optionStr_MM_ARMSELOPTION ;

    private int selIndex_MM_ARMPUP;
    /**
     * Entry 0 of replaceArmStr is the take-off text. Entry k > 0 pairs with replaceArmId[k - 1].
     */
    private String[]   replaceArmStr;
    private short[]   replaceArmId;

    private int selectIndex_MM_SKILL;
    private int selectIndex_MM_SKILLPUP;
    private final String[] MM_SKILLPUP_STR;
    private String msgStr_MM_SKILLMSG;

    private int sysmenuStatus;
    /**
     * Inclusive first and last visible rows of the scrolling list. The arm and skill lists share
     * them, so each list's state must set them before its draw runs. endLine must stay below the
     * list length.
     */
    private int startLine, endLine;

    // panel & role image
    private Image    leftCloudImg;
    private Image    optionImg;
    private Image    nameImg;
    private Image[]   headImg;
    private Image   attStrImg;
    private Image    bigNumImg, smallNumImg;
    private Image        headBgCloudImg;
    private Image   blueCornerImg;
    private Image   backSignImg;
    private Image   armSignImg;
    private Image   skillSignImg;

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
            // attStrImg holds six equal label rows. Only the first four are drawn here.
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
            // Centres the digits on x = 160 at 5 px per glyph. For example, 3 glyphs start at 160
            // - 7 = 153. Each glyph is cut from a 6 px wide cell.
            int nextx = 160 - (err.length * 5 >> 1);
            for (int k = 0; k < err.length; k++) {
                drawRegion(g, bigNumImg, err[k] * 6, 0, 6, bigNumImg.getHeight(), 0, nextx + k * 5, 136 + i * 40, 20);
            }
        }
        // The back sign is drawn at the right (x 235) or the left (x 5), depending on
        // s_rightConfirm.
        if (!GCanvas.s_rightConfirm) {
            drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 235, 315, 40);
        } else {
            drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 5, 315, 36);
        }
        // The side-move sign appears only when there is another mate to switch to.
        if (mateList.length > 1)
            drawHorMoveSign(g);
    }

    private void drawAttBgAndMateInfo(Graphics g) {
        int curmate    = currentAttSelect;
        int id        = mateList[0].id;
        int level = mateList[0].level;
        int curExp = -1;
        int maxExp = -1;
        // At a level past the end of EXP_LEVEL, both values stay -1 for the role info to show.
        if (mateList[0].level < Tool.EXP_LEVEL.length) {
            curExp = mateList[0].exp;
            maxExp = Tool.EXP_LEVEL[mateList[0].level];
        }

        drawAttMenuBgPanel(g, curmate, true);
        // headImg is indexed by the mate's id, so every id must have a head image.
        drawAttMenuRoleInfo(g, headBgCloudImg, headImg[ id], leftCloudImg, nameImg, attStrImg, bigNumImg, smallNumImg,
                            id, curExp, maxExp, level);
    }

    /**
     * Rotates the party in place. dir 0 moves the last mate to the front, so [A, B, C] becomes [C,
     * A, B]. dir 1 moves the first to the back, giving [B, C, A]. Other values change nothing. The
     * list must not be empty.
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

    private void update_MM_SELITEM() {
        if (GCanvas.haveKeyPressed(1))  selectIndex_MM_SELITEM--;
        if (GCanvas.haveKeyPressed(16))  selectIndex_MM_SELITEM++;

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

    /**
     * Overlays redraw the screen beneath them first, so each popup appears over its parent screen.
     */
    private void draw_MM_SELITEM(Graphics g) {
        draw_MM_MAIN(g);
        drawSelOption(g, MM_SELITEM_STR, selectIndex_MM_SELITEM);
    }

    private void update_MM_ATTARM() {
        if (GCanvas.haveKeyPressed(1))  selIndex_MM_ATTARM--;
        if (GCanvas.haveKeyPressed(16))  selIndex_MM_ATTARM++;
        selIndex_MM_ATTARM = limitSkip(selIndex_MM_ATTARM, 0, 3);

        if (GCanvas.keyConfirmed()) {
            // An empty slot (-1) goes straight to state 3. An occupied slot opens state 7 first.
            if (mateList[0].arms[selIndex_MM_ATTARM] == -1) {
                setMenuMateStatus(3, true);
            } else {
                setMenuMateStatus(7, true);
            }
        }

        if (GCanvas.keyCanceled()) {
            setMenuMateStatus(1, false);
        }

        // The selected slot is kept, so the same slot is shown for the next mate.
        if (GCanvas.haveKeyPressed(64)) {
            updateMateList(0);
        }
        if (GCanvas.haveKeyPressed(4)) {
            updateMateList(1);
        }
    }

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
        // Slot 3 is the last of the four slots, so it sets 0x02 rather than 0x04.
        int moveInfo = 0;
        if (selIndex_MM_ATTARM == 3)
            moveInfo |= 0x02;
        else
            moveInfo |= 0x04;
        drawMoveSign(g, moveInfo);
        if (mateList.length > 1)
            drawHorMoveSign(g);
    }

    private void update_MM_ARMSELOPTION() {
        if (GCanvas.haveKeyPressed(16))    selIndex_MM_ARMSELOPTION++;
        if (GCanvas.haveKeyPressed(1))  selIndex_MM_ARMSELOPTION--;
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

    private void update_MM_ARMMSG() {
        // Either key closes the detail and returns to state 7.
        if (GCanvas.keyConfirmed() || GCanvas.keyCanceled())
            setMenuMateStatus(7, false);
    }

    private void draw_MM_ARMMSG(Graphics g) {
        draw_MM_ARMSELOPTION(g);
        // The selected slot must hold an arm: indexing Arm.arm with -1 throws.
        drawItemDetail(g, Arm.arm[mateList[0].arms[selIndex_MM_ATTARM]].name,
                       Arm.arm[mateList[0].arms[selIndex_MM_ATTARM]].intro);
    }

    private void update_MM_ARMPUP() {
        if (GCanvas.haveKeyPressed(1)) {
            selIndex_MM_ARMPUP--;
            selIndex_MM_ARMPUP = (selIndex_MM_ARMPUP < 0) ? 0 : selIndex_MM_ARMPUP;
            // The window slides by one row only when the selection leaves it, so the window size
            // stays the same.
            if (selIndex_MM_ARMPUP < startLine) {
                startLine--;
                endLine--;
            }

        }
        if (GCanvas.haveKeyPressed(16)) {
            selIndex_MM_ARMPUP++;
            selIndex_MM_ARMPUP = (selIndex_MM_ARMPUP > replaceArmStr.length - 1) ? replaceArmStr.length - 1 : selIndex_MM_ARMPUP;
            if (selIndex_MM_ARMPUP > endLine) {
                startLine++;
                endLine++;
            }
        }
        if (GCanvas.keyConfirmed()) {
            // selIndex_MM_ARMPUP indexes replaceArmStr, so it includes the take-off entry.
            // replaceArm receives the list index, not an arm id.
            mateList[0].replaceArm( selIndex_MM_ATTARM, selIndex_MM_ARMPUP, replaceArmId);
            setMenuMateStatus(3, true);
        }
        if (GCanvas.keyCanceled()) {
            setMenuMateStatus(2, false);
        }
    }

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
        // 0x01 is set only when the list holds just the take-off entry, meaning no arm qualifies.
        // 0x02 marks the last row and 0x04 any other row.
        int moveInfo = replaceArmStr.length == 1 ? 0x01 : 0x00;
        if (selIndex_MM_ARMPUP == replaceArmStr.length - 1) moveInfo |= 0x02;
        else moveInfo |= 0x04;
        drawMoveSign(g, moveInfo);
    }

    private void setArmList_MM_ARMPUP(int type, short[] replaceArmList, Mate mate) {
        int armnum = 0;
        String[] strs = null;
        // The first pass only counts matches to size the arrays. Its filter must stay identical to
        // the second pass, or the second pass writes past the end or leaves null names.
        for (int i = 0; i < replaceArmList.length; i++) {
            Arm arm = Arm.arm[replaceArmList[i]];
            // An arm matches when it has the slot type, its sex is 2 or the mate's, its special is
            // 4 or the mate's id, and its level is no higher than the mate's.
            if ((type == arm.type)
                    && ((arm.sex == 2) || (arm.sex == mate.sex))
                    && ((arm.special == 4) || (arm.special == mate.id))
                    && (arm.level <= mate.level)) {
                armnum++;
            }
        }
        short[] arms = new short[armnum];
        // strs is one longer than arms: entry k > 0 names replaceArmId[k - 1], so the two arrays
        // stay offset by one. For example, two matching arms give arms.length 2 and strs.length 3.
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

    private void update_MM_SKILL() {
        final short[] mateSkill = mateList[0].skill;

        if (GCanvas.haveKeyPressed(1)) {
            selectIndex_MM_SKILL--;
            selectIndex_MM_SKILL = (selectIndex_MM_SKILL < 0) ? 0 : selectIndex_MM_SKILL;
            if (selectIndex_MM_SKILL < startLine) {
                startLine--;
                endLine--;
            }
        }
        if (GCanvas.haveKeyPressed(16)) {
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
        // Rotating changes which mate's skill array is listed, while the kept selection and window
        // fit the previous mate. State 4 is entered again after each rotation.
        if (GCanvas.haveKeyPressed(64)) {
            updateMateList(0);
            setMenuMateStatus(4, true);
        }
        if (GCanvas.haveKeyPressed(4)) {
            updateMateList(1);
            setMenuMateStatus(4, true);
        }
    }

    private void draw_MM_SKILL(Graphics g) {
        final short[] mateSkill = mateList[0].skill;

        drawAttBgAndMateInfo(g);
        int h = 0;
        for (int i = startLine; i <= endLine; i++) {
            boolean isFocus = false;

            if (selectIndex_MM_SKILL == i) isFocus = true;

            drawOptionPanel(g, 0, optionImg, 16, 126 + h * 35, 102, isFocus);
            int height = skillSignImg.getHeight() / 3;
            // The offset is acttype * 2 rows of a three-row strip. For example, acttype 1 starts
            // at row 2 (y = 2 * height). Any acttype above 1 reads outside the image.
            int skillsign = ((int) Skill.skills[mateSkill[i]].acttype) * height * 2;
            drawRegion(g, skillSignImg, 0, skillsign, skillSignImg.getWidth(), height, 0,
                    22, 132 + h * 35, 20);
            if (!isFocus) g.setColor(0xE8A202);
            else                                                g.setColor(0x54F6D);
            drawString(g, Skill.skills[mateSkill[i]].name, 38, 130 + h * 35,
                       Graphics.TOP | Graphics.LEFT);
            h++;
        }

        // 0x01 is set only when the mate has exactly one skill.
        int moveInfo = (mateSkill.length - 1) == 0 ? 0x01 : 0x00;
        if (selectIndex_MM_SKILL == mateSkill.length - 1) moveInfo |= 0x02;
        else moveInfo |= 0x04;
        drawMoveSign(g, moveInfo);

        if (mateList.length > 1)
            drawHorMoveSign(g);
    }

    private void update_MM_SKILLPUP() {
        if (GCanvas.haveKeyPressed(16))  selectIndex_MM_SKILLPUP++;
        if (GCanvas.haveKeyPressed(1)) selectIndex_MM_SKILLPUP--;
        // The upper bound 2 must match the three entries of MM_SKILLPUP_STR drawn below.
        selectIndex_MM_SKILLPUP = limitSkip(selectIndex_MM_SKILLPUP, 0, 2);

        if (GCanvas.keyConfirmed()) {
            final short[] mateSkill = mateList[0].skill;
            // Options 0, 1 and 2 pick the skill's intro, nexthelp and nextdes text.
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

    private void update_MM_SKILLMSG() {
        // Either key closes the detail and returns to state 5.
        if (GCanvas.keyCanceled() || GCanvas.keyConfirmed()) {
            setMenuMateStatus(5, false);
        }
    }

    /**
     * Writes the first four confirmation texts. SYSMENU_OKCANCELMSG must hold at least four
     * entries.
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

    private void drawSystemMenu(Graphics g) {
        // The game scene is drawn first so the system menu appears over it. A status other than 0
        // to 2 shows only the scene.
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
}
