/*
 * Runs one turn-based fight in its own frame loop: loadBatRes places the fighting mates and
 * monsters, then run() repeats update and draw every 80 ms until the battle is over and a key is
 * pressed, and finally endBattle undoes leftover skill effects. Turns follow a fixed order of
 * mates, then monsters. A mate under manual control moves through the command, list and target
 * phases, while every other role acts on its own through act. Each action first snapshots all HP
 * values so that afterAction can show the differences as floating numbers and then check for
 * victory or defeat. Gold, items and experience are gathered during the fight and handed out by
 * winSpoils only on victory.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 回合制战斗：我方每人由玩家下达指令，怪物自动行动，run() 在自己的帧循环中进行到战斗结束
 */
public class Battle {
	/** 是否允许战斗中复活 */
	public static boolean isAllowBatReLiving = true;
	public Image bgimg;
	/** 战斗结果：0 胜利，1 失败，2 逃跑，-1 进行中 */
	public int batResult = -1;
	public OwnTeam myteam;
	public EnemyTeam enemyteam;
	public boolean isAutoBattle;

	private GameControl gc;
	/** 0 明雷战斗，4 脚本战斗 */
	private int type;
	private Skill[] skills;
	private Goods[] items;
	private Image[] img;
	private Graphics g;

	/** 参战的队友，最多 Mate.POS.length 个 */
	private Mate[] fighters;
	/** 本回合的行动顺序 */
	private Role[] order;
	/**
	 * Index into order of the role now acting; update and draw read order[turn] while the phase is
	 * command, list or target.
	 */
	private int turn;

	private static final String[] COMMAND = {"攻击", "技能", "物品", "防御", "逃跑", "自动"};
	private static final int CMD_ATTACK = 0, CMD_SKILL = 1, CMD_ITEM = 2, CMD_DEFINE = 3, CMD_ESCAPE = 4, CMD_AUTO = 5;
	/**
	 * Phases run command, list and target for a manual mate, then show for the result of any
	 * action, then end once batResult is set; update and draw compare phases with <= and >=, so
	 * this numeric order matters.
	 */
	private static final int PH_COMMAND = 0, PH_LIST = 1, PH_TARGET = 2, PH_SHOW = 3, PH_END = 4;
	private int phase;
	private int command, listIndex, targetIndex;
	/** 技能或物品列表：技能编号或物品编号 */
	private int[] list = new int[0];
	private String message;
	/**
	 * Frames left for the result display in the show phase, for the pause before a key can close
	 * the end screen, or for a short message in the input phases.
	 */
	private int showFrames;

	/** 显示的伤害或恢复数值，与 allRoles 一一对应 */
	private String[] numStr;
	private int[] numColor;

	/**
	 * Gold from defeated monsters, added to the team only in winSpoils.
	 */
	private int winGold;
	/**
	 * HP of each allRoles entry taken by snapshot before an action; both the floating numbers and
	 * the defence refund are measured against it.
	 */
	private int[] hpBefore;
	/**
	 * Mates first, then the monsters present at the start; it stays fixed while monsters leave
	 * enemyteam, so a killed monster keeps its slot for numbers.
	 */
	private Role[] allRoles;

	public Battle(GameControl gc, OwnTeam myteam, EnemyTeam et, int type, int arg1, int arg2, boolean isAuto,
			Monster[] enemy, Skill[] skills, Goods[] items) {
		this.gc = gc;
		this.myteam = myteam;
		this.enemyteam = et;
		this.type = type;
		this.isAutoBattle = isAuto;
		this.skills = skills;
		this.items = items;
	}

	/** 界面图片，顺序同 GameControl 的载入 */
	public void loadImg(Image[] img) {
		this.img = img;
	}

