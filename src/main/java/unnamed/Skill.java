package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 技能类
 */
public class Skill extends Artical {
	public int acttype = 0; // 0 主动技能, 1 被动技能
	public int hurttype = 0; // 0 按攻击力伤害, 其余按最大生命伤害
	public int hurtrate = 0;
	public int attodd = 0, defineodd = 0;
	public int gp = 0, gpodd = 0;
	public int enmity = 0;
	public int lasting = 0;
	public boolean isrelive = false;
	/**
	 * 0,1 HP flat and %; 2,3 MP; 4,5 gas; 6 enmity; 7 defence; 8 dodge; 9 crit; 10 hit; 11 damage
	 * reduction; 12 unused; 13 freeze, 14 burn, 15 poison rounds.
	 */
	public short[] cost = new short[16];
	public String nexthelp = "";
	public String nextdes = "";

	public static Skill[] skills = new Skill[0];

	public Skill() {
	}

	public Object clone() {
		Skill s = new Skill();
		s.copy(this);
		return s;
	}

	public void copy(Entity e) {
		super.copy(e);
		Skill s = (Skill) e;
		acttype = s.acttype;
		hurttype = s.hurttype;
		hurtrate = s.hurtrate;
		attodd = s.attodd;
		defineodd = s.defineodd;
		gp = s.gp;
		gpodd = s.gpodd;
		enmity = s.enmity;
		lasting = s.lasting;
		isrelive = s.isrelive;
		cost = new short[s.cost.length];
		Tool.arraycopy(s.cost, 0, cost, 0, cost.length);
		nexthelp = s.nexthelp;
		nextdes = s.nextdes;
	}

	/**
	 * Reads after the Artical fields: shorts acttype, hurttype, hurtrate, attodd, defineodd, gp,
	 * gpodd, enmity, lasting, isrelive (0/1), a length-prefixed short array cost, then the UTF
	 * strings nexthelp and nextdes.
	 */
	public void load(DataInputStream dis) {
		super.load(dis);
		try {
			acttype = dis.readShort();
			hurttype = dis.readShort();
			hurtrate = dis.readShort();
			attodd = dis.readShort();
			defineodd = dis.readShort();
			gp = dis.readShort();
			gpodd = dis.readShort();
			enmity = dis.readShort();
			lasting = dis.readShort();
			isrelive = dis.readShort() != 0;
			cost = new short[dis.readShort()];
			for (int i = 0; i < cost.length; i++)
				cost[i] = dis.readShort();
			nexthelp = dis.readUTF();
			nextdes = dis.readUTF();
		} catch (IOException e) {
		}
	}
}
