/*
 * Represents one map entity. loadActor fills it from a binary level record and registers the
 * player, party members, head portraits and the shared emote and effect sprites in static slots
 * that other actors use. Each tick doAI runs per-type behaviour for the player, monsters, points,
 * poles, save spots, boxes and NPCs, which starts GScript scripts and changes GameControl's
 * status. Meanwhile updatePos applies velocity or the follow buffer, and nextFrame steps through
 * m_anim's action tables. Map collision reads tile codes from scene.map.phyBuffer, where 0 blocks
 * and 4 to 9 select or gate the layer; the scene must be set before loadActor and m_anim before
 * any animation or drawing call.
 */
package unnamed;

import java.io.DataInputStream;

public class Actor {

	/**
	 * Scene that supplies the map grid, level, gate, box state and actor list to loading and AI;
	 * the no-argument constructor leaves it null, so an actor made that way must not reach
	 * loadActor's box case or any map-reading routine.
	 */
	Scene scene;
	String[] texts;

	/**
	 * Player-controlled actor, set by loadActor for ID_FIRSTROLE; the AI routines test contact
	 * against it and updatePos clamps it to the map.
	 */
	public	static		Actor			s_player;
	/**
	 * Slots for head-portrait actors, filled by loadActor at index animID minus 8, so
	 * ID_HEADFIRSTROLE (8) goes to slot 0 and ID_HEADFIFTHROLE (12) to slot 4.
	 */
	public 	static		Actor[]			s_head = new Actor[5];
	/**
	 * Single emote sprite shared by all actors; addFace repositions and restarts it over whichever
	 * actor calls, and ai_FACE hides it once its action ends.
	 */
	public 	static		Actor			s_face;
	/**
	 * Single effect sprite shared by all actors, driven by addEffect like s_face but placed on the
	 * caller's own position.
	 */
	public 	static		Actor			s_eff;
	/**
	 * Party members by role: slot 0 holds the player itself (ID_FIRSTROLE), slots 1 to 3 the
	 * second to fourth roles.
	 */
	public	static		Actor[]			s_follow = new Actor[4];

	/**
	 * ID_FIRST has the same value 0 as ID_MONSTER, so loadActor's ID_FIRST case is the setup every
	 * monster receives.
	 */
	public static final int ID_FIRST		= 0;
	public static final int ID_SECOND		= 1;
	public static final int ID_THIRD		= 2;
	public static final int ID_FOURTH		= 3;

	public 		short[]	m_vXYs				= { };

	/**
	 * Per-actor shorts read after the fixed record header; their meaning depends on the animation
	 * id (point, pole, box, NPC or monster), and the default empty array lets the AI routines'
	 * length checks work for actors with none.
	 */
	public 	short[]	m_parameter			= { };
	/**
	 * Base horizontal flip from bit 0 of the record's flag byte; setAction derives the drawn flip
	 * from it, inverting it for negative action numbers.
	 */
	public 	boolean 	m_flipOldX= false;

	/**
	 * Follow modes shared by all followers through the static followMode: FM_FOLLOW trails the
	 * leader two snapshots behind, FM_FLEX records a snapshot every tick, and FM_MEET parks the
	 * follower hidden on the leader.
	 */
	public static final int FM_FOLLOW		= 0;
	public static final int FM_FLEX			= 1;
	public static final int FM_MEET			= 2;
	/**
	 * Column indexes of one followParam row; FP_COUNT is the row length.
	 */
	private static final int		FP_POSX				= 0;
	private static final int		FP_POSY				= 1;
	private static final int		FP_LAYER			= 2;
	private static final int		FP_ACTION			= 3;
	private static final int		FP_CYCLE			= 4;
	private static final int		FP_COUNT			= 5;
	/**
	 * Number of rows in the follow ring buffer, and so how many recorded leader states a follower
	 * lags behind.
	 */
	private static final int		DELAY				= 2;
	public Actor							followActor			= null;
	/**
	 * Two-row ring buffer of leader snapshots (position, layer, action, cycle flag), allocated by
	 * follow().
	 */
	private int[][]							followParam			= null;
	public static int						followMode			= 0;
	private static final int		PARAM_LAYER			= 0;	
	/**
	 * followIndex is the row written most recently, followBegin the oldest row to be replayed
	 * next, and followLength how many rows have been filled (1 or 2).
	 */
	private int followIndex= 0;
	private int followBegin = 0;
	private int followLength = 0;

	/**
	 * For monsters, true while chasing the player; loadActor starts monsters asleep so they patrol
	 * first.
	 */
	public		boolean				m_isWake			= true;
	/**
	 * Half-width of a monster's square view box; loadActor sets the box edges to minus and plus
	 * this value, e.g. -32..32, and the zoom methods scale them.
	 */
	public 	int					m_viewLen			= 32;
	public 	int					m_viewBox0		= 0;
	public 	int					m_viewBox1		= 1;
	public 	int					m_viewBox2		= 2;
	public 	int					m_viewBox3		= 3;
	public int m_ID;
	/**
	 * Collision box edges as offsets from the position: left, top, right and bottom, not widths.
	 */
	public int m_activeBox0,m_activeBox1,m_activeBox2,m_activeBox3;
	public int 							m_animID;
	public Animation											m_anim;
	/**
	 * Index into m_anim.m_actions of the action being played.
	 */
	protected int							m_actionIDNow;
	protected boolean					m_actionCycle=true;
	protected boolean					m_actionOver;
	/**
	 * Position within the current action's frame list; m_frameIndex below is the frame number
	 * decoded from that entry.
	 */
	protected int							m_frameIDNow;
	public int 						m_frameIndex;
	/**
	 * Ticks the current frame has been shown; each action entry packs the frame number in its low
	 * 10 bits and the frame's tick length in bits 10 to 15.
	 */
	protected int							m_frameDuration;
	protected boolean					m_flipX;
	protected boolean					m_flipY;
	protected boolean					m_active;
	/**
	 * Drawing and collision layer: 0 or 2 on the ground, HIGH_LAYER (8) while flying or for
	 * overlay sprites; actors on different layers do not collide, except points and poles.
	 */
	protected int							m_layer = 0;
	protected int							m_actionIDbefore;
	public boolean							m_inScreen= true;
	public boolean							m_isVisible = true;
	public int 							m_vel	;
	public int							m_offheight		= 0;
	public int 							m_posX;
	public int							m_posY;
	public int							m_vX;
	public int							m_vY;
	public int 							m_prePosX;
	public int							m_prePosY;
	public int							m_initPosX;
	public int							m_initPosY;
	/**
	 * Set when monster contact or a random roll picks an encounter; ai_MONSTER starts no further
	 * encounter while it is true.
	 */
	public static  boolean		s_isChangeGameStatus	= false;
	/**
	 * Cleared to -1 at the start of each playing-state AI tick.
	 */
	public static int				s_isCollideID				= -1;	

	/**
	 * While true, doAI runs ai_doScript instead of normal AI, and updatePos moves the actor by
	 * velocity even outside the playing state and even if it is a follower.
	 */
	public		boolean					m_runScript					= false;
	public static boolean				isRunPoleScript				= false;
	/**
	 * Level requirement copied from a pole before the SID_LOWLEVEL script runs.
	 */
	public 	static int				s_limitlevel				= 0;


	/**
	 * Script ids passed to GScript.runScript by the AI routines.
	 */
	public static int SID_LOADLEVEL		= 0;	
	public static int SID_FLY			= 5;	
	public static int SID_STEAL			= 4;	
	public static int SID_CANTOUT		= 8;	
	public static int SID_CANTIN		= 7;	
	public static int SID_LOWLEVEL		= 6;	

	/**
	 * Argument for the SID_STEAL script: 1 when a closed box is refused, 0 when an opened box is
	 * examined.
	 */
	public 		static short		s_scriptParam				= 0;		
	/**
	 * Name of the item last taken from a box; written into the pickup message.
	 */
	public static String			s_artName					= "";		

	/**
	 * Prefix placed before the item name in the box pickup message.
	 */
	public static final String		s_boxhead		= "获取";


	/**
	 * Indexes into m_parameter for points and poles: PP_LEVEL is the destination level, PP_LEVEL +
	 * 1 the gate, PP_LEVEL + 2 the direction within the player's action block, PP_UPDATETILE
	 * whether tiles are refreshed.
	 */
	private static final int				PP_LEVEL			= 0;
	private static final int				PP_ACTORID			= 1;
	private static final int				PP_ACTION			= 2;
	private static final int				PP_UPDATETILE		= 3;
	/**
	 * Set by ai_POINT when the player touches a point; no script is started there, so the flag is
	 * left for other code to act on.
	 */
	public static  boolean		isRunPointScript           = false;

	/**
	 * Ticks a hidden monster waits before becoming visible again.
	 */
	private static final int				REBORN_TIME			= 200;
	private 	int			m_timerToReborn                 = 0;

	/**
	 * Bitmask of the COL_ sides blocked during the last mapCollide, used to pick a corner slide.
	 */
	private int											m_collide					= 0;
	private static final int				COL_TOP						= 1;
	private static final int				COL_BOTTOM					= 2;
	private static final int				COL_LEFT					= 4;
	private static final int				COL_RIGHT					= 8;
	/**
	 * Patrol rectangle set by initLimitPos; on the axis not patrolled, start and end are equal,
	 * pinning that coordinate.
	 */
	private int							m_startX;
	private int							m_startY;
	private int							m_endX;
	private int							m_endY;
	/**
	 * Patrol axis: true moves along x, false along y.
	 */
	private		boolean					m_isDirX					= true;

	public static final int	HIGH_LAYER				= 8;
	public int						lastColNum			= HIGH_LAYER;

	/**
	 * MAX_MISSION_NUM sizes the per-mission flag table; MAX_ACCEPT_NUM is how many missions can be
	 * active at once.
	 */
	public static final int	MAX_MISSION_NUM		= 50;
	public static final int	MAX_ACCEPT_NUM		= 5;
	public static byte							s_missionCount		= 0;
	/**
	 * Per-mission state as set by the mission methods below: 0 not opened, 1 accepted, 2 goal
	 * reached, 3 ended.
	 */
	public static byte[]						s_missionFlag		= new byte[MAX_MISSION_NUM];
	/**
	 * Active mission rows, null when free; a row holds the mission id, then for counted types the
	 * watched variable and the running count.
	 */
	public static short[][]					s_missionVariable	= new short[MAX_ACCEPT_NUM][];

	/**
	 * Values of a box's m_parameter[0]: ART_ARM grants through addArm and strArmName, any other
	 * value through addItem and strItemName.
	 */
	private static final int	ART_ARM				= 0;
	private static final int	ART_GOODS			= 1;