	/** 战斗开始：清空战利品，初始化双方 */
	public void loadBatRes() {
		myteam.initBattleOther();
		// Only as many mates fight as Mate.POS has slots; further team members stay out of this
		// battle.
		int n = Math.min(myteam.teamcount, Mate.POS.length);
		fighters = new Mate[n];
		for (int i = 0; i < n; i++) {
			fighters[i] = (Mate) myteam.mates[i];
			fighters[i].init();
			fighters[i].isDefine = false;
			fighters[i].isEscape = false;
			fighters[i].posx = Mate.POS[i][0];
			fighters[i].posy = Mate.POS[i][1];
			fighters[i].c_enmity = fighters[i].f_enmity;
		}
		for (int i = 0; i < enemyteam.teamcount; i++) {
			Monster m = (Monster) enemyteam.mates[i];
			m.init();
			m.posx = Monster.POS[i][0];
			m.posy = Monster.POS[i][1];
		}
		// allRoles, hpBefore, numStr and numColor share one index, so they are sized together
		// here.
		allRoles = new Role[fighters.length + enemyteam.teamcount];
		for (int i = 0; i < allRoles.length; i++)
			allRoles[i] = i < fighters.length ? (Role) fighters[i] : enemyteam.mates[i - fighters.length];
		hpBefore = new int[allRoles.length];
		numStr = new String[allRoles.length];
		numColor = new int[allRoles.length];
	}

	/** 手动载入背景图 */
	public void manuRun(int id, String path) {
		if (bgimg == null)
			bgimg = Tool.updateImg(id, path);
	}

	public void run() {
		g = GameControl.g;
		batResult = -1;
		newRound();
		// The loop ends only when the end phase is reached, its countdown has run out and a key is
		// pressed; a key pressed during the countdown does not close the screen.
		while (phase != PH_END || showFrames > 0 || !GCanvas.anyKeyPressed()) {
			// A stopped game leaves at once, without endBattle.
			if (!GameControl.s_isRunning)
				return;
			// Each frame lasts at least 80 ms: the thread yields until a deadline taken before the
			// work.
			long end = System.currentTimeMillis() + 80;
			GCanvas.updateKeyBegin();
			update();
			draw();
			GCanvas.updateKeyEnd();
			gc.gameCanvas.flush();
			while (end > System.currentTimeMillis())
				Thread.yield();
		}
		endBattle();
	}

	private void newRound() {
		int n = 0;
		// Every round rebuilds the order as all fighters followed by the monsters still in
		// enemyteam; nextTurn skips any monster that leaves later.
		order = new Role[fighters.length + enemyteam.teamcount];
		for (int i = 0; i < fighters.length; i++)
			order[n++] = fighters[i];
		for (int i = 0; i < enemyteam.teamcount; i++)
			order[n++] = enemyteam.mates[i];
		turn = -1;
		nextTurn();
	}

	/** 轮到下一个活着的角色；队友手动时打开指令菜单，否则自动行动 */
	private void nextTurn() {
		// Dead roles and monsters already removed from enemyteam are skipped. Passing the end of
		// order starts a new round, and a set batResult ends the fight instead.
		while (batResult < 0) {
			turn++;
			if (turn >= order.length) {
				newRound();
				return;
			}
			Role r = order[turn];
			if (!r.isLive || r instanceof Monster && !inEnemyTeam(r))
				continue;
			// antiEffect and the skill timer updates run at the start of each living role's own
			// turn, before it acts or is asked for a command.
			r.antiEffect();
			r.updateActSkill();
			r.updateObjSkill();
			if (r instanceof Mate) {
				r.isDefine = false;
				// A mate gets the command menu only outside auto battle and only when debufid is
				// not 0; otherwise it acts on its own, like a monster.
				if (!isAutoBattle && r.debufid != 0) {
					phase = PH_COMMAND;
					return;
				}
			}
			act(r);
			return;
		}
		phase = PH_END;
	}

	private boolean inEnemyTeam(Role r) {
		for (int i = 0; i < enemyteam.teamcount; i++)
			if (enemyteam.mates[i] == r)
				return true;
		return false;
	}

