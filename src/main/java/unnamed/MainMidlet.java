/*
 * Creates one GameControl on the first startApp, shows its gameCanvas and runs it on a new thread;
 * a later startApp reuses it, and destroyApp clears the display and drops it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

//游戏MIDLET类
public class MainMidlet extends MIDlet
{
	public MainMidlet()
	{
		midletInstance = this;
	}

	protected void startApp() throws MIDletStateChangeException
	{
		if (gamecontrol == null)
		{
			gamecontrol = new GameControl(this);
			Display.getDisplay(this).setCurrent(gamecontrol.gameCanvas);
			new Thread(gamecontrol).start();
		}
	}

	protected void pauseApp()
	{
		notifyPaused();
	}

	protected void destroyApp(boolean unconditional)
	{
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
		gamecontrol = null;
	}

	//成员变量
	static MainMidlet midletInstance;
	static GameControl gamecontrol;
}
