package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the 240 x 320 menu screens. Images are loaded and released in groups, so a draw method may
 * only run while its group is loaded.
 */
public class GameControl implements Runnable {
    public GCanvas gameCanvas;
    private static int ctrGame = 0;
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
    private Image[] wp_smallHeadImg;
    private Image figureImg;
    private Image numImg;
    private boolean isLoadMenuImage;
    private int oldClipX;
    private int oldClipY;
    private int oldClipWidth;
    private int oldClipHeight;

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
        // When set, the array must hold at least four entries, or clearing the slots throws.
        if (this.wp_smallHeadImg != null) {
            this.wp_smallHeadImg[0] = null;
            this.wp_smallHeadImg[1] = null;
            this.wp_smallHeadImg[2] = null;
            this.wp_smallHeadImg[3] = null;
        }
        this.wp_smallHeadImg = null;
    }

    /**
     * Attribute images load only when asked. The flag is set either way.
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
     * Clears both the shared and the attribute images, whichever were loaded.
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

    private void loadPreMenuUIImage() {
        this.preMainMenuImg = Tool.createMyImage("/caidan.png");
        this.preMainMenuSelectBg = Tool.createMyImage("/dikuang.png");
        this.preMainMenuBgImg = Tool.createMyImage("/fengmian.png");
    }

    private void realesePreMenuUIImage() {
        this.preMainMenuImg = null;
        this.preMainMenuSelectBg = null;
        this.preMainMenuBgImg = null;
    }

    // Converts the anchor into a top-left position; vertical offsets assume a fixed font height.
    private void drawString(Graphics graphics, String text, int x, int y, int anchor) {
        if ((anchor & 4) != 4) {
            if ((anchor & 8) == 8) {
                x -= graphics.getFont().stringWidth(text);
            } else if ((anchor & 2) == 2) {
                x -= graphics.getFont().stringWidth(text) >> 1;
            }
        }
        if ((anchor & 0x10) != 16) {
            if ((anchor & 0x20) == 32) {
                y -= 11;
            } else if ((anchor & 1) == 1) {
                y -= 5;
            }
        }
        graphics.drawString(text, x, y, 0 | 0x10 | 0x4);
    }

    /**
     * Same anchor bits as drawString, but offsets use the region size. The canvas always receives
     * a top-left anchor.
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
        this.gameCanvas.drawRegion(graphics, image, srcX, srcY, width, height, transform, x, y, 0 | 0x10 | 0x4);
    }

    // Wraps a value that leaves the range to the opposite bound.
    private static int limitSkip(int value, int min, int max) {
        // Reversed bounds are swapped first. Example: limitSkip(5, 0, 4) returns 0, and
        // limitSkip(-1, 0, 4) returns 4.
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
     * Only one clip is saved. Every begin must be matched by updateClipEnd before the next begin,
     * or the outer clip is lost.
     */
    public void updateClipBegin(Graphics graphics, int x, int y, int width, int height) {
        this.oldClipX = graphics.getClipX();
        this.oldClipY = graphics.getClipY();
        this.oldClipWidth = graphics.getClipWidth();
        this.oldClipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
    }

    public void updateClipEnd(Graphics graphics) {
        graphics.setClip(this.oldClipX, this.oldClipY, this.oldClipWidth, this.oldClipHeight);
    }

    public void drawMsgPanel(Graphics graphics, Image cornerImage, int x, int y, int width, int height) {
        int[] colors = new int[]{1566916, 1100972, 884076, 10682354, 14930};
        int innerX = x + 5;
        int innerY = y + 5;
        int innerWidth = width - 10;
        int innerHeight = height - 10;
        graphics.setColor(colors[0]);
        graphics.fillRect(innerX, innerY, innerWidth, innerHeight);
        // Five one-pixel rings grow outward from the fill. Their cuts of 0, 1, 1, 2 and 3 round
        // off the frame, so each ring must keep both its offset and its cut.
        this.drawLackRect(graphics, innerX - 1, innerY - 1, innerWidth + 2, innerHeight + 2, colors[1], 0);
        this.drawLackRect(graphics, innerX - 2, innerY - 2, innerWidth + 4, innerHeight + 4, colors[1], 1);
        this.drawLackRect(graphics, innerX - 3, innerY - 3, innerWidth + 6, innerHeight + 6, colors[2], 1);
        this.drawLackRect(graphics, innerX - 4, innerY - 4, innerWidth + 8, innerHeight + 8, colors[3], 2);
        this.drawLackRect(graphics, innerX - 5, innerY - 5, innerWidth + 10, innerHeight + 10, colors[4], 3);
        // Corners are drawn after the rings so they cover the cut ends. Transforms 2, 1 and 3
        // reuse the one corner image for the other three corners.
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 0, x, y, 0 | 0x10 | 0x4);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getWidth(), 2, x + width, y, 8 | 0x10);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getWidth(), 1, x, y + height, 0 | 0x20 | 0x4);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getWidth(), 3, x + width, y + height, 8 | 0x20);
    }

    // Draws a rectangle outline whose corners are cut by the given amount.
    private void drawLackRect(Graphics graphics, int x, int y, int width, int height, int color, int cut) {
        graphics.setColor(color);
        // drawLine includes both end points, so shrinking by one keeps the outline inside width x
        // height. Example: x 0 and width 10 put the right edge at 9.
        --width;
        --height;
        graphics.drawLine(x + cut, y, x + width - cut, y);
        graphics.drawLine(x + width, y + cut, x + width, y + height - cut);
        graphics.drawLine(x + width - cut, y + height, x + cut, y + height);
        graphics.drawLine(x, y + height - cut, x, y + cut);
    }

    private void drawNpcItemListBgPanel(Graphics graphics, boolean isFirstTitle) {
        this.drawBackGroundPanel(graphics, this.bgCornerImage, this.bgHorizontalImage, this.bgVerticalImage, 0, 0, 240, 320);
        this.drawOptionPanel(graphics, 2, this.optionImg, 0, 0, 240, false);
        // s_rightConfirm swaps sides, putting the back sign on the left.
        if (!GCanvas.s_rightConfirm) {
            this.drawRegion(graphics, this.backSignImg, 0, 0, this.backSignImg.getWidth(), this.backSignImg.getHeight(), 0, 235, 315, 8 | 0x20);
        } else {
            this.drawRegion(graphics, this.backSignImg, 0, 0, this.backSignImg.getWidth(), this.backSignImg.getHeight(), 0, 5, 315, 0 | 0x20 | 0x4);
        }
        // The title image holds two titles stacked; the upper half is the first title.
        int titleSrcY = isFirstTitle ? 0 : this.npcTitleImg.getHeight() >> 1;
        this.drawRegion(graphics, this.npcTitleImg, 0, titleSrcY, this.npcTitleImg.getWidth(), this.npcTitleImg.getHeight() >> 1, 0, 120, 6, 2 | 0x10);
    }

    private void drawBackGroundPanel(Graphics graphics, Image cornerImage, Image horizontalImage, Image verticalImage, int x, int y, int width, int height) {
        graphics.setColor(628154);
        graphics.fillRect(x, y, width, height);
        // One extra tile makes sure the edge is covered; the overhang is clipped away. Example:
        // width 240, corner 20 and tile 30 give 200 / 30 + 1 = 7 tiles, covering 210 of 200 px.
        int horizontalCount = (width - (cornerImage.getWidth() << 1)) / horizontalImage.getWidth() + 1;
        int verticalCount = (height - (cornerImage.getHeight() << 1)) / verticalImage.getHeight() + 1;
        // The clip keeps the edge tiles between the corners. It is closed before the vertical pass
        // opens its own clip, because only one clip can be saved.
        this.updateClipBegin(graphics, x + cornerImage.getWidth(), y, width - (cornerImage.getWidth() << 1), height);
        for (int i = 0; i < horizontalCount; ++i) {
            this.drawRegion(graphics, horizontalImage, 0, 0, horizontalImage.getWidth(), horizontalImage.getHeight(), 1, x + cornerImage.getWidth() + i * horizontalImage.getWidth(), y, 0 | 0x10 | 0x4);
            this.drawRegion(graphics, horizontalImage, 0, 0, horizontalImage.getWidth(), horizontalImage.getHeight(), 0, x + cornerImage.getWidth() + i * horizontalImage.getWidth(), y + height, 0 | 0x20 | 0x4);
        }
        this.updateClipEnd(graphics);
        this.updateClipBegin(graphics, x, y + cornerImage.getHeight(), width, height - (cornerImage.getHeight() << 1));
        for (int i = 0; i < verticalCount; ++i) {
            this.drawRegion(graphics, verticalImage, 0, 0, verticalImage.getWidth(), verticalImage.getHeight(), 0, x, y + cornerImage.getHeight() + i * verticalImage.getHeight(), 0 | 0x10 | 0x4);
            this.drawRegion(graphics, verticalImage, 0, 0, verticalImage.getWidth(), verticalImage.getHeight(), 2, x + width, y + cornerImage.getHeight() + i * verticalImage.getHeight(), 8 | 0x10);
        }
        this.updateClipEnd(graphics);
        // The corners come last so they sit on top of the tiled edges.
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 0, x, y, 0 | 0x10 | 0x4);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 2, x + width, y, 8 | 0x10);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 1, x, y + height, 0 | 0x20 | 0x4);
        this.drawRegion(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 3, x + width, y + height, 8 | 0x20);
        if (!GCanvas.s_rightConfirm) {
            this.drawRegion(graphics, this.leftCloudImg, 0, 0, this.leftCloudImg.getWidth(), this.leftCloudImg.getHeight(), 0, 0, 320, 0 | 0x20 | 0x4);
        } else {
            this.drawRegion(graphics, this.leftCloudImg, 0, 0, this.leftCloudImg.getWidth(), this.leftCloudImg.getHeight(), 2, 240, 320, 8 | 0x20);
        }
    }

    // The option image holds the normal state in its upper half and the selected state in its lower half.
    public void drawOptionPanel(Graphics graphics, int style, Image image, int x, int y, int width, boolean selected) {
        int halfHeight = image.getHeight() >> 1;
        int srcY = selected ? halfHeight : 0;
        this.updateClipBegin(graphics, x + 6, y, width - 12, halfHeight);
        // Example: width 179 and a 60 px image give a 30 px tile, and 167 / 30 + 1 = 6 tiles,
        // covering 180 of 167 px.
        int tileCount = (width - 12) / (image.getWidth() - 24 - 6) + 1;
        for (int i = 0; i < tileCount; ++i) {
            this.drawRegion(graphics, image, 24, srcY, image.getWidth() - 6 - 24, halfHeight, 0, x + 6 + i * (image.getWidth() - 6 - 24), y, 0 | 0x10 | 0x4);
        }
        this.updateClipEnd(graphics);
        switch (style) {
            case 0: {
                this.drawRegion(graphics, image, image.getWidth() - 6, srcY, 6, halfHeight, 2, x, y, 0 | 0x10 | 0x4);
                this.drawRegion(graphics, image, image.getWidth() - 6, srcY, 6, halfHeight, 0, x + width, y, 8 | 0x10);
                break;
            }
            case 1: {
                this.drawRegion(graphics, image, 0, srcY, 24, halfHeight, 0, x, y, 0 | 0x10 | 0x4);
                this.drawRegion(graphics, image, image.getWidth() - 6, srcY, 6, halfHeight, 0, x + width, y, 8 | 0x10);
                break;
            }
            case 2: {
                this.drawRegion(graphics, image, 0, srcY, 24, halfHeight, 0, x, y, 0 | 0x10 | 0x4);
                this.drawRegion(graphics, image, 0, srcY, 24, halfHeight, 2, x + width, y, 8 | 0x10);
            }
        }
    }

    private void drawTeamMoneyOnAttMenu(Graphics graphics, Image moneyImage, Image numberImage, String money) {
        int[] colors = new int[]{14930, 616844};
        graphics.setColor(colors[0]);
        graphics.fillRect(82, 296, 76, 15);
        graphics.setColor(colors[1]);
        graphics.fillRect(83, 297, 74, 13);
        int[] digits = Tool.mapNumToBit(money);
        // The shift binds after the additions, so the whole width is halved: gap 3, 5 px per
        // digit, plus the coin. Example: 3 digits and a 20 px coin give 38 >> 1 = 19, so startX is
        // 101 and the digits start at 124.
        int startX = 120 - (3 + digits.length * 5 + moneyImage.getWidth() >> 1);
        int numberX = startX + moneyImage.getWidth() + 3;
        for (int i = 0; i < digits.length; ++i) {
            // Each digit value picks a 6 px wide cell at value * 6 in the number strip. Cells are
            // placed 5 px apart, so neighbouring glyphs overlap by one pixel.
            this.drawRegion(graphics, numberImage, digits[i] * 6, 0, 6, numberImage.getHeight(), 0, numberX + i * 5, 300, 0 | 0x10 | 0x4);
        }
        this.drawRegion(graphics, moneyImage, 0, 0, moneyImage.getWidth(), moneyImage.getHeight(), 0, startX, 300, 0 | 0x10 | 0x4);
    }

    private void drawVerticalItemListPanel(Graphics graphics, String[] names, String[] values, int selectedIndex, boolean showUp, boolean showDown) {
        // Panels are drawn in a first pass so the text of every row lands on top. Rows are 34 px
        // apart; values must be at least as long as names.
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

    private void drawMoveSign(Graphics graphics, boolean showUp, boolean showDown) {
        int upY = 29;
        int downY = 276;
        // The frame runs 0..5, so the arrows bob out by 0, 1, 1, 2, 2, 1 px. The up arrow moves up
        // and the down arrow moves down.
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
     * Bit 1 hides both arrows. Bit 2 draws the up arrow and bit 4 the flipped one. Both sit at y
     * 290 and bob downward.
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
     * The two arrows bob outward in step with ctrGame. The right one is the left image mirrored.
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

    private void drawSelOption(Graphics graphics, String[] options, int selectedIndex) {
        int panelHeight = 74;
        // The subtraction comes before the shift: (320 - 74) >> 1 = 123, which centres the panel.
        // The text starts 7 px lower, at 130.
        int panelY = 320 - panelHeight >> 1;
        int textY = panelY + 10 - 3;
        switch (options.length) {
            // With two rows the panel loses 20 px and moves down 10, so it stays centred: y 133,
            // height 54, text at 140.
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
        // Wrapped lines are drawn 18 px apart from y 129, so only as many as fit the 109 px panel
        // stay inside it.
        String[] lines = Tool.loadMultiString(detail, 95);
        graphics.setColor(348013);
        for (int i = 0; i < lines.length; ++i) {
            this.drawString(graphics, lines[i], 69, 129 + i * 18, 0 | 0x10 | 0x4);
        }
        if (GCanvas.s_rightConfirm) {
            this.drawRegion(graphics, this.backSignImg, 0, 0, this.backSignImg.getWidth(), this.backSignImg.getHeight(), 0, 64, 207, 0 | 0x20 | 0x4);
        } else {
            this.drawRegion(graphics, this.backSignImg, 0, 0, this.backSignImg.getWidth(), this.backSignImg.getHeight(), 0, 175, 207, 8 | 0x20);
        }
    }

    private void drawSalePanel(Graphics graphics, Image panelImage, Image signImage, String itemName, String count, String totalPrice, boolean showLeftSign, boolean showRightSign) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\u603b\u4ef7");
        stringBuffer.append(":  ");
        stringBuffer.append(totalPrice);
        stringBuffer.append(" \u4e24");
        this.drawMsgPanel(graphics, panelImage, 60, 113, 119, 93);
        this.drawString(graphics, itemName, 119, 118, 0 | 0x10 | 0x2);
        this.drawString(graphics, count, 100, 139, 0 | 0x10 | 0x2);
        this.drawString(graphics, "\u4e2a", 130, 139, 0 | 0x10 | 0x4);
        this.drawString(graphics, stringBuffer.toString(), 119, 161, 0 | 0x10 | 0x2);
        // s_rightConfirm swaps the confirm and cancel labels between the left and right corners.
        if (!GCanvas.s_rightConfirm) {
            this.drawString(graphics, "\u786e\u5b9a", 71, 195, 0 | 0x20 | 0x4);
            this.drawString(graphics, "\u53d6\u6d88", 168, 195, 8 | 0x20);
        } else {
            this.drawString(graphics, "\u53d6\u6d88", 71, 195, 0 | 0x20 | 0x4);
            this.drawString(graphics, "\u786e\u5b9a", 168, 195, 8 | 0x20);
        }
        // A null sign image skips both signs. The right sign is the same image drawn with
        // transform 1.
        if (signImage != null) {
            if (showLeftSign) {
                this.drawRegion(graphics, signImage, 0, 0, signImage.getWidth(), signImage.getHeight(), 0, 80, 148, 0 | 0x10 | 0x4);
            }
            if (showRightSign) {
                this.drawRegion(graphics, signImage, 0, 0, signImage.getWidth(), signImage.getHeight(), 1, 110, 148, 0 | 0x10 | 0x4);
            }
        }
    }
}
