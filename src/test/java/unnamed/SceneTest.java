package unnamed;

import static org.junit.Assert.*;
import static unnamed.Play.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshGame.class)
public class SceneTest {
	@Test
	public void newGameLoadsLevel3() throws Exception {
		newGame();
		assertEquals(3, scene().level);
		assertEquals(3, (int) (Integer) get(game(), "curlevel"));
		assertSame(Actor.s_player, scene().s_actors[0]);
		assertEquals(1, team().existcount);
	}

	@Test
	public void walkingMovesThePlayerAndTheCameraAndWallsBlock() throws Exception {
		newGame();
		Map map = scene().map;
		int y = Actor.s_player.m_posY, cam = map.camY;
		hold(DOWN, 600);
		assertTrue(Actor.s_player.m_posY > y);
		assertTrue(map.camY > cam);
		moveTo(100, 170);
		hold(UP, 1500);
		assertTrue("the wall row at y 128..143 blocks", Actor.s_player.m_posY - 8 >= 144);
	}

	@Test
	public void villagerTalksAndTheChoiceConfirmedAddsAFollower() throws Exception {
		newGame();
		use(8);
		waitScript(4);
		assertEquals(1, (int) (Integer) get(game(), "s_headIndex"));
		press(FIRE);
		waitScript(3);
		press(FIRE);
		waitScript(7);
		press(FIRE);
		waitScript(4);
		press(FIRE);
		waitStatus(3);
		assertEquals(0, GScript.m_variable[0]);
		assertEquals(2, team().existcount);
		assertSame(Actor.s_player, Actor.s_follow[1].followActor);
	}

	@Test
	public void choiceCancelledTakesTheOtherBranch() throws Exception {
		newGame();
		use(8);
		waitScript(4);
		press(FIRE);
		waitScript(3);
		press(FIRE);
		waitScript(7);
		press(RIGHT_SOFT);
		waitScript(4);
		assertEquals(1, GScript.m_variable[0]);
		press(FIRE);
		waitStatus(3);
		assertEquals(1, team().existcount);
	}

	@Test
	public void chestGivesItsItemAndStaysOpenAcrossLevelsAndSaveLoad() throws Exception {
		newGame();
		int before = count(0);
		use(9);
		waitStatus(17);
		assertTrue(message().startsWith("获取"));
		assertEquals(before + 1, count(0));
		assertEquals(1, scene().s_actors[9].m_actionIDNow);
		press(FIRE);
		waitStatus(3);
		use(11);
		waitStatus(17);
		assertEquals("游戏存储完毕", message());
		press(FIRE);
		waitStatus(3);
		// through the gate to level 0 and back
		standBy(12);
		waitLevel(0);
		standBy(2);
		waitLevel(3);
		assertEquals(1, scene().s_actors[9].m_actionIDNow);
		// a new game closes it, Continue opens it again
		Scene.initRecord();
		loadSaved();
		assertEquals(1, scene().s_actors[9].m_actionIDNow);
		assertEquals(before + 1, count(0));
	}

	/** System menu entry 5, load record. */
	private static void loadSaved() throws Exception {
		press(LEFT_SOFT);
		waitStatus(8);
		press(UP, UP, FIRE, FIRE);
		waitStatus(2);
		waitStatus(3);
	}

	@Test
	public void lockedChestOffersThePurchaseWhichIsRefused() throws Exception {
		newGame();
		use(10);
		waitScript(7);
		press(FIRE);
		waitScript(3);
		assertEquals("有些东西一旦错过就不再", message());
		assertFalse(GameControl.isLearnSteal);
		assertEquals(0, scene().s_actors[10].m_actionIDNow);
	}

	@Test
	public void gatePointGoesToTheBigMapAndBack() throws Exception {
		newGame();
		standBy(12);
		waitLevel(0);
		assertEquals(0, (int) (Integer) get(game(), "curlevel"));
		assertEquals(160, Actor.s_player.m_posX);
		press('7', LEFT_SOFT);
		assertEquals("menus and key 7 are off on the big map", 3, GameControl.gameStatus);
		standBy(2);
		waitLevel(3);
		assertEquals(400, Actor.s_player.m_posX);
	}

	@Test
	public void mapTipPoleShowsTheNameAndRefusesAnUnknownWay() throws Exception {
		newGame();
		use(13);
		assertEquals(Tool.MAP_NAME[8], get(game(), "interFaceStr"));
		waitScript(4);
		assertEquals(7, GScript.m_curScript);
	}

	@Test
	public void key7RunsTheStoryHint() throws Exception {
		newGame();
		press('7');
		waitScript(4);
		assertEquals(155, GScript.m_curScript);
	}

	@Test
	public void key9OffersTheWoodenBirdWhichIsRefused() throws Exception {
		newGame();
		press('9');
		waitScript(7);
		assertEquals(5, GScript.m_curScript);
		press(FIRE);
		waitScript(3);
		assertEquals("脚踏实地其实也很好", message());
		assertFalse(GameControl.isLearnFly);
		assertNotEquals(8, Actor.s_player.m_layer);
	}

	@Test
	public void storytellerShowsTheCgCurtainsAndFadesThenSaves() throws Exception {
		newGame();
		use(17);
		until("the CG text has scrolled", new Check() {
			public boolean ok() throws Exception {
				return (Integer) get(game(), "cgStatus") == 3 && !(Boolean) get(game(), "isDrawDialog");
			}
		});
		press(FIRE);
		until("saved", new Check() {
			public boolean ok() throws Exception {
				return "游戏存储完毕".equals(message());
			}
		});
		RecordStore rs = RecordStore.openRecordStore("temp", false);
		assertTrue(rs.getRecord(1).length > 4);
		waitStatus(3);
		assertEquals("the unpaid story save changes nothing", 0, GScript.m_variable[10]);
		assertEquals(0, GameControl.storyId);
	}

	@Test
	public void hermitEndsTheGameAtTheCover() throws Exception {
		newGame();
		use(19);
		waitScript(4);
		press(FIRE);
		waitScript(13);
		long shown = System.currentTimeMillis();
		assertEquals("全剧终", ((String[]) get(game(), "s_dlgStr"))[0]);
		until("cover", new Check() {
			public boolean ok() throws Exception {
				return GameControl.gameStatus == 13;
			}
		});
		assertTrue("the end text stays for its 40 frames of at least 80 ms", System.currentTimeMillis() - shown >= 2500);
	}

	@Test
	public void continueRestoresTheSavedGame() throws Exception {
		newGame();
		use(9);
		waitStatus(17);
		press(FIRE);
		waitStatus(3);
		use(11);
		waitStatus(17);
		press(FIRE);
		waitStatus(3);
		int gold = team().gold;
		team().gold = 5;
		press(LEFT_SOFT);
		waitStatus(8);
		press(UP, FIRE, FIRE);
		waitStatus(13);
		press('5');
		waitMenu(2);
		press(DOWN, FIRE);
		waitStatus(3);
		assertEquals(gold, team().gold);
		assertEquals(1, scene().s_actors[9].m_actionIDNow);
	}

	@Test
	public void continueWithNoSaveStartsANewGame() throws Exception {
		toMainMenu(false);
		press(DOWN, FIRE);
		waitStatus(3);
		assertEquals(3, scene().level);
		assertEquals(100, team().gold);
	}
}
