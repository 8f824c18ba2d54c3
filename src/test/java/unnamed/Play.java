/*
 * Helpers the tests import statically to drive the running game from inside the MIDlet's own class
 * loader. start boots MicroEmulator without a display and returns that loader, which FreshGame
 * uses to load each test class. press hands keys straight to GCanvas's key handlers, with pauses
 * so the game loop sees them, and until polls a condition against a deadline. get reads private
 * fields by reflection, and the waiting and navigation helpers are built on these three.
 */
package unnamed;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in the host and plays it through GCanvas's own key handlers.
 */
public class Play {
	/**
	 * Negative device codes for the soft keys, FIRE and the arrows; digit keys are sent as their
	 * character codes, such as '5', which is 53, MIDP's KEY_NUM5.
	 */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	/** Starts the MIDlet and returns the class loader the host loaded it with. */
	public static ClassLoader start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"unnamed.MainMidlet"});
		long end = System.currentTimeMillis() + 20000;
		while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end)
			Thread.sleep(50);
		return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
	}

	public static GameControl game() {
		return GameControl.gamecontrol;
	}

	public static void press(int... keys) throws Exception {
		// Each key is held 100 ms and then followed by a 200 ms pause, so press(FIRE, DOWN, FIRE)
		// takes about 0.9 seconds; hold lets the caller choose how long the key stays down.
		for (int k : keys) {
			game().gameCanvas.keyPressed(k);
			Thread.sleep(100);
			game().gameCanvas.keyReleased(k);
			Thread.sleep(200);
		}
	}

	public static void hold(int key, int ms) throws Exception {
		game().gameCanvas.keyPressed(key);
		Thread.sleep(ms);
		game().gameCanvas.keyReleased(key);
		Thread.sleep(200);
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void until(String what, Check c) throws Exception {
		until(what, 20000, c);
	}

	public static void until(String what, long ms, Check c) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The check runs before the deadline test, so a condition already met returns at once, and
		// a failing one is retried every 50 ms until the time is past.
		while (!c.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name) throws Exception {
		// A Class argument reads a static field of that class; any other object reads a field
		// declared on its own runtime class, not an inherited one. Because of the unchecked cast,
		// a wrong target type fails only where the caller uses the result.
		Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o instanceof Class ? null : o);
	}

	public static void waitMenu(final int m) throws Exception {
		until("main menu state " + m, new Check() {
			public boolean ok() throws Exception {
				return menu() == m;
			}
		});
	}

	public static void waitStatus(final int status) throws Exception {
		until("game status " + status, new Check() {
			public boolean ok() throws Exception {
				return GameControl.gameStatus == status;
			}
		});
	}

	public static void waitScript(final int state) throws Exception {
		until("script state " + state, new Check() {
			public boolean ok() throws Exception {
				// Script states count only while gameStatus is 9.
				return GameControl.gameStatus == 9 && GameControl.scriptStatus == state;
			}
		});
	}

	public static void waitLevel(final int level) throws Exception {
		until("play on level " + level, new Check() {
			public boolean ok() throws Exception {
				return GameControl.gameStatus == 3 && scene().level == level;
			}
		});
	}

	public static OwnTeam team() {
		return OwnTeam.myteam;
	}

	/** How many of the goods the bag holds. */
	public static int count(int goods) {
		// Worked case: a getItemCount return of 94 gives 99 - 94 = 5.
		return 99 - team().getItemCount(goods, 1);
	}

	public static String message() throws Exception {
		return get(game(), "s_messageStr");
	}

	public static int menu() throws Exception {
		return (Integer) get(game(), "preMainGameStatus");
	}

	/** Answers the sound question and waits for the main menu. */
	public static void toMainMenu(boolean sound) throws Exception {
		// At status 14 the left soft key answers with sound on and the right with off. The cover,
		// status 13 with menu 1, then waits for key 5 before the main menu, menu 2.
		until("sound question", new Check() {
			public boolean ok() throws Exception {
				return GameControl.gameStatus == 14;
			}
		});
		press(sound ? LEFT_SOFT : RIGHT_SOFT);
		until("cover", new Check() {
			public boolean ok() throws Exception {
				return GameControl.gameStatus == 13 && menu() == 1;
			}
		});
		press('5');
		until("main menu", new Check() {
			public boolean ok() throws Exception {
				return menu() == 2;
			}
		});
	}

	/** Starts a new game and waits for the map. */
	public static void newGame() throws Exception {
		toMainMenu(false);
		press(FIRE);
		until("map", new Check() {
			public boolean ok() throws Exception {
				return GameControl.gameStatus == 3;
			}
		});
	}

	public static Scene scene() throws Exception {
		return get(game(), "scene");
	}

	/** Puts the player just below the actor with the given index. */
	public static void standBy(int actor) throws Exception {
		Actor a = scene().s_actors[actor];
		moveTo(a.m_posX, a.m_posY + 8);
	}

	public static void moveTo(int x, int y) throws Exception {
		// Sets current and previous coordinates together so they agree, then sleeps 300 ms to let
		// the game run at the new spot.
		Actor.s_player.m_posX = Actor.s_player.m_prePosX = x;
		Actor.s_player.m_posY = Actor.s_player.m_prePosY = y;
		Thread.sleep(300);
	}

	/** Walks up to the actor and presses 5. */
	public static void use(int actor) throws Exception {
		standBy(actor);
		press('5');
	}
}