	/** 自动行动（怪物、自动战斗或被冰冻的队友） */
	private void act(Role r) {
		snapshot();
		// A monster that leaves enemyteam during this action is detected by comparing the team
		// size before and after it.
		int count = enemyteam.teamcount;
		r.actOperation(this);
		r.setDie();
		for (int i = 0; i < fighters.length; i++) {
			Mate m = fighters[i];
			// A defending mate that lost HP gets DEFINE_HURTALLAY percent of the loss back: with
			// 100 before, 60 after and a value of 50, HP becomes 60 + 40 * 50 / 100 = 80.
			// hpBefore[i] lines up with fighters[i] because fighters come first in allRoles.
			if (m.isDefine && m.isLive && m.c_add[5] < hpBefore[i])
				m.c_add[5] += (hpBefore[i] - m.c_add[5]) * Role.DEFINE_HURTALLAY / 100;
		}
		// Gold is added once for each action that removed any monster, however many were removed.
		if (enemyteam.teamcount < count)
			winGold += myteam.t_gold;
		afterAction(null);
	}

	private void snapshot() {
		for (int i = 0; i < allRoles.length; i++) {
			hpBefore[i] = allRoles[i].c_add[5];
			numStr[i] = null;
		}
	}

	/** 显示每个角色生命的变化，再判断战斗是否结束 */
	private void afterAction(String msg) {
		// Example: HP of 120 before and 95 after shows "-25" in red, and 10 to 60 shows "+50" in
		// green; an unchanged role keeps null and shows nothing.
		for (int i = 0; i < allRoles.length; i++) {
			Role r = allRoles[i];
			int d = r.c_add[5] - hpBefore[i];
			if (d != 0)
				addNum(r, d > 0 ? "+" + d : String.valueOf(d), d > 0 ? 0x00ff00 : 0xff0000);
		}
		message = msg;
		// The result is checked after every action, so the show phase that follows already knows
		// whether the battle is over.
		judgeSpecialBattleOver();
		phase = PH_SHOW;
		// The show phase lasts 8 frames; draw lifts the numbers by 2 pixels for each frame counted
		// down.
		showFrames = 8;
	}

	private void addNum(Role r, String s, int color) {
		for (int i = 0; i < allRoles.length; i++)
			if (allRoles[i] == r) {
				numStr[i] = s;
				numColor[i] = color;
			}
	}

	/** 敌人全灭为胜利，参战队友全部阵亡为失败 */
	public void judgeSpecialBattleOver() {
		// A result already set, such as an escape, is never overwritten.
		if (batResult >= 0)
			return;
		if (enemyteam.teamcount == 0) {
			batResult = 0;
			return;
		}
		for (int i = 0; i < fighters.length; i++)
			if (fighters[i].isLive)
				return;
		batResult = 1;
	}

