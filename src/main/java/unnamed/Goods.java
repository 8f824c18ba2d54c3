/*
 * An item that adds a use count, six boolean flags and HP/MP change values to its superclass data.
 * copy and clone duplicate all of these. load reads the superclass fields first and then these
 * from the same stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 道具类
 */

public class Goods extends Artical
{
    public int usenum =2;
    
    public boolean iscostround =true;
    public boolean isrelive =false;
    public boolean isnotfrozen =false;
    public boolean isnotfire =false;
    public boolean isnotpoison =false;
    public boolean isescape =false;
    
    public int rechp = 0; // 使用后，对玩家PH的影响值
    public int recmp = 0; // 使用后玩家的MP影响值
    
    public static final int ITEM_RECOVER =0;
    public static final int ITEM_ASSIST =1;
    public static final int ITEM_SPECIAL =2;
    
    public static Goods[] goods =new Goods[0];

    public void copy(Entity anotherOne)
    {
    	super.copy(anotherOne);
    	// The cast throws ClassCastException if the argument is not a Goods.
    	Goods p =(Goods)anotherOne;
    	usenum =p.usenum;
    	iscostround =p.iscostround;
    	isrelive =p.isrelive;
    	isnotfrozen =p.isnotfrozen;
    	isnotfire =p.isnotfire;
    	isnotpoison =p.isnotpoison;
    	isescape =p.isescape;
    	rechp =p.rechp;
    	recmp =p.recmp;
    }
    
    public Object clone()
    {
    	Goods p =new Goods();
    	p.copy( this );
    	return p;
    }
    
    public void load( DataInputStream dis ){
    	super.load( dis );
   		try {
			usenum =dis.readShort();
			int var =dis.readShort();
			
			// The six flags are packed into the low bits of one short, bit 0 to bit 5 in field
			// order. For example, var = 5 sets iscostround and isnotfrozen and clears the rest.
			iscostround =(var&1)!=0;
			isrelive =(var&2)!=0;
			isnotfrozen =(var&4)!=0;
			isnotfire =(var&8)!=0;
			isnotpoison =(var&16)!=0;
			isescape =(var&32)!=0;
    	
			// HP and MP values are read as signed shorts, so negative amounts are possible. A
			// failure here leaves the earlier fields already set.
			rechp =dis.readShort();
			recmp =dis.readShort();
		} catch (IOException e) {

		}
	}

	public int getType() { return 1; }
}