	/**
	 * Resource indexes for text and images; some names share a value, e.g. ID_FIRST_PNG and
	 * ID_TANHAO_PNG are both 3.
	 */
	public static final int ID_STR_HELP0								= 0;	public static final int ID_STR_HELP1								= 1;	public static final int ID_STR_HELP2								= 2;	public static final int ID_FIRST_PNG								= 3;	public static final int	ID_TANHAO_PNG									= 3;
	public static final int	ID_MENU34_PNG									= 4;
	public static final int	ID_NVJUMIN_PNG									= 5;
	public static final int	ID_NANJUMIN_PNG									= 6;
	public static final int	ID_BIGSY_PNG									= 7;
	public static final int	ID_BIG9_PNG										= 8;
	public static final int	ID_BIGWQ_PNG									= 9;
	public static final int	ID_QIGAI_PNG									= 10;
	public static final int	ID_SHINV_PNG									= 11;
	public static final int	ID_LAOBAN_PNG									= 12;
	public static final int	ID_TIEXINLAN_PNG								= 13;
	public static final int	ID_XIAOHAI_PNG									= 14;
	public static final int	ID_WULAI_PNG									= 15;
	public static final int	ID_LAOREN_PNG									= 16;
	public static final int	ID_HAHA_PNG										= 17;
	public static final int	ID_TUJIAOJIAO_PNG								= 18;
	public static final int	ID_WULIN_PNG										= 19;
	public static final int	ID_YAO_PNG										= 20;
	public static final int	ID_JIADING_PNG									= 21;
	public static final int	ID_WEI_PNG										= 22;
	public static final int	ID_JIANGYULANG_PNG								= 23;
	public static final int	ID_JIANGBIEHE_PNG								= 24;
	public static final int	ID_SHANGREN_PNG									= 25;
	public static final int	ID_LUO_PNG										= 26;
	public static final int	ID_LIDAZUI_PNG									= 27;
	public static final int	ID_YAN_PNG										= 28;
	public static final int	ID_DUSHA_PNG									= 29;
	public static final int	ID_XIANGZI_PNG									= 30;
	public static final int	ID_BIAOQING_PNG									= 31;
	public static final int	ID_CUNCHUDIAN_PNG								= 32;
	public static final int	ID_SANJIANTOU_PNG								= 33;
	public static final int	ID_TXL_PNG										= 34;
	public static final int	ID_QINLIANGHAN_PNG								= 35;
	public static final int	ID_HANZHICONG_PNG								= 36;
	public static final int	ID_LINZIYUE_PNG									= 37;
	public static final int	ID_LIYUCHENG_PNG									= 38;
	public static final int	ID_JT_PNG			= 39;
	public static final int	ID_POINT_PNG				= 40;
	public static final int	ID_BIGXY_PNG				= 41;
	public static final int	ID_YING_PNG				= 42;
	public static final int	ID_B_PNG				= 43;
	public static final int	ID_D_PNG				= 44;
	public static final int	ID_D1_PNG				= 45;
	public static final int	ID_A1_PNG				= 46;
	public static final int	ID_A_PNG				= 47;
	public static final int	ID_S_PNG				= 48;
	public static final int ID_PNG_COUNT= 46;
	/**
	 * Animation ids, each followed by the action indexes of that animation. Role actions come in
	 * blocks of eight, so the code uses action >> 3 << 3 for the block start, % 4 for the facing
	 * within it, and % 8 to bring the flying block (8 to 15) back to ground actions.
	 */
	public static final int ID_MONSTER																					= 0;	public static final int MONSTER_YING1											= 0;	public static final int MONSTER_YING2										= 1;	public static final int ID_FIRSTROLE																	= 1;
	public static final int FIRSTROLE_RESTN										= 0;
	public static final int FIRSTROLE_RESTS										= 1;
	public static final int FIRSTROLE_RESTW										= 2;
	public static final int FIRSTROLE_RESTE										= 3;
	public static final int FIRSTROLE_NORTH										= 4;
	public static final int FIRSTROLE_SOUTH										= 5;
	public static final int FIRSTROLE_WEST											= 6;
	public static final int FIRSTROLE_EAST											= 7;
	public static final int FIRSTROLE_FLYN									= 8;
	public static final int FIRSTROLE_FLYS									= 9;
	public static final int FIRSTROLE_FLYW									= 10;
	public static final int FIRSTROLE_FLYE									= 11;
	public static final int FIRSTROLE_FLYNORTH									= 12;
	public static final int FIRSTROLE_FLYSOUTH									= 13;
	public static final int FIRSTROLE_FLYWEST										= 14;
	public static final int FIRSTROLE_FLYEAST										= 15;
	public static final int ID_SECONDROLE																				= 2;
	public static final int SECONDROLE_RESTN									= 0;
	public static final int SECONDROLE_RESTS									= 1;
	public static final int SECONDROLE_RESTW									= 2;
	public static final int SECONDROLE_RESTE									= 3;
	public static final int SECONDROLE_NORTH									= 4;
	public static final int SECONDROLE_SOUTH									= 5;
	public static final int SECONDROLE_WEST											= 6;
	public static final int SECONDROLE_EAST											= 7;
	public static final int ID_THIRDROLE																				= 3;
	public static final int THIRDROLE_RESTN										= 0;
	public static final int THIRDROLE_RESTS										= 1;
	public static final int THIRDROLE_RESTW										= 2;
	public static final int THIRDROLE_RESTE										= 3;
	public static final int THIRDROLE_NORTH										= 4;
	public static final int THIRDROLE_SOUTH										= 5;
	public static final int THIRDROLE_WEST											= 6;
	public static final int THIRDROLE_EAST											= 7;
	public static final int ID_FOURTHROLE																				= 4;
	public static final int FORTHROLE_RESTN										= 0;
	public static final int FORTHROLE_RESTS										= 1;
	public static final int FORTHROLE_RESTW										= 2;
	public static final int FORTHROLE_RESTE										= 3;
	public static final int FORTHROLE_NORTH										= 4;
	public static final int FORTHROLE_SOUTH										= 5;
	public static final int FORTHROLE_WEST											= 6;
	public static final int FORTHROLE_EAST											= 7;
	public static final int ID_POINT																				= 5;
	public static final int POINT_POINT												= 0;
	/**
	 * A pole's current action selects its behaviour in ai_POLE, not just its look.
	 */
	public static final int ID_POLE																				= 6;
	public static final int POLE_JIANTOU										= 0;
	public static final int POLE_SA										= 1;
	public static final int POLE_SB										= 2;
	public static final int POLE_SC										= 3;
	public static final int POLE_SD										= 4;
	public static final int POLE_SE										= 5;
	public static final int ID_FACE																				= 7;
	public static final int FACE_XIN												= 0;
	public static final int FACE_WENHAO											= 1;
	public static final int FACE_FANU												= 2;
	public static final int FACE_WUYU											= 3;
	public static final int FACE_KU											= 4;
	public static final int FACE_XIAO											= 5;
	public static final int ID_HEADFIRSTROLE																				= 8;
	public static final int HEADFIRSTROLE_LIYUCHENG												= 0;
	public static final int ID_HEADSECONDROLE																				= 9;
	public static final int HEADSECONDROLE_LINZIYUE												= 0;
	public static final int ID_HEADTHIRDROLE																				= 10;
	public static final int HEADTHIRDROLE_HANZHICONG												= 0;
	public static final int ID_HEADFORTHROLE																				= 11;
	public static final int HEADFORTHROLE_QINLIANGHAN												= 0;
	public static final int ID_HEADFIFTHROLE																				= 12;
	public static final int HEADFIFTHROLE_TXL												= 0;
	public static final int ID_ROADSIGN																				= 13;
	public static final int ROADSIGN_SHANG												= 0;
	public static final int ROADSIGN_XIA												= 1;
	public static final int ROADSIGN_ZUO												= 2;
	public static final int ROADSIGN_YOU												= 3;
	public static final int ID_SAVE																				= 14;
	public static final int SAVE_UNTITLED1												= 0;
	public static final int ID_EFFECT																				= 15;
	public static final int EFFECT_XIN												= 0;
	public static final int EFFECT_WENHAO											= 1;
	public static final int EFFECT_FANU												= 2;
	public static final int EFFECT_WUYU											= 3;
	public static final int EFFECT_KU											= 4;
	public static final int EFFECT_XIAO											= 5;
	/**
	 * ai_BOX treats action 0 as closed and any other as opened; loadActor picks 0 or 1 from the
	 * saved box state.
	 */
	public static final int ID_BOX																				= 16;
	public static final int BOX_GUAN												= 0;
	public static final int BOX_KAI												= 1;
	public static final int BOX_GUAN1												= 2;
	public static final int BOX_KAI1												= 3;
	public static final int BOX_SOUTH										= 4;
	public static final int BOX_RESTS														= 5;
	/**
	 * Every animation id above ID_BOX, from ID_DUSHA onward, is handled by ai_NPC.
	 */
	public static final int ID_DUSHA																				= 17;
	public static final int DUSHA_RESTS										= 0;
	public static final int DUSHA_RESTW										= 1;
	public static final int DUSHA_RESTE											= 2;
	public static final int ID_YANNANTIAN																				= 18;
	public static final int YANNANTIAN_RESTS										= 0;
	public static final int YANNANTIAN_RESTW											= 1;
	public static final int YANNANTIAN_RESTE											= 2;
	public static final int ID_LIDAZUI																				= 19;
	public static final int LIDAZUI_RESTS										= 0;
	public static final int LIDAZUI_RESTW										= 1;
	public static final int LIDAZUI_RESTE											= 2;
	public static final int ID_LUO																				= 20;
	public static final int LUO_RESTS										= 0;
	public static final int LUO_RESTW										= 1;
	public static final int LUO_RESTE											= 2;
	public static final int LUO_NORTH										= 3;
	public static final int LUO_SOUTH										= 4;
	public static final int LUO_WEST										= 5;
	public static final int LUO_EAST											= 6;
	public static final int ID_SHANGREN																				= 21;
	public static final int SHANGREN_RESTS										= 0;
	public static final int ID_JIANGBIEHE																				= 22;
	public static final int JIANGBIEHE_RESTS									= 0;
	public static final int JIANGBIEHE_RESTW									= 1;
	public static final int JIANGBIEHE_RESTE									= 2;
	public static final int JIANGBIEHE_NORTH									= 3;
	public static final int JIANGBIEHE_SOUTH									= 4;
	public static final int JIANGBIEHE_WEST										= 5;
	public static final int JIANGBIEHE_EAST										= 6;
	public static final int ID_JIANGYULANG																				= 23;
	public static final int JIANGYULANG_RESTS									= 0;
	public static final int JIANGYULANG_RESTW									= 1;
	public static final int JIANGYULANG_RESTE									= 2;
	public static final int JIANGYULANG_NORTH									= 3;
	public static final int JIANGYULANG_SOUTH									= 4;
	public static final int JIANGYULANG_WEST									= 5;
	public static final int JIANGYULANG_EAST									= 6;
	public static final int ID_WEIWUYA																				= 24;
	public static final int WEIWUYA_RESTS										= 0;
	public static final int WEIWUYA_RESTW										= 1;
	public static final int WEIWUYA_RESTE											= 2;
	public static final int ID_JIADING																				= 25;
	public static final int JIADING_RESTN									= 0;
	public static final int JIADING_RESTS									= 1;
	public static final int JIADING_RESTW									= 2;
	public static final int JIADING_RESTE									= 3;
	public static final int ID_YAOYUELIANXING																				= 26;
	public static final int YAOYUELIANXING_RESTS									= 0;
	public static final int YAOYUELIANXING_RESTW									= 1;
	public static final int YAOYUELIANXING_RESTE									= 2;
	public static final int YAOYUELIANXING_NORTH									= 3;
	public static final int YAOYUELIANXING_SOUTH									= 4;
	public static final int YAOYUELIANXING_WEST									= 5;
	public static final int YAOYUELIANXING_EAST									= 6;
	public static final int ID_NANWULIN																				= 27;
	public static final int NANWULIN_RESTN									= 0;
	public static final int NANWULIN_RESTS									= 1;
	public static final int NANWULIN_RESTW										= 2;
	public static final int NANWULIN_RESTE									= 3;
	public static final int NANWULIN_NORTH									= 4;
	public static final int NANWULIN_SOUTH									= 5;
	public static final int NANWULIN_WEST									= 6;
	public static final int NANWULIN_EAST									= 7;
	public static final int ID_TUJIAOJIAO																				= 28;
	public static final int TUJIAOJIAO_RESTS									= 0;
	public static final int TUJIAOJIAO_RESTW									= 1;
	public static final int TUJIAOJIAO_RESTE										= 2;
	public static final int ID_HAHAER																				= 29;
	public static final int HAHAER_RESTS										= 0;
	public static final int HAHAER_RESTW										= 1;
	public static final int HAHAER_RESTE									= 2;
	public static final int ID_LAOREN																				= 30;
	public static final int LAOREN_RESTS									= 0;
	public static final int ID_WULAI																				= 31;
	public static final int WULAI_RESTN									= 0;
	public static final int WULAI_RESTS									= 1;
	public static final int WULAI_RESTW									= 2;
	public static final int WULAI_RESTE									= 3;
	public static final int WULAI_NORTH									= 4;
	public static final int WULAI_SOUTH									= 5;
	public static final int WULAI_WEST									= 6;
	public static final int WULAI_EAST									= 7;
	public static final int ID_XIAOHAI																				= 32;
	public static final int XIAOHAI_RESTS									= 0;
	public static final int ID_TIEXINLAN																				= 33;
	public static final int TIEXINLAN_RESTN									= 0;
	public static final int TIEXINLAN_RESTS									= 1;
	public static final int TIEXINLAN_RESTW									= 2;
	public static final int TIEXINLAN_RESTE									= 3;
	public static final int TIEXINLAN_NORTH									= 4;
	public static final int TIEXINLAN_SOUTH									= 5;
	public static final int TIEXINLAN_WEST									= 6;
	public static final int TIEXINLAN_EAST									= 7;
	public static final int ID_DIANLAOBAN																				= 34;
	public static final int DIANLAOBAN_RESTS									= 0;
	public static final int ID_SHINV																				= 35;
	public static final int SHINV_RESTN									= 0;
	public static final int SHINV_RESTS									= 1;
	public static final int SHINV_RESTW									= 2;
	public static final int SHINV_RESTE									= 3;
	public static final int SHINV_NORTH									= 4;
	public static final int SHINV_SOUTH									= 5;
	public static final int SHINV_WEST									= 6;
	public static final int SHINV_EAST									= 7;
	public static final int ID_QIGAI																				= 36;
	public static final int QIGAI_RESTS									= 0;
	public static final int ID_HUAWUQUE																				= 37;
	public static final int HUAWUQUE_RESTN									= 0;
	public static final int HUAWUQUE_RESTS									= 1;
	public static final int HUAWUQUE_RESTW									= 2;
	public static final int HUAWUQUE_RESTE									= 3;
	public static final int HUAWUQUE_NORTH									= 4;
	public static final int HUAWUQUE_SOUTH									= 5;
	public static final int HUAWUQUE_WEST									= 6;
	public static final int HUAWUQUE_EAST									= 7;
	public static final int ID_MURONGJIU																				= 38;
	public static final int MURONGJIU_RESTN									= 0;
	public static final int MURONGJIU_RESTS									= 1;
	public static final int MURONGJIU_RESTW									= 2;
	public static final int MURONGJIU_RESTE									= 3;
	public static final int MURONGJIU_NORTH									= 4;
	public static final int MURONGJIU_SOUTH									= 5;
	public static final int MURONGJIU_WEST									= 6;
	public static final int MURONGJIU_EAST									= 7;
	public static final int ID_SUYING																				= 39;
	public static final int SUYING_RESTN									= 0;
	public static final int SUYING_RESTS									= 1;
	public static final int SUYING_RESTW										= 2;
	public static final int SUYING_RESTE									= 3;
	public static final int SUYING_NORTH									= 4;
	public static final int SUYING_SOUTH									= 5;
	public static final int SUYING_WEST									= 6;
	public static final int SUYING_EAST									= 7;
	public static final int ID_NANJUMIN																				= 40;
	public static final int NANJUMIN_RESTN									= 0;
	public static final int NANJUMIN_RESTS									= 1;
	public static final int NANJUMIN_RESTW									= 2;
	public static final int NANJUMIN_RESTE									= 3;
	public static final int NANJUMIN_NORTH									= 4;
	public static final int NANJUMIN_SOUTH									= 5;
	public static final int NANJUMIN_WEST									= 6;
	public static final int NANJUMIN_EAST									= 7;
	public static final int ID_NVJUMIN																				= 41;
	public static final int NVJUMIN_RESTN									= 0;
	public static final int NVJUMIN_RESTS									= 1;
	public static final int NVJUMIN_RESTW									= 2;
	public static final int NVJUMIN_RESTE									= 3;
	public static final int ID_MENPAI																				= 42;
	public static final int MENPAI_JIU									= 0;
	public static final int MENPAI_SHANG										= 1;
	public static final int MENPAI_DU									= 2;
	public static final int MENPAI_WAN										= 3;
	public static final int MENPAI_TU									= 4;
	public static final int MENPAI_HA									= 5;
	public static final int MENPAI_LI									= 6;
	public static final int MENPAI_D									= 7;
	public static final int ID_TANHAO																			= 43;
	public static final int TANHAO_TANHAO												= 0;



