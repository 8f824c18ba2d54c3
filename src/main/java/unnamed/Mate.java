/*
 * Represents a party member. It keeps base stats (b_add, mp, gp, enmity), full values rebuilt from
 * them (f_ fields) and current battle values (c_ fields), which are kept between 0 and the full
 * value. refreshAttribute rebuilds the full values in a fixed order: base stats, then equipment in
 * arms, then passive skills, then the e_ bonuses. Callers then run super.init() with
 * limitFullValue or fullValueInit to reset the current values. Equipment swaps move items through
 * the shared OwnTeam.myteam inventory, and saveRecordData/loadRecordData write and replay a save
 * record on top of the definition that load reads.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Mate extends Role {
	public int mp = 0;
	public int gp = 0;
	public int sex = 0;
	public int enmity = 0;
	public int s_mp = 0; //每级加的点数
	public int[] s_add = new int[6]; //每级加的攻防
	/**
	 * Current mp, gp and enmity; the skill, item and limit code clamps them to 0..f_mp, 0..f_gp
	 * and 0..f_enmity.
	 */
	public int c_mp = 0;
	public int c_gp=0;
	public int c_enmity=0;
	/**
	 * Full values: getBasic resets them to mp, gp and enmity, and equipment, passive skills and
	 * e_killgas then raise them.
	 */
	public int f_mp=0;
	public int f_gp=0;
	public int f_enmity=0;
	/**
	 * Equipped item id for each part; -1 marks an empty slot, and any other value indexes Arm.arm.
	 */
	public short arms[] = new short[4];
	/**
	 * Experience earned in the current fight by autoAction; init and recovery reset it to 0.
	 */
	public int t_exp = 0;

	public Image imghead[] = new Image[0];
	public int imgheadeff[] = new int[0];
	public String imgheadpath = "";

	public static Mate mate[] = new Mate[0];
	public boolean isallowbattle = true;
	public static final short POS[][] =
		{{218, 144}, {184, 182}, {151, 227}};

	public static final int SKILL_TOP_LEVEL = 4;

	int prehp = 0, premp = 0;
	/**
	 * Snapshots of skill and arms taken in load, right after the definition is read.
	 */
	public short b_skill[] = null;
	public short b_arm[] = null;
	/**
	 * Extra bonuses granted through addatt; they are saved in the record and reapplied at the end
	 * of every refreshAttribute.
	 */
	private short e_minatt = 0, e_maxatt = 0, e_define = 0, e_breakhit = 0,
		e_hp = 0, e_anti = 0, e_killgas = 0;

	public void copy(Entity obj) {
		super.copy(obj);
		Mate mate = (Mate) obj;
		mp = mate.mp;
		gp = mate.gp;
		enmity = mate.enmity;
		sex = mate.sex;
		s_mp = mate.s_mp;
		// Copies as many entries as this s_add holds (six for a fresh Mate), so the source array
		// must be at least that long.
		Tool.arraycopy(mate.s_add, 0, s_add, 0, s_add.length);
		c_mp = mate.c_mp;
		c_gp = mate.c_gp;
		c_enmity = mate.c_enmity;
		f_mp = mate.f_mp;
		f_gp = mate.f_gp;
		f_enmity = mate.f_enmity;
		arms = new short[mate.arms.length];
		Tool.arraycopy(mate.arms, 0, arms, 0, arms.length);
		imgheadeff = new int[mate.imgheadeff.length];
		Tool.arraycopy(mate.imgheadeff, 0, imgheadeff, 0, imgheadeff.length);
		imgheadpath = mate.imgheadpath;
		e_minatt = mate.e_minatt;
		e_maxatt = mate.e_maxatt;
		e_define = mate.e_define;
		e_breakhit = mate.e_breakhit;
		e_hp = mate.e_hp;
		e_anti = mate.e_anti;
		e_killgas = mate.e_killgas;
	}

	public void init() {
		t_exp = 0;
	}
	public void recovery(){
		super.init();
		c_mp = f_mp;
		c_enmity = f_enmity;
		t_exp = 0;
	}
	/**
	 * Skills come in families of four ids (id/4 is the family, id%4 the rank). Results: 0 upgraded
	 * in place, 1 a rank would be skipped, 2 already at this rank or higher, 3 level too low or
	 * not a family start, 5 new family learned. For example, book 5 gives id 65 (family 16): a
	 * mate holding 64 gets it replaced and 0 is returned; one holding 66 gets 2; one with no
	 * family-16 skill gets 3 because 65%4 is 1.
	 */
	public int useSkillBook(int skillbookid){
		// skill ids of skill books start at 60
		int nextskill = 60 + skillbookid;
		int i = 0;
		if (level < Tool.LIM_SKILL_LEVEL[skillbookid]) {
			return 3;
		}
		for (i = 0; i < skill.length; i++) {
			// Skills with acttype 0 are not matched against the book's family.
			if (Skill.skills[skill[i]].acttype == 0){
				continue;
			}
			if (nextskill / 4 == skill[i] / 4) {
				if (nextskill==skill[i]+ 1){
					replaceSkill(i,nextskill);
					if(Skill.skills[nextskill].acttype==1){
						// acttype 1 skills change full values, so they are rebuilt at once.
						refreshAttribute(0);
					}
					return 0;
				}else if (nextskill>skill[i]){
					return 1;
				}else
					return 2;
			}
		}
		// Only rank 0 of a family can be learned fresh; book 4 gives id 64, which is appended and
		// returns 5.
		if (nextskill % 4 == 0) {
			addSkill(nextskill);
			if(Skill.skills[nextskill].acttype==1){
				refreshAttribute(0);
			}
			return 5;
		}
		return 3;
	}

	private void addPasSkill(Skill skill) {
		if (skill.acttype == 0) {
			return;
		}
		addSkillEff(skill);
	}

	public void addSkillEff(Skill s)
	{
		// Percentages apply to base values: b_add[0]=100 with attodd 15 adds 15. The skill's mp is
		// added in hundredths.
		f_add[0] += b_add[0] * s.attodd / 100;
		f_add[1] += b_add[1] * s.attodd / 100;
		f_add[2] += b_add[2] * s.defineodd / 100;
		f_add[5] += b_add[5] * s.hpodd / 100;
		f_mp += mp * s.mpodd / 100;
		f_mp += s.mp/100;

		for (int i = 0; i < f_add.length; i++)
			f_add[i] += s.b_add[i];
		for (int i = 0; i < f_fix.length; i++)
			f_fix[i] += s.b_fix[i];
		// f_fix[1] is recomputed from b_fix[1] plus defence divided by f_fix[2], so f_fix[2] must
		// be nonzero.
		f_fix[1] = b_fix[1] +
		f_add[2] / f_fix[2];
		for (int i = 0; i < f_eff.length; i++) {
			// The last column of each f_eff row is left unchanged.
			for (int j = 0; j < f_eff[i].length - 1; j++) {
				f_eff[i][j] += s.b_eff[i][j];
			}
		}
		f_enmity+=s.enmity;
	}

	/**
	 * Subtracts the same amounts that addArmEff adds for an item, given unchanged mp and b_add.
	 */
	private void delArmEff(Arm arm) {
		for (int i = 0; i < f_add.length; i++)
			f_add[i] -= arm.b_add[i];
		f_add[5] -= b_add[5] * arm.hpodd;
		f_mp -= arm.mp;
		f_mp -= mp * arm.mpodd;

		for (int i = 0; i < f_fix.length; i++)
			f_fix[i] -= arm.b_fix[i];
		f_fix[1] = b_fix[1] +
		f_add[2] / f_fix[2];
		for (int i = 0; i < f_eff.length; i++) {
			for (int j = 0; j < f_eff[i].length - 1; j++) {
				f_eff[i][j] -= arm.b_eff[i][j];
			}
		}
	}

	private void addArmEff(Arm arm) {
		// Unlike addSkillEff, the item's hpodd and mpodd multiply the base values directly, with
		// no /100.
		f_add[5] += b_add[5] * arm.hpodd;
		f_mp += mp * arm.mpodd;
		f_mp += arm.mp;
		for (int i = 0; i < f_add.length; i++)
			f_add[i] += arm.b_add[i];
		for (int i = 0; i < f_fix.length; i++)
			f_fix[i] += arm.b_fix[i];
		f_fix[1] = b_fix[1] +
		f_add[2] / f_fix[2];
		for (int i = 0; i < f_eff.length; i++) {
			for (int j = 0; j < f_eff[i].length - 1; j++) {
				f_eff[i][j] += arm.b_eff[i][j];
			}
		}
	}

	private void manualAction(Team myteam, Team enemyteam) {
	}

	/**
	 * Attacks only the first enemy. When it dies, its reward and experience are collected and it
	 * is removed, so the next call targets the enemy that moved to the front.
	 */
	public void autoAction(OwnTeam myteam,EnemyTeam enemyteam) {
		if(enemyteam.teamcount>0){
			Monster enem=((Monster)enemyteam.mates[0]);
			enem.calcHurt(this.calcAtt(enem));
            enem.setDie();
			if(!enem.isLive){
				myteam.addWinPrice(enem);
				t_exp+= winExp(myteam.teamlevel, enem);
				enemyteam.delMate(0);
			}
		}
	}
	/**
	 * The enemy's exp is scaled by the level gap times EXP_ALPHA percent, limited to
	 * 0..exp*EXP_BETA, then multiplied by EXP_GAMA/5. With exp 50, a gap of +2 and an EXP_ALPHA of
	 * 10, the scaled value is 50+50*2*10/100 = 60.
	 */
	public static int winExp(int level, Role enemy ){
		int diff = enemy.level-level;
		 return Tool.limit(enemy.exp+enemy.exp*diff*Tool.EXP_ALPHA/100, 0, enemy.exp*Tool.EXP_BETA)*Tool.EXP_GAMA/5;

	}
	public void loadHeadRes(){

    }

	/**
	 * Grows the array by one and appends the id, so existing skill order and indexes stay valid
	 * for replaceSkill.
	 */
	public void addSkill(int id) {
		short skill1[] = new short[skill.length + 1];
		Tool.arraycopy(skill, 0, skill1, 0, skill.length);
		skill1[skill.length] = (short) id;
		skill = null;
		skill = skill1;
		skill1 = null;
	}

	public void replaceSkill(int index,int newid){
		skill[index] = (short)newid;
	}
	public Object clone() {
		Mate mate = new Mate();
		mate.copy(this);
		return mate;
	}

	public void manualAction(OwnTeam myteam, EnemyTeam enemy) {
	}

	public void getBasic() {
		super.getBasic();
		f_mp = mp;
		f_gp = gp;
		f_enmity = enmity;
	}

	/**
	 * levelup is the target level, not an increment: going from level 3 to 5 with s_add[0]=4 adds
	 * 8 to b_add[0]. A lower target subtracts.
	 */
	public void addLevel(int levelup) {
		for (int i = 0; i < b_add.length; i++) {
			b_add[i] += s_add[i] * (levelup - level);
		}
		mp += (levelup - level) * s_mp;
		level = levelup;
	}

	/**
	 * Adds an item's flat bonuses to fixed ranges (6 add, 3 fix, 3x3 eff), without the hpodd/mpodd
	 * terms and without recomputing f_fix[1].
	 */
	public void addArm(Arm arm){
		for (int i = 0; i < 6; i++) {
			f_add[i] += arm.b_add[i] ;
		}
		f_mp += arm.mp;

		for (int i = 0; i < 3; i++) {
			f_fix[i] += arm.b_fix[i];
		}
		for (int i = 0; i < 3; i++) {
			for(int j=0;j<3;j++)
				f_eff[i][j] += arm.b_eff[i][j];
		}
	}

	public void addSelfSkillEff(Skill s) {
		// cost[3] is a percentage of full mp and cost[2] a flat amount; the value is clamped after
		// each step. With f_mp 200, c_mp 50, cost[3] -10 and cost[2] -40: 50-20=30, then 30-40
		// clamps to 0. cost[5]/cost[4] work the same for gp, and cost[6] changes enmity without a
		// clamp.
		c_mp += s.cost[3] * f_mp / 100;
		c_mp=Tool.limit(c_mp,0,f_mp);
		c_mp += s.cost[2];
		c_mp=Tool.limit(c_mp,0,f_mp);
		c_gp += s.cost[5] * f_gp / 100;
		c_gp=Tool.limit(c_gp,0,f_gp);
		c_gp += s.cost[4];
		c_gp=Tool.limit(c_gp,0,f_gp);
		c_enmity+=s.cost[6];
		super.addSelfSkillEff(s);
	}

	public void addObjSkillEff(Skill skill,int effblood) {
		super.addObjSkillEff(skill,effblood);
		// A mate that did not survive the superclass effect keeps its mp and gp unchanged.
		if(!isLive){
			return;
		}
		c_mp+=f_mp*skill.mpodd / 100;
		c_mp=Tool.limit(c_mp,0,f_mp);
		c_mp+=skill.mp;
		c_mp=Tool.limit(c_mp,0,f_mp);

		c_gp+=f_gp*skill.gpodd / 100;
		c_gp=Tool.limit(c_gp,0,f_gp);
		c_gp+=skill.gp;
		c_gp=Tool.limit(c_gp,0,f_gp);
	}

	public void calcItemEff(Goods good){
		int mpbackup = c_mp;
		super.calcItemEff(good);
		// When bit 0x40 of effblood is set, hurt reports the mp change caused by the item instead.
		if((effblood&0x40)!=0){
			hurt = c_mp-mpbackup;
		}
	}

	/**
	 * A nonzero superclass result is passed through; 4 means the mate is dead; otherwise mp is
	 * restored by a percentage of full mp and then a flat amount, each clamped.
	 */
	public int addItem(Goods g){
		int ret =  super.addItem(g);
		if(ret!=0){
			return ret;
		}
		if(!isLive){
			return 4;
		}
		c_mp+=f_mp*g.mpodd / 100;
		c_mp=Tool.limit(c_mp,0,f_mp);
		c_mp+=g.recmp;
		c_mp=Tool.limit(c_mp,0,f_mp);
		return 0;
	}

	public void load(DataInputStream in) {
		super.load(in);
		try {
			mp = in.readShort();
			gp = in.readShort();
			sex = in.readShort();
			enmity = in.readShort();
			s_mp = in.readShort();
			s_add = new int[in.readShort()];
			for (int i = 0; i < s_add.length; i++)
				s_add[i] = in.readShort();
			arms = new short[in.readShort()];
			for (int i = 0; i < arms.length; i++)
				arms[i] = in.readShort();

			// skill has already been filled by super.load, so it can be snapshotted here.
			b_skill=null;
			b_skill = new short[skill.length];
			Tool.arraycopy(skill, 0, b_skill, 0, skill.length);
			b_arm=null;
			b_arm=new short[arms.length];
			Tool.arraycopy(arms,0,b_arm,0,arms.length);
			imgheadpath = in.readUTF();
			if(id==0||id==1){
				isallowbattle=true;
			}
		} catch (IOException e) {
		}
	}

	public void limitFullValue(){
		for(int i=0;i<c_add.length;i++){
			c_add[i]=Tool.limit(c_add[i],0,f_add[i]);
		}
		for(int i=0;i<c_fix.length;i++){
			c_fix[i]=Tool.limit(c_fix[i],0,f_fix[i]);
		}
		for(int i=0;i<c_eff.length;i++){
			for(int j=0;j<c_eff[i].length;j++){
				c_eff[i][j]=Tool.limit(c_eff[i][j],0,f_eff[i][j]);
			}
		}
		c_mp = Tool.limit(c_mp,0,f_mp);
		c_gp = Tool.limit(c_gp,0,f_gp);
		c_enmity = Tool.limit(c_enmity,0,f_enmity);
	}

	/**
	 * Current mp and enmity start full, but gp starts at 0.
	 */
	public void fullValueInit(){
		super.init();
		c_mp = f_mp;
		c_gp = 0;
		c_enmity = f_enmity;
	}

	public void refreshAttribute(int addlevel){
		if(!(addlevel==0)){
			addLevel(level+addlevel);
		}
		getBasic();
		// Defence from base values is folded into f_fix[1] before equipment and skills add their
		// own.
		f_fix[1] += f_add[2] / f_fix[2];
		for(int i=0;i<arms.length;i++){
			if(arms[i]==-1){
				continue;
			}
			addArmEff(Arm.arm[arms[i]]);
		}
		for(int i=0;i<skill.length;i++){
			addPasSkill(Skill.skills[skill[i]]);
		}
		f_add[0] += e_minatt;
		f_add[1] += e_maxatt;
		f_add[2] += e_define;
		// breakhit is stored in hundredths of the f_add[4] unit, and anti raises the first column
		// of all three f_eff rows.
		f_add[4] += e_breakhit*100;
		f_add[5] += e_hp;
		f_eff[0][0] += e_anti;
		f_eff[1][0] += e_anti;
		f_eff[2][0] += e_anti;
		f_gp += e_killgas;
	}
	/**
	 *
	 * @param part 针对部位,
	 * @param local 位于arms的位置
	 * @param list 列表
	 */
	public void replaceArm(int part,int local,short list[]){
		// local 0 means unequip; otherwise it is 1-based into list, so local 3 picks list[2].
		short newarm=-1;
		if(local!=0){
			newarm=list[local-1];
		}
		this.replaceArm(part,newarm);
	}
	public void replaceArm(int part,int newarm){
		// The old item goes back to the team inventory before the new one is taken out. Full
		// values are then rebuilt and current values re-clamped.
		if(arms[part]!=-1){ //原来是否有装备
			OwnTeam.myteam.addArm(arms[part]);
		}
		if(newarm!=-1){
			OwnTeam.myteam.delArm(newarm);
		}
		arms[part]=(short)newarm;
		refreshAttribute(0);
		super.init();
		limitFullValue();
	}

	/**
	 * Reads the layout saveRecordData writes, in the same order. Both counts are single bytes, so
	 * 127 is the largest count that reads back as written.
	 */
	public void loadRecordData(DataInputStream in)throws Exception{
		byte count=in.readByte();
		arms=new short[count];
		for(int i=0;i<arms.length;i++){
				arms[i]=in.readShort();
		}

		count=in.readByte();
		skill=new short[count];
		for(int i=0;i<skill.length;i++){
				skill[i]=in.readShort();
		}

		// Sets level to b_level first, so the saved level is applied as an offset from it.
		addLevel(b_level);
		refreshAttribute(in.readByte()-b_level);
		fullValueInit();
		// fullValueInit zeroed c_gp, so the saved value is restored after it.
		c_gp = in.readShort();
		exp = in.readInt();
		isLive = true;
		e_minatt = in.readShort();
		e_maxatt = in.readShort();
		e_define = in.readShort();
		e_breakhit = in.readShort();
		e_hp = in.readShort();
		e_anti = in.readShort();
		e_killgas = in.readShort();
		// The full values are rebuilt once more with the bonuses just read, and the current
		// values follow them.
		refreshAttribute(0);
		super.init();
		// Current hp and mp are restored last so that the preceding refresh and init do not
		// overwrite them.
		c_add[5]=in.readShort();
		c_mp=in.readShort();
	}
	public void saveRecordData(DataOutputStream out)throws Exception{
		out.writeByte(arms.length);
		for(int i=0;i<arms.length;i++){
				out.writeShort(arms[i]);
		}
		out.writeByte(skill.length);
		for(int i=0;i<skill.length;i++){
				out.writeShort(skill[i]);
		}
		out.writeByte(level);
		out.writeShort(c_gp);
		out.writeInt(exp);
		out.writeShort(e_minatt);
		out.writeShort(e_maxatt);
		out.writeShort(e_define);
		out.writeShort(e_breakhit);
		out.writeShort(e_hp);
		out.writeShort(e_anti);
		out.writeShort(e_killgas);
		out.writeShort(c_add[5]);
		out.writeShort(c_mp);
	}
	/**
	 * Records the bonus permanently and applies the same amounts to the full values right away,
	 * matching the tail of refreshAttribute, so no rebuild is needed.
	 */
	public void addatt(short minatt, short maxatt,short define, short breakhit,short hp, short anti, short killgas){
		e_minatt+=minatt;
		e_maxatt+=maxatt;
		e_define+=define;
		e_breakhit+=breakhit;
		e_hp+=hp;
		e_anti+=anti;
		e_killgas+=killgas;
		f_add[0] += minatt;
		f_add[1] += maxatt;
		f_add[2] += define;
		f_add[4] += breakhit*100;
		f_add[5] += hp;
		f_eff[0][0] += anti;
		f_eff[1][0] += anti;
		f_eff[2][0] += anti;
		f_gp += killgas;
	}
}
