#!/usr/bin/env python3
"""Writes the game's data files and placeholder art into src/main/resources.

Run from the project's root: python3 tools/gen_data.py
All numbers are big-endian, as DataInputStream reads them.
"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def s16(v): return struct.pack(">h", v)
def u16(v): return struct.pack(">H", v)
def i32(v): return struct.pack(">i", v)
def i64(v): return struct.pack(">q", v)
def u8(v): return struct.pack(">B", v)


def utf(s):
    b = s.encode("utf-8")
    return u16(len(b)) + b


def shorts(a): return s16(len(a)) + b"".join(s16(x) for x in a)


def write(name, data):
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(data)


def chunk(t, d): return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)


def png(name, w, h, rgb):
    """A PNG of one flat colour."""
    row = b"\0" + bytes(rgb) * w
    raw = zlib.compress(row * h)
    write(name, b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
          + chunk(b"IDAT", raw) + chunk(b"IEND", b""))


# ---------------------------------------------------------------- texts /z
TEXTS = ["", "", "", "spr.png", "tile.png"]
SPR, TILE = 3, 4
write("z", s16(len(TEXTS)) + b"".join(utf(t) for t in TEXTS))

# ---------------------------------------------------------------- entities


def entity(name, intro, id, add, fix=(0, 0, 0), eff=(0,) * 9):
    return (utf(name) + utf(intro) + s16(id) + s16(len(add)) + b"".join(i32(x) for x in add)
            + shorts(fix) + s16(3) + s16(3) + b"".join(s16(x) for x in eff))


def artical(price=0, reprice=0, usearea=0, type=0, mp=0, hpodd=0, mpodd=0, artid=-1):
    return b"".join(s16(x) for x in (price, reprice, usearea, type, mp, hpodd, mpodd, artid))


def table(name, records, index):
    data = s16(len(records))
    offs = []
    for r in records:
        offs.append(len(data))
        data += r
    write(name, data)
    write(index, i32(len(offs) + 1) + b"".join(u16(o) for o in offs + [len(data)]))


# Mates: name, head image, sex, arms worn, skills
MATES = [("李宇成", "/liyucheng.png", 0, (0, -1, -1, -1), (0, 1)),
         ("林紫月", "/linziyue.png", 1, (-1, -1, -1, -1), (1,)),
         ("韩之聪", "/hanzhicong.png", 0, (-1, -1, -1, -1), (0,)),
         ("秦良寒", "/qinlianghan.png", 0, (-1, -1, -1, -1), (0,))]
mates = []
for i, (name, head, sex, arms, skills) in enumerate(MATES):
    r = entity(name, "少年侠客", i, (8, 12, 3, 500, 500, 120), (95, 0, 10))
    r += s16(1) + u16(0) + utf("") + s16(0) + utf("") + s16(0) + s16(0) + s16(16) + s16(16) + shorts(skills)
    r += s16(30) + s16(100) + s16(sex) + s16(10) + s16(5) + shorts((2, 3, 1, 0, 0, 20)) + shorts(arms) + utf(head)
    mates.append(r)
table("MateData.bin", mates, "MateData.png")

# Goods: id = index. type 0 medicine, 1 skill book, 2 mission item; usearea 0 one mate, 2 the party
GOODS = [("金创药", "恢复50点生命", 20, 10, 0, 0, 50),
         ("大还丹", "全队恢复80点生命", 60, 30, 2, 0, 80),
         ("家传玉佩", "任务物品", 0, 0, 0, 2, 0),
         ("破草帽", "不值钱的东西", 5, 0, 0, 0, 0)]
GOODS += [("杂物", "杂物", 1, 1, 0, 0, 0)] * 12
GOODS += [("铁布衫秘籍", "学会铁布衫", 100, 50, 0, 1, 0), ("铁布衫二重", "铁布衫升至二重", 200, 100, 0, 1, 0)]
goods = []
for i, (name, intro, price, reprice, area, type, hp) in enumerate(GOODS):
    r = entity(name, intro, i, (0, 0, 0, 0, 0, 0)) + artical(price, reprice, area, type)
    r += s16(2) + s16(1) + s16(hp) + s16(0)
    goods.append(r)
table("ItemData.bin", goods, "ItemData.png")

# Arms: type = slot; sex 2 any; special 4 any mate
ARMS = [("木剑", 0, (3, 5, 0, 0, 0, 0), 2, 4, 1),
        ("铁剑", 0, (8, 12, 0, 0, 0, 0), 2, 4, 1),
        ("布衣", 1, (0, 0, 3, 0, 0, 20), 2, 4, 1),
        ("草鞋", 2, (0, 0, 1, 100, 0, 0), 2, 4, 1),
        ("玉坠", 3, (0, 0, 0, 0, 100, 10), 1, 4, 1),
        ("宝刀", 0, (30, 40, 0, 0, 0, 0), 2, 4, 10),
        ("紫月剑", 0, (15, 20, 0, 0, 0, 0), 2, 1, 1)]
arms = []
for i, (name, type, add, sex, special, level) in enumerate(ARMS):
    r = entity(name, name, i, add) + artical(50 * (i + 1), 25 * (i + 1), 0, type)
    r += s16(sex) + s16(special) + s16(level) + s16(0)
    arms.append(r)
table("ArmData.bin", arms, "ArmData.png")


# Skills: id = index. 60.. are taught by the books 16..
def skill(i, name, intro, usearea=0, acttype=0, hpodd=0, hurtrate=0, defineodd=0, cost=(), nexthelp="", nextdes=""):
    c = list(cost) + [0] * (16 - len(cost))
    r = entity(name, intro, i, (0,) * 6) + artical(usearea=usearea, hpodd=hpodd)
    r += b"".join(s16(x) for x in (acttype, 0, hurtrate, 0, defineodd, 0, 0, 0, 0, 0)) + shorts(c)
    return r + utf(nexthelp) + utf(nextdes)


skills = [skill(0, "剑气", "剑气伤敌,耗内力5", usearea=3, hurtrate=50, cost=(0, 0, -5),
                nexthelp="10级可修炼二重", nextdes="剑气伤害更高"),
          skill(1, "回春", "恢复三成生命,耗内力8", usearea=0, hpodd=30, cost=(0, 0, -8),
                nexthelp="10级可修炼二重", nextdes="恢复更多生命")]
skills += [skill(i, "无", "无") for i in range(2, 60)]
skills += [skill(60, "铁布衫", "防御提升一成", acttype=1, defineodd=10, nexthelp="5级后可修炼二重", nextdes="防御提升两成"),
           skill(61, "铁布衫二重", "防御提升两成", acttype=1, defineodd=20, nexthelp="已至最高", nextdes="无")]
table("SkillData.bin", skills, "SkillData.png")


# Monsters: id = index
def monster(i, name, add, level, exp, gold, loot=(), lootodd=(), arm=(), armodd=()):
    r = entity(name, name, i, add, (80, 0, 10))
    r += s16(level) + u16(exp) + utf("") + s16(0) + utf("") + s16(0) + s16(0) + s16(16) + s16(16) + shorts(())
    return r + s16(gold) + s16(0) + shorts(loot) + shorts(lootodd) + shorts(arm) + shorts(armodd) + shorts(())


monsters = [monster(0, "野狼", (4, 6, 1, 0, 0, 30), 1, 60, 20, (0,), (100,), (3,), (100,)),
            monster(1, "山贼头目", (90, 120, 60, 0, 0, 900), 20, 500, 200)]
table("MonsterData.bin", monsters, "MonsterData.png")
# Teams sit at GameControl.ETIndex: team 0 at 2 (one monster), team 1 at 8 (two monsters)
write("EnemyTeam.bin", s16(2) + s16(0) + shorts((0,)) + s16(1) + shorts((1, 1)))
# Own team: id, mates, leveloff, items, item counts, arms, arm counts
write("OwnTeam.bin", s16(0) + shorts((0,)) + s16(0) + shorts((0, 1, 2, 3, 16, 17)) + shorts((5, 2, 1, 1, 2, 1))
      + shorts((1, 2, 4, 5, 6)) + shorts((1, 1, 1, 1, 1)))

# ---------------------------------------------------------------- animations /a<id>
# One 16x16 cell per animation id in spr.png: row 0 for frame 0, row 1 for frame 1 (an open chest)
ANIMS = 18
for k in range(ANIMS):
    a = u16(SPR) + i32(2) + i32(k * 16) + i32(0) + i32(16) + i32(16) + i32(k * 16) + i32(16) + i32(16) + i32(16)
    a += u8(2)
    for m in (0, 1):
        a += b"\0\0" + u8(1) + u16(m) + u16(0) + s16(-8) + s16(-16)
    a += u8(16)
    for act in range(16):
        a += b"\0" + u8(1) + struct.pack("<H", 1 if act == 1 and k == 16 else 0) + s16(0) + s16(0)
    write("a%d" % k, a)
SPR_COLOURS = [(200, 40, 40), (40, 90, 220), (60, 160, 220), (90, 190, 220), (120, 210, 230), (250, 250, 120),
               (250, 200, 60), (255, 255, 255), (230, 200, 160), (230, 180, 140), (230, 170, 130), (230, 160, 120),
               (230, 150, 110), (0, 0, 0), (120, 250, 120), (255, 160, 255), (150, 90, 30), (40, 160, 60)]
row0 = b"".join(bytes(c) * 16 for c in SPR_COLOURS)
row1 = b"".join(bytes((c[0] // 2, c[1] // 2, c[2] // 2)) * 16 for c in SPR_COLOURS)
write("spr.png", b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", ANIMS * 16, 32, 8, 2, 0, 0, 0))
      + chunk(b"IDAT", zlib.compress((b"\0" + row0) * 16 + (b"\0" + row1) * 16)) + chunk(b"IEND", b""))
write("tile.png", b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 32, 16, 8, 2, 0, 0, 0))
      + chunk(b"IDAT", zlib.compress((b"\0" + bytes((70, 140, 60)) * 16 + bytes((110, 90, 60)) * 16) * 16))
      + chunk(b"IEND", b""))


# ---------------------------------------------------------------- maps /m<level>
def level_map(level, w, h, walls=()):
    """Tile 1 (wall, blocked) on the border and at walls, tile 0 (grass, layer 0) inside."""
    l0, phy = [], []
    for y in range(h):
        for x in range(w):
            wall = x == 0 or y == 0 or x == w - 1 or y == h - 1 or (x, y) in walls
            l0.append(1 if wall else 0)
            phy.append(0 if wall else 4)
    d = i64((1 << ANIMS) - 1) + i64(0) + u8(TILE) + u8(TILE) + u16(w) + u16(h) + u8(16) + u8(16)
    d += b"".join(s16(v) for v in l0) + b"".join(s16(-1) for v in l0) + bytes(v & 0xff for v in phy)
    write("m%d" % level, d)


level_map(3, 30, 30, walls={(x, 8) for x in range(4, 10)})
level_map(0, 20, 25)


# ---------------------------------------------------------------- actors /s<level>
def actor(anim, x, y, params=(), action=0, active=True, box=(-12, -16, 12, 4)):
    return (s16(16 + 2 * len(params)) + u8(anim) + u8(action) + u8(8 if active else 0) + b"\0" + s16(x) + s16(y)
            + s16(x + box[0]) + s16(y + box[1]) + s16(x + box[2]) + s16(y + box[3]) + b"".join(s16(p) for p in params))


def actors(level, lst):
    write("s%d" % level, s16(len(lst)) + b"".join(lst))


# Level 3, by actor index (scripts and gates name actors by index)
actors(3, [
    actor(1, 240, 240),                                   # 0 player
    actor(2, 240, 240, active=False),                     # 1..3 the other mates' roles
    actor(3, 240, 240, active=False),
    actor(4, 240, 240, active=False),
    actor(7, 0, 0, active=False),                         # 4 face bubble
    actor(15, 0, 0, active=False),                        # 5 effect
    actor(8, 0, 0, active=False),                         # 6 head of the player
    actor(9, 0, 0, active=False),                         # 7 head of the villager
    actor(17, 200, 200, (1,)),                            # 8 villager: script 1
    actor(16, 280, 200, (1, 0, 0, 0)),                    # 9 chest: goods 0, flag bit 0
    actor(16, 320, 200, (0, 1, 5, 1)),                    # 10 locked chest: arm 5, flag bit 1
    actor(14, 240, 160, ()),                              # 11 save point
    actor(5, 440, 240, (0, 1, 0, 1), box=(-8, -16, 8, 16)),  # 12 gate point to level 0, its actor 1
    actor(6, 440, 120, (0, 1, 0, 1, 8, 1), action=4),     # 13 pole SD: map tip 8, needs variable 8 > 0
    actor(0, 240, 400, (0,)),                             # 14 wolf: enemy team 0
    actor(17, 160, 280, (1, 0)),                          # 15 goods shop: NPC_SHOP_LIST[0]
    actor(17, 320, 280, (0, 1)),                          # 16 arms shop: NPC_SHOP_LIST[2]
    actor(17, 120, 200, (2,)),                            # 17 storyteller: script 2
    actor(17, 360, 360, (3,)),                            # 18 bandit: script 3, a battle
    actor(17, 80, 400, (9,)),                             # 19 hermit: script 9, the end
    actor(13, 400, 240, active=False),                    # 20 arrival from level 0
    actor(0, 120, 440, (1,)),                             # 21 bandit chief: enemy team 1
])
# Level 0, the big map
actors(0, [
    actor(1, 160, 200),                                   # 0 player
    actor(13, 160, 200, active=False),                    # 1 arrival from level 3
    actor(5, 40, 200, (3, 20, 0, 1), box=(-8, -16, 8, 16)),  # 2 gate point back to level 3, its actor 20
])

# ---------------------------------------------------------------- scripts /r.bin
IDENT, INT, STRING, OPERATOR = 10, 11, 14, 18
EQ = 10


def term(v):
    if isinstance(v, str):
        return u8(STRING) + s16(len(v)) + v.encode("utf-16-be")
    if isinstance(v, tuple):                    # ('v', n): a script variable
        return u8(IDENT) + s16(v[1])
    return u8(INT) + s16(v)


def cmd(op, *args): return s16(op) + u8(len(args)) + b"".join(term(a) for a in args)
def var(n): return ("v", n)
def let(n, v): return cmd(-7, var(n), v)
def if_eq(n, v, skip): return s16(-1) + u8(1) + term(var(n)) + u8(EQ) + term(v) + s16(skip)


RETURN = cmd(-3)
SAY, MESSAGE, CHOICE, BATTLE = 2, 3, 13, 31
SCRIPTS = {
    0: [cmd(37)],                                                          # load scene.level
    1: [cmd(SAY, "少侠请留步,前面的山路上有野狼出没。", 1, 1),
        cmd(MESSAGE, "村民望着你。", 1, 40),
        cmd(CHOICE, 0, "让我的妹妹和你同行吧？"),
        if_eq(0, 0, 3),
        cmd(SAY, "多谢,我们一起上路。", 0, 1), cmd(34, 1), let(8, 1),
        if_eq(0, 1, 1),
        cmd(SAY, "那就后会有期。", 1, 1)],
    2: [cmd(33, 0, 0, "很久以前,这里是一片竹林。"),
        cmd(62, 11, 2, 2), cmd(64, "说书人:故事就要开始了。", 30), cmd(63, 11, 2, 2),
        cmd(7), cmd(6),
        cmd(70),
        cmd(72, 10, 1)],
    3: [cmd(SAY, "此路是我开!", 1, 2),
        cmd(BATTLE, 1, 1),
        if_eq(1, 0, 1), cmd(SAY, "好汉饶命!", 1, 1),
        if_eq(1, 1, 1), cmd(SAY, "哈哈,回去再练练吧。", 1, 1)],
    4: [cmd(CHOICE, 0, "学会妙手空空就能打开机关宝箱,是否学习？"), if_eq(0, 0, 1), cmd(39, 9)],
    5: [cmd(CHOICE, 0, "是否修理机关木鸟？"), if_eq(0, 0, 1), cmd(40, 9)],
    6: [cmd(SAY, "这里需要等级达到", 11, 1)],
    7: [cmd(SAY, "还不知道去那里的路。", 5, 1)],
    8: [cmd(SAY, "现在还不能离开。", 5, 1)],
    9: [cmd(SAY, "江湖路远,就此别过。", 1, 1), cmd(19, "全剧终", 40)],
    155: [cmd(SAY, "去和村口的村民谈谈吧。", 5, 1)],
}
NSCRIPT, NVAR = 156, 16
bodies = []
for i in range(NSCRIPT):
    ins = SCRIPTS.get(i, []) + [RETURN]
    bodies.append(s16(len(ins)) + b"".join(ins))
head = s16(NVAR) + bytes(NVAR) + s16(NSCRIPT)
offs, pos = b"", 0
for i, b in enumerate(bodies):
    # each offset counts from the end of its own table entry
    offs += i32(4 * (NSCRIPT - i - 1) + pos)
    pos += len(b)
write("r.bin", head + offs + b"".join(bodies))

# ---------------------------------------------------------------- music
track = b""
for note in (60, 64, 67, 72, 67, 64):
    track += b"\x00\x90" + bytes((note, 80)) + b"\x60\x80" + bytes((note, 0))
track += b"\x00\xff\x2f\x00"
write("bgm.mid", b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track)

# ---------------------------------------------------------------- placeholder art (flat colour)
ART = {
    "logo1.png": (240, 320, (20, 20, 60)), "logo.png": (240, 320, (60, 20, 20)),
    "menu-13.png": (32, 16, (60, 160, 60)), "menu-14.png": (32, 16, (160, 60, 60)),
    "loading.png": (120, 40, (90, 90, 160)), "loadingzi.png": (60, 16, (200, 200, 200)),
    "caidan.png": (64, 120, (150, 110, 60)), "dikuang.png": (240, 40, (80, 60, 40)),
    "fengmian.png": (240, 320, (40, 70, 50)),
    "menu-1.png": (12, 12, (250, 250, 250)), "menu-8.png": (8, 8, (180, 150, 90)),
    "menu-6.png": (8, 8, (40, 40, 80)), "menu-5.png": (8, 8, (120, 120, 180)), "menu-4.png": (8, 8, (120, 120, 180)),
    "menu-25.png": (104, 40, (150, 120, 70)), "uishuzi2.png": (96, 8, (255, 255, 255)),
    "menu-18.png": (8, 8, (70, 100, 200)), "menu-3.png": (16, 16, (200, 160, 80)),
    "txy.png": (16, 16, (40, 90, 220)), "tmrj.png": (16, 16, (60, 160, 220)),
    "twq.png": (16, 16, (90, 190, 220)), "tsy.png": (16, 16, (120, 210, 230)),
    "liyucheng.png": (48, 48, (40, 90, 220)), "linziyue.png": (48, 48, (60, 160, 220)),
    "hanzhicong.png": (48, 48, (90, 190, 220)), "qinlianghan.png": (48, 48, (120, 210, 230)),
    "menu-0.png": (16, 16, (150, 120, 70)), "menu-23.png": (48, 52, (230, 230, 230)),
    "menu-24.png": (40, 78, (230, 230, 230)), "menu-28.png": (16, 64, (200, 200, 100)),
    "menu-27.png": (16, 48, (100, 200, 200)), "menu-7.png": (16, 16, (150, 120, 70)),
    "uishuzi1.png": (96, 10, (255, 240, 200)), "menu-15.png": (8, 8, (180, 150, 90)),
    "menu-21.png": (8, 8, (180, 150, 90)), "menu-16.png": (8, 8, (180, 150, 90)),
    "menu-12.png": (10, 8, (250, 250, 250)), "menu-22.png": (60, 40, (120, 90, 50)),
    "menu-31.png": (12, 12, (250, 220, 0)), "menu-17.png": (8, 10, (250, 250, 250)),
    "menu-32.png": (80, 40, (150, 120, 70)), "menu-36.png": (10, 8, (250, 250, 250)),
    "bat_1.png": (240, 320, (70, 110, 60)), "bat_2.png": (240, 320, (90, 80, 60)), "bat_3.png": (240, 320, (60, 60, 100)),
    "cg0.png": (200, 150, (120, 100, 140)),
}
for name, (w, h, rgb) in ART.items():
    png(name, w, h, rgb)
