/*
 * Holds the common data of a game object: a name, a description, an id and three modifier tables.
 * The tables are additive values, fixed values, and resist/chance/power triples for the freeze,
 * fire and poison states. It also defines shared constants for targets, usage modes and durations.
 * Subclasses supply clone. copy duplicates the data from another entity into the existing arrays,
 * while load rebuilds it from a binary stream in a fixed field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 实例抽象类
 */

public abstract class Entity
{
	/**
	 * Neither copy nor load touches this flag, so a copied or freshly loaded entity keeps whatever
	 * value it already had.
	 */
	public boolean isLoadRes =false;    // 是否加载了RES
    public String name = "";
    public String intro = "";
    public int id = -1;
    
    /**附加状况*/
    public static final  int ADD_BEGIN = 3;
    public static final  int ADD_MINATT = 0;   // 最下攻击强度影响
    public static final  int ADD_MAXATT = 1;  // 最大攻击强度影响
    public static final  int ADD_DEFINE = 2;  // 防御强度影响
    public static final  int ADD_JINK = 3;      // 回避率影响
    public static final  int ADD_BREAKHIT = 4; // 要害率影响
    public static final  int ADD_HP = 5;       // 最大PH影响
    public static final  int ADD_COUNT = 6;
    /**
     * Indexed by the ADD_* constants. It starts at ADD_COUNT entries, but load replaces it with an
     * array whose length comes from the stream.
     */
    public int[] b_add = new int[ADD_COUNT];
    
    /**固定状况*/
    public static final  int FIX_BEGIN = 9;

    public static final  int FIX_NICETY = 0;    // 效果无用率
    public static final  int FIX_HURTALLAY = 1; //受到友方攻击
    public static final  int FIX_BASICHURT = 2; // 基本伤害
    public static final  int FIX_COUNT =  3;
    /**
     * Indexed by the FIX_* constants. As with b_add, load may replace it with a length read from
     * the stream.
     */
    public short[] b_fix = new short[FIX_COUNT];
    

    /**异常状况*/
    public static final  int EFF_BEGIN = 12;
    
    public static final  int EFF_FROZE = 0;          // 冻结影响
    public static final  int EFF_FIRE = 1;            // 火烧影响
    public static final  int EFF_POISON = 2;       // 中毒影响    
    public static final  int EFF_COUNT = 3;
    
        public static final  int AB_ANTI = 0;            // 抵抗率
        public static final  int AB_ATT = 1;            // 附加机率
        public static final  int AB_POWER = 2;        // 异常威力
        public static final  int AB_EFFCOUNT = 3;
    /**
     * Indexed as [EFF_* state][AB_* value], so b_eff[EFF_POISON][AB_ANTI] is the poison resistance
     * rate. The default shape is 3 by 3.
     */
    public short[][] b_eff = new short[EFF_COUNT][AB_EFFCOUNT];

    /*****************************************************************
                                                                 效果共用数据
    ******************************************************************/
     public static final  int UA_MSING = 0;    //自己一个人
     public static final  int UA_MMULT = 1;    //自己全体
     public static final  int UA_MALL = 2;        //自己所有人
     public static final  int UA_ESING = 3;    //敌人一个人
     public static final  int UA_EMULT = 4;    //敌人队伍
     public static final  int UA_EALL = 5;        //敌人所有人    

     public static final  int UT_BATTLE = 0;           // 战斗模式
     public static final  int UT_NORMAL = 1;          // 普通模式
     public static final  int UT_PUZFORBID = 2;     // 迷宫禁止使用
     public static final  int UT_ANYTIME = 3;        // 迷宫，战斗都可使用

     public static final  int UO_OUR = 0;             // 只能对我方使用
     public static final  int UO_ENEMY = 256;         // 只能对敌方使用

     public static final  int TM_ONEROUND = 0;  // 将影响属性区间设置为一回合
     public static final  int TM_ROUNDS =  0x10; //    大于0x10的话，表示有效回合数量
     public static final  int TM_LASTING = 0x20;

	/**效果命中率*/
	public static final int FH_RATE = 10;

    public abstract Object clone();
    
    /**
     * Loops over this object's own array lengths and writes into the existing arrays. The arrays
     * keep this entity's sizes, so p's arrays must be at least as long or indexing fails.
     */
    public void copy(Entity p)
    {
    	name =p.name;
    	intro =p.intro;
    	id =p.id;
    	for(int i=0;i<b_add.length;++i)
    		b_add[i] =p.b_add[i];
    	for(int i=0;i<b_fix.length;++i)
    		b_fix[i] =p.b_fix[i];
    	for(int i=0;i<b_eff.length;++i)
    		for(int j=0;j<b_eff[i].length;++j)
    			b_eff[i][j] =p.b_eff[i][j];
    }
    
    /**
     * Stream order is name and intro as modified UTF-8, id as a short, then each table preceded by
     * its length as shorts. On an IOException the method returns quietly: fields read before the
     * failure keep their new values.
     */
    public void load( DataInputStream dis ) {
   		try {
			name =dis.readUTF();
			intro =dis.readUTF();
			id =dis.readShort();
			
			/*附加状态*/
			b_add =new int[dis.readShort()];
			for(int i=0;i<b_add.length;++i)
				b_add[i] =dis.readInt();
			
			/*固定状态*/
			b_fix =new short[dis.readShort()];
			for(int i=0;i<b_fix.length;++i)
				b_fix[i] =dis.readShort();
			
			// Both dimensions are read before allocation, rows first, then columns. For example, 3
			// and 3 give nine shorts, filled row by row.
			b_eff =new short[dis.readShort()][dis.readShort()];
			for(int i=0;i<b_eff.length;++i)
				for(int j=0;j<b_eff[i].length;++j)
					b_eff[i][j] =dis.readShort();
		} catch (IOException e) {
		}    		
   	}
    
    public String toString() { return name; }
}
