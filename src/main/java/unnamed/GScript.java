/*
 * Interprets compiled scripts read from a binary resource. Each script is an array of instructions
 * made of an opcode, an operand count and typed operand slots; strings sit in a shared pool and
 * variables in a byte table. init reads the header and script 0, and runScript selects a script.
 * run executes instructions until the script ends, an instruction hands control to GameControl, or
 * stop is called. Negative opcodes are handled here: assignment, conditional skip, call/return
 * through an eight-entry stack, break, and load/unload. Other opcodes go to GameControl with their
 * operand values, and all state is static, so only one execution exists at a time.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 脚本，执行脚本
 */

public class GScript
{
    //脚本保留关键字Enum
    static final byte RESERVE_IF_ID              =     -1;
    /**
     * Keywords the interpreter runs itself. unloadScript skips instructions by this negative sign,
     * and runCommand passes any opcode not matched here to GameControl.
     */
    static final byte RESERVE_CALL_ID        =     -2;
    static final byte RESERVE_RETURN_ID     =      -3;
    static final byte RESERVE_BREAK_ID         =         -4;
    static final byte RESERVE_LOADSCRIPT_ID =   -5;
    static final byte RESERVE_UNLOADSCRIPT_ID = -6;
    static final byte RESERVE_ASSIGN_ID      =        -7;

    /**数据类型Enum*/
    static final byte T_IDENTIFIER =   10;    //等同于变量
    static final byte T_INTEGER    =  11;        //整型
    static final byte T_FLOAT  =    12;        //浮点型
    static final byte T_CHAR    =   13;        //char
    static final byte T_STRING  =   14;        //string
    static final byte T_TRUE          = 15;    // 真
    static final byte T_FALSE = 16;                    // 假
    static final byte T_SCRIPT =    17;           // 子脚本
    /**
     * Type tag stored before each operand value; readTerminal uses it to decide how many bytes to
     * read.
     */
    static final byte T_OPERATOR  =       18; // 操作类型，+,-,*,/,=,==,!=,>,>=,<,<= 等

    /**操作符Enum*/
    static final byte O_PLUS    =              6;    //"+"
    static final byte O_MINUS    =             7;    //"-"
    static final byte O_STAR     =           8;            //"*"
    static final byte O_SLASH     =          9;            //"/"
    static final byte O_EQ         =         10;    //"=="
    static final byte O_NE         =        11;        //"!="
    static final byte O_LT         =        12;        //"<"
    static final byte O_GT     =            13;    //">"
    static final byte O_LE      =           14;    //"<="
    /**
     * Operator codes appear as T_OPERATOR operand values in assignments and as the unpaired middle
     * slot of each IF condition.
     */
    static final byte O_GE      =           15;        //">="

    /**
     * 变量表
     */
    public static byte[] m_variable;

    /**
     * 字符串队列
     */
    public static Vector m_string =new Vector();

    /**
     * 脚本 [脚本编号][脚本命令][指令参数],0为操作编号；1为参数个数N；后面为指令参数（类型与数据成对存放），字符串数据为字符串队列中的索引
     */
    public static short[][][] m_script;
    /**
     * 参数空间
     */
    public static short[] m_param;
    
    /**
     * 递归栈,0为脚本索引编号，1为指令索引偏移
     */
    static short[][] m_recursion;
    /**
     * 递归层
     */
    static byte m_recursionLevel;
    /**
     * 当前执行的脚本编号
     */
    static short m_curScript = 0;
    /**
     * 当前执行的脚本指令标
     */
    static short m_curIns = 0;
    /**
     * 主脚本是否在运行，包括正在等待子脚本运行完毕
     */
    static boolean b_running;
    /**
     * 是否执行指令
     */
    static boolean b_cycling;
    
    /**
     * This resource path is reopened on every loadScript call.
     */
    static String m_file;

    public final static int SC_BORDER =0;
    
