/*
 * Represents an enemy, loaded from a data stream with its gold, magicodd value and five
 * length-prefixed short lists. In battle it always strikes the living party member with the
 * highest current enmity, and manualAction does exactly what autoAction does. copy gives each
 * clone its own arrays and its own actor copy.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class Monster extends Role {
	public short artical[] = new short[0];
	public short artodd[] = new short[0];
	public short arm[] = new short[0];
	public short armodd[] = new short[0];
	public short skillodd[] = new short[0];

	public int gold = 0;
	public int magicodd = 20;
	public static final short POS[][] =
		{{91, 124}, {60, 153}, {28, 195},{96, 160},{79, 185}};
	public static Monster monster[] = new Monster[0];

	/**
	 * Scans arr[begin..begin+len) and returns the index of the first largest value. It reads
	 * arr[begin] even when len is 0.
	 */
	public int getMaxIndex(int arr[], int begin, int len) {
		int maxindex = begin;
		int max = arr[begin];
		for (int i = begin + 1; i < begin + len; i++) {
			if (max < arr[i]) {
				max = arr[i];
				maxindex = i;
			}
		}
		return maxindex;
	}

	/**
	 * Mirror of getMaxIndex: the index of the first smallest value in the range.
	 */
	public int getMinIndex(int arr[], int begin, int len) {
		int minindex = begin;
		int min = arr[begin];
		for (int i = begin + 1; i < begin + len; i++) {
			if (min > arr[i]) {
				min = arr[i];
				minindex = i;
			}
		}
		return minindex;
	}
	/**
	 * For example, with enmity 5, 9, 9 among three live mates, the second mate is attacked.
	 */
	public void autoAction(OwnTeam myteam,EnemyTeam enemyteam) {
		int index=0;
		// Only live mates are packed, in team order, so entries are contiguous up to index;
		// live[] keeps each packed entry's index in myteam.mates.
		int []c_enmity = new int[myteam.teamcount];
		int []live = new int[myteam.teamcount];

		for(int i=0;i<myteam.teamcount;i++){
			if(myteam.mates[i].isLive){
				live[index] = i;
				c_enmity[index++] = ((Mate)myteam.mates[i]).c_enmity;
			}
		}
		// Ties go to the earliest entry.
		Role ally = myteam.mates[live[getMaxIndex(c_enmity, 0, index)]];
		ally.calcHurt(calcAtt(ally));
		ally.setDie();
	}
	public void init() {
		// Full values are rebuilt before super.init(), the same order Mate uses after
		// refreshAttribute.
		getBasic();
		super.init();
	}



	public void copy(Entity obj) {
		super.copy(obj);
		Monster monster = (Monster) obj;
		artical = new short[monster.artical.length];
		Tool.arraycopy(monster.artical, 0, artical, 0, artical.length);
		artodd = new short[monster.artodd.length];
		Tool.arraycopy(monster.artodd, 0, artodd, 0, artodd.length);
		arm = new short[monster.arm.length];
		Tool.arraycopy(monster.arm, 0, arm, 0, arm.length);
		armodd = new short[monster.armodd.length];
		Tool.arraycopy(monster.armodd, 0, armodd, 0, armodd.length);
		skillodd = new short[monster.skillodd.length];
		Tool.arraycopy(monster.skillodd, 0, skillodd, 0, skillodd.length);
		gold = monster.gold;
		exp = monster.exp;
		magicodd = monster.magicodd;
		effect = monster.effect;
		// The actor is cloned rather than shared so each monster copy animates on its own; with no
		// actor the copy has none too.
		if (null!=monster.actor) {
			actor = monster.actor.clone(monster.actor);
		} else {
			actor = null;
		}
	}

	public void manualAction(OwnTeam myteam, EnemyTeam enemy) {
		autoAction(myteam,enemy);
	}

	public Object clone() {
		Monster monster = new Monster();
		monster.copy(this);
		return monster;
	}

	public void load(DataInputStream in) {
		super.load(in);
		try {
			// Monsters have no save record, so they always stay at their base level.
			level=b_level;
			gold = in.readShort();
			magicodd = in.readShort();
			// Each list below is a short count followed by that many shorts.
			int t=in.readShort();
			artical = new short[t];
			for (int i = 0; i < artical.length; i++)
				artical[i] = in.readShort();
			artodd= new short[in.readShort()];
			for(int i=0;i<artodd.length;i++)
				artodd[i]=in.readShort();

			arm=new short[in.readShort()];
			for (int i=0;i<arm.length;i++)
				arm[i]=in.readShort();
			armodd=new short[in.readShort()];
			for(int i=0;i<armodd.length;i++)
				armodd[i]=in.readShort();

			skillodd=new short[in.readShort()];
			for(int i=0;i<skillodd.length;i++)
				skillodd[i]=in.readShort();
		} catch (IOException e) {
		}
	}
}
