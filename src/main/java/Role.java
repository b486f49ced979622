import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Role {
    static Role instance;

    private GameCanvas game;

    public static boolean hitThisFrame;

    public Role() {
        instance = this;
        this.game = GameCanvas.instance;
    }

    static short counter;
    byte[][] effect1Frames;
    byte[][] effect1Coords;
    byte[][] extraFrames;
    byte[][] extraCoords;
    private byte[][] effectFrames;
    private byte[][] effectCoords;
    byte[][] frameRows;
    byte[][] frameCols;
    private byte[][][] dfqCoords = new byte[4][][];
    private byte[][][] backSheets = new byte[4][][];

    // Reads a short count followed by that many 4-byte rows.
    private byte[][] readCoordTable(String fileName) {
        byte[][] coords = null;
        DataInputStream dis;
        InputStream is = getClass().getResourceAsStream("/data/roledata/" + fileName);
        if (is == null) {
            return null;
        }
        dis = new DataInputStream(is);
        try {
            int n = dis.readShort();
            coords = new byte[n][4];
            for (int j = 0; j < n; ++j) {
                coords[j][0] = dis.readByte();
                coords[j][1] = dis.readByte();
                coords[j][2] = dis.readByte();
                coords[j][3] = dis.readByte();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return coords;
    }

    // Reads a byte count of frames, each holding a byte count of 5-byte parts.
    private byte[][] readFrameTable(String fileName) {
        byte[][] frames = null;
        DataInputStream dis;
        InputStream is = getClass().getResourceAsStream("/data/roledata/" + fileName);
        if (is == null) {
            return null;
        }
        dis = new DataInputStream(is);
        try {
            int numEntries = dis.readByte();
            frames = new byte[numEntries][];
            for (int j = 0; j < numEntries; ++j) {
                int rowLen = dis.readByte() * 5;
                frames[j] = new byte[rowLen];
                for (int k = 0; k < rowLen; ++k) {
                    frames[j][k] = dis.readByte();
                }
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frames;
    }

    private short[][] readShortTable(String fileName) {
        short[][] data = null;
        DataInputStream dis;
        InputStream is = getClass().getResourceAsStream("/data/roledata/" + fileName);
        if (is == null) {
            return null;
        }
        dis = new DataInputStream(is);
        try {
            int numRows = dis.readShort();
            data = new short[numRows][];
            for (int j = 0; j < numRows; ++j) {
                int rowLen = dis.readShort();
                data[j] = new short[rowLen];
                for (int k = 0; k < rowLen; ++k) {
                    data[j][k] = dis.readShort();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public byte playerMode;
    static short[] attackRanges = new short[4];
    static short[][] difficultyTable = {{10, 0, 0}, {100, 160, 500}, {100, 160, 500}, {600, 1000, 300}};

    static short[][][] coordsByRole = new short[15][][];
    static short[][][] framesByRole = new short[15][][];

    public final void loadRoleAssets(int roleId) {
        switch (roleId) {
            default:
                break;
            case 3:
                coordsByRole[roleId] = this.readShortTable("darkwarrior_c.dat");
                framesByRole[roleId] = this.readShortTable("darkwarrior_f.dat");
                this.game.arena.spriteData[0] = this.readShortTable("swordeft_c.dat");
                this.game.arena.spriteFrames[0] = this.readShortTable("swordeft_f.dat");
                break;
            case 1:
                coordsByRole[roleId] = this.readShortTable("boar_c.dat");
                framesByRole[roleId] = this.readShortTable("boar_f.dat");
                this.game.arena.spriteData[3] = this.readShortTable("shoteft_c.dat");
                this.game.arena.spriteFrames[3] = this.readShortTable("shoteft_f.dat");
                break;
            case 2:
                coordsByRole[roleId] = this.readShortTable("cattle_c.dat");
                framesByRole[roleId] = this.readShortTable("cattle_f.dat");
                break;
            case 6:
                coordsByRole[roleId] = this.readShortTable("boltdog_c.dat");
                framesByRole[roleId] = this.readShortTable("boltdog_f.dat");
                break;
            case 7:
                coordsByRole[roleId] = this.readShortTable("bigboltdog_c.dat");
                framesByRole[roleId] = this.readShortTable("bigboltdog_f.dat");
                this.game.arena.spriteData[13] = this.readShortTable("cannon_c.dat");
                this.game.arena.spriteFrames[13] = this.readShortTable("cannon_f.dat");
                break;
            case 0:
                attackRanges[0] = difficultyTable[0][2];
                attackRanges[1] = difficultyTable[1][2];
                attackRanges[2] = difficultyTable[2][2];
                attackRanges[3] = difficultyTable[3][2];
                this.effectCoords = this.readCoordTable("eff0_c.dat");
                this.effectFrames = this.readFrameTable("eff0_f.dat");
                this.game.arena.tileData = this.readShortTable("dart_c.dat");
                this.game.arena.tileIndex = this.readShortTable("dart_f.dat");
                this.effect1Coords = this.readCoordTable("eff1_c.dat");
                this.effect1Frames = this.readFrameTable("eff1_f.dat");
                coordsByRole[roleId] = this.readShortTable("dfq_c.dat");
                framesByRole[roleId] = this.readShortTable("dfq_f.dat");
                this.dfqCoords[0] = this.readCoordTable("dfq1_c.bin");
                this.backSheets[0] = this.readFrameTable("dfq1_f.bin");
                this.dfqCoords[1] = this.readCoordTable("dfq2_c.bin");
                this.backSheets[1] = this.readFrameTable("dfq2_f.bin");
                this.dfqCoords[2] = this.readCoordTable("dfq3_c.bin");
                this.backSheets[2] = this.readFrameTable("dfq3_f.bin");
                this.dfqCoords[3] = this.readCoordTable("dfq4_c.bin");
                this.backSheets[3] = this.readFrameTable("dfq4_f.bin");
                this.frameRows = this.readCoordTable("dfqmoto_c.bin");
                this.frameCols = this.readFrameTable("dfqmoto_f.bin");
                this.game.arena.spriteData[6] = this.readShortTable("moto_zd_c.dat");
                this.game.arena.spriteFrames[6] = this.readShortTable("moto_zd_f.dat");
                this.game.arena.spriteData[8] = this.readShortTable("hiteft_c.dat");
                this.game.arena.spriteFrames[8] = this.readShortTable("hiteft_f.dat");
                this.game.arena.spriteData[9] = this.readShortTable("fogeft_c.dat");
                this.game.arena.spriteFrames[9] = this.readShortTable("fogeft_f.dat");
                this.game.arena.spriteData[17] = this.readShortTable("shinescreen_c.dat");
                this.game.arena.spriteFrames[17] = this.readShortTable("shinescreen_f.dat");
                this.game.arena.spriteData[22] = this.readShortTable("baoqi_c.dat");
                this.game.arena.spriteFrames[22] = this.readShortTable("baoqi_f.dat");
                this.game.arena.spriteData[24] = this.readShortTable("baozha_c.dat");
                this.game.arena.spriteFrames[24] = this.readShortTable("baozha_f.dat");
                this.game.arena.spriteData[25] = this.readShortTable("lvlup_c.dat");
                this.game.arena.spriteFrames[25] = this.readShortTable("lvlup_f.dat");
                this.game.arena.spriteData[2] = this.readShortTable("bloodeft_c.dat");
                this.game.arena.spriteFrames[2] = this.readShortTable("bloodeft_f.dat");
                EffectManager.flashPending = 1;
                break;
            case 4:
            case 5:
                coordsByRole[4] = this.readShortTable("renzhe_c.dat");
                framesByRole[4] = this.readShortTable("renzhe_f.dat");
                break;
            case 8:
                coordsByRole[roleId] = this.readShortTable("boss_c.dat");
                framesByRole[roleId] = this.readShortTable("boss_f.dat");
                this.game.arena.spriteData[15] = this.readShortTable("bossboomeft_c.dat");
                this.game.arena.spriteFrames[15] = this.readShortTable("bossboomeft_f.dat");
        }
    }

    short kind2;
    int posX;
    int posY;
    byte width;
    int height;
    short drawX;
    short drawY;
    int facing;
    boolean active;
    short targetX;
    short targetY;
    short state;
    byte frame;
    short step;
    private short lastX;
    private short lastY;
    private byte[] bounds = new byte[2];
    private byte mode;
    byte cooldown;
    private int blockTimer;
    private short chargeLevel;
    private short[] coords = new short[6];
    short charge;
    private byte attackRange;
    private byte anim1;
    private byte phaseA;
    private byte phaseB;
    private byte[] hitFlags = new byte[5];
    byte cooldown2;
    int age;
    short defense;
    short prevEnergy;
    short health;
    short aimIndex;
    short health2;
    short attackCount;
    short damage;
    public static int index;
    boolean alerted;

    public final void initAt(short kind, int x, int y) {
        this.kind2 = kind;
        this.state = 1;
        this.step = 0;
        this.frame = 0;
        this.facing = 0;
        this.bounds[0] = 20;
        this.bounds[1] = 10;
        byte[][] table = new byte[][] { { 48, 55 }, { 45, 58 }, { 47, 59 }, { 37, 69 },
                { 43, 59 }, { 43, 59 }, { 68, 48 }, { 86, 58 },
                { 48, 71 }, { 26, 42 }, { 31, 88 }, { 99, 42 }, { 72, 65 }, { 0, 0 }, { 0, 0 } };
        this.width = table[kind][0];
        this.height = table[kind][1];
        this.attackRange = 6;
        for (int j = 0; j < 5; ++j) {
            this.hitFlags[j] = 1;
        }
        this.health2 = 100;
        this.attackCount = 100;
        this.charge = 0;
        this.cooldown = 0;
        this.chargeLevel = 0;
        if (kind == 0) {
            this.playerMode = 0;
            this.game.state.heroHealth = this.health2;
            this.game.state.heroEnergy = this.health;
        } else {
            this.targetX = 0;
            this.targetY = 0;
        }
        this.cooldown2 = 0;
        this.prevEnergy = 1;
        this.defense = 0;
        this.aimIndex = 385;
        this.health = this.aimIndex;
        this.damage = 20;
        this.age = 5;
        this.posX = x;
        this.posY = y;
        this.mode = 0;
    }

    public final void loadStage(short stage) {
        byte[] roleIds = new byte[10];
        byte numRoles = 0;
        this.game.state.enemyCount = 0;
        if (stage == 0) {
            short[][] entries = new short[][] { { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 1, -1, -1, 10, 100, 0 }, { 2, -1, -1, 10, 100, 0 }, { 8, -1, -1, 10, 100, 0 } };
            this.game.state.enemyTotal = entries.length;
            this.game.state.enemies = new Role[this.game.state.enemyTotal];
            for (int j = 0; j < this.game.state.enemyTotal; ++j) {
                this.game.state.enemies[j] = new Role();
                short monsterType = entries[j][0];
                short startX = entries[j][1];
                short startY = entries[j][2];
                short mAttack = entries[j][3];
                short mHealth = entries[j][4];
                short mDefense = entries[j][5];
                this.game.state.enemies[j].initAt(monsterType, startX, startY);
                this.game.state.enemies[j].posX = startX;
                this.game.state.enemies[j].posY = startY;
                this.game.state.enemies[j].drawX = startX;
                this.game.state.enemies[j].drawY = startY;
                this.game.state.enemies[j].damage = mAttack;
                this.game.state.enemies[j].health = mHealth;
                this.game.state.enemies[j].aimIndex = mHealth;
                this.game.state.enemies[j].defense = mDefense;
                this.game.state.enemies[j].state = 0;
            }
            this.loadRoleAssets(5);
            this.loadRoleAssets(1);
            this.loadRoleAssets(2);
            this.loadRoleAssets(8);
        } else {
            String mapFile;
            // Stages above 100 cycle through the 60 regular enemy files
            if (stage > 100) {
                mapFile = "emy" + ((stage - 101) % 60 + 1) + ".dat";
            } else {
                mapFile = "emy" + stage + ".dat";
            }
            short[][] data = this.game.sound.readTable(mapFile);
            this.game.state.enemyTotal = data.length;
            if (stage == 21) {
                this.game.state.enemyTotal = data.length + 1;
            }
            this.game.state.enemies = new Role[this.game.state.enemyTotal];
            index = 0;
            for (int j = 0; j < data.length; ++j) {
                this.game.state.enemies[j] = new Role();
                short monsterType = data[j][0];
                short startX = data[j][1];
                short startY = data[j][2];
                short mAttack = data[j][3];
                short mHealth;
                short mDefense;
                if (data[j].length > 4) {
                    mHealth = data[j][4];
                    mDefense = data[j][5];
                } else {
                    mDefense = 0;
                    mHealth = 0;
                }
                short mExtra = (short) ((mAttack + 20) * 3 / 2);
                this.game.state.enemies[j].initAt(monsterType, startX, startY);
                this.game.state.enemies[j].posX = startX;
                this.game.state.enemies[j].posY = startY;
                this.game.state.enemies[j].drawX = startX;
                this.game.state.enemies[j].drawY = startY;
                this.game.state.enemies[j].damage = mExtra;
                this.game.state.enemies[j].health = mHealth;
                this.game.state.enemies[j].aimIndex = mHealth;
                this.game.state.enemies[j].defense = mDefense;
                this.game.state.enemies[j].facing = 1;
                this.game.state.enemies[j].active = true;
                if (this.game.state.stageLevel > 100) {
                    this.game.state.enemies[j].damage = 155;
                    this.game.state.enemies[j].health = 12000;
                    this.game.state.enemies[j].aimIndex = 12000;
                    this.game.state.enemies[j].defense = 61;
                }
                if (monsterType > 0 && monsterType < 9) {
                    ++this.game.state.enemyCount;
                } else if (monsterType == 9) {
                    this.game.state.enemies[j].health = 3;
                    this.game.state.enemies[j].aimIndex = 3;
                }
                // Collect each distinct enemy type once so its assets load once
                if (j == 0) {
                    numRoles = 1;
                    roleIds[0] = (byte) monsterType;
                } else {
                    for (int k = 0; k < numRoles; ++k) {
                        if (roleIds[k] == monsterType) {
                            break;
                        }
                        if (k == numRoles - 1) {
                            roleIds[numRoles] = (byte) monsterType;
                            ++numRoles;
                            break;
                        }
                    }
                }
            }
            for (int k = 0; k < numRoles; ++k) {
                this.loadRoleAssets(roleIds[k]);
            }
            if (stage == 21) {
                this.game.state.enemies[12] = new Role();
                this.game.state.enemies[12].initAt((short) 8, 360, 224);
                this.game.state.enemies[12].posX = 360;
                this.game.state.enemies[12].posY = 224;
                this.game.state.enemies[12].drawX = 360;
                this.game.state.enemies[12].drawY = 224;
                this.game.state.enemies[12].damage = 0;
                this.game.state.enemies[12].health = 30000;
                this.game.state.enemies[12].aimIndex = 30000;
                this.game.state.enemies[12].defense = 1000;
                this.game.state.enemies[12].facing = 1;
                this.game.state.enemies[12].active = true;
                this.loadRoleAssets(8);
            }
        }
    }

}