	/**
	 * Creates a bare actor with no scene or texts; clone uses it.
	 */
	public Actor(){}
	public Actor(Scene scene,String[] texts){
		this.scene=scene;
		this.texts=texts;
	}


	/**
	 * Reads one actor record. The leading short is the record size; the fixed part after it is 16
	 * bytes (anim id, action, flag byte, one skipped byte, position, four box corners), and the
	 * rest are parameter shorts: a size of 22 gives (22 - 16) / 2 = 3 parameters. m_anim is not
	 * set here and must be assigned before setAction, nextFrame or draw are used.
	 */
	public void loadActor(DataInputStream dis,int id) throws Exception{
		int paramCount = (dis.readShort() - 16) / 2;

		int nanimID = dis.readUnsignedByte();
		m_ID=id;
		m_animID = nanimID;
		m_actionIDNow = dis.readUnsignedByte();
		{
			// Flag byte bits: bit 0 base horizontal flip, bit 1 vertical flip, bit 3 active, bit 4
			// layer choice; e.g. 0x09 gives a flipped, active actor.
			int nflag = dis.readUnsignedByte();
			m_flipOldX = nflag % 2 == 1;
			m_flipY = (nflag >> 1) % 2 == 1;
			m_active = (nflag >> 3) % 2 == 1;
			m_layer = (nflag & 16) != 0 ? 0 : 2;
		}
		dis.skipBytes(1);
		m_posX 	= dis.readShort();
		m_posY 	= dis.readShort();
		// The file stores absolute box corners; subtracting the position turns them into offsets
		// that move with the actor, e.g. a corner at x 100 for an actor at 108 becomes -8.
		m_activeBox0 	= dis.readShort() - m_posX;
		m_activeBox1 	= dis.readShort() - m_posY;
		m_activeBox2	= dis.readShort() - m_posX;
		m_activeBox3 	= dis.readShort() - m_posY;
		// With no parameters the shared empty array stays, so m_parameter.length is 0 rather than
		// the field being null.
		if ( paramCount != 0 ) {
			m_parameter = new short[ paramCount ];
			for (int i = 0; i < paramCount;i++)
				m_parameter[i] = dis.readShort();
		}
		// Every actor restarts on layer 0 here, replacing the bit-4 choice; face and effect actors
		// are then moved to HIGH_LAYER in the switch.
		m_layer=0;
		switch ( m_animID ) {
		// Monster setup: speed 2 is set before initLimitPos because that method scales the patrol
		// velocity by m_vel; the view box becomes -32..32 with the default m_viewLen.
		case ID_FIRST:
			m_vel 		= 2;
			initLimitPos();
			m_isWake = false;
			m_viewBox0 = -m_viewLen;
			m_viewBox1 = -m_viewLen;
			m_viewBox2 = m_viewLen;
			m_viewBox3 = m_viewLen;
			break;
		// Party roles register themselves in s_follow, and the first role also becomes the player
		// and the map's centred actor. Their record box is replaced by a fixed box from -4 to 4
		// across and -8 to 0 down, so it sits above the position point.
		case ID_FIRSTROLE:
		case ID_SECONDROLE:
		case ID_THIRDROLE:
		case ID_FOURTHROLE:
			switch(m_animID){
			case ID_FIRSTROLE:s_player=this;Map.centerPlayer=s_player;s_follow[0]=this;break;
			case ID_SECONDROLE:s_follow[1]=this;break;
			case ID_THIRDROLE:s_follow[2]=this;break;
			case ID_FOURTHROLE:s_follow[3]=this;break;
			}
			m_vel 		= 8;
			m_activeBox0 	= -4;
			m_activeBox1 	= -8;
			m_activeBox2	= 4;
			m_activeBox3 	= 0;
			m_vX		= 0;
			m_vY	= 0;
			break;
		// Face and effect sprites start inactive until addFace or addEffect shows them.
		case ID_FACE:
			m_layer = HIGH_LAYER;
			s_face=this;
			m_active=false;
			break;
		case ID_HEADFIRSTROLE:
		case ID_HEADSECONDROLE:
		case ID_HEADTHIRDROLE:
		case ID_HEADFORTHROLE:
		case ID_HEADFIFTHROLE:
			// Head ids 8 to 12 map to s_head slots 0 to 4.
			if(s_head.length>0)s_head[nanimID-8] =this;
			break;
		case ID_EFFECT:
			m_layer = HIGH_LAYER;
			s_eff=this;
			m_active=false;
			break;
		// A box is already opened when bit m_parameter[3] of scene.boxstatus is set, e.g.
		// m_parameter[3] = 2 tests boxstatus & 4; it then starts on action 1. This needs a scene
		// and at least four parameters.
		case ID_BOX:
			boolean isOpenedBox = (scene.boxstatus >> m_parameter[3] & 1) == 1;
			if ( isOpenedBox ) {
				m_actionIDNow = 1;
			} else {
				m_actionIDNow = 0;
			}
			break;
		default:

		}
	}

