/*
 * Abstract battle character that keeps its stats in three layers: the inherited b_ arrays, the f_
 * arrays (copied from b_ by getBasic), and the c_ arrays used during a fight (reset from f_ by
 * init). Each turn actOperation picks normal, skipped or wrong action from the current debuff,
 * hands control to the subclass's autoAction or manualAction, then dealRoundOver ticks the debuff.
 * A plain attack runs calcAtt on the attacker, calcHurt on the target, then setDie. Skills go
 * through calcSkillEff and then calcObjHurt or addObjSkillEff, with timed effects tracked in the
 * actSkill and objSkill slot tables.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public abstract class Role extends Entity {
	public short[] skill = new short[0];//已经学会的skill
	public int level = 0;//角色等级
	public int rate = 15;//动作速率
	public int exp = 0;//当前经验值
	public int runpos = 0;// 0, 原位置, 1 移动到敌人附近, 2，准备召唤，3召唤中，4， 撤退回原位
	public boolean isAction = false;//本回合是否行动过
	public boolean isVisible = true;//是否可见
	public boolean isLive = true;//角色是否活着
	public int round = 0;//本次战斗的行动轮数
	public int nextTime = 0;//角色下次行动的判断帧数
	public int alterStep = 0;//在被修改位置时，0 为初始位置 ， 1，2，3，从1到2，2到3，3到1，均为半秒
	/**
	 * Indexed the same way as f_add; holds the in-battle values that attacks, items and skills
	 * change.
	 */
	public int[] c_add = new int[6];//当前状态的add
	public int[] c_fix = new int[3];//当前状态的fix，0命中,1减伤,2防御系数
	public int[][] c_eff = new int[3][3];//当前状态eff，0抵抗几率，1附加几率，2时间
	public int[] f_add = new int[6];//可加点的基本属性 0最小攻击,1最大攻击,2防御,3闪避,4暴击,5血量
	public int[] f_fix = new int[3];//可加点的基本属性，0命中,1减伤,2防御系数
	public int[][] f_eff = new int[3][3];//可加点的基本属性，冰冻,烧伤,中毒 各自 0抵抗几率，1附加几率，2时间
	public int b_level = 0;//无装备时初始等级
	public int debufid = -1;//当前 debuff类型
	public int debuftime = 0;//当前效果时间
	public String path = "";//图片路径
	public short posx = 20;//战斗的位置
	public short posy = 20;//行动过后的位置，用于状态显示..
	public Image img;//角色基本显示图片
	public boolean isSelected = false;//是否当前正在选中
	public int hurt = 0;//本次减或加的血量
	public int effblood = 0;//本次血量是打中了还是补充了血
	public String dialog = "";//角色的对白
	public int dlgodd = 0;//对白的入场几率
	public int dlgtime = 0;//战斗开始时对白的也数量
	public static final int DLG_BEFORE = 0;//战斗之前的对白
	public static final int DLG_AFTER = 1;//战斗之后的对白
	public static final int BUFNUM = 10;
	public static final int DEBUFNUM = 10;
	public static final int ACTSKILLNUM = 10;//角色可拥有的自我者skill数量
	public static final int OBJSKILLNUM = 10;//角色可拥有的对方skill数量
	public static final int BA_ID = 0;
	public static final int BA_TIME = 1;
	public static final int BA_COUNT = 2;
	/**
	 * Each row is [skill id, remaining rounds], indexed by BA_ID and BA_TIME; an id of -1 marks a
	 * free slot.
	 */
	public int[][] actSkill = new int[BUFNUM][2];//自我者skill
	public int[][] objSkill = new int[DEBUFNUM][2];//对方skill
	public boolean isDefine = false;
	public boolean isEscape = false;
	public static final int DEFINE_HURTALLAY = 20;
	public int effect = -1;// 图片特效
	public Actor actor = null;// 演员类
	public int width = 20;
	public int height = 40;//位置长宽
	public int actionid = 0;//动作id

	/**
	 * Indices into the int[5] arrays that calcAtt and calcSkillEff return: damage at 0, frozen,
	 * burn and poison durations at 1 to 3, and type flags at 4.
	 */
	public static final int ATT_ATTACK = 0;
	public static final int ATT_FROZE = 1;
	public static final int ATT_FIRE = 2;
	public static final int ATT_POISON = 3;
	public static final int ATT_TYPE = 4;// , =>effblood选择展示效果
	public static final int ATT_COUNT = 5;


	// 效果的类型标志
	public static final int TYPE_NONE = 0 ;
	/**
	 * Bit flags that can be combined, e.g. TYPE_ATT | TYPE_BREAKHIT = 17 for a critical hit, so
	 * most checks test bits rather than compare values.
	 */
	public static final int TYPE_ATT = 1 ;
	public static final int TYPE_MISS = 2 ;
	public static final int TYPE_WRONG = 4 ;
	public static final int TYPE_ADD = 8 ;
	public static final int TYPE_BREAKHIT = 16 ;
	public static final int TYPE_BURN = 32 ;
	public static final int TYPE_ADDMP = 64 ;
	public static final int TYPE_STATUS = 128 ;// addstatusflag

	public static final int ADD_NORMAL = 0 ;
	public static final int ADD_CANTUSE = 1 ;

	// useSkill的不同返回类型
	public static final int US_NORMAL = 0 ;	// 正常
	public static final int US_LOW = 1 ;		// 实力不够
	public static final int US_OVER = 2 ;		// 保存点不够
	public static final int US_NOTMATCH = 3 ;	// 不匹配
	public static final int US_DEAD = 4 ;		// 死亡
	public static final int US_ADD = 5 ;		// 加技能书成功

	/**
	 * Copies stats and display data from another Role; the actor is cloned rather than shared, so
	 * the two roles do not share one actor's state.
	 */
	public void copy(Entity __entity) {
		super.copy(__entity);
		Role role = (Role) __entity;
		level = role.level;
		exp = role.exp;
		Tool.arraycopy(role.f_add, 0, f_add, 0, f_add.length);
		Tool.arraycopy(role.f_fix, 0, f_fix, 0, f_fix.length);
		for (int i = 0; i < c_eff.length; i++) {
			for (int j = 0; j < c_eff[i].length; j++)
				f_eff[i][j] = role.f_eff[i][j];
		}
		path = role.path;
		dialog = new String(role.dialog);
		dlgodd = role.dlgodd;
		dlgtime = role.dlgtime;
		skill = new short[role.skill.length];
		width = role.width;
		height = role.height;
		Tool.arraycopy(role.skill, 0, skill, 0, skill.length);
		if (role.actor != null)
			actor = role.actor.clone(role.actor);
		else
			actor = role.actor;
	}

	/**
	 * Must run before a fight. The slot tables start as all zeros, so until this marks them with
	 * -1 every slot looks like it holds skill id 0.
	 */
	public void init() {
		Tool.arraycopy(f_add, 0, c_add, 0, f_add.length);
		Tool.arraycopy(f_fix, 0, c_fix, 0, f_fix.length);
		for (int i = 0; i < c_eff.length; i++) {
			for (int j = 0; j < c_eff[i].length; j++)
				c_eff[i][j] = f_eff[i][j];
		}
		for (int i = 0; i < actSkill.length; i++) {
			actSkill[i][BA_ID] = -1;
		}
		for (int i = 0; i < objSkill.length; i++) {
			objSkill[i][BA_ID] = -1;
		}
	}

	private void autoWrongAction(Team __team) {
	}

	public void dealRoundOver() {
		runpos = 0;
		isAction = false;
		round++;
		updateEffect();
	}

	// 这一轮行动结束技能效果的更新
	private void updateEffect() {
		switch (debufid) {
		case 1:
			// Debuff 1 (burn, the second effect row) takes a tenth of max HP each round, e.g. max
			// 300 gives 30. HP is not clamped here; setDie handles zero or below.
			c_add[5] -= f_add[5] / 10;
			break;
		}

		if (debuftime > 0) {
			debuftime--;
			if (debuftime <= 0) {
				debufid = -1;
				debuftime = 0;
			}
		}
	}

	public void antiEffect() {
		if (debuftime > 0 && debufid != -1) {
			// The current debuff's resistance (c_eff column 0) is its percent chance to end early.
			if (Tool.random(0, 99) < c_eff[debufid][0]) {
				debufid = -1;
				debuftime = 0;
			}
		}
	}

	public abstract void manualAction(OwnTeam __mine, EnemyTeam __enemy);

	public abstract void autoAction(OwnTeam __mine, EnemyTeam __enemy);

	/**
	 * hurt ends as the HP change (after minus before), so a healing item gives a positive value.
	 * effblood then picks the display: damage, heal, MP or nothing.
	 */
	public void calcItemEff(Goods __goods) {
		hurt = c_add[5];
		addItem(__goods);
		hurt = c_add[5] - hurt;
		if (hurt < 0) {
			effblood = TYPE_ATT;
		} else if (hurt == 0
				&& (__goods.hpodd < 0 || __goods.b_add[5] < 0)) {
			effblood = TYPE_ATT;
		} else if (__goods.hpodd > 0 || __goods.b_add[5] > 0)
			effblood = TYPE_ADD;
		else if (__goods.mpodd > 0 || __goods.mp > 0)
			effblood = TYPE_ADDMP;
		else
			effblood = TYPE_NONE;
	}

	// 给自己使用的药添加hp，mp值
	// !! goods带来的其他特殊不能加在这里 !!
	// @return 0, 添加成功 4, 死亡
	public int addItem(Goods __goods) {
		// Revival is applied before the dead check, so a revive item still works on a fallen role.
		if (__goods.isrelive) {
			this.isLive = true;
		}
		// 4 equals US_DEAD.
		if (!isLive) {
			return 4;
		}
		// 增加skill book的特殊处理
		if (__goods.id >= 16 && __goods.id <= 51) {
			return useSkillBook(__goods.id - 16);
		}

		boolean[] immune = new boolean[3];
		immune[0] = __goods.isnotfrozen;
		immune[1] = __goods.isnotfire;
		immune[2] = __goods.isnotpoison;

		// 免疫状态功能实现
		if (debufid != -1) {
			// debufid indexes immune in the same frozen, burn, poison order as c_eff.
			if (immune[debufid]) {
				debufid = -1;
			}
		}

		// hpodd is a percent of max HP, e.g. max 200 and hpodd 50 gives +100. Both steps clamp to
		// 0..max.
		c_add[5] += f_add[5] * __goods.hpodd / 100;
		c_add[5] = Tool.limit(c_add[5], 0, f_add[5]);
		// Goods带来的特殊恢复
		c_add[5] += __goods.rechp;
		c_add[5] = Tool.limit(c_add[5], 0, f_add[5]);

		return 0;
	}

	protected int useSkillBook(int __skillid) {
		return 0;
	}

	// 计算被攻击方收到伤害后伤害的结果
	public void calcHurt(int att[]) {
		// 复制一份,不改动传入的攻击数据
		int[] buf = new int[att.length];
		Tool.arraycopy(att, 0, buf, 0, buf.length);
		// Index 4 is ATT_TYPE, so the display type starts as the attacker's flags.
		effblood = buf[4];
		if (buf[Role.ATT_TYPE] == Role.TYPE_MISS
				|| buf[Role.ATT_TYPE] == Role.TYPE_NONE) {
			return;
		}
		// 被攻击者有几率直接擦身而过
		if (Tool.random(0, 9999) >= c_add[3]) {
			if (c_fix[2] != 0) {
				// Reduction percent = base reduction + defense / coefficient, kept within 1..99.
				// E.g. 5 + 200/10 = 25 turns 80 damage into 80*75/100 = 60.
				c_fix[1] = b_fix[1] + c_add[2] / c_fix[2];
				c_fix[1] = Tool.limit(c_fix[1], 1, 99);
			}
			buf[0] *= (100 - c_fix[1]);
			buf[0] /= 100;
			c_add[5] -= buf[0];
			hurt = buf[0];
			// 计算debuffer
			for (int i = 0; i < 3; i++) {
				// Each effect the attacker applied is checked against this role's resistance. If
				// several land, the last one checked becomes the active debuff.
				if (buf[i + 1] > 0 && Tool.random(0, 99) >= c_eff[i][0]) {
					c_eff[i][2] = buf[i + 1];
					debufid = i;
					debuftime = buf[i + 1];
				}
			}
		} else {
			effblood = TYPE_MISS;
			return;
		}
	}

	/**
	 * Call after HP changes. It also clears hurt and effblood, so read those for display first.
	 */
	public void setDie() {
		if (c_add[5] <= 0) {
			c_add[5] = 0;
			isLive = false;
			debufid = -1;
		}

		hurt = 0;
		effblood = TYPE_NONE;
	}

	// 计算拥有的技能伤害
	public int[] calcSkillAtt() {
		int[] att = new int[2];
		// Damage is drawn between min attack c_add[0] and max attack c_add[1].
		att[0] = c_add[0] + Tool.random(0, c_add[1] - c_add[0]);
		if (Tool.random(0, 99) >= c_fix[0]) {
			att[1] = TYPE_MISS;
			return att;
		} else {
			att[1] = TYPE_ATT;
		}
		// 计算是否暴击,暴击时伤害为最大攻击的两倍
		if (Tool.random(0, 9999) < c_add[4]) {
			att[0] = c_add[1] * 2;
			att[1] |= TYPE_BREAKHIT;
		}

		return att;
	}

	// 计算攻击方的攻击。返回值： 攻击,3个debuff ，#1冰冻，#2烧伤，#3中毒
	public int[] calcAtt(Role __target) {
		int[] att = new int[5];
		for (int i = 0; i < att.length; i++) {
			att[i] = 0;
		}

		// Hit chance moves by a third of the level gap, truncated toward zero: f_fix 90, level 10
		// against 16 gives 90 + (-6/3) = 88.
		c_fix[0] = f_fix[0] + (level - __target.level) / 3;
		if (Tool.random(0, 99) >= c_fix[0]) {
			att[ATT_TYPE] = TYPE_MISS;
			return att;
		}

		att[0] = c_add[0] + Tool.random(0, c_add[1] - c_add[0]);
		att[ATT_TYPE] = TYPE_ATT;
		// 计算是否暴击,暴击时伤害为最大攻击的两倍
		if (Tool.random(0, 9999) < c_add[4]) {
			att[0] = c_add[1] * 2;
			att[ATT_TYPE] |= TYPE_BREAKHIT;
		}

		// 效果附加(基础伤害计算后)
		for (int i = 0; i < 3; i++) {
			// Each effect rolls its own chance (column 1) and, on success, carries its duration
			// (column 2) in the matching slot.
			if (Tool.random(0, 99) < c_eff[i][1])
				att[ATT_FROZE + i] = c_eff[i][2];
		}

		return att;
	}

	public abstract Object clone();

	public void show() {
	}

	/**
	 * Call before init so that init copies the refreshed f_ values into c_.
	 */
	public void getBasic() {
		for (int i = 0; i < 6; i++)
			f_add[i] = b_add[i];
		for (int i = 0; i < 3; i++)
			f_fix[i] = b_fix[i];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				f_eff[i][j] = b_eff[i][j];
	}

	/**
	 * Counts every occupied slot down one round. An expired slot has its effect undone through
	 * Skill.skills before it is freed, so ids must be valid indices there.
	 */
	public void updateActSkill() {
		for (int i = actSkill.length - 1; i >= 0; i--) {
			if (actSkill[i][BA_ID] != -1) {
				actSkill[i][BA_TIME]--;
				if (actSkill[i][BA_TIME] <= 0) {
					actSkill[i][BA_TIME] = 0;
					delSelfSkillEff(Skill.skills[actSkill[i][BA_ID]]);
					actSkill[i][BA_ID] = -1;
				}
			}
		}
	}

	public void updateObjSkill() {
		for (int i = objSkill.length - 1; i >= 0; i--) {
			if (objSkill[i][BA_ID] != -1) {
				objSkill[i][BA_TIME]--;
				if (objSkill[i][BA_TIME] <= 0) {
					objSkill[i][BA_TIME] = 0;
					delObjSkillEff(Skill.skills[objSkill[i][BA_ID]]);
					objSkill[i][BA_ID] = -1;
				}
			}
		}
	}

	/**
	 * Recasting a skill that is already active keeps the longer of the two durations. Otherwise
	 * the free slot nearest index 0 is used; if no slot is free, index stays 0 and slot 0 is
	 * overwritten.
	 */
	public void addActSkill(Skill __sk) {
		int index = 0;
		for (int i = actSkill.length - 1; i >= 0; i--) {
			if (actSkill[i][BA_ID] == __sk.id) {
				actSkill[i][BA_TIME] = Math.max(__sk.lasting,
						actSkill[i][BA_TIME]);
				return;
			} else if (actSkill[i][BA_ID] == -1) {
				index = i;
			}
		}
		// 上面没return, 代表角色的actSkill中没有用过此技能
		actSkill[index][BA_ID] = __sk.id;
		actSkill[index][BA_TIME] = __sk.lasting;
	}

	public void addObjSkill(Skill __sk) {
		int index = 0;
		for (int i = objSkill.length - 1; i >= 0; i--) {
			if (objSkill[i][BA_ID] == __sk.id) {
				objSkill[i][BA_TIME] = Math.max(__sk.lasting,
						objSkill[i][BA_TIME]);
				return;
			} else if (objSkill[i][BA_ID] == -1) {
				index = i;
			}
		}
		// 上面没return, 代表角色的objSkill中没有用过此技能
		objSkill[index][BA_ID] = __sk.id;
		objSkill[index][BA_TIME] = __sk.lasting;
	}

	public void addObjSkillEff(Skill __sk, int __type) {
		// skill带来的复活
		if (__sk.isrelive) {
			this.isLive = true;
		}

		if (!isLive) {
			return;
		}

		// Saves HP before the skill so calcObjHurt can later compute the change from hurt.
		hurt = c_add[5];
		c_add[5] += f_add[5] * __sk.hpodd / 100;
		c_add[5] = Tool.limit(c_add[5], 0, f_add[5]);

		// add属性的效果
		for (int i = 0; i < b_add.length; i++) {
			c_add[i] += __sk.b_add[i];
		}
		// skill带来的恢复
		if ((__type & TYPE_BREAKHIT) != 0
				&& (__type & TYPE_ADD) != 0) {
			c_add[5] += __sk.b_add[5];
		}
		c_add[5] = Tool.limit(c_add[5], 0, f_add[5]);
		// fix属性的效果
		for (int i = 0; i < b_fix.length; i++) {
			c_fix[i] += __sk.b_fix[i];
		}
		// Debuff的效果
		for (int i = 0; i < 3; i++) {
			c_eff[i][0] += __sk.b_eff[i][0];
			c_eff[i][1] += __sk.b_eff[i][1];
			c_eff[i][2] = Math.max(c_eff[i][2], __sk.b_eff[i][2]);
		}

		// skill对类似于攻防属性的影响
		c_add[2] += f_add[2] * __sk.defineodd / 100;
		c_add[2] += __sk.b_add[2];
		c_add[0] += f_add[0] * __sk.attodd / 100;
		c_add[0] += __sk.b_add[0];
		c_add[1] += f_add[1] * __sk.attodd / 100;
		c_add[1] += __sk.b_add[1];

	}

	/**
	 * Undoes addObjSkillEff except for HP (index 5 is skipped), so heals and damage stay. Effect
	 * durations are reset to 0 rather than restored.
	 */
	public void delObjSkillEff(Skill __sk) {
		// add属性的效果
		for (int i = 0; i < b_add.length; i++) {
			if (i != 5)
				c_add[i] -= __sk.b_add[i];
		}
		// fix属性的效果
		for (int i = 0; i < b_fix.length; i++) {
			c_fix[i] -= __sk.b_fix[i];
		}
		// Debuff的效果
		for (int i = 0; i < 3; i++) {
			c_eff[i][0] -= __sk.b_eff[i][0];
			c_eff[i][1] -= __sk.b_eff[i][1];
			c_eff[i][2] = 0;
		}
		c_add[2] -= f_add[2] * __sk.defineodd / 100;
		c_add[2] -= __sk.b_add[2];
		c_add[0] -= f_add[0] * __sk.attodd / 100;
		c_add[0] -= __sk.b_add[0];
		c_add[1] -= f_add[1] * __sk.attodd / 100;
		c_add[1] -= __sk.b_add[1];
	}

	public void addSelfSkillEff(Skill __sk) {
		// hp
		c_add[5] += f_add[5] * __sk.cost[1] / 100;
		// The lower bound is 1, so a skill's HP cost can never kill its caster.
		c_add[5] = Tool.limit(c_add[5], 1, f_add[5]);
		c_add[5] += __sk.cost[0];
		c_add[5] = Tool.limit(c_add[5], 1, f_add[5]);
		// 攻击
		c_add[0] += f_add[0] * __sk.attodd / 100;
		c_add[1] += f_add[1] * __sk.attodd / 100;
		// 暴击,闪避,防御
		c_add[4] += __sk.cost[9];
		c_add[3] += __sk.cost[8];
		c_add[2] += __sk.cost[7];

		// skill对攻防的其他影响
		c_fix[1] += __sk.cost[11];
		// Hit is reset to 100 before the skill's modifier. calcAtt recomputes c_fix[0] on each
		// plain attack, so this value mainly lasts for calcSkillAtt; delSelfSkillEff puts back
		// f_fix[0].
		c_fix[0] = 100;
		c_fix[0] += __sk.cost[10];

	}

	public void delSelfSkillEff(Skill __sk) {
		// 攻击
		c_add[0] -= f_add[0] * __sk.attodd / 100;
		c_add[1] -= f_add[1] * __sk.attodd / 100;
		// 暴击,闪避,防御
		c_add[4] -= __sk.cost[9];
		c_add[3] -= __sk.cost[8];
		c_add[2] -= __sk.cost[7];

		// skill对攻防的其他影响
		c_fix[1] -= __sk.cost[11];
		c_fix[0] = f_fix[0];
	}

	// 计算用了一个skill后的效果，加血，加攻，攻击伤害
	public int[] calcSkillEff(Skill __sk) {
		int[] att = new int[5];
		for (int i = 0; i < att.length; i++) {
			att[i] = 0;
		}

		// usearea values up to 2 are handled as support skills that carry only a type flag and no
		// damage.
		if (__sk.usearea <= 2) {
			if (__sk.hpodd > 0 || __sk.b_add[5] > 0)
				att[ATT_TYPE] = Role.TYPE_ADD;
			else if (__sk.mpodd > 0 || __sk.mp > 0)
				att[ATT_TYPE] = Role.TYPE_ADDMP;
			else
				att[ATT_TYPE] = Role.TYPE_STATUS;
		} else {
			if (__sk.hurttype == 0) {
				int[] baseatt = calcSkillAtt();
				// hurtrate scales the rolled damage, e.g. 80 at hurtrate 25 gives 80*125/100 =
				// 100.
				att[0] = baseatt[0] * (100 + __sk.hurtrate) / 100;
				att[ATT_TYPE] = baseatt[1];
			} else {
				// Damage is based on the caster's max HP. Example: 400 * (100+50)/100 = 600.
				// ATT_TYPE stays TYPE_NONE, and calcObjHurt still applies the damage because it
				// only skips add, mp, status and miss flags.
				att[0] = f_add[5] * (100 + __sk.hurtrate) / 100;
			}
		}

		// Skill effect durations go in the frozen, burn and poison slots, as in calcAtt.
		att[1] = __sk.cost[13];
		att[2] = __sk.cost[14];
		att[3] = __sk.cost[15];

		return att;
	}

	public void calcObjHurt(int att[]) {
		// 复制一份,不改动传入的攻击数据
		int[] buf = new int[att.length];
		Tool.arraycopy(att, 0, buf, 0, buf.length);
		effblood = buf[4];

		if ((buf[ATT_TYPE] & TYPE_ADD) != 0
				|| (buf[ATT_TYPE] & TYPE_ADDMP) != 0
				|| (buf[ATT_TYPE] & TYPE_STATUS) != 0
				|| (buf[ATT_TYPE] & TYPE_MISS) != 0) {
			// A missed skill does no damage. Requires hurt to hold the HP before the skill. The
			// result is HP lost (before minus after), the opposite sign of calcItemEff.
			hurt -= c_add[5];
			return;
		}
		// 由防御换算减伤比例
		if (c_fix[2] != 0) {
			c_fix[1] = b_fix[1] + c_add[2]
					/ c_fix[2];
			c_fix[1] = Tool.limit(c_fix[1], 1, 99);
		}
		buf[0] *= (100 - c_fix[1]);
		buf[0] /= 100;
		c_add[5] -= buf[0];
		hurt -= c_add[5];
		// 计算debuffer
		for (int i = 0; i < 3; i++) {
			// Unlike calcHurt there is no roll: the first effect with a positive duration that the
			// target's resistance is below 100 for becomes the debuff, and later ones are ignored.
			if (buf[i + 1] > 0 && c_eff[i][0] < 100) {
				c_eff[i][2] = buf[i + 1];
				debufid = i;
				debuftime = buf[i + 1];
				return;
			}
		}
	}

	/**
	 * Entry 0 is debufid + 1, so 0 means no debuff. Codes 5 and 6 mark defense up or down, 4 marks
	 * attack up. The length is counted before the Mate check, so for Mate instances the extra
	 * entries stay 0.
	 */
	public int[] getBufArray() {
		int count = 1;// 默认就有一个debuffer
		if (c_add[2] != f_add[2]) {// 有防御属性的改变
			count++;
		}
		if (c_add[0] > f_add[0]) {// 有攻击属性的改变
			count++;
		}
		int[] type = new int[count];
		int index = 0;

		type[index++] = debufid + 1;
		//加入对于属性的改变
		if(!(this instanceof Mate)){
			if (c_add[2] != f_add[2]) {
				if (c_add[2] > f_add[2]) {
					type[index++] = 5;
				} else {
					type[index++] = 6;
				}
			}
			if (c_add[0] > f_add[0]) {
				type[index++] = 4;
			}
		}
		return type;
	}

	/**
	 * Fields are read in the stored record order after Entity's part. An IOException stops
	 * reading, and the fields not yet read keep their earlier values.
	 */
	public void load(DataInputStream dis) {
		super.load(dis);
		try {
			b_level = dis.readShort();/* 等级 */
			exp = dis.readUnsignedShort();
			path = dis.readUTF();
			effect = dis.readShort();
			dialog = dis.readUTF();
			dlgtime = dis.readShort();
			dlgodd = dis.readShort();
			width = dis.readShort();
			height = dis.readShort();
			skill = new short[dis.readShort()];
			for (int l = 0; l < skill.length; l++)
				skill[l] = dis.readShort();
		} catch (IOException e) {
		}
	}

	public void addatt(short cha, short addHP, short defin, short ndefin,
					   short crig, short dodge, short skillpoint) {

	}

	public void actOperation(Battle __battle) {
		// Debuff 0 (frozen) skips the action, 2 (poison) takes the wrong-action path, and anything
		// else, including none, acts normally. dealRoundOver runs in every case.
		switch (debufid) {

		case 0:
			break;

		case 2:// poison
			excuteOperation(__battle,false);
			break;

		default:
			excuteOperation(__battle,true);
		}

		dealRoundOver();
	}

	public void excuteOperation(Battle __battle,boolean isNormal) {
		if (!isNormal) {
			autoWrongAction(__battle.myteam);
		} else {
			if (__battle.isAutoBattle) {
				autoAction(__battle.myteam, __battle.enemyteam);
			} else {
				manualAction(__battle.myteam, __battle.enemyteam);
			}
			// Only checked after a normal action; the wrong-action path does not check for the end
			// of the battle.
			__battle.judgeSpecialBattleOver();
		}
	}

}
