package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameControl implements Runnable{
    public GCanvas gameCanvas;
    public static Graphics g;
    private Map map;
    private Scene scene;
    private Monster[] enemy;
    private OwnTeam myteam; // 我方作战
    private Battle battle;
    private Arm[] arms;
    private Goods[] items;
    private Skill[] skills;
    public int etid = 0;
    private static int ctrGame = 0;
    public static String s_strLoadTip = "";
    int curlevel;
    EnemyTeam et;

    public boolean isDrawInterFace = false;
    public int drawInterFrame = 0;
    private Image sound_okSignImg, sound_backSignImg;
    private String interFaceStr;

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
        // s_rightConfirm swaps which corner shows the confirm image and which shows the back
        // image, to match the soft keys.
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
            // Cancel turns sound off and confirm turns it on. Either way the game moves on to
            // status 1.
            if (GCanvas.keyCanceled()) {
                Tool.s_soundOn = false;
            } else {
                Tool.s_soundOn = true;
            }
            setGameStatus(1);
        }
    }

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
                // This blocks the calling thread for 1.6 s per logo, 3.2 s for both, before status
                // 14.
                Thread.sleep(1600);
            } catch (InterruptedException e) {
            }
        }
        setGameStatus(14);
    }

    public void setMapTip(String interFaceStr) {
        this.interFaceStr = interFaceStr;
        // The tip stays on screen for 15 frames.
        drawInterFrame = 15;
        isDrawInterFace = true;
    }

    public static byte[] readFileToByte(String file) {
        byte[] buffer = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream in = file.getClass().getResourceAsStream(file);
            int temp = 0;
            // Reads one byte at a time until end of stream. On an IOException the method returns
            // null.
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

    public static int[] readFileIndex(String path) {
        int[] data = null;
        DataInputStream in = null;
        try {
            in = new DataInputStream(path.getClass().getResourceAsStream(path));
            // The file is a 4-byte count followed by that many unsigned 16-bit offsets. Any
            // failure, including a missing resource, returns null.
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

    public static Skill[] readSkillFromFile(short[] skillsIndex) {
        Skill[] skills = null;
        try {
            DataInputStream in = new DataInputStream("/SkillData.bin".getClass().getResourceAsStream("/SkillData.bin"));
            short num = in.readShort();
            skills = new Skill[num];
            for (int i = 0; i < num; i++) {
                // Only ids in skillsIndex get an object. All other slots stay null, and the caller
                // must not use them. On an IOException the whole result is null.
                if (Tool.isInIntArray((short) i, skillsIndex)) {
                    skills[i] = new Skill();
                    // load must read exactly one record, or every later skip lands in the wrong
                    // place. Records are read strictly in id order.
                    skills[i].load(in);
                } else {
                    skills[i] = null;
                    if (i < SkillIndex.length - 1) {
                        // SkillIndex holds the byte offset where each record starts, so the gap to
                        // the next offset is the record length. The last record has no next offset
                        // and is not skipped, which is harmless because the loop ends there.
                        // SkillIndex must be loaded before this call, because a null array throws
                        // NullPointerException, which is not caught here.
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

    private void drawGame(boolean updateScene) {
        // Level 0 draws the big map. Every other level uses the fast background.
        if (curlevel != 0) {

            map.drawBgFast();

        } else {
            map.drawBigMap();
        }
        // Scene AI advances only when updateScene is true. The still states pass false so actors
        // freeze.
        if (updateScene) {
            scene.updateAI();
        }
        scene.drawActor(updateScene);
        if (s_isMovie) {
            drawMovieCurtain();
        }
    }
    private static int MOVIE_DIV = 11;
    private static int MOVIE_TOP = 2;
    private static int MOVIE_BOTTOM = 3;

 //  画片头
    private void drawMovieCurtain() {
        // Integer division: 320 / 11 = 29, so the top bar is 29 * 2 = 58 px and the bottom bar is
        // 29 * 3 = 87 px.
        final int topH = ((320 / MOVIE_DIV) * MOVIE_TOP), bottomH = ((320 / MOVIE_DIV) * MOVIE_BOTTOM);
        GameControl.g.setColor(0x000000);
        GameControl.g.fillRect(0, 0, 240, topH);
        GameControl.g.fillRect(0, 320 - bottomH, 240, bottomH);
        if (s_isMovieDlg) {
            s_moviedlg++;
            // Each line stays for movieDlgFrame frames. After the last line the dialogue turns off
            // and the bars remain.
            if (s_moviedlg < movieDlgFrame) {
                GameControl.g.setColor(0xffffff);

                // With a TOP anchor, this y centres one line of text inside the top bar: 58 / 2
                // minus half the font height.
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

    //脚本参数
    public static int scriptStatus = 0;//脚本状态
    public int s_fadeFrame;
    public boolean s_isCover;//屏蔽恢复
    public static int s_delayFrames = 0;
    public boolean s_isMovie;//画片头
    public boolean s_isMovieDlg;
    public int s_frame;
    public int s_moviedlg;
    public String[] strMovieDlg;
    public int s_movieDlgIndex;
    public int movieDlgFrame;
    public static String[] s_strMissonMsg;
    public int s_headIndex;
    public int s_startTextLine;
    public String[] s_dlgStr;
    public int s_scrollFrame;//文字滚动的帧数
    public int s_choiceIndex;
    public int s_paramindex;//战斗参数的索引
    private int s_dialogTextColor;

    private void drawDialog(boolean isShowHead) {
        int x = 0;
        if (isShowHead) {
            // x = 73 leaves room for the head portrait on the left. x = 17 is used when no head is
            // shown.
            x = 73;
        } else {
            x = 17;
        }
        // A page shows two lines. Lines past the end of s_dlgStr are drawn as empty strings.
        String[] dlg = new String[2];
        for (int i = 0; i < dlg.length; i++) {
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
            // Confirm moves to the next page. After the last page the line index is reset for the
            // next dialogue and control returns to the script.
            s_startTextLine += 2;
            if (s_startTextLine >= s_dlgStr.length) {
                s_startTextLine = 0;
                scriptStatus = 0;
            }
        }
    }

    //select
    private String[] s_choiceAndCostMsgList;

    //info
    private boolean s_MsgCanControl;
    private int s_messageFrames;
    private String s_messageStr;
    private int s_messageStrColor;
    public static String[] BATBGPATH = new String[]{"/bat_1.png", "/bat_2.png", "/bat_3.png"};
    public String s_batbgpath;
    public static int[] ItemIndex = null;
    public static int[] ArmIndex = null;
    public static int[] SkillIndex = null;
    public static int[] MonsterIndex = null;
    private Image leftCloudImg;
    private Image optionImg;
    private Image bigNumImg;
    private Image smallNumImg;
    private Image scriptCornerBottomImg;
    private Image scriptCornerTopImg;
    private Image scriptShadeImg;
    private Image headBgCloudImg;
    private Image blueCornerImg;
    private Image rightCloudImg;
    private Image moveSignImg;
    private Image backSignImg;
    private Image skillSignImg;
    private Image moneyImg;
    private Image saleSignImg;
    private Image[] wp_smallHeadImg;
    private Image figureImg;
//脚本方法
    private void drawScript() {
        if (scriptStatus == 0) {
            map.updateCamera(true);
            if (!s_isCover) {
                drawGame(false);
                
            }
            // The switch below runs in this same frame, so a state the script sets here starts
            // drawing at once.
            GScript.run();
        }
        switch (scriptStatus) {
            case 1: {
                map.updateCamera(true);
                drawGame(true);
            }
            break;
            case 2: {
                //控制镜头移动
                scene.map.updateCamera(false);
                drawGame(true);
                if (scene.map.isScrolling == false) {
                    scriptStatus = 0;
                }
            }
            break;
            case 3: {
                //画提示信息
                if (!s_isCover) {
                    map.updateCamera(true);
                    drawGame(true);
                } else {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 240, 320);
                }
                // The message ends on its timer. It can also end on confirm, but only when
                // s_MsgCanControl is set. It is still drawn on the frame it is confirmed.
                if (s_MsgCanControl && GCanvas.keyConfirmed()) {
                    scriptStatus = 0;
                }
                if (s_messageFrames <= 0) {
                    scriptStatus = 0;
                } else {
                    drawMsgPanel(g, blueCornerImg, 9, 132, 221, 36);
                    g.setColor(s_messageStrColor);
                    drawString(g, s_messageStr, 120, 147, Graphics.HCENTER | Graphics.VCENTER);
                    s_messageFrames--;
                }
            }
            break;
            case 4: {
                //画对话信息
                if (!s_isCover) {
                    map.updateCamera(true);
                    drawGame(true);
                } else {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 240, 320);
                }
                // Passing a head index at or above s_head.length hides the portrait, and the text
                // then starts further left.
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
            case 11: {
                map.updateCamera(true);
                drawGame(false);
                g.setColor(0x000000);
                g.fillRect(0, 0, s_fadeFrame, 320);
                // Two thin bars, 9 px and 4 px wide, run ahead of the solid band and give the wipe
                // a ragged edge.
                g.fillRect(s_fadeFrame + 3, 0, 9, 320);
                g.fillRect(s_fadeFrame + 3 + 9 + 7, 0, 4, 320);
                s_fadeFrame += 13;
                // The wipe runs one 13 px step past the width so the last frame is fully covered.
                // s_isCover then makes later states paint black instead of the scene.
                if (s_fadeFrame >= (240 + 13)) {
                    scriptStatus = 0;
                    s_isCover = true;
                    s_fadeFrame = 240 + 13;
                }
            }
            break;
            case 12: {
                map.updateCamera(true);
                // The first frame of the un-wipe only clears the cover flag and draws nothing.
                if (s_isCover) {
                    s_isCover = false;
                } else {
                    drawGame(false);
                    s_fadeFrame -= 13;
                    // The band shrinks 13 px per frame. Stopping at -13 mirrors the extra step of
                    // the wipe in, and s_fadeFrame is left at 0 for the next wipe.
                    if (s_fadeFrame <= -13) {
                        scriptStatus = 0;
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
            case 13: {
                // The page ends once ctrGame reaches s_scrollFrame. Then tiles are marked for
                // redraw and play resumes at status 1.
                if (ctrGame >= s_scrollFrame) {
                    //滚动完毕
                    map.updateTile = true;
                    setGameStatus(1);
                    scriptStatus = 0;
                } else {
                    //滚动文本
                    for (int i = 0; i < s_dlgStr.length; i++) {
                        g.setColor(0xffffff);
                        drawString(g, s_dlgStr[i], 10, 10 + i * 13, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
            break;
            case 6: {
                map.updateCamera(true);
                drawGame(false);
                s_delayFrames--;
                if (s_delayFrames <= 0) {
                    scriptStatus = 0;
                }
            }
            break;
            case 7: {
                map.updateCamera(true);
                drawGame(false);
                drawChoice(s_choiceAndCostMsgList);
                if (GCanvas.keyConfirmed()) {
                    // Confirm stores 0 and cancel stores 1 in the chosen script variable. If both
                    // arrive in one frame, cancel wins because it is written last.
                    GScript.m_variable[s_choiceIndex] = 0;
                    scriptStatus = 0;
                }
                if (GCanvas.keyCanceled()) {
                    GScript.m_variable[s_choiceIndex] = 1;
                    scriptStatus = 0;
                }
            }
            break;
            case 15: {
                map.updateCamera(true);
                drawGame(true);
                s_delayFrames--;
                if (s_delayFrames <= 0) {
                    scriptStatus = 0;
                    // When the delay ends, the face actor is switched off, so it is drawn only for
                    // the delay frames.
                    Actor.s_face.m_active = false;
                }
            }
            break;
            case 23: {
                map.updateCamera(true);
                drawGame(true);
                s_delayFrames--;
                if (s_delayFrames <= 0) {
                    scriptStatus = 0;
                    // The same rule applies to the effect actor.
                    Actor.s_eff.m_active = false;
                }
            }
            break;
            case 21: {
                map.updateCamera(true);
                drawGame(false);
                s_frame++;
                // s_fadeFrame is used here as the number of frames the bars take to close in. The
                // bars grow 2 and 3 px per frame, so a target of 29 ends at 58 and 87 px, the
                // heights drawMovieCurtain then keeps drawing.
                if (s_frame >= s_fadeFrame) {
                    scriptStatus = 0;
                    s_isMovie = true;
                    s_isMovieDlg = false;
                }
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, s_frame * MOVIE_TOP);
                g.fillRect(0, 320 - s_frame * MOVIE_BOTTOM, 240, s_frame * MOVIE_BOTTOM);
            }
            break;
            case 22: {
                map.updateCamera(true);
                drawGame(false);
                // This is the reverse of state 21: the bars shrink by one step per frame until
                // they are gone.
                s_frame--;
                if (s_frame <= 0) {
                    scriptStatus = 0;
                } else {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 240, s_frame * MOVIE_TOP);
                    g.fillRect(0, 320 - s_frame * MOVIE_BOTTOM, 240, s_frame * MOVIE_BOTTOM);
                }
            }
            break;
            case 18: {
                s_messageFrames++;
                if (s_messageFrames < 8) {
                    if (s_messageFrames == 1) {
                        s_strLoadTip = Tool.LOAD_TIP[Tool.random(0, Tool.LOAD_TIP.length - 1)];
                    }
                    drawLoadingBar(s_messageFrames, 8);
                }
                // Each loading step runs on its own frame, so the loading bar is redrawn between
                // the heavy steps. Frame 4 does nothing. This counter is shared with the message
                // timer of state 3, so it must be 0 when state 18 starts, or early steps are
                // skipped.
                switch (s_messageFrames) {
                    case 2: {
                        et = new EnemyTeam(etid);
                        Monster[] enemy_temp = readEnemyFromFile(Tool.upArrayIndex(et.mateid, true));
                        Monster.monster = enemy_temp;

                    }
                    break;
                    case 3: {
                        for (int i = 0; i < et.mateid.length; i++) {
                            // readEnemyFromFile loaded only the ids in et.mateid, so every id used
                            // here has a non-null entry.
                            Monster m = Monster.monster[et.mateid[i]];
                            et.mates[i] = ((Monster) m.clone());
                        }
                    }
                    break;
                    case 5: {
                        //创建战斗界面
                        battle = new Battle(this, myteam, et, 4, 0, 0, false, enemy, skills, items);
                        // SCENE_BATTLE_BG values are 1-based, so they must be 1 to 3 for the three
                        // backgrounds.
                        s_batbgpath = BATBGPATH[Tool.SCENE_BATTLE_BG[curlevel] - 1];
                        battle.bgimg = Tool.updateImg(0, s_batbgpath);

                        // The slot order is what Battle.loadImg receives, so changing an index
                        // changes which image it gets.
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

                                // These team ids turn off revival for this battle. Frame 8 turns
                                // it back on after battle.run returns.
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

                        // The battle result goes to the script variable chosen by s_paramindex, so
                        // the script can branch on it.
                        GScript.m_variable[s_paramindex] = (byte) battle.batResult;
                        battle = null;
                        et = null;
                        Tool.playSound(0);
                        scriptStatus = 0;
                        break;
                    default:
                        break;
                }
            }
            break;
            case 19: {
                g.setColor(0xffffff);
                // A one-frame white flash: it clears the clip, fills the screen, then hands back
                // to the script.
                g.setClip(0, 0, 240, 320);
                g.clipRect(0, 0, 240, 320);
                g.fillRect(0, 0, 240, 320);
                scriptStatus = 0;
            }
            break;
            case 14: {
                map.updateCamera(true);
                drawGame(false);

                drawChoice(s_choiceAndCostMsgList);
                if (GCanvas.keyConfirmed()) {
                    GScript.m_variable[s_choiceIndex] = 0;
                    scriptStatus = 0;
                }
                if (GCanvas.keyCanceled()) {
                    GScript.m_variable[s_choiceIndex] = 1;
                    scriptStatus = 0;
                }
            }
            break;
            case 24: {
                map.updateCamera(true);
                drawGame(false);
                drawMsgPanel(g, blueCornerImg, 30, 76, 180, 128);
                g.setColor(0x54f6d);
                for (int i = 0; i < s_strMissonMsg.length; i++) {
                    drawString(g, s_strMissonMsg[i], 40, 76 + 8 + i * 17, Graphics.LEFT | Graphics.TOP);
                }
                // The back sign moves to the left or right corner to match the soft-key layout.
                if (GCanvas.s_rightConfirm) {
                    drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 37, 121 + 76, g.LEFT | g.BOTTOM);
                } else {
                    drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 180 + 23, 76 + 121, g.RIGHT | g.BOTTOM);
                }
                // Any key closes the mission panel, not only cancel.
                if (GCanvas.keyCanceled() || GCanvas.anyKeyPressed()) {
                    scriptStatus = 0;
                }
            }
            break;
            default:
                break;
        }
    }
}
