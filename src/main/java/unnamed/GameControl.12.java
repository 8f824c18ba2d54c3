package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameControl implements Runnable
{


		//渲染画布
		public GCanvas gameCanvas;
		
		//背景
		private Image bgCornerImage;
		private Image bgHorizontalImage;
		private Image bgVerticalImage;
		private Image attCornerImg;
		private Image scriptCornerBottomImg;
		private Image scriptCornerTopImg;
		private Image scriptShadeImg;
		private Image backSignImg;
		private Image attTitleImg;
		private Image figureImg;
		private Image numImg;
		private final int[][] downWinColor;
		
		
		//绘制属性菜单的背景框体（选中的项，是否只显示选中的标题）
		private void drawAttMenuBgPanel( Graphics g , int num , boolean foreground )
		{
			//定底框
			this.drawBackGroundPanel(g, this.bgCornerImage, this.bgHorizontalImage, this.bgVerticalImage, 0, 0 , 240 , 320);
			
			//定属性框
			this.drawAttributePanel(g, this.attCornerImg, 0, 0, 240);
			//先定返回符号
			if ( !GCanvas.s_rightConfirm )
			{
				// Anchor 40 is BOTTOM|RIGHT and 36 is BOTTOM|LEFT, so s_rightConfirm moves the
				// back sign to the other bottom corner.
				this.drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 235, 315 , 40);
			} else
			{
				this.drawRegion(g, backSignImg, 0, 0, backSignImg.getWidth(), backSignImg.getHeight(), 0, 5, 315 , 36);
			}
			//定菜单栏
			if ( !foreground )
			{
				for ( int i = 0 ; i < 4 ; i++ )
				{
					// The selected tab takes its cell from the lower half of attTitleImg. Source x
					// steps by 26 px while the cell is a quarter of the width, so the sheet is
					// expected to be 104 px wide.
					int _y = (num == i ) ? attTitleImg.getHeight()>>1 : 0 ;
					//菜单栏各个项
					this.drawRegion(g, attTitleImg, i*26, _y, attTitleImg.getWidth()>>2, attTitleImg.getHeight()>>1, 0 , 28 + i * 31, 4, Graphics.TOP | Graphics.LEFT);
				}
			}else 
			{
				for ( int i = 0 ; i < 4 ; i++ )
				{
					if ( num != i ) continue;
					int _y = attTitleImg.getHeight()>>1;
					//菜单栏各个项
					this.drawRegion(g, attTitleImg, i*26, _y, attTitleImg.getWidth()>>2, attTitleImg.getHeight()>>1, 0 , 120, 4, 18);
				}
			}
		}
		//定属性框
		private void drawAttributePanel ( Graphics g , Image image , int x , int y , int width)
		{
			int[] color = {79439, 10551295, 11427845, 14980926};
			for ( int i = 0 ; i < color.length ; i++)
			{
				g.setColor(color[i]);
				// Four rects, each one pixel lower and two pixels shorter, are drawn before the
				// fill covers the middle.
				g.drawRect(x+25,y + i, width - 50 , 19 - (i<<1));
			}
			g.setColor(16238935);
			g.fillRect(x+25, y + 4, width - 50 , 12);
			
			this.drawRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
			// Transform 2 is TRANS_MIRROR, anchored at the right edge so the corner repeats
			// mirrored on the other side.
			this.drawRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), 2, x+width, y, Graphics.TOP | Graphics.RIGHT);
		} 
		private void drawAttMenuRoleInfo( Graphics g, Image headIcon, Image _sex, Image _headBottom, Image _class,
				Image roleBloodBar, Image hpNumImg, Image levelNumImg, int classIndex, int hp, int maxhp, int level) 
		{
			int x = 22;
			int y = 44;
			int w = 110;
			int h = 52;
			int _x1 = 170;
			int _hpCenterX = 176;
			int _iconOffset = 38;
			int t = 13;
			int count = _class.getHeight()/4;//_class 每行高度
			int subBloodBarW = roleBloodBar.getWidth();
			int subBloodBarH = roleBloodBar.getHeight()/6;//6 行

			int _y1 = h;
			int _y3 = _y1 + 24;
			int _x2 = _x1 + 27;
			int _y2 = _y1 + 6;
			int _y5 = _y3 + 2;
			
			if (headIcon != null && _sex != null) {				
				this.drawHeadImg( g, headIcon, _sex, _headBottom, x, y )	;
			} 
			//种族
			drawRegion(g, _class, 0, t*classIndex, _class.getWidth(), count, 0, w, h, 20);
			
			//生命值背景
			drawRegion(g, roleBloodBar, 0, 5*13, subBloodBarW, subBloodBarH, 0,_x1 , _y1, 20);
			StringBuffer sb = new StringBuffer(); 
			//等级
			sb.append(level);
			int[] hex = Tool.mapNumToBit( sb.toString() );
			for (int i = 0; i < hex.length; i++) {
				// Glyphs are 6 px apart in the sheet but drawn 5 px apart, so neighbours overlap
				// by one pixel.
				drawRegion(g, levelNumImg, hex[i]*6, 0,6,levelNumImg.getHeight(), 0,_x2+5*i,_y2,20);
			}
			sb.delete(0, sb.length());
			// hp or maxhp of -1 is shown as "-/-" instead of numbers.
			if (hp == -1 || maxhp == -1) {
				sb.append("-");
				sb.append("/") ;
				sb.append("-");
			} else {	
				//生命值
				sb.append(hp);
				sb.append("/") ;
				sb.append(maxhp);
			}
			hex = Tool.mapNumToBit( sb.toString() );
			
			//以 _hpCenterX 为中心
			int _x4 = _hpCenterX - ((hex.length*5)>>1);
			for (int i = 0; i < hex.length; i++) {
				drawRegion(g, hpNumImg, hex[i]*6, 0,6,hpNumImg.getHeight(), 0,_x4+5*i,_y5,20);
			}
			// Row 4 of the sheet is drawn _iconOffset px left of the HP text.
			drawRegion(g, roleBloodBar, 0, 4*13, subBloodBarW, subBloodBarH, 0,_x4-_iconOffset ,_y3, 20);
			
		}
		private void drawHeadImg ( Graphics g, Image _icon, Image _icon2 , Image _icon3 ,int x , int y )
		{
			drawRegion(g, _icon, 0, 0, _icon.getWidth(), _icon.getHeight(), 0, x, y,  
					Graphics.TOP | Graphics.LEFT);
			drawRegion(g, _icon2, 0, 0, _icon2.getWidth(), _icon2.getHeight(), 0, x + 5, y-1,  
					Graphics.TOP | Graphics.LEFT);
			drawRegion(g, _icon3, 0, 0, _icon3.getWidth(), _icon3.getHeight(), 0, x, y + _icon.getHeight(),  
					Graphics.LEFT | Graphics.BOTTOM);
		}
		
		private void drawAttArmPanel( Graphics g , Image _panel1, Image _armimg , Image _panel2, int num , boolean foreground)
		{
			
			int img_y = _armimg.getHeight()>>2;
			for ( int i = 0 ; i < 4 ; i++ )
			{
				boolean choose = false;
				if ( num == i )
				{
					choose = true;
				}
				this.drawOptionPanel(g, 0, _panel1, 16, 126+i*43, 102, choose);
				this.drawRegion(g, _armimg, 0, i*img_y, _armimg.getWidth(), img_y, 0, 126-104, 132+i*43, Graphics.LEFT|Graphics.TOP);
			}
			if ( foreground ) 
			{
				this.drawMsgPanel(g, _panel2, 125, 126, 100, 154);
			}
		}

		
		public void drawDownWindow ( Graphics g , Image _cornerTopImg, Image _shade, Image _cornerBottomImg , int x, int y , int width , int height)
		{		
			
			//画四个角
			this.gameCanvas.drawRegion(g, _cornerTopImg, 0, 0, _cornerTopImg.getWidth(), _cornerTopImg.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
			this.gameCanvas.drawRegion(g, _cornerTopImg, 0, 0, _cornerTopImg.getWidth(), _cornerTopImg.getHeight(), Sprite.TRANS_MIRROR, x+width-_cornerTopImg.getWidth(), y, Graphics.LEFT | Graphics.TOP);
			this.gameCanvas.drawRegion(g, _cornerBottomImg, 0, 0, _cornerBottomImg.getWidth(), _cornerBottomImg.getHeight(), Sprite.TRANS_NONE, x, y+height-_cornerBottomImg.getHeight(), Graphics.LEFT | Graphics.TOP);
			this.gameCanvas.drawRegion(g, _cornerBottomImg, 0, 0, _cornerBottomImg.getWidth(), _cornerBottomImg.getHeight(), Sprite.TRANS_MIRROR, x+width-_cornerBottomImg.getHeight(), y+height-_cornerBottomImg.getHeight(), Graphics.LEFT | Graphics.TOP);
			
			//画 上下边和中间填充
			int _ch = _cornerTopImg.getHeight();
			int _cw = _cornerTopImg.getWidth();
			int _cch = _cornerBottomImg.getHeight();
			int _ccw = _cornerBottomImg.getWidth();
			int _sh = _shade.getHeight();
			int _sw = _shade.getWidth();
			
			//top
			g.setColor( this.downWinColor[0][2] );
			g.fillRect(x+_cw, y+2, width-(_cw<<1), 4);
			//上半部分
			g.fillRect(x+2, y+_ch, width-4, (height-(_ch<<1))/2-(_sh>>1));

			g.setColor( this.downWinColor[0][3] );
			//bottom
			g.fillRect(x+_ccw, y+height-6, width-(_ccw<<1), 4);
			//下半部分
			g.fillRect(x+2, y+_ch+(height-(_ch<<1))/2+(_sh>>1), width-4, (height-_ch-_cch-_sh)/2+height%2);
			

			//影阴
			int sx = g.getClipX();
			int sy = g.getClipY();
			int sw = g.getClipWidth();
			int sh = g.getClipHeight();
			this.updateClipBegin(g, sx, sy, sw, sh);
			g.setClip( x+2, y+_ch+(height-(_ch<<1))/2-(_sh>>1), width-4, _sh );
			// Tiles the shade at its own width; a last tile that runs past width-4 is cut by the
			// clip.
			for ( int i = 0 ; i< width-4 ; i+=_sw )
			{
				g.drawImage( _shade, x+2+i, y+_ch+(height-(_ch<<1))/2-(_sh>>1), Graphics.LEFT | Graphics.TOP );
			}
			this.updateClipEnd( g );
			//边，线
			g.setColor( this.downWinColor[0][0] );
			// The sub inset leaves the corners free of lines so the corner images show there. The
			// inner line uses inset 5 at one pixel in.
			this.drawRoundLine( g, x, y, width, height, 6 );

			g.setColor( this.downWinColor[0][1] );
			this.drawRoundLine( g, x+1, y+1, width-2, height-2, 5 );
			
		}
		/**
		 * Draws the four sides, each shortened by sub at both ends; the far edges sit at width-1
		 * and height-1 so the outline spans exactly width by height pixels.
		 */
		private void drawRoundLine( Graphics g , int x , int y , int width, int height , int sub)
		{
			int _w = width-1;
			int _h = height-1;
			g.drawLine(x+sub, y, x+_w-sub, y);
			g.drawLine(x+_w, y+sub, x+_w, y+_h-sub);
			g.drawLine(x+_w-sub, y+_h, x+sub, y+_h);
			g.drawLine(x, y+_h-sub, x, y+sub);
		}
		public void drawRoleInfoWindow( Graphics g , int[][] bloodValue , Image[] roleHeadImg )
		{
			this.drawDownWindow( g, this.scriptCornerTopImg, this.scriptShadeImg, this.scriptCornerBottomImg, 0, 259, 240, 61 );
			g.drawImage( this.figureImg, 0+2, 259+2, Graphics.LEFT | Graphics.TOP );
			// The figure is drawn at the left edge and mirrored at the right edge.
			this.drawRegion(g, this.figureImg, 0, 0, this.figureImg.getWidth(), this.figureImg.getHeight(), 2, 240-2, 259+2, Graphics.TOP|Graphics.RIGHT);
			this.drawRoleInfo( g, roleHeadImg, this.numImg, bloodValue, 0, 259 );
		}
		private void drawRoleInfo ( Graphics g, Image[] roleHeadImg, Image numImg, int[][] bloodValue, int x , int y) 
		{
			int interval = 72;	//间隔
			// Each row of bloodValue is {hp, maxHP, mp, maxMP}; roleHeadImg needs at least as many
			// entries as there are rows.
			for ( int index = 0 ; index < bloodValue.length ; index++)
			{
				int maxHP = bloodValue[index][1];
				int maxMP = bloodValue[index][3];
				int hp = bloodValue[index][0];
				int mp = bloodValue[index][2];
				//画头像
				g.drawImage(roleHeadImg[index], x+30+index*interval+1, y+6+1, Graphics.LEFT|Graphics.TOP);
				//画头像框
				drawLackRect( g, x+30+index*interval, y+6, 37, 19, this.downWinColor[1][0], 1 );
				//画数字分子，分母
				StringBuffer sb = new StringBuffer();
				//分子血量
				int currHp = Tool.limit(hp, 0, maxHP) ;
				int currHpWidth = String.valueOf(currHp).length();
				sb.append(currHp) ;
				sb.append('/') ;
				sb.append(maxHP) ;
				// Starts the text left of column 46 by the width of the current value so the '/'
				// lines up across rows; e.g. currHp 120 (3 digits) starts at x+46-16.
				this.drawNum( g, numImg, Tool.mapNumToBit(sb.toString()), x+46-(5*currHpWidth+2-1)+index*(interval-1), y+29, 5 );
				sb.delete(0, sb.length());
				
				//分子蓝量
				int currMp = Tool.limit(mp, 0, maxMP) ;
				int currMpWidth = String.valueOf(currMp).length();
				sb.append(currMp) ;
				sb.append('/') ;
				sb.append(maxMP) ;
				this.drawNum( g, numImg, Tool.mapNumToBit(sb.toString()), x+46-(5*currMpWidth+2-1)+index*(interval-1), y+40, 5 );
				
				//画HP MP
				//HP
				if ( currHp > 0 ){
					g.setColor( this.downWinColor[2][0] );
					// Bar length is 44 px scaled by currHp/maxHP with integer division; e.g.
					// currHp 30, maxHP 120 gives 44*30*100/120/100 = 11 px.
					g.drawLine(x+25+index*(interval-1)+1, y+36+1, x+25+1+index*(interval-1)+44*currHp*100/maxHP/100, y+36+1);
					g.setColor( this.downWinColor[2][1] );
					g.drawLine(x+25+index*(interval-1)+1, y+36+2, x+25+1+index*(interval-1)+44*currHp*100/maxHP/100, y+36+2);
				}
				g.setColor( this.downWinColor[1][1] );
				this.drawRoundLine(g, x+25+index*(interval-1), y+36, 46, 4, 1);
				//MP
				if ( currMp > 0 ){
					g.setColor( this.downWinColor[2][2] );
					// Same 44 px scaling as the HP bar, using currMp/maxMP.
					g.drawLine(x+25+index*(interval-1)+1, y+36+7+2+2+1, x+25+1+index*(interval-1)+44*currMp*100/maxMP/100, y+36+7+2+2+1);
					g.setColor( this.downWinColor[2][3] );
					g.drawLine(x+25+index*(interval-1)+1, y+36+7+2+2+2, x+25+1+index*(interval-1)+44*currMp*100/maxMP/100, y+36+7+2+2+2);
				}
				g.setColor( this.downWinColor[1][1] );
				this.drawRoundLine(g, x+25+index*(interval-1), y+36+7+2+2, 46, 4, 1);
			}	
		}
		public void drawNum( Graphics g , Image num , int[] hex , int x , int y , int _w )
		{
			
			for (int i = 0; i < hex.length; i++) {
				// Each glyph index picks a 6 px wide cell from the number sheet.
				this.drawRegion(g, num, hex[i]*6, 0, 6, num.getHeight(), 0, x+i*_w, y, 20);
			}
			
		}
		
	
}