	private void update() {
		// In the command, list and target phases the current role is always a mate, because
		// nextTurn opens the menu only for mates.
		Mate m = phase <= PH_TARGET ? (Mate) order[turn] : null;
		switch (phase) {
		case PH_COMMAND:
			// Adding COMMAND.length before subtracting keeps the remainder non-negative, so moving
			// up from the first command wraps to the last.
			if (GCanvas.haveKeyPressed(GCanvas.GK_UP))
				command = (command + COMMAND.length - 1) % COMMAND.length;
			else if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN))
				command = (command + 1) % COMMAND.length;
			else if (GCanvas.keyConfirmed())
				selectCommand(m);
			break;
		case PH_LIST:
			if (GCanvas.haveKeyPressed(GCanvas.GK_UP))
				listIndex = (listIndex + list.length - 1) % list.length;
			else if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN))
				listIndex = (listIndex + 1) % list.length;
			else if (GCanvas.keyCanceled())
				phase = PH_COMMAND;
			else if (GCanvas.keyConfirmed())
				selectFromList(m);
			break;
		case PH_TARGET:
			// The number of choices depends on the side: all fighters, dead ones included, or the
			// monsters still in enemyteam.
			int n = targetOwn() ? fighters.length : enemyteam.teamcount;
			if (GCanvas.haveKeyPressed(GCanvas.GK_UP | GCanvas.GK_LEFT))
				targetIndex = (targetIndex + n - 1) % n;
			else if (GCanvas.haveKeyPressed(GCanvas.GK_DOWN | GCanvas.GK_RIGHT))
				targetIndex = (targetIndex + 1) % n;
			else if (GCanvas.keyCanceled())
				phase = command == CMD_ATTACK ? PH_COMMAND : PH_LIST;
			else if (GCanvas.keyConfirmed())
				carryOut(m, targetOwn() ? (Role) fighters[targetIndex] : enemyteam.mates[targetIndex]);
			break;
		case PH_SHOW:
			// When the frames run out, an ended battle moves to the end phase with a 5-frame pause
			// and pays spoils only on victory; otherwise the next role's turn starts.
			if (--showFrames <= 0) {
				if (batResult >= 0) {
					phase = PH_END;
					showFrames = 5;
					if (batResult == 0)
						winSpoils();
				} else
					nextTurn();
			}
			break;
		case PH_END:
			if (showFrames > 0)
				showFrames--;
			break;
		}
		// The cancel key turns auto battle off in any phase; the next mate's turn then opens the
		// menu again.
		if (isAutoBattle && GCanvas.keyCanceled())
			isAutoBattle = false;
	}

	private void selectCommand(Mate m) {
		switch (command) {
		case CMD_ATTACK:
			targetIndex = 0;
			phase = PH_TARGET;
			break;
		case CMD_SKILL:
		case CMD_ITEM:
			list = command == CMD_SKILL ? activeSkills(m) : medicines();
			// With nothing to choose, the phase stays at command and only a short message appears.
			if (list.length == 0) {
				showMessage(command == CMD_SKILL ? "没有可用的技能" : "没有可用的物品");
				break;
			}
			listIndex = 0;
			phase = PH_LIST;
			break;
		case CMD_DEFINE:
			// Defending and escaping also snapshot HP, because endTurn and afterAction show HP
			// changes just as an attack does.
			snapshot();
			m.isDefine = true;
			endTurn(m, m.name + "防御");
			break;
		case CMD_ESCAPE:
			snapshot();
			// Escape is possible only in type 0 battles and succeeds for 50 of the 100 values
			// random(0, 99) can return; in script battles it always fails.
			if (type == 0 && Tool.random(0, 99) < 50) {
				m.isEscape = true;
				batResult = 2;
				afterAction("逃跑成功");
			} else
				endTurn(m, "逃跑失败");
			break;
		case CMD_AUTO:
			// Auto mode is switched on and this mate acts at once; the mates after it then act on
			// their own too.
			isAutoBattle = true;
			act(m);
			break;
		}
	}

	private void showMessage(String s) {
		message = s;
		showFrames = 10;
	}

	private void selectFromList(Mate m) {
		if (command == CMD_SKILL) {
			Skill sk = skills[list[listIndex]];
			// Costs are negative amounts: cost[2] is flat MP and cost[3] a percent of max MP. With
			// 4 MP, cost[2] = -5 and cost[3] = 0, the sum is -1, so the skill is refused and the
			// mate stays in the list.
			if (m.c_mp + sk.cost[2] + sk.cost[3] * m.f_mp / 100 < 0) {
				showMessage("内力不足");
				return;
			}
			// A single-target skill asks for a target; any other goes to carryOut with null,
			// meaning a whole side.
			if (sk.usearea == Entity.UA_MSING || sk.usearea == Entity.UA_ESING) {
				targetIndex = 0;
				phase = PH_TARGET;
			} else
				carryOut(m, null);
		} else {
			Goods gd = items[list[listIndex]];
			// Items always go to the own side; only single-target items ask for a mate.
			if (gd.usearea == Entity.UA_MSING) {
				targetIndex = 0;
				phase = PH_TARGET;
			} else
				carryOut(m, null);
		}
	}

	private boolean targetOwn() {
		if (command == CMD_ATTACK)
			return false;
		if (command == CMD_ITEM)
			return true;
		// A skill whose usearea is at most UA_MALL acts on the own side; any other acts on the
		// monsters.
		return skills[list[listIndex]].usearea <= Entity.UA_MALL;
	}

	/** 执行攻击、技能或物品；target 为 null 时作用于整队 */
	private void carryOut(Mate m, Role target) {
		snapshot();
		String msg = null;
		if (command == CMD_ATTACK) {
			// calcAtt computes the hit and calcHurt applies it; a miss shows MISS in place of an
			// HP number.
			target.calcHurt(m.calcAtt(target));
			if (target.effblood == Role.TYPE_MISS)
				addNum(target, "MISS", 0xffffff);
			// setDie must come before killed, which acts only on a target whose isLive is already
			// false.
			target.setDie();
			killed(m, target);
		} else if (command == CMD_SKILL) {
			Skill sk = skills[list[listIndex]];
			// A reviving skill is refused before any cost or effect is applied, so the mate stays
			// in the same phase.
			if (sk.isrelive && !isAllowBatReLiving) {
				showMessage("此战无法复活");
				return;
			}
			// The caster's own effects and active skill are registered first; the result of
			// calcSkillEff is then applied to each target.
			m.addSelfSkillEff(sk);
			m.addActSkill(sk);
			int[] att = m.calcSkillEff(sk);
			Role[] ts = targets(target, sk.usearea <= Entity.UA_MALL);
			for (int i = 0; i < ts.length; i++) {
				ts[i].addObjSkillEff(sk, att[Role.ATT_TYPE]);
				ts[i].calcObjHurt(att);
				ts[i].addObjSkill(sk);
				ts[i].setDie();
				killed(m, ts[i]);
			}
			msg = m.name + ":" + sk.name;
		} else {
			Goods gd = items[list[listIndex]];
			if (gd.isrelive && !isAllowBatReLiving) {
				showMessage("此战无法复活");
				return;
			}
			Role[] ts = targets(target, true);
			boolean used = false;
			for (int i = 0; i < ts.length; i++) {
				// An item counts as used if any target was alive before or is alive afterwards, so
				// a single dead target that stays dead does not spend it, while a revival item on
				// that mate does.
				boolean dead = !ts[i].isLive;
				ts[i].calcItemEff(gd);
				used |= !dead || ts[i].isLive;
			}
			// When nothing was used, the item stays in the bag and the player returns to the item
			// list.
			if (!used) {
				showMessage("角色死亡无法使用");
				phase = PH_LIST;
				return;
			}
			myteam.delItem(gd.id);
			msg = m.name + "使用" + gd.name;
			// An escape item ends a type 0 battle at once, skipping the mate's end-of-turn step.
			if (gd.isescape && type == 0) {
				batResult = 2;
				afterAction("逃跑成功");
				return;
			}
		}
		endTurn(m, msg);
	}

	private Role[] targets(Role target, boolean own) {
		if (target != null)
			return new Role[] {target};
		// A null target means the whole side: all fighters, living or not, or all monsters still
		// in enemyteam.
		Role[] ts = new Role[own ? fighters.length : enemyteam.teamcount];
		for (int i = 0; i < ts.length; i++)
			ts[i] = own ? (Role) fighters[i] : enemyteam.mates[i];
		return ts;
	}

	/** 击败怪物：战利品、经验，并离开敌方队伍 */
	private void killed(Mate m, Role target) {
		// Only a monster that has just died counts; fallen mates and survivors are ignored.
		if (target.isLive || !(target instanceof Monster))
			return;
		myteam.addWinPrice((Monster) target);
		// t_gold is read after addWinPrice; act adds the same field when monsters fall during an
		// automatic action.
		winGold += myteam.t_gold;
		// Experience goes to the mate that struck the blow and waits in t_exp until winSpoils.
		m.t_exp += Mate.winExp(myteam.teamlevel, target);
		// Removing the monster drops it from targets, drawing and later rounds, and lowers
		// teamcount toward the victory check.
		enemyteam.delMate((Monster) target);
	}

	/** 回合结算，再显示结果 */
	private void endTurn(Mate m, String msg) {
		m.actOperation(this);
		m.setDie();
		afterAction(msg);
	}

	private int[] activeSkills(Mate m) {
		int n = 0;
		int[] r = new int[m.skill.length];
		for (int i = 0; i < m.skill.length; i++)
			if (skills[m.skill[i]].acttype == 0)
				r[n++] = m.skill[i];
		return trim(r, n);
	}

	private int[] medicines() {
		int n = 0;
		int[] r = new int[myteam.artical.length];
		for (int i = 0; i < myteam.artical.length; i++)
			if (items[myteam.artical[i]].type == 0 && myteam.artcount[i] > 0)
				r[n++] = myteam.artical[i];
		return trim(r, n);
	}

	private static int[] trim(int[] r, int n) {
		int[] t = new int[n];
		Tool.arraycopy(r, 0, t, 0, n);
		return t;
	}

	/** 胜利：金钱、物品、装备与经验，经验够了就升级 */
	private void winSpoils() {
		StringBuffer sb = new StringBuffer("战斗胜利!|获得金钱");
		sb.append(winGold);
		myteam.gold += winGold;
		// Items and arms gathered in t_artical and t_arm are given to the team and named in the
		// message.
		for (int i = 0; i < myteam.t_artical.length; i++) {
			myteam.addItem(myteam.t_artical[i]);
			sb.append("|获得").append(items[myteam.t_artical[i]].name);
		}
		for (int i = 0; i < myteam.t_arm.length; i++) {
			myteam.addArm(myteam.t_arm[i]);
			sb.append("|获得").append(Arm.arm[myteam.t_arm[i]].name);
		}
		for (int i = 0; i < fighters.length; i++) {
			Mate m = fighters[i];
			if (!m.isLive)
				continue;
			m.exp += m.t_exp;
			if (m.t_exp > 0)
				sb.append('|').append(m.name).append("经验+").append(m.t_exp);
			m.t_exp = 0;
			// Example from the tests: 75 experience plus 12 gained is 87 at level 1; EXP_LEVEL[1]
			// is 80, so 7 remain and the mate reaches level 2, where 180 is needed. The length
			// check stops the loop at the last table entry.
			while (m.level < Tool.EXP_LEVEL.length && m.exp >= Tool.EXP_LEVEL[m.level]) {
				m.exp -= Tool.EXP_LEVEL[m.level];
				m.refreshAttribute(1);
				sb.append('|').append(m.name).append("升到").append(m.level).append("级");
			}
		}
		// The '|' separators become line breaks when draw splits the message with loadMultiString.
		message = sb.toString();
	}

	/** 战斗结束：撤销剩余的技能效果 */
	private void endBattle() {
		// Every effect slot whose id is not -1 is undone and marked free, so no skill effect from
		// this battle carries over.
		for (int i = 0; i < fighters.length; i++) {
			Mate m = fighters[i];
			for (int j = 0; j < m.actSkill.length; j++)
				if (m.actSkill[j][Role.BA_ID] != -1) {
					m.delSelfSkillEff(skills[m.actSkill[j][Role.BA_ID]]);
					m.actSkill[j][Role.BA_ID] = -1;
				}
			for (int j = 0; j < m.objSkill.length; j++)
				if (m.objSkill[j][Role.BA_ID] != -1) {
					m.delObjSkillEff(skills[m.objSkill[j][Role.BA_ID]]);
					m.objSkill[j][Role.BA_ID] = -1;
				}
			m.isDefine = false;
			m.debufid = -1;
			m.debuftime = 0;
			m.limitFullValue();
		}
		enemyteam.unload();
		bgimg = null;
	}

	private void draw() {
		g.setFont(GCanvas.s_font);
		g.setClip(0, 0, 240, 320);
		if (bgimg != null)
			g.drawImage(bgimg, 0, 0, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < enemyteam.teamcount; i++) {
			Role r = enemyteam.mates[i];
			// A monster is framed only while the target cursor is on it and the command aims at
			// monsters.
			drawRole(r, 0xc03030, phase == PH_TARGET && !targetOwn() && i == targetIndex);
		}
		// A mate is framed when the own-side cursor is on it or, in the input phases, when it is
		// the mate whose turn it is.
		for (int i = 0; i < fighters.length; i++) {
			Mate m = fighters[i];
			drawRole(m, m.isLive ? 0x3060e0 : 0x606060,
					phase == PH_TARGET && targetOwn() && i == targetIndex || phase <= PH_TARGET && order[turn] == m);
		}
		// Numbers show only in the show phase; their y offset grows from 2 to 14 pixels as
		// showFrames falls from 7 to 1.
		for (int i = 0; i < allRoles.length && phase == PH_SHOW; i++) {
			if (numStr[i] == null)
				continue;
			g.setColor(numColor[i]);
			g.drawString(numStr[i], allRoles[i].posx, allRoles[i].posy - 30 - (8 - showFrames) * 2,
					Graphics.HCENTER | Graphics.BOTTOM);
		}
		int[][] vals = new int[fighters.length][];
		Image[] heads = new Image[fighters.length];
		for (int i = 0; i < fighters.length; i++) {
			Mate m = fighters[i];
			vals[i] = new int[] {m.c_add[5], m.f_add[5], m.c_mp, m.f_mp};
			heads[i] = img[6 + m.id];
		}
		gc.drawRoleInfoWindow(g, vals, heads);
		if (phase == PH_COMMAND)
			drawList(COMMAND, command, 110, 10, 80);
		else if (phase == PH_LIST) {
			String[] s = new String[list.length];
			for (int i = 0; i < list.length; i++)
				s[i] = command == CMD_SKILL ? skills[list[i]].name + " " + (-skills[list[i]].cost[2])
						: items[list[i]].name + "x" + (99 - myteam.getItemCount(list[i], 1));
			drawList(s, listIndex, 90, 10, 110);
		}
		// A message stays up through the show and end phases; in earlier phases it counts down
		// showFrames here and is cleared at zero.
		if (message != null && (phase >= PH_SHOW || showFrames > 0)) {
			if (phase < PH_SHOW)
				showFrames--;
			String[] lines = Tool.loadMultiString(message, 180);
			// The panel is 18 pixels per line plus 16, centred on y 120: two lines give 52 pixels
			// starting at 94.
			int h = lines.length * 18 + 16;
			gc.drawMsgPanel(g, img[4], 20, 120 - h / 2, 200, h);
			g.setColor(0xff3030);
			for (int i = 0; i < lines.length; i++)
				g.drawString(lines[i], 120, 128 - h / 2 + i * 18, Graphics.HCENTER | Graphics.TOP);
			if (phase < PH_SHOW && showFrames <= 0)
				message = null;
		}
	}

	private void drawRole(Role r, int color, boolean selected) {
		g.setColor(color);
		g.fillRect(r.posx - 12, r.posy - 24, 24, 24);
		if (selected) {
			g.setColor(0xffffff);
			g.drawRect(r.posx - 14, r.posy - 26, 27, 27);
		}
		g.setColor(0xffffff);
		g.drawString(r.name, r.posx, r.posy - 26, Graphics.HCENTER | Graphics.BOTTOM);
		if (r.f_add[5] > 0) {
			g.setColor(0x00c000);
			// The green bar is 24 pixels scaled by current over full HP, clamped to that range, so
			// 30 of 120 gives 6 pixels; the f_add[5] > 0 check keeps the division from hitting
			// zero.
			g.fillRect(r.posx - 12, r.posy + 2, 24 * Tool.limit(r.c_add[5], 0, r.f_add[5]) / r.f_add[5], 3);
		}
	}

	private void drawList(String[] s, int sel, int x, int y, int w) {
		// Rows are 18 pixels apart with 6 pixels of padding; the selected row is yellow and gets
		// the cursor image img[10].
		int h = s.length * 18 + 12;
		gc.drawMsgPanel(g, img[4], x, y, w, h);
		for (int i = 0; i < s.length; i++) {
			g.setColor(i == sel ? 0xffff00 : 0xffffff);
			g.drawString(s[i], x + 20, y + 6 + i * 18, Graphics.LEFT | Graphics.TOP);
			if (i == sel)
				g.drawImage(img[10], x + 6, y + 6 + i * 18 + 3, Graphics.LEFT | Graphics.TOP);
		}
	}
}
