package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameControl implements Runnable
{
    private OwnTeam myteam;
    private Mate[] mateList;
    private int currentAttSelect;
    private Artical[] currentArtList;
    private int[] currentArtCountList;
    private int menuItemStatus;
    private int preMenuItemStatus;
    private int selectIndex_MI_MAIN;
    private int LIMITEDLINE_ITEM;
    private String[] MISELITEMSTR;
    private final String[][] OPTION_MENU_STR;
    private int selectIndex_MI_SELITEM;
    private int selectIndex_MI_SELROLE;
    private static final String[] STR_REPARM = {"级别不够", "性别不对", "专属物品，不能使用"};
    private String[] REPORTSTR;
    private String[] showValueStrs;
    private int saleNumber;
    private String strMenuItemMsg;
    private int menuMateState;
    private int preMenuMateStatus;
    private int selectIndex_MM_SELITEM;
    private int selIndex_MM_ATTARM;
    private int selIndex_MM_ARMSELOPTION;
    private int selIndex_MM_ARMPUP;
    private String[] replaceArmStr;
    private int selectIndex_MM_SKILL;
    private int selectIndex_MM_SKILLPUP;
    private int startLine;
    private int endLine;
    private Image smallNumImg;
    private Image blueCornerImg;
    private Image moneyImg;
    private Image saleSignImg;

    private void setMenuItemStatus( int menuItemStatus2, boolean isInit ) {
       
        // The previous state is recorded on every change, even when nothing is reset. The message,
        // sale and detail screens return to this state when closed.
        this.preMenuItemStatus = this.menuItemStatus;
 		this.menuItemStatus = menuItemStatus2;
        
 		// With isInit false, the target state keeps its old selection. Cancel uses this to go back
 		// without losing the list position.
 		if ( !isInit ) { return; }
        
 		switch ( this.menuItemStatus ) {
            case 0:
                this.selectIndex_MI_MAIN = 0;
                this.startLine = 0;
                if ( this.currentArtList.length > 0 ) {
                	// The visible window holds at most LIMITEDLINE_ITEM + 1 rows. With a limit of
                	// 6, a 4-item list gives endLine 3 and a 10-item list gives endLine 6.
                	this.endLine = (this.currentArtList.length < LIMITEDLINE_ITEM + 1) ? this.currentArtList.length - 1 : LIMITEDLINE_ITEM;
                }
                else {
                	// With an empty list, endLine stays 0. draw_MI_MAIN returns before it would
                	// index the empty array.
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
            case 6:
            {
                // compare the currently equipped arm in that slot with the selected one
                Mate cMate = (Mate) this.myteam.mates[this.selectIndex_MI_SELROLE];
                final Arm newArm = Arm.arm[this.currentArtList[this.selectIndex_MI_MAIN].id];
                Arm oldArm = null;
                // A slot value of -1 means nothing is equipped there, and oldArm stays null.
                if (cMate.arms[this.currentArtList[this.selectIndex_MI_MAIN].type] != -1) {
                    oldArm = Arm.arm[cMate.arms[this.currentArtList[this.selectIndex_MI_MAIN].type]];
                }
                
                this.showValueStrs = this.setCompareArm(oldArm, newArm);
            }
        }
    }
 
    private boolean currentArtIsGoods() {
        // Any selection other than 1 is treated as goods, and 1 as arms.
        return this.currentAttSelect != 1;
    }
 
    private void update_MI_MAIN() {
        if ( GCanvas.keyCanceled() ) {
            this.setAttributeMenuStatus( 0, false );
        } 
        // Cancel is handled before this guard so an empty list can still be left. Everything below
        // indexes currentArtList.
        if ( this.currentArtList.length <= 0 ) { return; }
        if ( GCanvas.haveKeyPressed( 1 ) ) {
            --this.selectIndex_MI_MAIN;
            this.selectIndex_MI_MAIN = Tool.limit( this.selectIndex_MI_MAIN, 0, this.currentArtList.length - 1 );
            // The window scrolls by one row only when the selection steps just outside it. This
            // keeps endLine - startLine fixed.
            if (this.selectIndex_MI_MAIN < startLine) {
            	--this.startLine;
            	--this.endLine;
            }
        }
        
        if ( GCanvas.haveKeyPressed( 16 ) ) {
            this.selectIndex_MI_MAIN++;
            this.selectIndex_MI_MAIN = Tool.limit( this.selectIndex_MI_MAIN, 0, this.currentArtList.length - 1 );
            if (this.selectIndex_MI_MAIN > endLine) {
            	++this.startLine;
            	++this.endLine;
            }
        }
        if ( GCanvas.keyConfirmed() ) {
            if ( this.currentArtIsGoods() ) {
                // Types 0 and 1 get different option labels in slots 1 and 2. Type 2 cannot be
                // used or sold and goes straight to a message.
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
 
    private void draw_MI_MAIN( final Graphics g ) {
        this.drawAttMenuBgPanel( g, this.currentAttSelect, true );
        this.drawTeamMoneyOnAttMenu( g, this.moneyImg, this.smallNumImg, String.valueOf( this.myteam.gold ) );
        if (this.currentArtList.length <= 0) return;
        // Both arrays are sized to the visible window. drawSelect is the selected row's position
        // inside that window, not in the whole list.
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
 
    private void update_MI_SELITEM() {
        if ( GCanvas.haveKeyPressed( 1 ) ) {
            --this.selectIndex_MI_SELITEM;
        }
        if ( GCanvas.haveKeyPressed( 16 ) ) {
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
                            for (int i = 0; i <= this.myteam.existcount - 1; ++i) {
                                this.myteam.mates[i].addItem(iPerson);
                            }
                            this.myteam.delItem(id2);
                            // The list is rebuilt because the used item's count may have dropped
                            // or the item may have gone.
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
                    // Items with a resale price of 0 cannot enter the sale state.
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
        // Each sub-state draws its parent screen first and then its own overlay on top.
        this.draw_MI_MAIN( g );
        this.drawSelOption( g, this.MISELITEMSTR, this.selectIndex_MI_SELITEM );
    }
 
    private void update_MI_SELROLE() {
        if ( GCanvas.haveKeyPressed( 1 ) ) {
            --this.selectIndex_MI_SELROLE;
        }
        if ( GCanvas.haveKeyPressed( 16 ) ) {
            ++this.selectIndex_MI_SELROLE;
        }
        // Only the first existcount mates can be chosen.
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
 
    private void useGoodsAndBook() {
        final int id = this.currentArtList[this.selectIndex_MI_MAIN].id;
        final Goods good = Goods.goods[id];
        int error = this.myteam.mates[this.selectIndex_MI_SELROLE].addItem( good );
        if ( this.currentArtList[this.selectIndex_MI_MAIN].type == 0 ) {
            // For ordinary goods, only results 0 and 4 set a message. Any other result from
            // addItem changes neither the inventory nor the menu state.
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
                    sb.append(Skill.skills[good.id + 44].name);
                    sb.append("升到");
                    // The level shown comes from the skill index, not the book id. For example,
                    // book id 2 maps to skill 46, and 46 % 4 = 2 is shown as level 3.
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
            this.setMenuItemStatus( 2, true );
        }
    }
 
    private void useArm() {
        final int itemID = this.currentArtList[this.selectIndex_MI_MAIN].id;
        final Arm arm = Arm.arm[itemID];
        final Mate person = (Mate) this.myteam.mates[this.selectIndex_MI_SELROLE];
        // Equipping needs three things: a high enough level, a matching sex (2 accepts either),
        // and a matching owner (4 accepts any mate, otherwise it must equal the mate's id).
        if ( arm.level > person.level || ( arm.sex != 2 && arm.sex != person.sex ) || ( arm.special != 4 && arm.special != person.id ) ) {
            // Only one refusal is reported, checked in a fixed order: owner first, then sex, then
            // level. An arm that fails both the owner and level checks reports only the owner
            // message.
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
            // State 6 builds the before/after comparison in setMenuItemStatus, so showValueStrs is
            // ready before the report is drawn.
            this.setMenuItemStatus(6, true);
        }
    }
 
    private void update_MI_ARMREPORT() {
        if (GCanvas.keyConfirmed()) {
        	final Mate person = (Mate) this.myteam.mates[this.selectIndex_MI_SELROLE];
            // The arm's type picks the equipment slot that is replaced.
            person.replaceArm(this.currentArtList[this.selectIndex_MI_MAIN].type, this.currentArtList[this.selectIndex_MI_MAIN].id);
            this.strMenuItemMsg = "装备成功";
            this.initAttMenuData(true);
            this.setMenuItemStatus(2, true);
        }
        if (GCanvas.keyCanceled()) {
            // Cancel goes back to role selection and keeps the chosen mate.
            this.setMenuItemStatus(3, false);
        }
    }
 
    private void draw_MI_ARMREPORT( final Graphics g ) {
        this.draw_MI_SELROLE( g );
        g.setColor( 348013 );
        drawMsgPanel(g, this.blueCornerImg, 30, 88, 180, 144);
        drawString(g, this.myteam.mates[this.selectIndex_MI_SELROLE].name, 120, 91, 18);
        // REPORTSTR must have at least as many entries as showValueStrs (five).
        for ( int i = 0; i < this.showValueStrs.length; ++i ) {
            drawString(g, this.showValueStrs[i], 203, 115 + i * 16, 24);
            drawString(g, this.REPORTSTR[i], 69, 112 + i * 16, 18);
        }
        // The confirm and cancel labels swap sides to follow s_rightConfirm.
        if ( !GCanvas.s_rightConfirm ) {
        	drawString(g, "确定", 43, 219, 36);
        	drawString(g, "取消", 197, 219, 40);
        }
        else {
        	drawString(g, "取消", 43, 219, 36);
        	drawString(g, "确定", 197, 219, 40);
        }
    }
 
    private String[] setCompareArm( final Arm oldItem, final Arm newItem ) {
        // Compares the first five b_add entries of the old and new arm. A missing old arm counts
        // as all zeros, so the report shows the new arm's own values.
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
            	// Integer division truncates toward zero, so a difference of 250 shows as "+2",
            	// -150 as "-1", and -50 as "+0". Any difference smaller than 100 either way reads
            	// as no change.
            	curResult = (newValue[k] - oldValue[k]) / 100;
            }
            else {
            	curResult = newValue[k] - oldValue[k];
            }
            sb.delete( 0, sb.length() );
            // Zero counts as non-negative, so an unchanged value is shown with a "+" sign.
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
 
    private void update_MI_SALEITEM() {
        if ( GCanvas.runUpKeyPressed() ) {
            --this.saleNumber;
        }
        if ( GCanvas.runDownKeyPressed() ) {
            ++this.saleNumber;
        }
        // The sale count is kept between 1 and the number owned.
        this.saleNumber = Tool.limit( this.saleNumber, 1, this.currentArtCountList[this.selectIndex_MI_MAIN] );
        if ( GCanvas.keyCanceled() ) {
            this.setMenuItemStatus( this.preMenuItemStatus, false );
        }
        if ( GCanvas.keyConfirmed() ) {
        	// Gold is credited for the whole batch at once. For example, 3 items at resale price
        	// 20 add 60. The items are then removed one by one.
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
            // Setting the message after the state change is fine because state 2 resets nothing on
            // entry.
            this.strMenuItemMsg = "出售成功";
        }
    }
 
    private void draw_MI_SALEITEM( final Graphics g ) {
        this.draw_MI_SELITEM( g );
        // Each arrow is hidden once the count reaches its limit.
        final boolean checkLeft = this.saleNumber != 1;
        final boolean checkRight = this.saleNumber != this.currentArtCountList[this.selectIndex_MI_MAIN];
        this.drawSalePanel( g, this.blueCornerImg, this.saleSignImg, this.currentArtList[this.selectIndex_MI_MAIN].name, String.valueOf( this.saleNumber ), String.valueOf( this.saleNumber * this.currentArtList[this.selectIndex_MI_MAIN].reprice ), checkLeft, checkRight );
    }
 
    private void update_MI_MSG() {
        // Either key closes the message without re-initialising the previous state.
        if ( GCanvas.keyConfirmed() || GCanvas.keyCanceled() ) {
            this.setMenuItemStatus( this.preMenuItemStatus, false );
        }
    }
 
    private void draw_MI_MSG( final Graphics g ) {
        // The message is drawn over the item list, so the list still shows behind it.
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
 
    private void updateMenuMate() {
        // The state numbers here must stay in step with drawMenuMate and setMenuMateStatus.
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
                // The replacement list is built for the selected slot and the first mate in
                // mateList. startLine and endLine are shared with the item menu, so they are reset
                // here.
                this.setArmList_MM_ARMPUP( this.selIndex_MM_ATTARM, this.myteam.arm, this.mateList[0] );
                this.startLine = 0;
                // Shows at most 7 replacement rows. For example, 3 candidates give endLine 2.
                this.endLine = (this.replaceArmStr.length < 7) ? this.replaceArmStr.length - 1 : 6;
                break;
            }
            case 4: {
                this.selectIndex_MM_SKILL = 0;
                this.startLine = 0;
                // Shows at most 5 skill rows.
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
 
    private void update_MM_MAIN() {
        // The two keys step through the mate list in opposite directions.
        if ( GCanvas.haveKeyPressed( 64 ) ) {
            this.updateMateList( 0 );
        }
        if ( GCanvas.haveKeyPressed( 4 ) ) {
            this.updateMateList( 1 );
        }
        if ( GCanvas.keyConfirmed() ) {
            this.setMenuMateStatus( 1, true );
        }
        if ( GCanvas.keyCanceled() ) {
            this.setAttributeMenuStatus( 0, false );
        }
    }

}
