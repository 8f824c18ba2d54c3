/*
 * Equipment item that adds a sex restriction, a special-owner flag, a level and a rank to the item
 * fields of Artical. The constants list equipment slots and restriction values. clone builds a new
 * Arm and fills it through copy, and load reads these four shorts after the superclass fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 装备系统一：装备属性定义
 */
public class Arm extends Artical{
    
    // 装备类型定义
    public static final int ARM_WEAPON   = 0;  // 武器
    public static final int ARM_CLOTH    = ARM_WEAPON+1;  // 衣服
    public static final int ARM_SHOE     = ARM_CLOTH+1;
    public static final int ARM_NECKLACE = ARM_SHOE+1;
    public static final int ARM_COUNT = ARM_NECKLACE+1;
    
    public int sex;  // 性别限制
    public int special;  // 专有装备标记
    public int level; // 装备级别
    public int rank ;
    public static final int
        ARM_SEX_BOY = 0,    
        ARM_SEX_GIRL = ARM_SEX_BOY+1,
        ARM_SEX_NONE = ARM_SEX_GIRL+1;
    
    public static final int
        ARM_SPE_CHUGE = 0, 
        ARM_SPE_ZAYAO = ARM_SPE_CHUGE+1,
        ARM_SPE_NONE = ARM_SPE_ZAYAO+1;
    
    /**
     * Starts empty, so code using it must replace it before indexing.
     */
    public static Arm[] arm = new Arm[0];
    
    public Arm(){
        sex = special = level = rank = 0;
    }
    
    public Object clone() {
        Arm a =new Arm();
        a.copy(this);
        return a;
    }
    
    /**
     * e must be an Arm, since the cast fails for any other Entity.
     */
    public void copy(Entity e) {
        super.copy(e);
        Arm a = (Arm)e;
        sex = a.sex;
        special = a.special;
        level = a.level;
        rank = a.rank;
    }
    
    /**
     * A read error is swallowed: fields read before the failure keep their new values and the rest
     * keep their old ones.
     */
    public void load(DataInputStream dis) {
        super.load(dis);
        
        try{
            sex = dis.readShort();
            special = dis.readShort();
            level = dis.readShort();
            rank = dis.readShort();
        }
        catch(IOException e) {
        
        }
    }

}
