/*
 * Plays the in-game menus and shops by key presses and checks what they do to the party, the bag
 * and the shown messages. Each test starts with newGame, then sets up its case by writing team
 * state directly, such as a mate's c_add[5], isLive or the gold. After presses it waits on
 * GameControl fields, because the game loop handles a key a little later. The key paths depend on
 * the starting bag and on the order of each list.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Play.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshGame.class)
public class MenuTest {
	/**
	 * Reads a private int field of the running GameControl; because of the unboxing cast, a field
	 * of any other type fails with ClassCastException.
	 */
	private static int field(String name) throws Exception {
		return (Integer) get(game(), name);
	}

	private static void waitField(final String name, final int value) throws Exception {
		until(name + " " + value, new Check() {
			public boolean ok() throws Exception {
				return field(name) == value;
			}
		});
	}

	/** Opens the attribute menu on the given tab. */
	private static void tab(int tab) throws Exception {
		// The right soft key opens the menu, and RIGHT then steps the tabs from the first one, so
		// the tests pass 3 for goods, 2 for skill books, 1 for arms and 0 for mates.
		press(RIGHT_SOFT);
		waitField("menuStatus", 2);
		for (int i = 0; i < tab; i++)
			press(RIGHT);
		press(FIRE);
		waitField("attMenuStatus", 1);
	}

	private static String itemMessage() throws Exception {
		// Waiting for menuItemStatus 2 first keeps the caller from reading a message left over
		// from an earlier action.
		waitField("menuItemStatus", 2);
		return get(game(), "strMenuItemMsg");
	}

	@Test
	public void systemMenuPurchasesAreRefused() throws Exception {
		newGame();
		int gold = team().gold;
		// Entry k of the left soft menu is reached with k DOWN presses and confirmed with two
		// FIREs. It must show the refusal text before FIRE and the right soft key return to the
		// map, status 3.
		for (int entry = 0; entry < 4; entry++) {
			press(LEFT_SOFT);
			waitStatus(8);
			for (int i = 0; i < entry; i++)
				press(DOWN);
			press(FIRE, FIRE);
			until("refusal", new Check() {
				public boolean ok() throws Exception {
					return "功能开启失败".equals(get(game(), "msgSystemStr"));
				}
			});
			press(FIRE);
			press(RIGHT_SOFT);
			waitStatus(3);
		}
		assertEquals(gold, team().gold);
		assertEquals(0, team().mates[0].exp);
		assertEquals(1, Tool.GOLD_GAMA);
		assertEquals(1, Tool.EXP_GAMA);
	}

	@Test
	public void systemMenuTogglesTheMusic() throws Exception {
		newGame();
		press(LEFT_SOFT);
		waitStatus(8);
		// Three UP presses select the entry that switches music; newGame answered the sound
		// question with off, so the first FIRE turns it on and the second turns it off.
		press(UP, UP, UP, FIRE);
		until("music on", new Check() {
			public boolean ok() {
				return Tool.s_soundOn;
			}
		});
		press(FIRE);
		until("music off", new Check() {
			public boolean ok() {
				return !Tool.s_soundOn;
			}
		});
	}

	@Test
	public void medicineHealsOneMateAndADeadMateRefusesIt() throws Exception {
		newGame();
		Role m = team().mates[0];
		// Starting c_add[5] at 10 makes the gain visible: one medicine takes it to 60, and the
		// stack of goods 0 drops from 5 to 4.
		m.c_add[5] = 10;
		tab(3);
		press(FIRE, DOWN, FIRE, FIRE);
		assertEquals("物品使用成功", itemMessage());
		assertEquals(60, m.c_add[5]);
		assertEquals(4, count(0));
		press(FIRE);
		m.isLive = false;
		press(FIRE, DOWN, FIRE, FIRE);
		assertEquals("角色死亡无法使用", itemMessage());
		assertEquals(4, count(0));
	}

	@Test
	public void partyMedicineServesEveryone() throws Exception {
		newGame();
		Role m = team().mates[0];
		m.c_add[5] = 10;
		tab(3);
		press(DOWN, FIRE, DOWN, FIRE);
		assertEquals("物品全体使用成功", itemMessage());
		assertEquals(90, m.c_add[5]);
		assertEquals(1, count(1));
	}

	@Test
	public void sellingPaysTheResalePriceAndMissionOrWorthlessItemsAreRefused() throws Exception {
		newGame();
		int gold = team().gold;
		tab(3);
		press(FIRE, DOWN, DOWN, FIRE, DOWN, FIRE);
		assertEquals("出售成功", itemMessage());
		// Worked case: if 2 of the 5 starting goods 0 remain, sold is 3 and the gold must rise by
		// 30, at ten per item.
		int sold = 5 - count(0);
		assertTrue(sold > 1);
		assertEquals(gold + sold * 10, team().gold);
		press(FIRE, DOWN, DOWN, FIRE);
		assertEquals("无法使用和出售任务物品", itemMessage());
		press(FIRE, DOWN, FIRE, DOWN, DOWN, FIRE);
		assertEquals("回收价为0,不允许出售", itemMessage());
	}

	@Test
	public void skillBooksTeachRaiseAndRefuse() throws Exception {
		newGame();
		Mate m = (Mate) team().mates[0];
		tab(2);
		press(FIRE, DOWN, FIRE, FIRE);
		assertEquals(m.name + "领悟铁布衫", itemMessage());
		assertTrue(Tool.isInIntArray(60, m.skill));
		press(FIRE, FIRE, DOWN, FIRE, FIRE);
		assertEquals("已领悟该技能", itemMessage());
		press(FIRE, RIGHT_SOFT, RIGHT_SOFT, DOWN, FIRE, DOWN, FIRE, FIRE);
		assertEquals("level 1 is below the 5 the second book needs", "生涩无法领悟", itemMessage());
	}

	@Test
	public void equippingComparesChecksAndSwapsTheArm() throws Exception {
		newGame();
		Mate m = (Mate) team().mates[0];
		int attack = m.f_add[1];
		tab(1);
		// Equipping arm 1 passes through menuItemStatus 6 before the confirming FIRE; f_add[1]
		// must rise by 7, and the sword it replaces returns to the bag.
		press(FIRE, DOWN, FIRE, FIRE);
		waitField("menuItemStatus", 6);
		press(FIRE);
		assertEquals("装备成功", itemMessage());
		assertEquals(1, m.arms[0]);
		assertEquals(attack + 7, m.f_add[1]);
		assertEquals("the old sword is back in the bag", 98, team().getItemCount(0, 0));
		press(FIRE);
		// 玉坠 is for girls, 宝刀 needs level 10, 紫月剑 belongs to 林紫月
		String[] refusals = {"性别不对", "级别不够", "专属物品，不能使用"};
		// Each pass climbs with six UP presses, then steps DOWN until index j of team().arm holds
		// id 4 + i, so ids 4, 5 and 6 meet the three refusals in order.
		for (int i = 0; i < 3; i++) {
			waitField("menuItemStatus", 0);
			for (int j = 0; j < 6; j++)
				press(UP);
			for (int j = 0; team().arm[j] != 4 + i; j++)
				press(DOWN);
			press(FIRE, DOWN, FIRE, FIRE);
			assertEquals(refusals[i], itemMessage());
			press(FIRE, RIGHT_SOFT, RIGHT_SOFT);
		}
	}

	@Test
	public void mateMenuTakesOffAnArmAndShowsSkillTexts() throws Exception {
		newGame();
		// Adding mate 1 gives mateList a second entry, which RIGHT and LEFT rotate to the front;
		// taking the sword off sets arms[0] to -1.
		team().addTeamMate((short) 1);
		Mate m = (Mate) team().mates[0];
		tab(0);
		press(RIGHT);
		assertEquals(1, ((Mate[]) get(game(), "mateList"))[0].id);
		press(LEFT);
		assertEquals(0, ((Mate[]) get(game(), "mateList"))[0].id);
		press(FIRE, FIRE, FIRE, DOWN, FIRE, FIRE);
		until("the sword taken off", new Check() {
			public boolean ok() {
				return ((Mate) team().mates[0]).arms[0] == -1;
			}
		});
		assertEquals(98, team().getItemCount(0, 0));
		press(RIGHT_SOFT, RIGHT_SOFT, DOWN, FIRE, FIRE, DOWN, FIRE);
		waitField("menuMateState", 6);
		assertEquals(Skill.skills[m.skill[0]].nexthelp, get(game(), "msgStr_MM_SKILLMSG"));
	}

	@Test
	public void goodsShopSellsForGoldAndOffersMoneyWhenShort() throws Exception {
		newGame();
		int gold = team().gold;
		use(15);
		waitField("menuStatus", 3);
		press(FIRE, FIRE, DOWN, FIRE, FIRE);
		until("bought", new Check() {
			public boolean ok() throws Exception {
				return "购买成功".equals(get(game(), "npcMenuMsg"));
			}
		});
		assertEquals(gold - 20, team().gold);
		assertEquals(6, count(0));
		press(FIRE);
		// With gold cut to 5, the next purchase reports too little money, and accepting the offer
		// with two FIREs ends refused. The shop then returns to npcMenuStatus 5 with the gold and
		// the stack untouched.
		team().gold = 5;
		press(FIRE, DOWN, FIRE, FIRE);
		until("short of gold", new Check() {
			public boolean ok() throws Exception {
				return "您的金钱不足".equals(get(game(), "npcMenuMsg"));
			}
		});
		press(FIRE, FIRE);
		until("refused", new Check() {
			public boolean ok() throws Exception {
				return "功能开启失败".equals(get(game(), "npcMenuMsg"));
			}
		});
		press(FIRE);
		waitField("npcMenuStatus", 5);
		assertEquals(5, team().gold);
		assertEquals(6, count(0));
	}

	@Test
	public void armsShopRefusesAFullStack() throws Exception {
		newGame();
		team().addArm(1, 98);
		use(16);
		waitField("menuStatus", 3);
		press(FIRE, DOWN, FIRE, DOWN, FIRE);
		until("full", new Check() {
			public boolean ok() throws Exception {
				return "该物品数量已满".equals(get(game(), "npcMenuMsg"));
			}
		});
	}
}
