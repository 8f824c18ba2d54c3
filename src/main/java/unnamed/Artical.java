/*
 * Abstract base for items that adds price, resale price, use area, type, mp and odds values on top
 * of Entity. copy and load call the superclass first, so a stream record holds the Entity fields
 * followed by these eight shorts in the order read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 装备系统二：装备属性
 */
public abstract class Artical extends Entity{
    /**
     * type and artid start at -1, marking no value yet.
     */
    public int price=0,reprice = 0,usearea = 0,type = -1;
    public int mp= 0, hpodd= 0, mpodd = 0,artid = -1;
        
    public Artical() {
    }
    
    public abstract Object clone();
    
    public void copy(Entity e) {
        
        super.copy(e);
        Artical a = (Artical)e;
        price = a.price;
        reprice = a.reprice;
        usearea = a.usearea;
        type = a.type;
        mp = a.mp;
        hpodd = a.hpodd;
        mpodd = a.mpodd;
        artid = a.artid;
    }
    
    public void show(){
        
    }
    
    /**
     * Read errors are ignored, leaving unread fields unchanged.
     */
    public void load(DataInputStream dis) {
        super.load(dis);
        
        try{
            
            price = dis.readShort();
            reprice = dis.readShort();
            usearea = dis.readShort();
            type = dis.readShort();
            mp = dis.readShort();
            hpodd = dis.readShort();
            mpodd = dis.readShort();
            artid = dis.readShort();
        }
        catch(IOException e) {
        
        }
    }
}