    /**
     * 将m_script加载进内存，初始化脚本指令
     */
    static void init(String file)
    {        
        // dispose runs first so the previous script's tables and pooled strings are gone before
        // reading starts.
        dispose();
        
        try{
            m_file =file;
            m_recursion = new short[8][2];
            m_recursionLevel = 0;

            m_curScript = 0;
            m_curIns = 0;
            // With expand false, the loaded-check is skipped and readHead allocates fresh tables,
            // so script 0 is always read from the file.
            loadScript(m_curScript, false);
    
            m_param = new short[8];
    
            b_running = true;
            b_cycling = true;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Header layout: a short variable count, that many initial variable bytes, then a short script
     * count. When expanding, the tables already exist, so count plus 2 bytes are skipped. For
     * example, 10 variables skip 12 bytes.
     */
    private static void readHead(DataInputStream dis, boolean expand)
    {
        try{
            short count =dis.readShort();
            if(expand)
                dis.skip(count+2);
            else{
                m_variable =new byte[count];
                for(int i=0;i<count;++i)
                    m_variable[i] =dis.readByte();
                m_script =new short[dis.readShort()][][];
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加载子脚本
     */
        static void loadScript(int scr, boolean expand)
    {
        try {
            // During expansion, a script already in memory is not read again.
            if(expand && m_script[scr] != null) return;
            // The stream reads forward only, so each load opens the resource again and walks from
            // the start.
            DataInputStream dis = new DataInputStream( m_file.getClass().getResourceAsStream( m_file ) );
            readHead(dis, expand);

            int v =0;
            // A table of 4-byte offsets follows the header. Skipping scr*4 bytes reaches entry
            // scr, and its value counts bytes from just past that entry to the script body. For
            // example, scr = 2 skips 8 bytes, reads entry 2, then skips its value.
            dis.skip( scr*4 );
            dis.skip( dis.readInt() );

            // Body layout: a short instruction count, then per instruction a short opcode, a byte
            // operand count and the operands.
            int br; short cn = dis.readShort();
            m_script[scr] = new short[ cn ][];
            for ( int i = 0; i < cn; ++i ) {
                v =0; 
                short mn = dis.readShort();
                short pn = (short) dis.readByte();
                // An IF takes five slots per condition plus a final jump offset; other
                // instructions take two per operand. For example, two conditions need 2+10+1 = 13
                // shorts, and three operands need 8.
                if( mn== RESERVE_IF_ID )
                    m_script[scr][i] = new short[ 2 + pn * 5 + 1 ];
                else
                    m_script[scr][i] = new short[ 2 + pn * 2 ];

                m_script[scr][i][ v++ ] = mn;
                m_script[scr][i][ v++ ] = pn;
                for( int k = 0; k < pn; ++k ) {
                    if( mn == RESERVE_IF_ID ) {
                        readTerminal( dis, m_script[scr][i], v );    // 左值
                        v += 2;

                        // The condition's operator is stored as a bare byte with no type tag,
                        // which is why a condition fills five slots rather than six.
                        br = dis.readByte();            // 操作符
                        m_script[scr][i][ v++ ] = (short) br;
                        readTerminal( dis, m_script[scr][i], v );    // 右值
                        v += 2;
                    }
                    else{
                        readTerminal( dis, m_script[scr][i], v );
                        v += 2;
                    }
                }

                    // 假如是个if，就设置条件跳出
                if( mn == RESERVE_IF_ID ) {
                    // The jump offset is always the last slot, where ifStatement looks for it.
                    m_script[scr][i][ v++ ] = dis.readShort();
                }
            }

                        dis.close();
                        dis =null;
                } catch( Exception e )
                {
                        e.printStackTrace();
                }
        }
        
    /**
     * 将脚本从内存卸载
     */
        private static void unloadScript( int id )
    {
        try
        {
        if(m_script[id]==null)
            return;

        int t=0;
        short gs=0, ps;
        for(int i=0;i<m_script[id].length;++i)
        {
           // Negative opcodes are skipped, so only strings among command operands are released.
           if(m_script[id][i][t]<0)
               continue;

           ps =m_script[id][i][t+1];
           for(int j=0;j<ps;++j)
           {
                // Operand j keeps its type tag at slot 2+j*2 and its value, here a pool index, at
                // 3+j*2.
                gs =m_script[id][i][t+2+j*2];
                if(gs==T_CHAR||gs==T_STRING)
                {
                    gs =m_script[id][i][t+3+j*2];
                    // An empty string marks a free slot that readTerminal reuses, so indices held
                    // by other loaded scripts stay valid.
                    m_string.setElementAt( "", gs);
                }
            }
        }

        m_script[id] = null;
        return ;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 释放脚本
     */
    public static void dispose()
    {
        /* 首先是脚本命令*/
        if(m_script!=null)
        {
            for(int i=0;i<m_script.length;++i)
            {
                if(m_script[i]!=null)
                    for(int j=0;j<m_script[i].length;++j)
                        m_script[i][j] = null;
            }
        }

        // Clearing the whole pool is consistent only because every script's instructions were
        // emptied just before.
        m_string.removeAllElements();
        m_param=null;
        m_variable =null;

        if(m_recursion!=null)
        {
            for(int i=0;i<m_recursion.length;++i)
                m_recursion[i]=null;
            m_recursion =null;
        }
    }

    /**
     * Reads one operand and writes its tag at sh[bt] and its value at sh[bt+1]; callers then
     * advance by two. Identifiers, integers, floats and script numbers are read as shorts,
     * booleans and operators as bytes. Strings are a short length then that many chars, stored in
     * the pool with their index as the value. An unknown tag stores 0 and reads nothing more.
     */
    private static void readTerminal(DataInputStream dis, short[] sh, int bt)
    {
        try
        {
            byte d = dis.readByte(); //数量类型
            int sp =bt;
            short idx =0;
            switch(d)
            {
            case T_IDENTIFIER:    //等同于变量
            case T_INTEGER:        //整型 
            case T_FLOAT:            //浮点型
            case T_SCRIPT:            // 子脚本
                idx =dis.readShort();
                break;
            case T_CHAR:            //char
            case T_STRING:        //string
               StringBuffer fn =new StringBuffer("");
               idx =dis.readShort();
               for(int i=0;i<idx;++i)
                      fn.append( dis.readChar() );

               String ss2 =null;
               int k2;
               // 优先复用已释放的空位
               for ( k2 = 0; k2 < m_string.size(); ++k2 ) {
                       ss2 = (String) m_string.elementAt( k2 );
                   if( ss2 != null && ss2.equals( "" ) ) {
                       m_string.setElementAt( fn.toString(), k2 );
                       idx = (short) k2;
                       fn =null; ss2 =null;
                          // This path returns early, so it has to write the tag and index pair
                          // itself.
                          sh[sp++] = (short)d;    //数量类型
                          sh[sp++] = idx;
                     return;
                     }
                   }
                 m_string.addElement( fn.toString() );
                    idx =(short)(m_string.size()-1);
                     fn =null; ss2 =null;
                     break;
            case T_TRUE:                         // 真
            case T_FALSE:
            case T_OPERATOR:            // 操作类型，+,-,*,/,=,==,!=,>,>=,<,<= 等
                idx =dis.readByte();
                break;
            }
            sh[sp++] = (short)d;    //数量类型
            sh[sp++] = idx;
            return;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Operand slots are [2..3] the target variable (only its index is used), [4..5] the first
     * value, [6..7] the operator and [8..9] the second value. Two operands copy a value and four
     * compute one; three, like counts outside 2 to 4, change nothing. Identifier values come from
     * m_variable, others are literals.
     */
    private static void assignStatement()
    {
        short cmd =m_script[m_curScript][m_curIns][1];    // 参数个数
                if( cmd < 2 || cmd > 4 )    return;
                short l, r;
        short ls = m_script[ m_curScript][ m_curIns ][ 3 ];    // 左值，左值应该为变量，而且是变量
                if( cmd == 2 ) {
                        if( m_script[ m_curScript][ m_curIns ][ 4 ] == T_IDENTIFIER )
                                l = m_variable[ m_script[ m_curScript][ m_curIns ][ 5 ] ];
                        else
                                l = m_script[ m_curScript][ m_curIns ][ 5 ];
                        m_variable[ ls ] = (byte) l;
                }        // end of 单个赋值
                else if( cmd == 4)
                {
                        if( m_script[ m_curScript][ m_curIns ][ 4 ] == T_IDENTIFIER )    // 左值
                                l = m_variable[ m_script[ m_curScript][ m_curIns ][ 5 ] ];
                        else
                                l = m_script[ m_curScript][ m_curIns ][ 5 ];
                        cmd = m_script[ m_curScript][ m_curIns ][ 7 ];
                        if( m_script[ m_curScript][ m_curIns ][ 8 ] == T_IDENTIFIER )    // 右值
                                r = m_variable[ m_script[ m_curScript][ m_curIns ][ 9 ] ];
                        else
                                r = m_script[ m_curScript][ m_curIns ][ 9 ];
                        switch( cmd ) {
                                case O_PLUS:
                                        // Results are truncated to a byte: 100 + 50 stores -106.
                                        // An unknown operator leaves the target unchanged.
                                        // Division by zero throws, and runCommand catches it and
                                        // skips the instruction.
                                        m_variable[ ls ] = (byte) (l + r);
                                        break;
                                case O_MINUS:
                                        m_variable[ ls ] = (byte) (l - r);
                                        break;
                                case O_STAR:
                                        m_variable[ ls ] = (byte) (l * r);
                                        break;
                        case O_SLASH:
                                        m_variable[ ls ] = (byte) (l / r);
                                        break;
                        }// end of cmd
                }    // end of 二元赋值
        }

    /**
     * All conditions must hold, so it works like AND. The first false one adds the jump offset to
     * m_curIns, and nextCommand then adds one more. For example, a failing IF at instruction 4
     * with offset 3 continues at 8. With zero conditions it always falls through.
     */
    private static void ifStatement()
    {
        short pc =m_script[m_curScript][m_curIns][1];    // 条件个数
        for(int i=0;i<pc;++i)
        {
            // 假如不匹配，就按指令末尾的偏移跳出本条件
            if(!isConditionTrue(m_script[m_curScript][m_curIns][2+i*5], m_script[m_curScript][m_curIns][3+i*5], m_script[m_curScript][m_curIns][4+i*5], m_script[m_curScript][m_curIns][5+i*5], m_script[m_curScript][m_curIns][6+i*5]))
           {
               int ix =m_script[m_curScript][m_curIns].length-1;
               short idx =m_script[m_curScript][m_curIns][ix];
               m_curIns +=idx;
               return;
           }
        }
    }

    private static boolean isConditionTrue(int tl, int leftValue, int op, int tr, int rightValue)
    {
        // Identifiers are replaced by the current variable values; literals are compared as
        // stored. Operators outside O_EQ..O_GE make the condition false.
        if(tl==T_IDENTIFIER)
            leftValue =m_variable[leftValue];
        if(tr==T_IDENTIFIER)
            rightValue =m_variable[rightValue];

            switch(op)
            {
                case O_EQ:    
                        if(leftValue == rightValue)
                            return true;
                        else
                         return false;
                case O_NE:    
                        if(leftValue!= rightValue)
                            return true;
                        else
                            return false;
                case O_LT:    
                        if(leftValue< rightValue)
                            return true;
                        else
                            return false;
                case O_GT:    
                        if(leftValue> rightValue)
                            return true;
                        else
                            return false;
                case O_LE:
                        if(leftValue<= rightValue)
                            return true;
                        else
                            return false;
                case O_GE:
                        if(leftValue>= rightValue)
                            return true;
                        else
                            return false;
            }
        return false;
    }

    /**
     * 执行某个脚本，0为主脚本
     */
    static void runScript( int scr )
    {
        // Starts scr at instruction 0 and loads it if it is not in memory. The call stack depth is
        // not reset here.
        b_running = true;
        b_cycling = true;
        m_curScript = (short) scr;
        m_curIns = 0;
        if (m_script[m_curScript] == null)
            loadScript(m_curScript, true);
    }

    /**
     * 循环执行脚本指令
     */
    static void run()
    {
        // b_cycling is set again so an earlier hand-off does not block the loop. The loop ends
        // when stop clears b_running, a hand-off clears b_cycling, or the index passes the end.
        b_cycling = true;
        while( b_running && b_cycling && m_curIns < m_script[ m_curScript ].length )
        	runCommand();
    }

    /**
     * 停止脚本指令循环，b_running设为false，将控制权交给GameControl
     */
    static void stop(){

        b_running = false;
        // Restores the game status stored in s_backStatus and resets that value to 3 for the next
        // run, then updates the mission through Actor with SC_BORDER.
        GameControl.gamecontrol.setGameStatus( s_backStatus);
        s_backStatus =3;
		Actor.updateMission(SC_BORDER, 0, true);
    }

    static void turnOn()
    {
        // Needed to resume after stop, because run only loops while b_running is true.
        b_running = true;
        b_cycling = true;
    }

    /**
     * 执行单条脚本命令
     */
        private static void runCommand() {
        try {
            // 首先判断是否有效
            if ( m_curIns < 0 || m_curIns >= m_script[ m_curScript ].length )
                return;

            /// 将参数填入到m_param数组中
            short cmd = m_script[ m_curScript ][ m_curIns ][ 0 ]
            ;                   // 命令标志
            // IF slots are not type/value pairs, so they are not copied. For other instructions
            // the values at slots 3, 5, 7 and so on go into m_param without their tags, so
            // handlers see raw values, such as pool indices for strings.
            if( cmd != RESERVE_IF_ID )
            {
                short pc = m_script[ m_curScript ][ m_curIns ][ 1 ];
                        int pIdx = 3;
                        for( int i = 0; i<pc; ++i ) {
                    m_param[ i ] = m_script[ m_curScript ][ m_curIns ][ pIdx];
                                pIdx += 2;
                        }
            }

            switch( cmd ) {
                case RESERVE_ASSIGN_ID:        // identifier = identifier 操作 identifier）;identifier = identifier;
                    assignStatement();
                    break;
                case RESERVE_IF_ID:            // if( cmd != null OPERATOR cmd )
                    ifStatement();
                    break;
                case RESERVE_CALL_ID:        // call( scriptnumber )
                    callCommand();
                    // Makes sure the callee is in memory. The early return skips nextCommand, so
                    // the callee starts at instruction 0.
                    loadScript(m_curScript, true);
                    return;
                case RESERVE_RETURN_ID:    // return
                    // Inside a call, returnCommand puts the index back on the caller's CALL, and
                    // nextCommand below steps past it. At top level the run ends and the index is
                    // left as it is.
                    if( m_recursionLevel > 0 )
                    {
                        returnCommand();
                    }
                    else
                    {
                        stop();
                        return;
                    }
                    break;
                case RESERVE_BREAK_ID:        // break
                    // breakCommand leaves the index at the end and stops. nextCommand then moves
                    // it to one past the end, which its equality test does not treat as an end, so
                    // stop is not called twice.
                    breakCommand();
                    break;
                case RESERVE_LOADSCRIPT_ID:    // loadscript
                    loadScript( m_param[ 0 ], true );
                    break;
                case RESERVE_UNLOADSCRIPT_ID:
                    unloadScript( m_param[ 0 ] );
                    break;
                        default:
                            // Clearing b_cycling makes run exit after this instruction. The index
                            // still advances, so calling run again continues with the next
                            // instruction.
                            b_cycling =false;
                            GameControl.gamecontrol.runCommand(cmd,m_param);
                    break;
            }
            nextCommand();
        }
        catch( Exception e ) {
            e.printStackTrace();
            // The failing instruction is skipped, so run does not repeat it forever.
            nextCommand();
        }
    }

        private static void nextCommand() {
        m_curIns++;
        // Returning into a caller whose CALL was its last instruction ends that caller too, and
        // this cascades upward. For example, a CALL at index 5 of 6 returns to 5, is incremented
        // to 6, and loops again. At level 0, the end of the script stops the run.
        while (m_curIns == m_script[m_curScript].length)
        {
            if (m_recursionLevel > 0)
            {
                // Resumes the caller past its CALL instruction, as RETURN does.
                returnCommand();
                m_curIns++;
            }
            else
            {
                stop();
                return;
            }
        }
    }

    /**
     * 执行一个子脚本,0为子脚本编号,1为返回指令索引
     */
        private static void callCommand()
        {
        try
        {
            // Saves the caller's script and the CALL's own index. There are at most eight levels,
            // since m_recursion has eight rows.
            m_recursion[m_recursionLevel][0] = m_curScript;
            m_recursion[m_recursionLevel][1] = m_curIns;
            m_recursionLevel++;

            m_curScript = m_param[0];
            m_curIns = 0;
            return ;
        }
        catch(Exception e)
        {
        e.printStackTrace();
        }
    }

    /**
     * 回到上一步脚本
     */
    private static void returnCommand()
    {
        try
        {
            // Restores the CALL's index, not the one after it, so the caller must advance past it.
            m_recursionLevel--;
            m_curScript = m_recursion[m_recursionLevel][0];
            m_curIns = m_recursion[m_recursionLevel][1];
            return ;
        }
        catch(Exception e)
        {
        e.printStackTrace();
        }
    }

    private static void breakCommand()
    {
        try
        {
            // Clears the whole call stack, so a break inside a nested script ends every level.
            m_recursionLevel =0;
            m_curIns =(short) m_script[m_curScript].length;
            stop();
            return ;
        }
        catch(Exception e)
        {
        e.printStackTrace();
        }
    }

    /**
     * Writes one byte per variable in table order. loadRecordData reads the same count, so
     * m_variable must already be sized by init from the same script file.
     */
    public static void saveRecordData(DataOutputStream dos)throws Exception{
		for( int i =0; i<m_variable.length; ++i )
			dos.writeByte( m_variable[i] );
    }

	public static void loadRecordData(DataInputStream dis)throws Exception{
		for( int i =0; i<m_variable.length; ++i )
			m_variable[i] =dis.readByte();
    }

    // 初始化初始参数
    public static void initRecord(){
		// Zeroes every variable, replacing the initial values read from the script header.
		for( int i =0; i<m_variable.length; ++i )
			m_variable[i] =0;
    }
    
	/**
	 * Game status that stop passes to setGameStatus; 3 is both the default and the value it is
	 * reset to afterwards.
	 */
	static int s_backStatus =3;

}