	/**
	 * Shows the shared emote 25 pixels above this actor. Nothing happens on level 0 or while the
	 * emote is still active, so calling this every tick of contact does not restart it. Passing
	 * true to setAction forces a restart even when the emote last showed the same action id.
	 */
	public void addFace(int id){
		if(scene.level!=0&&!s_face.m_active){
			s_face.setAction(id, true);
			s_face.m_active=true;
			s_face.m_actionCycle=true;
			s_face.m_posX=m_posX;
			s_face.m_posY=m_posY-25;
		}
	}
	/**
	 * Shows the shared effect at this actor's position unless it is already playing; unlike
	 * addFace it also runs on level 0.
	 */
	public void addEffect(short id){
		if(!s_eff.m_active){
			s_eff.setAction(id, true);
			s_eff.m_active=true;
			s_eff.m_actionCycle=true;
			s_eff.m_posX=m_posX;
			s_eff.m_posY=m_posY;
		}
	}
	/**
	 * Starts trailing an actor. It snaps to the actor's position, records the actor's current
	 * state as the first snapshot and marks one row filled, so the next recorded state completes
	 * the buffer.
	 */
	public void follow(Actor actor){
		followActor = actor;
		followParam = new  int[2][FP_COUNT];
		followParam[0][FP_POSX] = actor.m_posX;
		followParam[0][FP_POSY] = actor.m_posY;
		followParam[0][FP_LAYER] = actor.m_layer;
		followParam[0][FP_ACTION] = actor.m_actionIDNow;
		m_actionCycle = actor.m_actionCycle;
		followIndex = 0;
		followLength = 1;
		m_posX = actor.m_posX;
		m_posY = actor.m_posY;
		followBegin = 0;		
	}
	/**
	 * Records the leader's state in the ring buffer. Until both rows are filled it only writes;
	 * afterwards it moves the follower to the oldest row, overwrites that row with the leader's
	 * current state and advances followBegin. Trace after follow(): row0 = A0; call 1 writes row1
	 * = A1; call 2 moves to A0 and writes row0 = A2; call 3 moves to A1 and writes row1 = A3, so
	 * the follower stays two recorded states behind.
	 */
	private void updateFollowParam(){
		if(followLength<2){
			followIndex = (followIndex+1)%2;
			followParam[followIndex][FP_POSX] = followActor.m_posX;
			followParam[followIndex][FP_POSY] = followActor.m_posY;
			followParam[followIndex][FP_LAYER] = followActor.m_layer;
			// % 8 stores ground actions even when the leader flies, so followers never take the
			// flying block.
			followParam[followIndex][FP_ACTION] = followActor.m_actionIDNow%8;
			followParam[followIndex][FP_CYCLE] = followActor.m_actionCycle?1:0;
			followLength++;
		}else{
			m_posX = followParam[followBegin][FP_POSX];
			m_posY = followParam[followBegin][FP_POSY];
			m_layer = followParam[followBegin][FP_LAYER];
			m_actionCycle = followParam[followBegin][FP_CYCLE] == 1?true:false;
			// false keeps the animation running when the replayed action equals the one already
			// shown.
			setAction(followParam[followBegin][FP_ACTION], false);
			// followIndex now names the row just written, which updateFollow compares with the
			// leader's position.
			followIndex = followBegin;	
			followParam[followIndex][FP_POSX] = followActor.m_posX;
			followParam[followIndex][FP_POSY] = followActor.m_posY;
			followParam[followIndex][FP_LAYER] = followActor.m_layer;
			followParam[followIndex][FP_ACTION] = followActor.m_actionIDNow%8;
			followParam[followIndex][FP_CYCLE] = followActor.m_actionCycle?1:0;			
			followBegin = (followBegin+1)%DELAY;
		}
	}
	/**
	 * Per-tick follower movement, chosen by the shared followMode. FM_FOLLOW records a snapshot
	 * only when the leader has moved since the newest one, so the party halts with the leader; a
	 * follower hidden by FM_MEET is first re-attached at the leader's spot. FM_FLEX records every
	 * tick, so the follower keeps closing in while the leader stands. FM_MEET pins the follower to
	 * the leader, copies its layer once and hides it.
	 */
	private void updateFollow(){
		switch ( followMode ) {
		case FM_FOLLOW:
			if(!m_isVisible){
				m_isVisible = true;
				follow(followActor);
				setAction(followActor.m_actionIDNow%8, false);
			}
			if(followParam[followIndex][FP_POSX]!=followActor.m_posX||followParam[followIndex][FP_POSY]!=followActor.m_posY)
				updateFollowParam();
			break;
		case FM_FLEX:
			m_isVisible = true;
			updateFollowParam();
			break;
		case FM_MEET:
			m_posX = followActor.m_posX;
			m_posY = followActor.m_posY;
			if(m_isVisible){
				m_layer = followActor.m_layer;
				m_isVisible = false;
			}

			break;
		}
	}
	/**
	 * Makes an inactive copy of o with its own parameter array, so changing the copy's parameters
	 * leaves o untouched; scene, texts, layer and frame state are not copied, and the receiver
	 * itself is not read.
	 */
	public Actor clone(Actor o){
		Actor c = new Actor();
		c.m_animID = o.m_animID;
		c.m_anim = o.m_anim;
		c.m_actionIDNow = o.m_actionIDNow;
		c.m_flipOldX = o.m_flipOldX;
		c.m_flipY = o.m_flipY;
		c.m_active = false;
		c.m_posX = o.m_posX;
		c.m_posY = o.m_posY;
		c.m_activeBox0 = o.m_activeBox0;
		c.m_activeBox1 = o.m_activeBox1;
		c.m_activeBox2 = o.m_activeBox2;
		c.m_activeBox3 = o.m_activeBox3;
		c.m_parameter =new short[o.m_parameter.length];
		Tool.arraycopy(o.m_parameter, 0, c.m_parameter, 0, o.m_parameter.length);				
		return c;

	}

	/**
	 * Releases the animation and drops the arrays; animating or drawing the actor afterwards would
	 * fail on the null animation.
	 */
	public void dispose() {
		if ( m_anim != null ) {
			m_anim.dispose();
			m_anim = null;
		}

		m_parameter = null;
		m_vXYs = null;
	}
	
	/**
	 * Stores the four values directly as box offsets; the rest of the class reads the third and
	 * fourth as right and bottom offsets from the position, not as sizes.
	 */
	public void defineCollisionRectangle( int x1, int y1, int width , int heights) {
		this.m_activeBox0 = x1;
		this.m_activeBox1 = y1;
		this.m_activeBox2 = width;
		this.m_activeBox3 = heights;
	}

	/**
	 * Switches to an action and restarts it at its first frame. A call naming the action already
	 * playing is ignored unless isReverse is true. A negative number plays the same action
	 * mirrored against the base flip: setAction(-6, false) plays action 6 with m_flipX =
	 * !m_flipOldX. The previous action is kept in m_actionIDbefore.
	 */
	public void setAction( int action, boolean isReverse ) {

		if ( !isReverse && this.m_actionIDNow == action ) {
			return;
		}

		if ( action < 0 ) {
			action = -action;
			m_flipX = !m_flipOldX;
		} else {
			m_flipX = m_flipOldX;
		}

		m_actionIDbefore = m_actionIDNow;
		m_actionIDNow = action;
		m_frameIDNow = 0;
		// Only the first entry's frame number is taken here; its duration is counted from zero by
		// nextFrame.
		m_frameIndex = m_anim.m_actions[m_actionIDNow][0]&0x03ff;
		m_frameDuration = 0;
		m_actionOver = false;
	}

	public boolean ActionOver() {
		return m_actionOver;
	}

	/**
	 * Jumps to a frame of the current action, clamping indexes past the end to the last frame. The
	 * duration counter is loaded with the frame's full length, e.g. entry 0x0C05 gives frame 5 and
	 * duration 3, while m_frameIDNow is left as it was.
	 */
	public void setFrame( int frameID ) {
		if ( frameID >= m_anim.m_actions[m_actionIDNow].length ) {
			frameID = m_anim.m_actions[m_actionIDNow].length - 1;
		}
		m_frameIndex = m_anim.m_actions[m_actionIDNow][frameID]&0x03ff;
		m_frameDuration =(m_anim.m_actions[m_actionIDNow][frameID]&0xffff)>>10;
	}
	public int getFrameDuration(){
		return m_frameDuration ;
	}
	/**
	 * Sets the drawn frame from a packed entry (low 10 bits) and an explicit duration counter, the
	 * counterpart of getFrameEx.
	 */
	public void setFrameEx( short frameIDEx, int frameDuration ) {
		m_frameIndex = frameIDEx & 0x03ff;
		m_frameDuration = frameDuration;
	}
	public int getFrame(){
		return m_frameIDNow;
	}
	/**
	 * Packs the current frame and duration counter into one short in the action-entry layout:
	 * duration 3 and frame 5 give 3 << 10 | 5 = 0x0C05.
	 */
	public short getFrameEx() {
		return (short)( m_frameDuration << 10 | m_frameIndex & 0x03ff );
	}

	/**
	 * Advances the animation by one tick. An out-of-range action is ignored and an out-of-range
	 * frame is clamped. The frame changes once the counter reaches the entry's duration: with
	 * duration 3 the first two calls only count and the third moves on, while durations 0 and 1
	 * change every call. Passing the last frame sets m_actionOver; looping actions then wrap to
	 * frame 0 and others hold the last frame.
	 */
	public void nextFrame() {

		if ( m_actionIDNow >= m_anim.m_actions.length ) {
			return;
		}
		if ( m_frameIDNow >= m_anim.m_actions[m_actionIDNow].length ) {
			m_frameIDNow = m_anim.m_actions[m_actionIDNow].length - 1;
		}


		m_frameDuration++;
		if ( m_frameDuration < (m_anim.m_actions[m_actionIDNow][m_frameIDNow] & 0xffff) >> 10 ) return;


		m_frameIDNow++;
		if ( m_frameIDNow >= m_anim.m_actions[m_actionIDNow].length ) {
			m_actionOver = true;
			if ( m_actionCycle ) {
				m_frameIDNow = 0;
			} else {
				m_frameIDNow = m_anim.m_actions[m_actionIDNow].length - 1;
			}
		}

		m_frameIndex = m_anim.m_actions[m_actionIDNow][m_frameIDNow]&0x03ff;
		m_frameDuration = 0;
	}

