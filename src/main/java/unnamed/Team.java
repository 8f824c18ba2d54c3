package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 队伍基类：我方队伍与敌方队伍共用的成员
 */
public abstract class Team {
	public Role[] mates;
	public short[] mateid = new short[0];
	public int teamcount = 0;
	public int id = 0;

	public abstract Object clone();

	/**
	 * Copies id, teamcount and a fresh copy of mateid. The mates are left to the subclasses.
	 */
	public void copy(Team t) {
		id = t.id;
		teamcount = t.teamcount;
		mateid = new short[t.mateid.length];
		Tool.arraycopy(t.mateid, 0, mateid, 0, mateid.length);
	}

	/**
	 * Stream order: short id, short teamcount, then teamcount shorts of mate ids, as EnemyTeam(int)
	 * reads them.
	 */
	public void load(DataInputStream dis) {
		try {
			id = dis.readShort();
			teamcount = dis.readShort();
			mateid = new short[teamcount];
			for (int i = 0; i < teamcount; i++)
				mateid[i] = dis.readShort();
		} catch (IOException e) {
		}
	}
}
