/*
 * Enemy team that holds up to five Monster slots, of which the first teamcount are in use. The
 * no-argument constructor fills every slot with a blank Monster; the id constructor also reads a
 * team record from "/EnemyTeam.bin" at the offset GameControl.ETIndex[id]. clone makes a blank
 * team and copies into it, cloning each active monster and placing it in a vertical column. The
 * add and delete methods shift the array in place and adjust teamcount.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class EnemyTeam extends Team{
    public static final int MAX_ENEMY = 5;
    public static final int[] POS = new int[]{
        0, 0,
        5, 5,
        10, 10,
        15, 15,
        20, 20,
    };
    
    public static EnemyTeam[] enemyteam;
    
    public static final int POS_X = 20;
    public static final int POS_Y = 20;
    
    // 数据格式定义
    public static short[][] TeamData = new short[][]{
    };
        final public static int TD_ID = 0, TD_COUNT = TD_ID+1,
            TD_MATEID = TD_COUNT+1;
    
    public EnemyTeam(){
    	mates = new Monster[MAX_ENEMY];
		for (int i = 0; i < mates.length; i++) {
			mates[i] = new Monster();
		}
    }
    
    
    public EnemyTeam(int id) {
    	String filename = "/EnemyTeam" + ".bin";
		DataInputStream dis = new DataInputStream(
				filename.getClass().getResourceAsStream(filename));
		try{
			// ETIndex holds the byte offset of each team's record in the file.
			dis.skipBytes(GameControl.ETIndex[id]);
			this.id = dis.readShort();
	    	teamcount = dis.readShort();
	    	// Record layout: short id, short member count, then one short monster id per member.
	    	mateid = new short[teamcount];
	    	for (int i = 0; i < teamcount; i++) {
	    	    mateid[i] = dis.readShort();
	    	}
	    	mates = new Monster[MAX_ENEMY];
			for (int i = 0; i < mates.length; i++) {
				mates[i] = new Monster();
			}
			dis.close();
			dis=null;
		}catch(IOException e){
			
		}
    }
    
    /**
     * 类的拷贝：队友的拷贝，其余的都按浅拷贝对待
     *
     */
    public void copy(Team t) {
        super.copy(t);
        // Only active slots are cloned; each is placed 30 pixels below the previous one, e.g. slot
        // 2 gets y = 20 + 60 = 80.
        for(int i = 0; i < teamcount; i++) {
            mates[i] = (Monster) t.mates[i].clone();
            
            mates[i].posx = POS_X;
            mates[i].posy = (short)(POS_Y + 30 * i);
            
        }
    }
    
    /**
     * The team must have a free slot; with five members the store goes past the array.
     */
    public void addMate(Monster m){
        mates[teamcount] = m;
        teamcount ++;
    }
    
    /**
     * Matches by reference; a monster not in the team leaves it unchanged.
     */
    public void delMate(Monster m){
        for(int i = 0;i<teamcount;i++){
            if(m==mates[i]){
                delMate(i);
                break;
            }
        }
    }
    /**
     * Shifts later members down one place; the slot just past the new count still holds the last
     * member's reference.
     */
    public void delMate(int idx){
        for(int i = idx;i<teamcount-1;i++){
            mates[i] = mates[i+1];
        }
        teamcount--;
    }
    
    /**
     * Swaps in m2 at the first slot holding m1 by reference, with no change if m1 is absent.
     */
    private void alterMate(Monster m1,Monster m2){
        for(int i = 0;i<teamcount;i++){
            if(m1==mates[i]){
                mates[i] = m2;
               break;
            }
        }
    }
    public void unload(){        
    }
    
    public Object clone() {
        EnemyTeam e = new EnemyTeam();
        e.copy(this);
        return e;
    }
    /**
     * 删除第一个死去的队友，就地删除
     */
    public void refreshMate() {
        // Removes only the first dead member per call, so several dead members need repeated
        // calls.
        int dead_idx = -1;
        for(int i = 0; i < this.teamcount; i++) {
            if(!mates[i].isLive) {
                dead_idx = i;
                break;
            }
        }
        if(dead_idx != -1){
            for(int i = dead_idx;i<this.teamcount-1;i++){
                mates[i] = mates[i+1];
            }
            teamcount--;
        }
        
    }
}