	/**
	 * Moves the actor one tick, only in the playing state or while a script drives it. A follower
	 * outside a script is placed by updateFollow; any other actor adds its velocity after saving
	 * the previous position, which mapCollide uses to size corner slides.
	 */
	public void updatePos()         {
		if ( GameControl.gameStatus != GameControl.GS_PLAYING
				&& !m_runScript ) {
			return;
		}
		if(followActor!=null&&!m_runScript){
			updateFollow();
		}else{
			m_prePosX = m_posX;
			m_prePosY = m_posY;
			m_posX += m_vX;
			m_posY += m_vY;
			// The player is clamped so its box stays on the map: with box -4..4 and mapLimitW 320,
			// posX stays within 4..316.
			if(this==s_player){
			    this.m_posX = Tool.limit( m_posX, 0 - m_activeBox0, scene.map.mapLimitW - m_activeBox2 );
			    this.m_posY = Tool.limit( m_posY, 0 - m_activeBox1, scene.map.mapLimitH - m_activeBox3 );				
			}
		}
	}

	/**
	 * Draws at the world position minus the camera offset, using the current flip flags and frame
	 * number.
	 */
	public void draw( GCanvas g, int off_x, int off_y ) {

		int x = m_posX - off_x;
		int y = m_posY - off_y;
		m_anim.draw( g, x, y, m_flipX, m_flipY, m_frameIndex );

	}

