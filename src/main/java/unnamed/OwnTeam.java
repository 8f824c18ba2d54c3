/*
 * Holds the player's party: four mate slots, the inventory, gold and the loot gathered in the
 * current battle. Items and equipment are each kept as two parallel short arrays, one of ids and
 * one of counts, that always change together. The first existcount slots of mates and mateid are
 * all recruited mates, and the first teamcount of those fight in battle. load snapshots the
 * starting inventory, which initRecord later restores, while saveRecordData and loadRecordData
 * write and read one matching field order. The constructor stores every new instance, clones
 * included, in the static myteam.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OwnTeam extends Team {
    /**
     * Sets the length of mates in the constructor, so no more than four mates can be held at once.
     */
    private static final int MAX_FRIEND = 4; //最大友军数量
    //战斗中的奖励数据
    public int[] t_artical = new int[0]; // 奖励的战利品
    /**
     * Equipment ids dropped in the current battle; like t_artical, addWinPrice grows it and
     * initBattleOther empties it.
     */
    public int[] t_arm = new int[0]; // 奖励的装备战利品
    /**
     * Assigned, not summed, by each addWinPrice call, so it holds the gold from the last monster
     * passed in.
     */
    public int t_gold = 0;
    //该队伍的等级加成
    public int leveloff = 1;
    // 队伍等级
    public int teamlevel = 1; //  = sigma(所有人物等级)/人数+leveloff

    /**
     * 拥有的物品ID以及对应的物品数量
     */
    public short [] artical = new short[] {}; //拥有物品
    /**
     * artcount[i] is the count of item artical[i]; every method that resizes one array resizes the
     * other to the same length.
     */
    public short [] artcount = new short[]{};

    public short [] arm = new short[] {}; //拥有装备
    public short [] armcount = new short[] {};

    public static final int [] POS = new int[] { 0, 0, 5, 5, 10, 10 };

    public int gold = 0;    //拥有的金钱数量
    //最大战斗人数
    public static final int MAX_BATTLE_NUM = 2;
    /**
     * Count of recruited mates; teamcount is kept at or below it, and the battle mates come first
     * in the array.
     */
    public int  existcount = 0; // 人物拥有数量
    //我的队伍需要一个静态实例
    public static OwnTeam myteam; // 一个全局变量

    // 己方队员的显示位置
    public static final int POS_X = 120;
    public static final int POS_Y = 20;

    /**
     * These four snapshots are filled by load and copied back into the live inventory by
     * initRecord.
     */
    private short [] initArt  = new short[] {}; // 初始物品
    private short [] initArtCount = new short[]{};
    private short [] initArm  = new short[] {}; // 初始装备
    private short [] initArmCount = new short[]{};
    /**
     * 初始化OwnTeam队伍
     * 在加载记录之前，会有一些初始化，没有人或者队伍所带的物品
     */
    public OwnTeam() {
        //这里的友军队伍最大是MAX_FRIEND 个；
        mates = new Mate[OwnTeam.MAX_FRIEND];
        // Every slot starts with its own placeholder Mate, so slots past teamcount are never null.
        for (int i = 0; i < mates.length; i++) {
            mates[i] = new Mate();
        }
        OwnTeam.myteam = this;
    }

    /**
     * Copies into freshly allocated arrays, so adding or removing items on one team later leaves
     * the other untouched.
     */
    public void copy(Team t) {
        super.copy(t);
        // The cast throws ClassCastException unless t is an OwnTeam.
        OwnTeam ot = (OwnTeam) t;
        this.teamlevel = ot.teamlevel;
        this.leveloff = ot.leveloff;
        this.artical = new short[ot.artical.length];
        Tool.arraycopy(ot.artical, 0, this.artical, 0,
                ot.artical.length);
        this.artcount = new short[ot.artcount.length];
        Tool.arraycopy(ot.artcount, 0, this.artcount, 0,
                ot.artcount.length);
        this.arm = new short[ot.arm.length];
        Tool.arraycopy(ot.arm, 0, this.arm, 0, ot.arm.length);
        this.armcount = new short[ot.armcount.length];
        Tool.arraycopy(ot.armcount, 0, this.armcount, 0,
                ot.armcount.length);
        // Each battle mate is cloned and placed in a column at x 120, y 20 + 30·i; slot 2, for
        // example, lands at y 80.
        for (int i = 0; i < this.teamcount; i++) {
            this.mates[i] = (Mate) ((Mate) ot.mates[i])
                    .clone();
            this.mates[i].posx = OwnTeam.POS_X;
            this.mates[i].posy = (short) (OwnTeam.POS_Y + 30 * i);
        }
    }

    /**
     * Writes into slot teamcount with no duplicate or bounds check, so teamcount must be below
     * four when this is called.
     */
    public void addMate(Mate mate) { //辅助方法 直接将人物加入到我的队伍中，成为新的队员
        this.mates[this.teamcount] = mate;
        this.teamcount++;
    }

    /**
     * Matches by reference, not by id; a mate not found in the battle range leaves the team
     * unchanged.
     */
    public void delMate(Mate mate){
        //通过人物对象删除人物
        for (int i = 0; i < teamcount; i++) {
            if (mate == mates[i]){
                delMate(i);
                return;
            }
        }
    }
    /**
     * Shifts the later battle mates one slot to the left and shrinks teamcount, so the old last
     * slot drops out of the battle range.
     */
    public void delMate(int index) {
        //通过人物在队伍中的index删除人物
        for (int i = index; i < this.teamcount - 1; i++) {
            this.mates[i] = this.mates[i + 1];
        }
        this.teamcount--;
    }
    private void alterMate(Mate mate,Mate subMate){
        for (int i = 0; i < teamcount; i++) {
            if (mate == mates[i]){
                mates[i] = subMate;
                return;
            }
        }
    }
    public void adjustTeam() {
        // 调整队伍中人物排布 ， 通过战斗状态来移除人物
        for (int i = 0; i < this.teamcount; i++) {
            if (!this.mates[i].isLive) {
                delMate(i);
                // Stepping back rechecks slot i, which now holds the mate shifted in from i+1;
                // without it, two dead mates side by side would leave the second in place.
                i--;
            }
        }
    }

    /*战斗开始时清空战利品，并更新队伍等级*/
    public void initBattleOther() {
        //初始化战利品
        this.t_artical = new int[0];
        // Clears the loot lists so each battle starts empty, then recomputes teamlevel, which
        // addWinPrice uses for gold.
        this.t_arm = new int[0];
        this.t_gold = 0;

        //更新队伍等级
        updateLevel();
    }

    /**
     * Integer average of the battle mates' levels plus leveloff: levels 5 and 8 with leveloff 1
     * give 13/2 = 6, then 7. A teamcount of zero throws ArithmeticException.
     */
    public void updateLevel() {
        this.teamlevel = 0;
        for (int i = 0; i < this.teamcount; i++) {
            this.teamlevel += this.mates[i].level;
        }
        this.teamlevel /= this.teamcount;
        this.teamlevel += this.leveloff;
    }

    /*添加打败怪物后的战利品 */
    public void addWinPrice(Monster monster) {
        /* 奖励战利品 金钱 */
        /*战利品  物品 */
        int [] t = new int[this.t_artical.length+ monster.artical.length
                ];
        // t is sized for the case where every listed item drops, and it is trimmed to the real
        // number of drops afterwards.
        Tool.arraycopy(this.t_artical, 0, t, 0, this.t_artical.length
        );
        int articalnum = 0;
        for (int i = 0; i < monster.artical.length
                ; i++) {
            // A roll from 0 to 99 below artodd[i] drops item i. A rate of 100 always drops and the
            // scan goes on; a drop below 100 stops the scan; a failed roll goes on. With rates
            // {100, 30, 50}, item 0 always drops, item 1 drops on a roll under 30 and ends the
            // scan, and otherwise item 2 gets its own roll.
            if (Tool.random(0, 99) < monster.artodd[i]) {
                //随机数小于战利品的掉落率，才会获得这个战利品
                t[articalnum + this.t_artical.length
                ] = monster.artical[i
                ];
                articalnum++;
                if (monster.artodd[i] != 100){
                    break;
                }
            }
        }
        int i = this.t_artical.length
                ;
        this.t_artical = null;
        // Keeps the earlier loot plus only the new drops, which were packed just after it in t.
        this.t_artical = new int[i + articalnum];
        //这里把后面的战利品 copy进来来了
        Tool.arraycopy(t, 0, this.t_artical, 0,
                this.t_artical.length);

        //装备
        t = null;
        t = new int[this.t_arm.length+ monster.arm.length
                ];
        Tool.arraycopy(this.t_arm, 0, t, 0, this.t_arm.length
        );
        int j = 0;
        for (int i1 = 0; i1 < monster.arm.length
                ; i1++) {
            // Same drop rule as for items, with separate rolls and its own stop after one
            // non-certain drop.
            if (Tool.random(0, 99) < monster.armodd[i1]) {
                t[j + this.t_arm.length
                ] = monster.arm[i1
                ];
                j++;
                if (monster.armodd[i1] != 100){
                    //掉了一个非必掉的战利品后就不再继续掉落
                    break;
                }
            }
        }
        i = this.t_arm.length
        ;
        this.t_arm = null;
        this.t_arm = new int[i + j];
        Tool.arraycopy(t, 0, this.t_arm, 0,
                this.t_arm.length);

        //通过怪物的货币数量和等级差距以及参数调整出最终货币
        t = null;
        // A monster above the team level pays more: with gold 10 and a level gap of 3 the first
        // argument is 10 + 10·3·GOLD_ALPHA/100, and a negative gap lowers it. Tool.limit gets the
        // bounds 0 and monster.gold·GOLD_BETA, and the result is multiplied by GOLD_GAMA.
        this.t_gold = Tool.limit(
                monster.gold + monster.gold
                        * (monster.level - this.teamlevel) * Tool.GOLD_ALPHA
                        / 100, 0, monster.gold
                        * Tool.GOLD_BETA) * Tool.GOLD_GAMA;
    }

    /**
     * 复制出一个新的OwnTeam对象
     */
    public Object clone() {
        // Calling new OwnTeam here also makes the clone the value of myteam.
        OwnTeam ot = new OwnTeam();
        ot.copy(this);
        return ot;
    }
    //刷新物品和物品数量
    public void refreshArtical(int index) {
        // Removes the entry at index from both arrays by shifting left and shrinking by one. index
        // must be valid and artical non-empty, or the new array length goes negative.
        for (int i = index; i < this.artical.length - 1; i++) {
            this.artical[i] = this.artical[i + 1];
            this.artcount[i] = this.artcount[i + 1];
        }
        short [] s = new short[this.artical.length - 1];
        Tool.arraycopy(this.artical, 0, s, 0, s.length
        );
        this.artical = null;
        this.artical = s;
        short [] c = new short[s.length];
        Tool.arraycopy(this.artcount, 0, c, 0, c.length
        );
        this.artcount = null;
        this.artcount = c;
    }

    /**
     * After the base data, the stream holds leveloff and then four arrays, each preceded by its
     * length as a short: item ids, item counts, equipment ids and equipment counts. The id and
     * count lengths are read on their own, so the data must give equal lengths.
     */
    public void load(DataInputStream is) {
        super.load(is);
        try {
            this.leveloff = is.readShort();

            this.artical = new short[is.readShort()];//道具
            for (int i = 0; i < this.artical.length; i++) {
                this.artical[i] = is.readShort();
            }
            this.initArt = new short[this.artical.length];
            Tool.arraycopy(this.artical, 0, this.initArt, 0,
                    this.artical.length);

            this.artcount = new short[is.readShort()];//物品数量

            for (int i = 0; i < this.artcount.length; i++) {
                this.artcount[i] = is.readShort();
            }
            this.initArtCount = new short[this.artcount.length];
            Tool.arraycopy(this.artcount, 0, this.initArtCount, 0,
                    this.artcount.length);

            this.arm = new short[is.readShort()];//装备
            for (int i = 0; i < this.arm.length; i++) {
                this.arm[i] = is.readShort();
            }
            this.initArm = new short[this.arm.length];
            Tool.arraycopy(this.arm, 0, this.initArm, 0,
                    this.arm.length);

            this.armcount = new short[is.readShort()];//装备数量
            for (int i = 0; i < this.armcount.length; i++) {
                this.armcount[i] = is.readShort();
            }
            this.initArmCount = new short[this.armcount.length];
            Tool.arraycopy(this.armcount, 0, this.initArmCount, 0,
                    this.armcount.length);

            // Starts with one recruited mate that also fights, taken from Mate.mate at index
            // mateid[0].
            this.existcount = 1;
            this.teamcount = 1 ;
            for (int i = 0; i < this.existcount; i++) {
                this.mates[i] = Mate.mate[this.mateid[i]];
            }

        } catch (IOException e) {
            // An IOException is printed and swallowed, so the fields read before it keep their new
            // values.
            e.printStackTrace();
        }
    }
    public void addArm(int id) {
        addArm(id, 1);
    }

    /**
     * An id already present gains arg, and Tool.limit keeps it in 0..99, so 95 plus 10 stays at
     * 99. An unknown id is added at the end with its own limited count.
     */
    public void addArm(int id, int arg) {
        //加装备
        for (int i = 0; i < this.arm.length; i++) {
            if (id == this.arm[i]) {
                this.armcount[i] += arg;
                this.armcount[i] = (short) Tool.limit((int) this.armcount[i],
                        0, 99);
                return ;
            }
        }
        //添加新的装备物品和数量
        short [] arms = new short[this.arm.length + 1];
        short [] counts = new short[arms.length];

        Tool.arraycopy(this.armcount, 0, counts, 0,
                this.armcount.length);
        counts[arms.length - 1] = (short) arg;
        counts[arms.length - 1] = (short) Tool.limit(
                (int) counts[arms.length - 1], 0, 99);

        Tool.arraycopy(this.arm, 0, arms, 0, this.arm.length);
        arms[arms.length - 1] = (short) id;

        this.arm = arms;
        this.armcount = counts;
        return;
    }

    public void addItem(int id) {
        addItem(id, 1);
    }

    /**
     * Same rules as addArm, applied to the item arrays.
     */
    public void addItem(int id, int arg) {
        //加物品
        int i = 0;
        for (i = 0; i < this.artical.length; i++) {
            if (id == this.artical[i]) {
                this.artcount[i] += arg;
                this.artcount[i] = (short) Tool.limit((int) this.artcount[i],
                        0, 99);
                return ;
            }
        }
        //添加新物品和数量
        short [] items = new short[this.artical.length + 1];
        short [] counts = new short[items.length];

        Tool.arraycopy(this.artcount, 0, counts, 0,
                this.artcount.length);
        counts[items.length - 1] = (short) arg;
        counts[items.length - 1] = (short) Tool.limit(
                (int) counts[items.length - 1], 0, 99);

        Tool.arraycopy(this.artical, 0, items, 0, this.artical.length);
        items[items.length - 1] = (short) id;

        this.artical = items;
        this.artcount = counts;
        return;
    }

    /**
     * 删除装备  一次只能删除一个
     * @param id 装备的编号ID  根据装备编号ID删除装备
     */
    public void delArm(int id) {
        // 根据ID删除 遍历所有物品
        for (int i = 0; i < this.arm.length; i++) {
            // Takes away one piece. When the count reaches 0 or less, the entry is shifted out and
            // both arrays shrink by one; an unknown id changes nothing.
            if (id == this.arm[i]) {
                this.armcount[i]--;
                // The entry is removed once its count is 0 or less, as in delItem.
                if (this.armcount[i] <= 0) {
                    for (int j = i; j < this.arm.length - 1; j++) {
                        this.arm[j] = this.arm[j + 1]; //下标j元素删除，所有数组元素都迁移到左边
                        this.armcount[j] = this.armcount[j + 1];
                    }
                    short [] counts, arms;  //缩短数组
                    arms = new short[this.arm.length - 1];
                    counts = new short[arms.length];

                    Tool.arraycopy(this.armcount, 0, counts, 0,
                            counts.length);
                    Tool.arraycopy(this.arm, 0, arms, 0, arms.length);

                    this.arm = arms;
                    this.armcount = counts;

                }
                return ;
            }
        }
    }

    /**
     * 删除道具   一次仅仅删除一个道具
     * @param id 这个ID对应得就是道具的ID
     */
    public void delItem(int id) {
        // 根据ID删除 遍历所有物品
        for (int i = 0; i < this.artical.length; i++) {
            // Takes away one item; an id that is not held leaves the inventory unchanged.
            if (id == this.artical[i]) {
                this.artcount[i]--;
                if (this.artcount[i] <= 0) {
                    for (int j = i; j < this.artical.length - 1; j++) {
                        this.artical[j] = this.artical[j + 1]; //下标j元素删除，所有数组元素都迁移到左边
                        this.artcount[j] = this.artcount[j + 1];
                    }
                    short [] counts, items;  //缩短数组
                    items = new short[this.artical.length - 1];
                    counts = new short[items.length];

                    Tool.arraycopy(this.artcount, 0, counts, 0,
                            counts.length);
                    Tool.arraycopy(this.artical, 0, items, 0, items.length);

                    this.artcount = counts;
                    this.artical = items;

                }
                return ;
            }
        }
    }

    /**
     * 添加友军到己方队伍
     * @param id  这是友军ID
     */
    public void addTeamMate(short id) {
        // 如果队伍中有该友军 就不加入了
        for (int i = 0; i < this.existcount; i++){
            // Only the recruited range is checked, so adding an id already recruited does nothing.
            if (this.mateid[i] == id){
                return;
            }
        }
        //该友军加入
        this.mates[this.existcount] = Mate.mate[id];
        this.existcount++;
        short [] _tmateid = new short[this.existcount];
        Tool.arraycopy(this.mateid, 0, _tmateid, 0,
                this.existcount - 1);
        _tmateid[this.existcount - 1] = id;
        this.mateid = null;
        this.mateid = _tmateid;
        // Rebuilds every recruited slot from Mate.mate so that mates lines up with mateid again.
        for (int i = 0; i < this.mateid.length; i++) {
            this.mates[i] = Mate.mate[this.mateid[i]];
        }
        //如果加入的友军允许参战，就加入战斗队伍
        if(!Mate.mate[id].isallowbattle) {
            return;
        }
        // Moves the new mate to the end of the battle range and grows teamcount. With existcount 2
        // and teamcount 1, adding battle-ready id 3 gives mateid {a, b, 3}; replaceBatMate(1, 3)
        // finds it at index 2, raises teamcount to 2 and swaps, giving {a, 3, b}.
        replaceBatMate(this.teamcount, id);
    }
    /**
     * teamcount shrinks only if the removed mate may fight. The ids after it shift left, mateid is
     * trimmed to existcount, and mates is rebuilt from Mate.mate.
     */
    public void delTeamMate(short id) {
        //这里给我队队伍中的友军移除掉
        for (int i = 0; i < this.existcount; i++) {
            if (this.mateid[i] == id) {
                this.existcount--;
                if(((Mate) this.mates[i]).isallowbattle) {
                    this.teamcount--;
                }
                for (int j = i; j < this.existcount; j++) {
                    this.mateid[j] = this.mateid[j + 1];
                }
                short [] _tmateid = new short[this.existcount];
                Tool.arraycopy(this.mateid, 0, _tmateid, 0,
                        this.existcount);
                this.mateid = _tmateid;
                for (int j = 0; j < this.mateid.length; j++) {
                    this.mates[j] = Mate.mate[this.mateid[j]];
                }
                return ;
            }
        }
    }

    /**
     * Looks up mateid in the recruited range and returns if it is absent. It then swaps slot
     * mateindex with that slot in both mates and mateid so the two arrays stay in line.
     */
    public void replaceBatMate(int mateindex, int mateid) {
        // 遍历友方队伍 查询ID的位置
        int idindex = -1;
        for (int i = 0; i < this.existcount; i++) {
            if (this.mateid[i] == mateid) {
                idindex = i;
                break;
            }
        }
        if (idindex == -1) {
            return;
        }
        // 替换位置正好在战斗队员末尾时，战斗人数加一
        if (mateindex == this.teamcount){
            // A target just past the battle range widens the range by one, so the swapped-in mate
            // becomes a fighter.
            this.teamcount++;
        }
        // 交换两个队员位置
        Role r = this.mates[mateindex];
        this.mates[mateindex] = this.mates[idindex];
        this.mates[idindex] = r;
        short t = this.mateid[mateindex];
        this.mateid[mateindex] = this.mateid[idindex];
        this.mateid[idindex] = t;
    }

    /**
     * Returns 99 minus the held count, with type 0 for equipment and 1 for items; a held count of
     * 40 gives 59.
     */
    public int getItemCount(int id, int type) {
        //返回该物品还能拿取的数量，每种物品最多99个
        //type = 0 代表装备 1 代表道具
        switch (type) {
            case 0: {
                for (int i = 0; i < this.arm.length ; i++) {
                    if (id == this.arm[i]) {
                        return 99 - this.armcount[i];
                    }
                }
                break;
            }
            case 1: {
                for (int i = 0; i < this.artical.length
                        ; i++) {
                    if (id == this.artical[i]) {
                        return 99 - this.artcount[i];
                    }
                }
                break;
            }
            default: break;
        }
        // An id that is not held, or any other type, allows the full 99.
        return 99; // 没有该物品时可拿取99个
    }

    /**
     * 往存档中写入物品、金钱和队员
     * @param os 写入流对象
     * @throws Exception
     */
    public void saveRecordData(DataOutputStream os) throws Exception {
        // Format: a short item count, then id and count pairs; the same for equipment; gold as an
        // int; existcount and teamcount as bytes; one byte per mate id; then each Mate.mate
        // record. loadRecordData must read in exactly this order.
        os.writeShort(this.artical.length);
        for (int i = 0; i < this.artical.length; i++) {
            os.writeShort(this.artical[i]);
            os.writeShort(this.artcount[i]);
        }
        os.writeShort(this.arm.length);
        for (int i = 0; i < this.arm.length; i++) {
            os.writeShort((int) this.arm[i]);
            os.writeShort((int) this.armcount[i]);
        }
        //钱
        os.writeInt(this.gold);
        //队员数量
        os.writeByte(this.existcount);
        os.writeByte(this.teamcount);
        for (int i = 0; i < this.existcount; i++) {
            // Ids are stored in one byte and read back with the signed readByte, so they
            // round-trip only from 0 to 127.
            os.writeByte(this.mateid[i]);
        }
        for (int i = 0; i < Mate.mate.length; i++) {
            Mate.mate[i].saveRecordData(os);
        }
    }

    /**
     * 按写入时的顺序从流中读取存档
     * @param is      source
     * @throws Exception
     */
    public void loadRecordData(DataInputStream is) throws Exception {
        //读取物品
        this.artical = new short[is.readShort() ];
        // Both arrays use the one stored length because saveRecordData writes ids and counts in
        // pairs.
        this.artcount = new short[this.artical.length];
        for (int i = 0; i < this.artical.length; i++) {
            this.artical[i] = is.readShort();
            this.artcount[i] = is.readShort();
        }
        //读取装备
        this.arm = new short[is.readShort() ];
        this.armcount = new short[this.arm.length];
        for (int i = 0; i < this.arm.length; i++) {
            this.arm[i] = (short)is.readShort();
            this.armcount[i] = (short) is.readShort();
        }
        //读取货币数量
        this.gold = is.readInt();
        this.existcount = is.readByte();
        this.teamcount = is.readByte();
        // teamcount is capped at existcount so the battle range never runs past the recruited
        // mates.
        this.teamcount = (this.teamcount < this.existcount ? this.teamcount
                : this.existcount);
        this.mateid = new short[this.existcount];
        for (int i = 0; i < this.existcount; i++) {
            this.mateid[i] = (short) is.readByte();
            this.mates[i] = Mate.mate[this.mateid[i]];
        }
        for (int i = 0; i < Mate.mate.length; i++) {
            Mate.mate[i].loadRecordData(is);
        }
    }

    public void initRecord() {
        // 移除1到3号友军，并恢复初始的金钱、物品和装备
        delTeamMate((short) 1);
        delTeamMate((short) 2);
        delTeamMate((short) 3);
        // Restarts with 100 gold, and mates 1 to 3 are removed first.
        this.gold = 100;
        // Copies rather than shares the snapshots, so later inventory changes cannot alter what a
        // new restart restores.
        this.artical = new short[this.initArt.length];
        Tool.arraycopy(this.initArt, 0, this.artical, 0, this.initArt.length
        );
        this.artcount = new short[this.initArtCount.length];
        Tool.arraycopy(this.initArtCount, 0, this.artcount, 0,
                this.initArtCount.length);
        this.arm = new short[this.initArm.length];
        Tool.arraycopy(this.initArm, 0, this.arm, 0, this.initArm.length
        );
        this.armcount = new short[this.initArmCount.length];
        Tool.arraycopy(this.initArmCount, 0, this.armcount, 0,
                this.initArmCount.length);
    }

    /**
     * 删除道具
     * @param type 种类编码   type == 0  删除装备
     * @param id   ID
     * @param count 数量
     */
    public void delArtical(int type, int id, int count) {
        // Type 0 takes away one piece of equipment and ignores count; types 1 and 2 subtract count
        // from an item. Any other type changes nothing.
        switch (type) {
            case 0: {
                for (int i = 0; i < this.arm.length  ; i++) {
                    // 如果物品id相同
                    if (id == this.arm[i]) {
                        this.armcount[i]--;
                        // Equipment is removed only when its count reaches exactly 0.
                        if (this.armcount[i] == 0) {
                            for (int j = i; j < this.arm.length
                                    - 1; j++) {
                                this.arm[j] = this.arm[j + 1];
                                this.armcount[j] = this.armcount[j + 1];
                            }
                            short [] counts, arms;
                            arms = new short[this.arm.length
                                    - 1];
                            counts = new short[arms.length];
                            Tool.arraycopy(this.armcount, 0, counts, 0,
                                    counts.length);
                            Tool.arraycopy(this.arm, 0, arms, 0, arms.length
                            );
                            this.arm = arms;
                            this.armcount = counts;
                        }
                        return ;
                    }
                }
                break;
            }
            case 1: case 2: {
                for (int i = 0; i < this.artical
                        .length; i++) {
                    if (id == this.artical[i]) {
                        // A count of 3 less 5 gives -2, which also removes the entry.
                        this.artcount[i] -= count;
                        if (this.artcount[i] <= 0) {
                            for (int j = i; j < this.artical
                                    .length - 1; j++) {
                                this.artical[j] = this.artical[j + 1];
                                this.artcount[j] = this.artcount[j + 1];
                            }
                            short [] counts, arms;
                            arms = new short[this.artical
                                    .length - 1];
                            counts = new short[arms.length];
                            Tool.arraycopy(this.artcount, 0, counts, 0,
                                    counts.length);
                            Tool.arraycopy(this.artical, 0, arms, 0,
                                    arms.length);
                            this.artcount = counts;
                            this.artical = arms;
                        }
                        return ;
                    }
                }
                break;
            }
            default: break;
        }
    }
}
