/*
 * Drives whole battles through the running game with simulated key presses, reading Battle's
 * private fields by name to wait for its phases. The helpers wait for the command phase (0) or the
 * result display (3), or keep pressing FIRE through the command, target and end phases until the
 * battle object is gone and the game is back at an expected status. The tests cover spoils and
 * levelling after a win, hidden monsters on level 0, losing, script battles, skill cost and miss,
 * medicine, and monster targeting.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Play.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshGame.class)
public class BattleTest {
	/** Waits for the battle screen to ask for a command. */
	private static Battle battle() throws Exception {
		until("a command", new Check() {
			public boolean ok() throws Exception {
				Battle b = get(game(), "battle");
				// newRound builds order, so a non-null order together with phase 0 means a mate is
				// waiting for a command.
				return b != null && get(b, "order") != null && (Integer) get(b, "phase") == 0;
			}
		});
		return get(game(), "battle");
	}

	/** Waits for the battle screen to show what the command did. */
	private static void waitShown(String what) throws Exception {
		until(what, new Check() {
			public boolean ok() throws Exception {
				return (Integer) get(get(game(), "battle"), "phase") == 3;
			}
		});
	}

	/** Attacks the first monster each turn until the battle screen closes. */
	private static void fight(final int backStatus) throws Exception {
		until("the battle is over", new Check() {
			public boolean ok() throws Exception {
				Battle b = get(game(), "battle");
				if (b == null)
					return GameControl.gameStatus == backStatus;
				int phase = (Integer) get(b, "phase");
				// FIRE in phase 0 picks the first command, attack; in phase 2 it strikes the
				// monster under the cursor, the first one; in phase 4 it closes the end screen
				// once its countdown is over.
				if (phase == 0 || phase == 2 || phase == 4)
					press(FIRE);
				return false;
			}
		});
	}

	private static void touch(int monster) throws Exception {
		standBy(monster);
		waitStatus(5);
	}

	@Test
	public void wonMapBattleBringsSpoilsAndExperienceAndHidesTheMonster() throws Exception {
		newGame();
		Mate m = (Mate) team().mates[0];
		// 75 plus the 12 experience this fight gives is 87, past the 80 that level 1 needs, which
		// leaves 7.
		m.exp = 75;
		int gold = team().gold, potions = count(0);
		touch(14);
		battle();
		fight(3);
		assertTrue(team().gold > gold);
		assertEquals(potions + 1, count(0));
		assertEquals(98, team().getItemCount(3, 0));
		assertEquals("12 experience reach the 80 of level 1", 2, m.level);
		assertEquals(7, m.exp);
		assertFalse(scene().s_actors[14].m_isVisible);
	}

	@Test
	public void hiddenMonstersAttackOnTheBigMapOnly() throws Exception {
		newGame();
		assertFalse(GameControl.s_isCollideNVMonster);
		standBy(12);
		waitLevel(0);
		assertTrue(GameControl.s_isCollideNVMonster);
		// a 2 % chance a step: 60 s of walking make a miss far less likely than 1 in 10000
		game().gameCanvas.keyPressed(RIGHT);
		until("a hidden monster", 60000, new Check() {
			public boolean ok() throws Exception {
				return GameControl.gameStatus == 5;
			}
		});
		game().gameCanvas.keyReleased(RIGHT);
		assertEquals(Tool.ETID_LIST[0][0], game().etid);
		battle();
		fight(3);
		assertEquals(0, scene().level);
		standBy(2);
		waitLevel(3);
		assertFalse(GameControl.s_isCollideNVMonster);
	}

	@Test
	public void lostMapBattleGoesBackToTheCover() throws Exception {
		newGame();
		touch(21);
		battle();
		fight(13);
		assertFalse(team().mates[0].isLive);
	}

	@Test
	public void scriptBattleWritesItsResultForTheScript() throws Exception {
		newGame();
		use(18);
		waitScript(4);
		press(FIRE);
		battle();
		fight(9);
		waitScript(4);
		assertEquals(1, GScript.m_variable[1]);
		assertEquals("the script took the losing line", 6, GScript.m_curIns);
		assertTrue(Battle.isAllowBatReLiving);
	}

	@Test
	public void skillPaysItsCostAndHurtsTheMonster() throws Exception {
		newGame();
		touch(21);
		Battle b = battle();
		Mate m = (Mate) team().mates[0];
		Role chief = b.enemyteam.mates[0];
		int mp = m.c_mp, hp = chief.c_add[5];
		chief.c_add[3] = 0;
		m.f_fix[0] = 200;
		// DOWN selects the skill command; FIRE then opens the list, picks the first skill and
		// confirms the first monster as target.
		press(DOWN, FIRE, FIRE, FIRE);
		waitShown("the skill");
		assertEquals(mp - 5, m.c_mp);
		assertTrue(chief.c_add[5] < hp);
	}

	@Test
	public void missedSkillLeavesTheMonsterWhole() throws Exception {
		newGame();
		touch(21);
		Role chief = battle().enemyteam.mates[0];
		int hp = chief.c_add[5];
		// cost[10] is the hit entry of the skill's cost table, lowered here so the skill misses.
		Skill.skills[0].cost[10] = -100;
		press(DOWN, FIRE, FIRE, FIRE);
		waitShown("the skill");
		assertEquals(hp, chief.c_add[5]);
	}

	@Test
	public void medicineHealsInBattleAndIsSpent() throws Exception {
		newGame();
		touch(21);
		battle();
		Mate m = (Mate) team().mates[0];
		m.c_add[5] = 10;
		int potions = count(0);
		// Two DOWN presses reach the item command; FIRE then opens the list, picks the first item
		// and confirms the first mate.
		press(DOWN, DOWN, FIRE, FIRE, FIRE);
		waitShown("the item");
		assertEquals(60, m.c_add[5]);
		assertEquals(potions - 1, count(0));
	}

	@Test
	public void monsterStrikesTheLivingMateItChose() throws Exception {
		newGame();
		team().addTeamMate((short) 1);
		Role first = team().mates[0], second = team().mates[1];
		// With the first mate dead, autoAction has to pick the second, and the first mate's HP
		// must stay unchanged.
		first.isLive = false;
		second.c_add[3] = 0;
		EnemyTeam et = new EnemyTeam();
		Monster chief = game().readEnemyFromFile(new short[] {1})[1];
		chief.init();
		chief.f_fix[0] = 200;
		int hp0 = first.c_add[5], hp1 = second.c_add[5];
		chief.autoAction(team(), et);
		assertEquals(hp0, first.c_add[5]);
		assertTrue(second.c_add[5] < hp1);
	}
}