	/**
	 * Runs one tick of behaviour. A script-driven actor only checks for arrival, and the face
	 * sprite times out even outside the playing state. In play the player test comes first because
	 * ID_FIRSTROLE has no case in the switch below, and ids above ID_BOX are NPCs.
	 */
	public void doAI() {
		if ( m_runScript ) {
			ai_doScript();
			return;
		}
		if ( m_animID == ID_FACE ) {
			ai_FACE();
		}
		if ( GameControl.gameStatus != GameControl.GS_PLAYING ) {
			return;
		}
		s_isCollideID = -1;

		if ( this == s_player ) {
			ai_PLAYER();
		} else if ( m_animID > ID_BOX ) {
			ai_NPC();
		} else {
			switch ( m_animID ) {
			case ID_MONSTER:
				ai_MONSTER();
				break;
			case ID_POINT:
				ai_POINT();
				break;
			case ID_POLE:
				ai_POLE();
				break;
			case ID_SAVE:
				ai_SAVE();
				break;
			case ID_BOX:
				ai_BOX();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * On contact shows the emote, and pressing A saves to record slot 1.
	 */
	private void ai_SAVE() {
		if ( collideActor( this, s_player ) ) {
			addFace( FACE_WUYU );
			if ( GCanvas.haveKeyPressed( GCanvas.GK_A ) ) {
				GameControl.gamecontrol.saveRecord( 1 );
			}
		}
	}

	/**
	 * Pole parameters are [0] level, [1] gate, [2] direction within the player's action block, [3]
	 * tile update flag, [4] variable index and [5] required value. SA and SC use [0] script, [1]
	 * variable and [2] value instead, and SE uses [4] script, [5] variable and [6] value. JIANTOU
	 * and SD wait for GK_A; the other kinds fire on contact.
	 */
	private void ai_POLE () {
		// collideActor ignores layers for poles, so a pole triggers from any layer. Where a pole
		// moves the player, scene.level, gate and dir are filled before the script starts, and
		// GS_SCRIPT plus isRunPoleScript mark that a pole started it.
		if ( collideActor( this, s_player ) ) {
			switch ( m_actionIDNow ) {
			case POLE_JIANTOU:
				addFace( FACE_WUYU );
				if ( GCanvas.haveKeyPressed( GCanvas.GK_A ) ) {
					// Leaves only when variable m_parameter[4] has reached m_parameter[5];
					// otherwise the SID_CANTOUT script runs instead.
					if ( GScript.m_variable[m_parameter[ PP_LEVEL + 4 ]] >= m_parameter[PP_LEVEL + 5] ) {
						scene.updateAnimation = true;
						scene.map.updateTile = m_parameter[ PP_UPDATETILE ] == 1;
						scene.level = m_parameter[ PP_LEVEL ];
						scene.gate = m_parameter[ PP_LEVEL + 1 ];
						// The new facing keeps the player's current action block and adds the
						// pole's direction: a player on action 13 (block 8) with m_parameter[2] =
						// 1 gets dir 9.
						scene.dir = ( s_player.m_actionIDNow >> 3 << 3 ) + m_parameter[PP_LEVEL + 2];
						GScript.runScript( SID_LOADLEVEL );
						GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
						isRunPoleScript = true;

					} else {
						GScript.runScript( SID_CANTOUT );
						GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
						isRunPoleScript = true;

					}

				}
				break;
			// Fires on contact without a key press whenever the condition holds.
			case POLE_SA:
				if ( GScript.m_variable[m_parameter[ PP_LEVEL + 1 ]] >= m_parameter[PP_LEVEL + 2] ) {
					GScript.runScript( m_parameter[ PP_LEVEL ] );
					GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
					isRunPoleScript = true;
				}
				break;
			// Requires an exact match, where JIANTOU accepts any value at or above the threshold.
			case POLE_SB:
				if ( GScript.m_variable[m_parameter[ PP_LEVEL + 4 ] ] == m_parameter[PP_LEVEL + 5] ) {
					scene.updateAnimation = true;
					scene.map.updateTile = m_parameter[ PP_UPDATETILE ] == 1;
					scene.level = m_parameter[ PP_LEVEL ];
					scene.gate = m_parameter[PP_LEVEL + 1];
					scene.dir = ( s_player.m_actionIDNow >> 3 << 3 ) + m_parameter[PP_LEVEL + 2];
					GScript.runScript( SID_LOADLEVEL );
					GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
					isRunPoleScript = true;
				}
				break;
			case POLE_SC:
				if ( GScript.m_variable[m_parameter[PP_LEVEL + 1]] == m_parameter[PP_LEVEL + 2] ) {
					GScript.runScript( m_parameter[PP_LEVEL] );
					GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
					isRunPoleScript = true;
				}
				break;
			case POLE_SD:
				addFace( FACE_WUYU );
				// The map tip is set on every tick of contact, using m_parameter[4] as the index
				// into Tool.MAP_NAME as well as the variable index below.
				GameControl.gamecontrol.setMapTip( Tool.MAP_NAME[ m_parameter[ PP_LEVEL + 4 ] ] );
				if ( GCanvas.haveKeyPressed( GCanvas.GK_A ) ) {
					// Entry needs variable m_parameter[4] above 0 and the first team member at
					// level m_parameter[5] or more; a low level is reported before a zero
					// variable, with the required level stored in s_limitlevel.
					if ( GScript.m_variable[m_parameter[ PP_LEVEL + 4 ]] > 0 && OwnTeam.myteam.mates[0].level >= m_parameter[PP_LEVEL + 5] ) {
						scene.updateAnimation = true;
						scene.map.updateTile = m_parameter[ PP_UPDATETILE ] == 1;
						scene.level = m_parameter[ PP_LEVEL ];
						scene.gate = m_parameter[PP_LEVEL + 1];
						scene.dir = ( s_player.m_actionIDNow >> 3 << 3 ) + m_parameter[PP_LEVEL + 2];
						GScript.runScript( SID_LOADLEVEL );
						GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
						isRunPoleScript = true;
					} else if ( OwnTeam.myteam.mates[0].level < m_parameter[PP_LEVEL + 5] ) {
						s_limitlevel = m_parameter[PP_LEVEL + 5];
						GScript.runScript( SID_LOWLEVEL );
						GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
						isRunPoleScript = true;
					} else {
						GScript.runScript( SID_CANTIN );
						GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
						isRunPoleScript = true;
					}
				}
				break;
			// Fills the same destination fields as SB, but starts the pole's own script instead of
			// SID_LOADLEVEL.
			case POLE_SE:
				if ( GScript.m_variable[m_parameter[PP_LEVEL+5]] == m_parameter[PP_LEVEL + 6] ) {
					scene.updateAnimation = true;
					scene.map.updateTile = m_parameter[ PP_UPDATETILE ] == 1;
					scene.level = m_parameter[ PP_LEVEL ];
					scene.gate = m_parameter[PP_LEVEL + 1];
					scene.dir = ( s_player.m_actionIDNow >> 3 << 3 ) + m_parameter[PP_LEVEL + 2];
					GScript.runScript( m_parameter[PP_LEVEL + 4] );
					GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
					isRunPoleScript = true;
				}
				break;
			}
		}
	}

	/**
	 * Hides the shared emote once its action has played to the end, and resets it to looping for
	 * the next addFace.
	 */
	private void ai_FACE() {
		if ( m_actionOver ) {
			m_active = false;
			m_actionCycle = true;
		}
	}

	/**
	 * The number of parameters selects the NPC kind: one runs a talk script, two open the NPC shop
	 * menu with shop type and sale index, and three open that menu and also run script
	 * m_parameter[2]. The emote shows on contact and A triggers the action.
	 */
	private void ai_NPC() {
		if ( collideActor( this, s_player ) ) {
			if ( m_parameter.length == 1 ) {
				addFace( FACE_WUYU );
				if ( GCanvas.haveKeyPressed( GCanvas.GK_A ) ) {
					GScript.runScript( m_parameter[0] );
					GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
				}
			}
			if ( m_parameter.length == 2 ) {
				addFace( FACE_WUYU );
				if ( GCanvas.haveKeyPressed( GCanvas.GK_A ) ) {
					GameControl.s_shoptype = m_parameter[0];
					GameControl.s_npcsaleindex = m_parameter[1];
					GameControl.gamecontrol.setGameStatus(GameControl.GS_MENU);
					GameControl.gamecontrol.setMenuStatus( GameControl.MS_NPCMENU, true );
				}
			} if ( m_parameter.length == 3 ) {
				addFace( FACE_WUYU );
				if ( GCanvas.haveKeyPressed( GCanvas.GK_A ) ) {
					GameControl.s_shoptype = m_parameter[0];
					GameControl.s_npcsaleindex = m_parameter[1];
					GameControl.gamecontrol.setGameStatus(GameControl.GS_MENU);
					GameControl.gamecontrol.setMenuStatus( GameControl.MS_NPCMENU, true );
					// GScript.s_backStatus is set to 8 before the script starts, and GS_SCRIPT is
					// set after the menu, so the final game status is GS_SCRIPT with the NPC menu
					// status already set.
					GScript.s_backStatus = 8;
					GScript.runScript( m_parameter[2] );
					GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
				}
			}
		}
	}

	/**
	 * On a closed box (action 0) the player shows the question emote, and A does one of two
	 * things. If m_parameter[1] is nonzero and GameControl.isLearnSteal is false, it refuses
	 * through SID_STEAL with s_scriptParam 1. Otherwise it grants entry m_parameter[2], shows the
	 * pickup message, moves the box to its opened action and records it. A on an opened box runs
	 * SID_STEAL with s_scriptParam 0.
	 */
	private void ai_BOX() {
		if ( collideActor( this, s_player ) ) {
			if ( m_actionIDNow == 0 ) {
				s_player.addFace( Actor.FACE_WENHAO );
				if ( GCanvas.haveKeyPressed( GCanvas.GK_A ) ) {
					if ( m_parameter[1] != 0 && !GameControl.isLearnSteal ) {
						s_scriptParam = 1;
						GScript.runScript( SID_STEAL );
						GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
					} else {
						if ( m_parameter[0] == ART_ARM ) {
							OwnTeam.myteam.addArm( m_parameter[2] );
							s_artName = GameControl.strArmName[m_parameter[2]];
						} else {
							OwnTeam.myteam.addItem( m_parameter[2] );
							s_artName = GameControl.strItemName[m_parameter[2]];
						}
						StringBuffer strBuf = new StringBuffer();
						strBuf.append( s_boxhead );
						strBuf.append( s_artName );
						GameControl.gamecontrol.setMessage( strBuf.toString(), 2, 10 );
						GameControl.gamecontrol.setGameStatus( GameControl.GS_MSG );
						setAction( m_actionIDNow + 1, false );
						// Marks the box opened in this level's flags: m_parameter[3] = 3 sets bit
						// value 8.
						scene.s_boxFlag[scene.level] |= 1 << m_parameter[3];
					}
				}
			} else {
				if ( GCanvas.haveKeyPressed( GCanvas.GK_A ) ) {
					s_scriptParam = 0;
					GScript.runScript( SID_STEAL );
					GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
				}
			}
		}
	}

	/**
	 * Touching a point moves the player. A six-parameter point first compares the first team
	 * member's level with m_parameter[4]; if it is too low, it runs script m_parameter[5] and
	 * leaves the scene unchanged. Otherwise it stores the destination on the scene and raises
	 * isRunPointScript without starting a script.
	 */
	private void ai_POINT() {
		if ( collideActor( this, s_player ) ) {
			if (m_parameter.length == 6 && OwnTeam.myteam.mates[0].level < m_parameter[PP_LEVEL + 4]) {
				GScript.runScript(m_parameter[PP_LEVEL + 5]);
				GameControl.gamecontrol.setGameStatus(GameControl.GS_SCRIPT);
				return;
			}
			scene.updateAnimation = true;
			scene.map.updateTile = m_parameter[ PP_UPDATETILE ] == 1;

			scene.level = m_parameter[ PP_LEVEL ];
			scene.gate = m_parameter[PP_LEVEL + 1];
			scene.dir = ( s_player.m_actionIDNow >> 3 << 3 ) + m_parameter[PP_LEVEL + 2];
			isRunPointScript = true;
		}
	}

	/**
	 * Checks whether a script-driven move has arrived; updatePos advances the position. Only an
	 * axis with nonzero velocity is tested, and arrival means within m_vel of the destination:
	 * with m_vel 8 at x 100 heading to 106, the move ends. The position is not snapped to the
	 * destination. When no actor is still running its script, the controller's script status
	 * returns to SS_SCRIPT.
	 */
	private void ai_doScript() {
		m_prePosX = m_posX;
		m_prePosY = m_posY;
		if ( m_vX != 0 && Math.abs( m_posX - GameControl.s_destX ) <= m_vel
				|| m_vY != 0 && Math.abs( m_posY - GameControl.s_destY ) <= m_vel ) {

			m_runScript = false;
			m_vX = 0;
			m_vY = 0;


			if ( checkScriptOver() ) {
				GameControl.scriptStatus = GameControl.SS_SCRIPT;
			}
		}
	}

	/**
	 * Returns true when none of the scene's first s_actorCount actors is still moving under a
	 * script.
	 */
	public boolean checkScriptOver() {
		for ( int i = 0; i < scene.s_actorCount; i++ ) {
			if ( scene.s_actors[i].m_runScript ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A hidden monster stands still and reappears REBORN_TIME ticks after its last encounter. A
	 * visible one stays inside its patrol range while asleep, is pushed out of walls, and on
	 * contact picks one of its parameters at random as the encounter id. While the player is in
	 * its view box it wakes, widens the view, speeds up to 6 and heads for the player. Once the
	 * player is out of view, it shrinks the view, slows to 2 and picks a new patrol range.
	 */
	private void ai_MONSTER() {
		if ( !m_isVisible ) {
			m_vX = 0;
			m_vY = 0;
			m_timerToReborn++;
			if ( m_timerToReborn >= REBORN_TIME ) {
				m_isVisible = true;
			}
			return;
		}

		if ( !m_isWake ) {
			m_posX = Tool.limit( m_posX, m_startX, m_endX );
			m_posY = Tool.limit( m_posY, m_startY, m_endY );
		}
		mapCollide();


		// s_isChangeGameStatus blocks further encounters until it is cleared, so two monsters
		// touching the player in one tick start only one encounter.
		if ( !s_isChangeGameStatus && m_isVisible && collideActor( this, s_player ) && m_parameter.length >= 1 ) {
			s_isChangeGameStatus = true;
			m_timerToReborn = 0;
			int index = 0;
			index = Tool.random( 0, m_parameter.length - 1 );
			GameControl.gamecontrol.etid = m_parameter[index];
			return;
		}

		if ( isInView( s_player ) ) {
			if ( !m_isWake ) {
				m_isWake = true;
				zoomInView();
				m_vel = 6;
			}
			updateVelo( m_posX - s_player.m_posX, m_posY - s_player.m_posY );
		} else {
			if ( m_isWake ) {
				m_isWake = false;
				zoomOutView();
				m_vel = 2;
				initLimitPos();
			}
			// Reversal needs the position to equal an end exactly, which the clamp above produces
			// when the patrol overshoots.
			if ( m_isDirX ) {
				if ( m_posX == m_startX || m_posX == m_endX ) {
					m_vX *= -1;
				}
			} else {
				if ( m_posY == m_startY || m_posY == m_endY ) {
					m_vY *= -1;
				}
			}
		}
	}

	/**
	 * Steps tile by tile along the longer axis of the offset to the given actor and returns false
	 * as soon as a sampled phyBuffer cell is 0, otherwise true; a zero offset also gives true. The
	 * slope is held in 8.8 fixed point: dx 16 and dy 64 give (16 << 8) / 64 = 64, a quarter pixel
	 * of x per pixel of y.
	 */
	private boolean isLinkActor( Actor player ) {
		int dx = player.m_posX - m_posX;
		int dy = player.m_posY - m_posY;
		int nlen = 1;
		int gridW = scene.map.tileWidth;
		int gridH = scene.map.tileHeight;
		if ( Math.abs( dy ) >= Math.abs( dx ) && Math.abs( dy ) > 0 ) {
			int dxGrid = ( dx << 8 ) / dy;
			nlen = m_posY / gridH;
			int nlenAct = player.m_posY / gridH;
			int ndir = nlen < nlenAct ? 1 : -1;
			for (int i = 1; i < ndir * ( nlenAct - nlen ) - 1;) {
				int nidx = m_posX + ( ( dxGrid * ( i * gridH + gridH / 2 ) ) >> 8 );
				if ( scene.map.phyBuffer[i * scene.map.mapWidth + nidx] == 0 )return false;
				i++;
			}
		} else if ( Math.abs( dy ) < Math.abs( dx ) ) {
			int dyGrid = ( dy << 8 ) / dx;
			nlen = m_posX / gridW;
			int hlAct = player.m_posX / gridW;
			int ndir = nlen < hlAct ? 1 : -1;
			for (int i = 1; i < ndir * ( hlAct - nlen ) - 1;) {
				int nidx = m_posY + ( ( dyGrid * ( i * gridW + gridW / 2 ) ) >> 8 );
				if ( scene.map.phyBuffer[nidx * scene.map.mapWidth + i] == 0 )return false;
				i++;
			}
		}
		return true;
	}

	/**
	 * Evaluates k + b * x with b in 8.8 fixed point: k 10, b 128 and x 6 give 10 + 3 = 13.
	 */
	private int getLineParam( int x, int k, int b ) {
		return k + ( ( b * x ) >> 8 );
	}

	/**
	 * Picks a random patrol axis, a half-length from Tool.random(16, 24) around the current
	 * position, and a random direction at the current m_vel, so callers set m_vel first. The other
	 * axis's start and end both equal the current coordinate.
	 */
	private void initLimitPos() {
		m_isDirX = Tool.random( 0, 1 ) == 0 ? true : false;
		int len = Tool.random( 16, 24 );
		if ( m_isDirX ) {
			m_startX = m_posX - len;
			m_endX = m_posX + len;
			m_startY = m_endY = m_posY;
			m_vX = ( Tool.random( 0, 1 ) == 0 ? 1 : -1 ) * m_vel;
			m_vY = 0;
		} else {
			m_startY = m_posY - len;
			m_endY = m_posY + len;
			m_startX = m_endX = m_posX;
			m_vY = ( Tool.random( 0, 1 ) == 0 ? 1 : -1 ) * m_vel;
			m_vX = 0;
		}
	}

	/**
	 * Splits m_vel between the axes by their share of the distance. The signs are opposite to the
	 * offset's, so it heads toward the target when dx and dy are this position minus the target's.
	 * With m_vel 6, dx 30 and dy -10: vx = 6 * 30 / 40 = 4 and vy = 2, giving m_vX -4 and m_vY 2.
	 * At zero distance both components are m_vel in the positive direction.
	 */
	private void updateVelo( int dx, int dy ) {
		int adx = Math.abs( dx );
		int ady = Math.abs( dy );
		int vx = m_vel;
		int vy = m_vel;

		if ( adx == 0 && ady == 0 ) {

		} else {
			vx = m_vel * adx / ( adx + ady );
			vy = m_vel - vx;
		}
		m_vX = ( dx > 0 ? -1 : 1 ) * vx;
		m_vY = ( dy > 0 ? -1 : 1 ) * vy;
	}

	/**
	 * Box overlap test between two actors using absolute box corners. Actors on different layers
	 * never touch unless the first is a point or pole.
	 */
	private boolean collideActor( Actor actor1, Actor actor2 ) {
		if ( actor1.m_layer != actor2.m_layer && actor1.m_animID != ID_POINT && actor1.m_animID != ID_POLE ) {
			return false;
		}
		return Tool.collide( actor2.m_posX + actor2.m_activeBox0, actor2.m_posY + actor2.m_activeBox1, actor2.m_posX + actor2.m_activeBox2, actor2.m_posY + actor2.m_activeBox3,
				actor1.m_posX + actor1.m_activeBox0, actor1.m_posY + actor1.m_activeBox1, actor1.m_posX + actor1.m_activeBox2, actor1.m_posY + actor1.m_activeBox3 );
	}

	/**
	 * Scales the view box by 3/2, multiplying before dividing to keep precision: -32 becomes -48.
	 */
	private void zoomInView() {
		m_viewBox0 *= 3;
		m_viewBox1 *= 3;
		m_viewBox2 *= 3;
		m_viewBox3 *= 3;
		m_viewBox0 /= 2;
		m_viewBox1 /= 2;
		m_viewBox2 /= 2;
		m_viewBox3 /= 2;
	}
	/**
	 * Scales the view box by 2/3, undoing zoomInView for even edges (-48 returns to -32); odd
	 * edges do not round-trip, e.g. 33 becomes 49 and then 32.
	 */
	private void zoomOutView() {
		m_viewBox0 *= 2;
		m_viewBox1 *= 2;
		m_viewBox2 *= 2;
		m_viewBox3 *= 2;
		m_viewBox0 /= 3;
		m_viewBox1 /= 3;
		m_viewBox2 /= 3;
		m_viewBox3 /= 3;
	}

	/**
	 * True when the given actor is on the same layer and its box overlaps this actor's view box.
	 */
	private boolean isInView( Actor actor ) {
		if (m_layer!=actor.m_layer){
			return false;
		}
		return Tool.collide( m_posX + m_viewBox0, m_posY + m_viewBox1, m_posX + m_viewBox2, m_posY + m_viewBox3,
				actor.m_posX + actor.m_activeBox0, actor.m_posY + actor.m_activeBox1, actor.m_posX + actor.m_activeBox2, actor.m_posY + actor.m_activeBox3 );
	}

	/**
	 * Wall collision runs before key handling, so it judges direction by the velocity from the
	 * previous tick; updateKeyAI then sets the new velocity.
	 */
	private void ai_PLAYER() {
		processCollide();
		updateKeyAI();
	}

	/**
	 * Random encounter roll while walking on the ground. When GameControl.s_isCollideNVMonster is
	 * set and Tool.random(0, 99) returns below 2, an encounter id is drawn. A drawn -1 means none,
	 * and etid is then reset to 0 without flagging a status change.
	 */
	private void processNonVisibleMonster() {
		if ( GameControl.s_isCollideNVMonster && Tool.random( 0, 99 ) < 2 ) {
                        GameControl.gamecontrol.etid = getEtidByPhy();
			if ( GameControl.gamecontrol.etid != -1 ) {
				s_isChangeGameStatus = true;
			} else {
                               GameControl.gamecontrol.etid = 0;
			}
		}
	}
	/**
	 * Draws a random encounter id from Tool.ETID_LIST[0].
	 */
	private int getEtidByPhy() {
		int etidIndex = 0;
		int len = Tool.ETID_LIST[etidIndex].length;
                return Tool.ETID_LIST[etidIndex][Tool.random( 0, len - 1 )];
	}

	/**
	 * Reads the direction keys each tick. Velocity is cleared first, so the player moves only
	 * while a key is pressed or held. Up beats down, down beats left and left beats right, so
	 * movement is always on one axis. On layer 8 the flying actions are used and no random
	 * encounter is rolled.
	 */
	private void updateKeyAI() {


		m_vX = 0;
		m_vY = 0;
		if ( GameControl.gameStatus != GameControl.GS_PLAYING ) {
			return;
		}

		// up
		if ( GCanvas.haveKeyPressed( GCanvas.GK_UP ) || GCanvas.haveKeyHold( GCanvas.GK_UP )) {
			m_vX = 0;
			m_vY = -m_vel;
			m_actionCycle = true;
			if ( m_layer == 8 ) {
				setAction( FIRSTROLE_FLYNORTH, false );
			} else {
				setAction( FIRSTROLE_NORTH, false );
				processNonVisibleMonster();
			}
		}
		else
		// down
		if ( GCanvas.haveKeyPressed( GCanvas.GK_DOWN ) || GCanvas.haveKeyHold( GCanvas.GK_DOWN )) {
			m_vX = 0;
			m_vY = m_vel;
			m_actionCycle = true;
			if ( m_layer == 8 ) {
				setAction( FIRSTROLE_FLYSOUTH, false );
			} else {
				setAction( FIRSTROLE_SOUTH, false );
				processNonVisibleMonster();
			}
		}
		else
		// left
		if ( GCanvas.haveKeyPressed( GCanvas.GK_LEFT ) || GCanvas.haveKeyHold( GCanvas.GK_LEFT )) {
			m_vY = 0;
			m_vX = -m_vel;
			m_actionCycle = true;
			if ( m_layer == 8 ) {
				setAction( FIRSTROLE_FLYWEST, false );
			} else {
				setAction( FIRSTROLE_WEST, false );
				processNonVisibleMonster();
			}
		}
		else
		// right
		if ( GCanvas.haveKeyPressed( GCanvas.GK_RIGHT ) || GCanvas.haveKeyHold( GCanvas.GK_RIGHT )) {
			m_vY = 0;
			m_vX = m_vel;
			m_actionCycle = true;
			if ( m_layer == 8 ) {
				setAction( FIRSTROLE_FLYEAST, false );
			} else {
				setAction( FIRSTROLE_EAST, false );
				processNonVisibleMonster();
			}
		} else {
			// With no direction key, switches to the resting action of the same block and facing:
			// walking east (7) gives 0 + 3 = 3, and flying east (15) gives 8 + 3 = 11.
			setAction( ( m_actionIDNow  >> 3 << 3 ) + m_actionIDNow % 4, false );
			// GK_DOWNRIGHT toggles flight when it has been learned or the level is in
			// Tool.NONVISI_LEVEL; otherwise it runs the SID_FLY script. Taking off sets FM_MEET,
			// so followers gather hidden on the leader, and s_follow[0], the player itself, moves
			// to the flying block: resting south (1) becomes 1 % 8 + 8 = 9.
			if ( GCanvas.haveKeyPressed( GCanvas.GK_DOWNRIGHT ) ) {
				if ( GameControl.isLearnFly || Tool.isInIntArray( scene.level, Tool.NONVISI_LEVEL ) ) {
					if ( followMode == FM_FOLLOW ) {
						followMode = FM_MEET;
						m_layer = 8;
						s_follow[0].setAction(  m_actionIDNow % 8 + 8, false );
					} else {
						landingRole();
					}
				}
				else {
					GScript.runScript( SID_FLY );
					GameControl.gamecontrol.setGameStatus( GameControl.GS_SCRIPT );
				}
			}
		}

	}
	/**
	 * Lands the player when the tile code under its box allows it: codes 8 and 9 give layers 0 and
	 * 2, and codes 4 to 7 give layers 0, 2, 4 and 6. Any lower code, including a blocking 0
	 * anywhere under the box, keeps the player flying. On landing, followers resume FM_FOLLOW, the
	 * player returns to the ground action block, and mapCollide pushes it out of walls.
	 */
	public void landingRole() {
		int phy = getStandPhy();
		if ( phy >= 8 ) {
			m_layer = ( phy - 8 ) * 2;
			followMode = FM_FOLLOW;
			s_follow[0].setAction(  m_actionIDNow % 8, false );
			mapCollide();
		} else if ( phy >= 4 ) {
			m_layer = ( phy - 4 ) * 2;
			followMode = FM_FOLLOW;
			s_follow[0].setAction(  m_actionIDNow % 8, false );
			mapCollide();
		}
	}
	/**
	 * Recomputes the ground layer from the tiles underfoot with the same mapping as landingRole;
	 * it does nothing while flying and keeps the layer when the code is below 4.
	 */
	public void setLayer() {
		if ( m_layer == 8 ) {
			return;
		}
		int phy = getStandPhy();
		if ( phy >= 8 ) m_layer = ( phy - 8 ) * 2;
		else  if ( phy >= 4 ) m_layer = ( phy - 4 ) * 2;
	}
	/**
	 * Returns the tile code under the collision box: 0 at once if any covered tile is 0, else the
	 * code of the last tile scanned, which is the bottom-right one. Tile coordinates are clamped
	 * to the map, so a box past the edge reads the border tiles.
	 */
	private int getStandPhy() {
		int x1 = m_posX + m_activeBox0;
		int x2 = m_posX + m_activeBox2;
		int y1 = m_posY + m_activeBox1;
		int y2 = m_posY + m_activeBox3;
		int gx1 = x1 / scene.map.tileWidth;
		int gy1 = y1 / scene.map.tileHeight;
		int gx2 = x2 / scene.map.tileWidth;
		int gy2 = y2 / scene.map.tileHeight;
		byte phy = -1;
		int gcy = gy1;
		int gcx = gx1;
		gx1 = Tool.limit( gx1, 0, scene.map.mapWidth - 1 );
		gx2 = Tool.limit( gx2, 0, scene.map.mapWidth - 1 );
		gy1 = Tool.limit( gy1, 0, scene.map.mapHeight - 1 );
		gy2 = Tool.limit( gy2, 0, scene.map.mapHeight - 1 );

		for ( int i = gx1; i <= gx2; i++ ) {
			for ( int j = gy1; j <= gy2; j++ ) {
				phy = scene.map.phyBuffer[j * scene.map.mapWidth + i];
				if ( phy == 0 )return phy;
			}
		}
		return phy;
	}

	/**
	 * Pushes the actor out of blocking tiles and slides it round corners; it is skipped while
	 * flying. First, the first covered tile with code 4 to 7 sets the layer to (code - 4) * 2.
	 * Then every covered tile that blocks on this layer pushes the box back on the side it moves
	 * toward: code 0 always blocks, 9 blocks on layer 0 and 8 on layer 2. Finally, one corner
	 * slide is tried, and the method returns after the first that applies.
	 */
	private void mapCollide() {
		m_collide = 0;
		if ( m_layer == 8 ) {
			return;
		}
		int x1 = m_posX + m_activeBox0;
		int x2 = m_posX + m_activeBox2;
		int y1 = m_posY + m_activeBox1;
		int y2 = m_posY + m_activeBox3;
		int gx1 = x1 / scene.map.tileWidth;
		int gy1 = y1 / scene.map.tileHeight;
		int gx2 = x2 / scene.map.tileWidth;
		int gy2 = y2 / scene.map.tileHeight;

		gx1 = Tool.limit( gx1, 0, scene.map.mapWidth - 1 );
		gx2 = Tool.limit( gx2, 0, scene.map.mapWidth - 1 );
		gy1 = Tool.limit( gy1, 0, scene.map.mapHeight - 1 );
		gy2 = Tool.limit( gy2, 0, scene.map.mapHeight - 1 );
		m_collide = 0;
		for ( int i = gx1; i <= gx2; i++ ) {
			for ( int j = gy1; j <= gy2; j++ ) {
				byte phy = scene.map.phyBuffer[j * scene.map.mapWidth + i];
				if ( phy >= 4 && phy < 8 ) {
					m_layer = ( phy - 4 ) * 2;
					m_collide = 1;
					break;
				}
			}
			if ( m_collide == 1 )break;
		}
		m_collide = 0;
		for ( int i = gx1; i <= gx2; i++ ) {
			for ( int j = gy1; j <= gy2; j++ ) {
				byte phy = scene.map.phyBuffer[j * scene.map.mapWidth + i];
				// With 16-pixel tiles and box left offset -4, a leftward move into blocking column
				// 3 sets posX = 4 * 16 + 4 = 68, putting the box's left edge at 64; a rightward
				// push leaves the right edge one pixel short of the tile.
				if ( phy == 0 || ( m_layer == 0 && phy == 9 ) || ( m_layer == 2 && phy == 8 ) ) {
					if ( i == gx1 && m_vX < 0 ) {
						m_posX = ( i + 1 ) * scene.map.tileWidth - m_activeBox0;
						m_collide |= COL_LEFT;
					}
					if ( i == gx2 && m_vX > 0 ) {
						m_posX = i * scene.map.tileWidth - m_activeBox2 - 1;
						m_collide |= COL_RIGHT;
					}
					if ( j == gy1 && m_vY < 0 ) {
						m_posY = ( j + 1 ) * scene.map.tileHeight - m_activeBox1;
						m_collide |= COL_TOP;
					}
					if ( j == gy2 && m_vY > 0 ) {
						m_posY = j * scene.map.tileHeight - m_activeBox3 - 1;
						m_collide |= COL_BOTTOM;
					}
				}
			}
		}
		// A corner slide applies when blocked and the end tile across the blocked direction reads
		// -1 or the other layer's code (8 on layer 0, 9 on layer 2). The actor is then nudged
		// sideways by the speed not spent on the blocked axis, m_vel minus the distance actually
		// moved, bounded by the tile edge. With m_vel 8 and no net movement, the nudge is 8
		// pixels.
		int idx = -1;
		if( ( m_collide & COL_LEFT ) != 0 ) {
			byte phy = scene.map.phyBuffer[gy1 * scene.map.mapWidth + gx1 ];
			if( ( phy == -1 ) || ( m_layer == 0 && phy == 8 ) || ( m_layer == 2 && phy == 9 ) ) {
				m_posY -= m_vel - Math.abs( m_posX - m_prePosX);
				m_posY = Math.max( ( gy1 + 1 ) * scene.map.tileHeight - m_activeBox3 - 1, m_posY );
				return;
			}
			phy = scene.map.phyBuffer[gy2 * scene.map.mapWidth + gx1];
			if( ( phy == -1 ) || ( m_layer == 0 && phy == 8 ) || ( m_layer == 2 && phy == 9 ) ) {
				m_posY += m_vel - Math.abs( m_posX - m_prePosX);
				m_posY = Math.min( gy2 * scene.map.tileHeight - m_activeBox1 + 1, m_posY );
				return;
			}
		}
		if( ( m_collide & COL_RIGHT ) != 0 ) {
			byte phy = scene.map.phyBuffer[gy1 * scene.map.mapWidth + gx2];
			if( ( phy == -1 ) || ( m_layer == 0 && phy == 8 ) || ( m_layer == 2 && phy == 9 ) ) {
				m_posY -= m_vel - Math.abs( m_posX - m_prePosX);
				m_posY = Math.max( ( gy1 + 1 ) * scene.map.tileHeight - m_activeBox3 - 1, m_posY );
				return;
			}
			phy = scene.map.phyBuffer[gy2 * scene.map.mapWidth + gx2];
			if( ( phy == -1 ) || ( m_layer == 0 && phy == 8 ) || ( m_layer == 2 && phy == 9 ) ) {
				m_posY += m_vel - Math.abs( m_posX - m_prePosX);
				m_posY = Math.min( gy2 * scene.map.tileHeight - m_activeBox1 + 1, m_posY );
				return;
			}
		}
		if( ( m_collide & COL_TOP ) != 0 ) {
			byte phy = scene.map.phyBuffer[gy1 * scene.map.mapWidth + gx1];
			if ( ( phy == -1 ) || ( m_layer == 0 && phy == 8 ) || ( m_layer == 2 && phy == 9 ) ) {
				m_posX -= m_vel - Math.abs( m_posY - m_prePosY );
				m_posX = Math.max( m_posX, ( gx1 + 1 ) * scene.map.tileWidth - m_activeBox2 - 1 );
				return;
			}
			phy = scene.map.phyBuffer[gy1 * scene.map.mapWidth + gx2];
			if ( ( phy == -1 ) || ( m_layer == 0 && phy == 8 ) || ( m_layer == 2 && phy == 9 ) ) {
				m_posX += m_vel - Math.abs( m_posY - m_prePosY );
				m_posX = Math.min( m_posX, gx2 * scene.map.tileWidth - m_activeBox0 + 1 );
				return;
			}
		}
		if( ( m_collide & COL_BOTTOM ) != 0 ) {
			byte phy = scene.map.phyBuffer[gy2 * scene.map.mapWidth + gx1];
			if( ( phy == -1 ) || ( m_layer == 0 && phy == 8 ) || ( m_layer == 2 && phy == 9 ) ) {
				m_posX -= m_vel - Math.abs( m_posY - m_prePosY);
				m_posX = Math.max( m_posX, ( gx1 + 1 ) * scene.map.tileWidth - m_activeBox2 - 1 );
				return;
			}
			phy = scene.map.phyBuffer[gy2 * scene.map.mapWidth + gx2];
			if( ( phy == -1 ) || ( m_layer == 0 && phy == 8 ) || ( m_layer == 2 && phy == 9 ) ) {
				m_posX += m_vel - Math.abs( m_posY - m_prePosY);
				m_posX = Math.min( m_posX, gx2 * scene.map.tileWidth - m_activeBox0 + 1 );
				return;
			}
		}
	}

	/**
	 * Player collision step; it runs only the tile collision pass.
	 */
	private void processCollide() {
		int preCollideId = lastColNum;
		mapCollide();
	}

	/**
	 * Accepts a mission. A nonzero flag is returned unchanged, so reopening an accepted, completed
	 * or ended mission changes nothing. Otherwise the first free slot gets a row sized by
	 * Tool.MISSION_TYPE: type 0 stores id, watched variable and count, type 1 only the id and a
	 * zero, and type 2 the same as type 0 in four shorts. It returns 0 on success, or -1 when all
	 * five slots are busy, leaving the flag at 0.
	 */
	public static byte openMission( short id ) {
		if ( s_missionFlag[id] != 0 ) {
			return s_missionFlag[id];
		}
		for ( int i = 0; i < s_missionVariable.length; i++ ) {
			if ( s_missionVariable[i] == null ) {
				s_missionFlag[id] = 1;
				s_missionCount++;
				switch ( Tool.MISSION_TYPE[id] ) {
				case 0:
					s_missionVariable[i] = new short[3];
					s_missionVariable[i][0] = id;
					s_missionVariable[i][1] = (short)Tool.MISSION_VAR[id][0];
					s_missionVariable[i][2] = 0;
					break;
				default:
					break;
				case 1:
					s_missionVariable[i] = new short[2];
					s_missionVariable[i][0] = id;
					s_missionVariable[i][1] = 0;
					break;
				case 2:
					s_missionVariable[i] = new short[4];
					s_missionVariable[i][0] = id;
					s_missionVariable[i][1] = (short)Tool.MISSION_VAR[id][0];
					s_missionVariable[i][2] = 0;
					break;
				}
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Feeds progress to every active mission: type 0 counts value when var matches and flag is
	 * false, type 2 when flag is true, and type 1 is never counted. A mission whose count reaches
	 * Tool.MISSION_VAR[id][1] while its flag is 1 moves to flag 2: target 5, count 4 and value 1
	 * give 5 and flag 2. The threshold check also runs when var does not match.
	 */
	public static void updateMission( int var, int value, boolean flag ) {
		for ( int i = 0; i < s_missionVariable.length; i++ ) {
			if ( s_missionVariable[i] != null ) {
				short id = s_missionVariable[i][0];
				switch ( Tool.MISSION_TYPE[id] ) {
				case 0:
					if ( var == s_missionVariable[i][1] && !flag ) {
						s_missionVariable[i][2] += value;
					}
					if ( s_missionVariable[i][2] >= Tool.MISSION_VAR[id][1] && s_missionFlag[id] == 1 ) {
						s_missionFlag[id] = 2;
					}
					break;
				case 2:
					if ( var == s_missionVariable[i][1] && flag ) {
						s_missionVariable[i][2] += value;
					}
					if ( s_missionVariable[i][2] >= Tool.MISSION_VAR[id][1] && s_missionFlag[id] == 1 ) {
						s_missionFlag[id] = 2;
					}
					break;
				case 1:
					break;
				}
			}
		}
	}

	/**
	 * Returns a mission to not opened and frees its slot, decrementing the count only when a slot
	 * holding that id exists; other slots are not shifted.
	 */
	public static void cancelMission( short id ) {
		s_missionFlag[id] = 0;
		for ( int i = 0; i < s_missionVariable.length; i++ ) {
			if ( s_missionVariable[i] != null && s_missionVariable[i][0] == id ) {
				s_missionVariable[i] = null;
				s_missionCount--;
				break;
			}
		}
	}

	/**
	 * Marks a mission ended and frees its slot, then makes one pass that moves each empty slot's
	 * successor into it. One pass closes a single gap fully, so [A, null, B, C, null] becomes [A,
	 * B, C, null, null], but two adjacent gaps close by only one place.
	 */
	public static void endMission( short id ) {
		s_missionFlag[id] = 3;
		for ( int i = 0; i < s_missionVariable.length; i++ ) {
			if ( s_missionVariable[i] != null && id == (short)s_missionVariable[i][0] ) {
				s_missionCount--;
				s_missionVariable[i] = null;

				if ( Tool.MISSION_TYPE[id] == 2 ) {
				}
				break;
			}
		}
		for ( int i = 0; i < s_missionVariable.length - 1; i++ ) {
			if ( s_missionVariable[i] == null ) {
				s_missionVariable[i] = s_missionVariable[i + 1];
				s_missionVariable[i + 1] = null;
			}
		}
	}

}
