/*
 * Plays level 3 and the big map through key presses and teleports, and checks movement, scripted
 * talk and choices, chests, saving and loading, gates, key shortcuts, text wrapping and the
 * ending. The tests address level 3's actors by index: 8 the villager, 9 the chest, 10 the locked
 * chest, 11 the save point, 12 the gate, 13 the map pole, 17 the storyteller and 19 the hermit.
 * Scripted scenes are followed through script states, with FIRE confirming a choice and the right
 * soft key cancelling it.
 */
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
		// Holding DOWN must move both the player and the camera. Placed at y 170 under the wall, a
		// long UP must then stop with m_posY at least 152, since 152 - 8 = 144.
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
		// The talk passes through script states 4, 3, 7 (the choice) and 4 again before the map
		// returns; confirming leaves variable 0 at 0 and adds a follower.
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
		// Cancelling sets variable 0 to 1 instead, and no one joins.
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
		// Action id 1 is the opened chest, and it must survive a trip through the gate and a
		// reload after Scene.initRecord.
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

	@Test
	public void loadedMateHasTheAttributeBonusItWasSavedWith() throws Exception {
		newGame();
		Mate m = (Mate) team().mates[0];
		int hp = m.f_add[5];
		// 50 is added before saving and 30 after, so the reload must give hp + 50, not hp + 80.
		m.addatt((short) 0, (short) 0, (short) 0, (short) 0, (short) 50, (short) 0, (short) 0);
		use(11);
		waitStatus(17);
		press(FIRE);
		waitStatus(3);
		m.addatt((short) 0, (short) 0, (short) 0, (short) 0, (short) 30, (short) 0, (short) 0);
		loadSaved();
		assertEquals(hp + 50, team().mates[0].f_add[5]);
	}

	/** System menu entry 5, load record. */
	private static void loadSaved() throws Exception {
		press(LEFT_SOFT);
		waitStatus(8);
		press(UP, UP, FIRE, FIRE);
		// Status 3 already holds before the load begins, so waiting for status 2 first stops the
		// second wait from returning at once.
		waitStatus(2);
		waitStatus(3);
	}

	@Test
	public void lockedChestOffersThePurchaseWhichIsRefused() throws Exception {
		newGame();
		use(10);
		// Accepting the purchase leads to a refusal text, isLearnSteal stays false and the chest's
		// action id stays 0.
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
	public void scriptReturnsFromACallThatEndsWithoutReturnAndSkipsAFailingInstruction() throws Exception {
		newGame();
		// key 7 runs script 155: call script 150, which adds 1 to v15 and just ends, then v14 = 7
		GScript.m_script[150] = new short[][] {{-7, 4, 10, 15, 10, 15, 18, 6, 11, 1}};
		GScript.m_script[155] = new short[][] {{-2, 1, 17, 150}, {-7, 2, 10, 14, 11, 7}};
		press('7');
		waitStatus(3);
		assertEquals(1, GScript.m_variable[15]);
		assertEquals(7, GScript.m_variable[14]);
		// v15 = v15 / v13 with v13 at 0, then v14 = 3
		GScript.m_script[155] = new short[][] {{-7, 4, 10, 15, 10, 15, 18, 9, 10, 13}, {-7, 2, 10, 14, 11, 3}};
		press('7');
		// The first run left v14 at 7, so seeing 3 proves the second run went past the division,
		// and v15 still at 1 shows the division stored nothing.
		until("the script went on past the division", new Check() {
			public boolean ok() throws Exception {
				return GameControl.gameStatus == 3 && GScript.m_variable[14] == 3;
			}
		});
		assertEquals(1, GScript.m_variable[15]);
	}

	@Test
	public void textLinesEndAtNewlinesAndACharacterWiderThanTheLineStandsAlone() throws Exception {
		// No new game is needed, only the font that loadMultiString measures with. A trailing
		// newline adds no empty line, and a width of 5 puts each character on a line of its own.
		until("the font", new Check() {
			public boolean ok() throws Exception {
				return GCanvas.s_font != null;
			}
		});
		assertArrayEquals(new String[] {"去和", "村民"}, Tool.loadMultiString("去和\n村民\n", 200));
		String[] lines = Tool.loadMultiString("去和", 5);
		assertEquals("去", lines[0]);
		assertEquals("和", lines[1]);
	}

	@Test
	public void key9OffersTheWoodenBirdWhichIsRefused() throws Exception {
		newGame();
		press('9');
		// Key 9 opens script 5's choice; accepting it ends in a refusal text, with isLearnFly
		// false and the player's layer not 8.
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
		// The 40 frames of 80 ms make 3200 ms; the 2500 ms floor leaves room for the time already
		// spent before shown was taken.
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
		// UP and two FIREs leave for the cover, status 13; key 5 and the second main menu entry
		// then continue from the save, undoing the gold set to 5.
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
