/*
 * Walks the start-up path and the main menu entries of a freshly started game: the sound question,
 * help, about, exit and more games.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Play.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshGame.class)
public class StartTest {
	@Test
	public void logoSoundQuestionLoadingCoverAndMainMenu() throws Exception {
		// Status 0 is checked before any key, and the 62 skill names must be loaded by the time
		// the main menu shows.
		assertEquals(0, GameControl.gameStatus);
		toMainMenu(true);
		assertTrue(Tool.s_soundOn);
		assertEquals(62, ((String[]) get(GameControl.class, "strSkillName")).length);
	}

	@Test
	public void soundOffAtTheQuestion() throws Exception {
		toMainMenu(false);
		assertFalse(Tool.s_soundOn);
	}

	@Test
	public void helpScrollsAndGoesBack() throws Exception {
		toMainMenu(false);
		press(DOWN, DOWN, FIRE);
		waitMenu(3);
		int top = (Integer) get(game(), "currentHelpGameDrawHeight");
		hold(DOWN, 600);
		assertNotEquals(top, (int) (Integer) get(game(), "currentHelpGameDrawHeight"));
		press(RIGHT_SOFT);
		waitMenu(2);
	}

	@Test
	public void aboutGoesBack() throws Exception {
		toMainMenu(false);
		press(DOWN, DOWN, DOWN, FIRE);
		waitMenu(4);
		press(FIRE);
		waitMenu(2);
	}

	@Test
	public void exitAsksThenEndsTheGame() throws Exception {
		toMainMenu(false);
		// UP from the first selection reaches the exit question, menu 5, where the right soft key
		// ends the game.
		press(UP, FIRE);
		waitMenu(5);
		assertTrue(GameControl.s_isRunning);
		press(RIGHT_SOFT);
		until("game ended", new Check() {
			public boolean ok() {
				return !GameControl.s_isRunning;
			}
		});
	}

	@Test
	public void moreGamesAsksThePhoneAndStaysWhenItNeedNotExit() throws Exception {
		toMainMenu(false);
		// After two UPs reach more games, the game is still running on the main menu half a second
		// later.
		press(UP, UP, FIRE);
		Thread.sleep(500);
		assertTrue(GameControl.s_isRunning);
		assertEquals(2, menu());
	}
}
