package unnamed;

import com.alcatelonetouchx.CanvasPlus;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.MainMIDlet;

public final class BattleCanvas extends CanvasPlus implements Runnable {
    
    
    public byte mode;
    public byte fireMode;
    private String[] enemyLabels;
    private String[] nameTitles2;

    private String[] hintLabels;
    private String[][] idTable;
    private String message;
    public BattleData2 player;
    public Enemy[] sprites;
    public Player player2;
    public Actor[] enemies;//敌人
    public Hud hud;
    public Effect[] effects;
    public Effect2[] damageTexts;
    private int loadProgress;              //黑屏加载的进度
    private int loadStep;
    private Image[] battleImages;        //战斗的ui图片
    private Image explosionImage;
    private Image barImage;
    private Image[] frameImages;         //hp条动画框图片
    private Image[] atkEffectImages;     //攻击特效图片
    private Image[][] animFrames;       //怪物动画帧
    private Image[] coinFrames;          //读取动画
    private Image[] damageFont;           //伤害字体
    private Image shadowImage;           //影子
    private Image[] cursorImages;
    private Image panelImage;
    private Image uiImage;
    private Image arrowIcon;
    private Image expBar;
    private Image buttonUp;
    private Image buttonDown;
    private Image[] magicLights;
    public FloatText[] drawables;
    public int[][] hitBoxes;
    public int[] colors;
    private int[] enemyIds;       //敌人ID
    public String[] messages;
    private int animFrame2;
    private boolean canFire;        //能否开始游戏
    private boolean paused2;
    private int baseX;
    private int baseY;
    private int maxScroll;
    private int frameSet;

    private int gaugeMax;
    private int damageBase;

    private int critThreshold;
    private int totalSpeed;
    public int[] scores;
    private int halfWidth;
    private int pauseBaseX;

    private int armorId;

    private int difficulty2;
    private int levelIndex;
    private int hitCount;
    private int hitSeq;
    private boolean hasBossIntro;     
    public Formation formation;


    private int stageIndex;
    private int offsetX;     

    private int bottomMargin;

    private static String[] bannerStrings;

    private static byte[] data;
    
    private int decodeIndex = 0;
    private int frameDelay;
    private long runLimit;
    private static long elapsedTime;
    private static MIDlet midlet;
    private Image image;
   
            /**
             * One resource is loaded per call and then the method returns. This lets the progress
             * bar advance between loads.
             */
            private void drawLoading(Graphics graphics){
                if(coinFrames == null){
                        coinFrames = Draw.loadImages(2, 1, "/Battle/gameload/loading", ".png");
                }
        graphics.setColor(0);
        graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        // The clip width grows with loadProgress, so the top image is revealed from left to right.
        // 17 = HCENTER | TOP.
        graphics.setClip(Display2.screenWidth / 2 -coinFrames[1].getWidth() / 2, Display2.screenHeight - 50 + 8,MathUtil.scale(loadProgress, 100, coinFrames[1].getWidth()), coinFrames[1].getHeight());
        graphics.drawImage(coinFrames[1], Display2.screenWidth / 2, Display2.screenHeight - 50 + 8, 17);           
        graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        graphics.drawImage(coinFrames[0], Display2.screenWidth / 2, Display2.screenHeight - 50, 17);
        graphics.setColor(0);
        // 33 = HCENTER | BOTTOM.
        graphics.drawString(new StringBuffer("读取中...").append(loadProgress * 100 / 100).append("%").toString(),Display2.screenWidth / 2, Display2.screenHeight - 50, 33);               
        if(loadProgress == 0){
            this.difficulty2 = stageIndex < 4 ? Formation.levelTable(stageIndex)[levelIndex] : MathUtil.random(2, 1);
            difficulty2 = 1;
                    // Lane offsets: 3 raises both lane edges by 18, and 2 moves the top edge down
                    // by 15.
                    if (difficulty2 == 3) {
            offsetX = -18;
            bottomMargin = -18;
            } else {
            offsetX = difficulty2 == 2 ? 15 : 0;
            bottomMargin = 0;
            }
            if(player2 != null){
            player2.laneTop = baseX + offsetX;
            player2.laneBottom = baseY + bottomMargin;
               }      
             }
            loadProgress += loadStep;
            if(effects == null){
               effects = new Effect[3];
               for(int i = 0; i < effects.length; i++){
                effects[i] = new Effect();
               }      
                return;
            }else if (magicLights == null) {
                magicLights = Draw.loadImages(6, 0, "/Battle/player/magic/skilllight/", ".png");
                return;
            }
            if(battleImages == null){
                battleImages = Draw.loadImages(2, 0, "/Battle/battle", ".png");
                damageTexts = new Effect2[3];
                for(int i = 0; i < damageTexts.length; i++){
                damageTexts[i] = new Effect2();
                }
                return;
            }
                if (player == null) {
                    player = new BattleData2();
                    initPartyStats();
                    return;
                }
        if(shadowImage == null){
            shadowImage = Draw.loadImage("/Battle/shadow.png");
            return;
        }
        if(atkEffectImages == null){
            atkEffectImages = Draw.loadImages(4, 0, "/Battle/atkeffect/", ".png");
            return;
        }
        if(frameImages == null){
            frameImages = Draw.loadImages(6, 0, "/Battle/UI/hpui/", ".png");
            // The gauge is 4 times the width of frame 2 and starts one full gauge width to the
            // left.
            BattleData.setGaugeWidth(frameImages[2].getWidth() * 4);
            BattleData.setGaugeOffset(-BattleData.getGaugeWidth());
            return;
        }
        if(barImage == null){
            barImage = Draw.loadImage("/Battle/UI/ui.png");
            return;
        }
        if(explosionImage == null){
            explosionImage = Draw.loadImage("/Battle/UI/jineng.png");
            return;
        }   
                // There is no return here, so the player is built on the same call.
                if (damageFont == null) {
                    damageFont = Draw.loadImages(3, 0, "/Battle/atknum/", ".png");
                }
                if (player2 == null) {
                    player2 = new Player(baseX + offsetX, baseY + bottomMargin, maxScroll, frameSet, hasBossIntro);
                    loadSkillImages();
                    return;
                }
                if (hud == null) {
                    hud = new Hud(difficulty2);
                    return;
                }
                if (enemies == null) {
                    enemies = new Actor[enemyIds.length];
                    // One slot per enemy, one for the player, and one per sprite. sprites must be
                    // non-null here.
                    drawables = new FloatText[enemies.length + 1 + sprites.length];
                    for (int j = 0; j < drawables.length; j++) {
                        drawables[j] = new FloatText();
                    }
                    // One frame slot per distinct enemy type, so types that repeat load their
                    // images once.
                    scores = checkHit(enemyIds);
                    animFrames = new Image[scores.length][];
                    for (int k = 0; k < enemies.length; k++) {
                        if (enemies[k] == null) {
                            enemies[k] = new Actor();
                            enemies[k].type = enemyIds[k];
                            if (enemies[k].type >= 0) {
                                enemies[k].init(stageIndex);
                                loadEnemyImages(k);
                                enemies[k].halfWidth = animFrames[enemies[k].imageIndex][0].getWidth() / 2;
                                enemies[k].height = animFrames[enemies[k].imageIndex][0].getHeight();
                                enemies[k].state = 0;
                                // Enemies start off the right edge, staggered 20 px per index,
                                // plus a random offset.
                                enemies[k].x = Display2.screenWidth + 20 * k + MathUtil.random(20, 20);
                                enemies[k].y = baseX + offsetX + MathUtil.random(0, baseY - baseX + bottomMargin - offsetX);
                            } else {
                                enemies[k].x = 0;
                                enemies[k].y = 0;
                            }
                        }
                    }
                    return;
                }
                if (cursorImages == null) {
                    cursorImages = Draw.loadImages(2, 0, "/Battle/player/skillicon/", ".png");
                    return;
                }
            // After everything is loaded, the step grows by 2 each call, which speeds the bar up
            // until it reaches 100.
            loadStep += 2;
            if (loadProgress >= 100) {
                loadStep = 2;
                MusicPlayer.load("/mid/1.mid", -1);
                MusicPlayer.play();
                coinFrames = null;
                loadProgress = 100;
                canFire = true;
            }
  }
            
    /**
     * Returns the distinct ids in order of first appearance, with -1 skipped. For example,
     * {2,5,2,-1,5} gives {2,5}. ai must be as long as enemyIds.
     */
    private int[] checkHit(int ai[])
      {
        int ai1[] = new int[ai.length];
        int ai2[] = new int[countUnique(ai)];
        for(int i = 0; i < enemyIds.length; i++)
            ai1[i] = ai[i];

        for(int k = 0; k < ai2.length; k++)
            ai2[k] = -1;

        for(int j = 0; j < ai2.length; j++)
        {
            for(int l = j; l < ai1.length; l++)
            {
                if(ai1[l] == -1 || ai2[j] == ai1[l])
                    continue;
                ai2[j] = ai1[l];
                for(int i1 = l; i1 < ai1.length; i1++)
                    if(ai2[j] == ai1[i1])
                        ai1[i1] = -1;

                break;
            }

        }

        return ai2;
      }

      /**
       * -1 marks an entry already counted, so ids equal to -1 are never counted.
       */
      private static int countUnique(int ai[])
      {
        int j = 0;
        int ai1[] = new int[ai.length];
        for(int i = 0; i < ai.length; i++)
            ai1[i] = ai[i];

        for(int l = 0; l < ai1.length; l++)
        {
            if(ai1[l] == -1)
                continue;
            for(int k = l + 1; k < ai1.length; k++)
                if(ai1[l] == ai1[k])
                    ai1[k] = -1;

        }

        for(int i1 = 0; i1 < ai1.length; i1++)
            if(ai1[i1] != -1)
                j++;

        return j;
      }
    private void loadEnemyImages(int index) {
        for (int i = 0; i < scores.length; i++) {
            if (scores[i] != -1 && enemies[index].type == scores[i]) {
                // Types that share a case share a folder. The frame counts differ by folder: 10,
                // 10, 9, 13 and 17.
                switch (enemies[index].type) {
                    case 0:
                    case 8:
                        if (animFrames[i] == null) {
                            animFrames[i] = Draw.loadImages(10, 0, "/Battle/Enemy/npc0/", ".png");
                        }
                        break;

                    case 1:
                    case 6:
                        if (animFrames[i] == null) {
                            animFrames[i] = Draw.loadImages(10, 0, "/Battle/Enemy/npc1/", ".png");
                        }
                        break;

                    case 2:
                    case 4:
                    case 7:
                    case 9:
                        if (animFrames[i] == null) {
                            animFrames[i] = Draw.loadImages(9, 0, "/Battle/Enemy/npc2/", ".png");
                        }
                        break;

                    case 3:
                    case 10:
                        if (animFrames[i] == null) {
                            animFrames[i] = Draw.loadImages(13, 0, "/Battle/Enemy/boss0/", ".png");
                        }
                        break;

                    case 5:
                        if (animFrames[i] == null) {
                            animFrames[i] = Draw.loadImages(17, 0, "/Battle/Enemy/boss1/", ".png");
                        }
                        break;

                }
                // Enemies of the same type point to the same frame slot.
                enemies[index].imageIndex = i;
                return;
            }
        }
    }

    private void initPartyStats() {
        int groups[][] = BattleData.getEquippedItems();
        for (int i = 0; i < groups.length; i++) {
            // The second value of each item adds 5 gauge per unit on top of the item's own stat.
            gaugeMax += player.getStat(groups[i][0], player.gaugeStat) + groups[i][1] * 5;
            halfWidth += player.getStat(groups[i][0], player.halfWidthStat);
            damageBase += player.getStat(groups[i][0], player.damageStat);
            critThreshold += player.getStat(groups[i][0], player.critStat);
        }

        gaugeMax += BattleData.getGaugeBonus();
        halfWidth += BattleData.getHalfWidthBonus();
        critThreshold += BattleData.getCritBonus();
        totalSpeed += BattleData.getSpeedBonus();
        pauseBaseX = BattleData.getPrimaryStat(BattleData.equipped[0]);
        // armorId is only set when the second slot holds 0 or 3. Otherwise it keeps its earlier
        // value.
        if (BattleData.equipped[1] == 0 || BattleData.equipped[1] == 3) {
            armorId = BattleData.getSecondaryStat(BattleData.equipped[1]);
        }
    }

    public final void resetBattle() {
        //清除缓存
        clearImageCache();
        panelImage = null;
        uiImage = null;
        arrowIcon = null;
        expBar = null;
        buttonUp = null;
        buttonDown = null;
        enemies = null;
        // The player object is kept but its action state is cleared, so player2 must already
        // exist. dropY -50 starts it above the screen.
        player2.attacking = false;
        player2.usingSkill = false;
        player2.hurt = false;
        player2.frame = 0;
        hud = null;
        player2.dropY = -50;
        hitCount = 0;
        hitSeq = 0;
        System.gc();
    }
    
    /**
     * Returns 0 when nothing matches, which looks the same as a match on the first row.
     * Non-numeric ids throw.
     */
    private int findIdIndex(int id) {
        for (int i = 0; i < idTable.length; i++) {
            if (id == Integer.parseInt(idTable[i][0])) {
                return i;
            }
        }
        return 0;
    }
    
     //RC4状态表
    private byte magic = 2;
    private final byte[] rc4State = new byte[256];
    private int rc4I;
    private int rc4J;
      private void rc4Init(byte[] key) {
        for (int i = 0; i < 256; i++) {
            rc4State[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Bytes are signed here, but adding a signed byte matches adding its unsigned value
            // modulo 256, so the & 0xFF gives standard RC4. An empty key throws on the modulo.
            j = (j + rc4State[i] + key[i % key.length]) & 0xFF;
            byte t = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = t;
        }
        rc4I = 0;
        rc4J = 0;
    }
    private static final int hashString(String str) {
        byte[] bytes = str.getBytes();
        int h = 0x93;
        try {
            for (int i = bytes.length; i > 0;){
                // The string is read from the last byte to the first. Bytes use the platform
                // default encoding and are sign-extended, so bytes of 0x80 and above are XORed in
                // as negative values.
                h = h * 147 ^ bytes[--i];
            }
        } catch (Exception e) {
        }
        return h;
    }
    //获取时间
    public static long getTimeIfVerified() {
        // instanceCount only increases when run() finishes, so until then this returns 0.
        return instanceCount >= 1 ? System.currentTimeMillis() : 0L;
    }
    
    public static InputStream getResourceStream(Class owner, String name) {
        if (instanceCount >= 1) {
            if (owner != null) {
                return owner.getResourceAsStream(name);
            }
            // A relative name would resolve against String's package. A leading slash makes it
            // absolute.
            if (!name.startsWith("/")) {
                name = new StringBuffer().append("/").append(name).toString();
            }
            return "".getClass().getResourceAsStream(name);
        } else {
            return null;
        }
    }
    
    private String decodeString(String str) {
        char[] chars = new char[str.length()];
        str.getChars(0, str.length(), chars, 0);
        char c = 0;
        for (int i = 0; i < chars.length; i++) {
            // Each char is lowered by 1, then XORed with its index. For example, 98 at index 2
            // becomes 97 ^ 2 = 99.
            chars[i] = (char) ((chars[i] - 1) ^ c++);
        }
        return new String(chars);
    }
 
    private void rc4Crypt(byte[] input, int inOffset, byte[] output, int outOffset, int length) {
        int i = rc4I;
        int j = rc4J;
        for (int k = 0; k < length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + rc4State[i]) & 0xFF;
            byte t = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = t;
            // Same modulo-256 reasoning as in rc4Init. rc4I and rc4J are saved so that later calls
            // continue one keystream.
            output[outOffset + k] = (byte) (input[inOffset + k] ^ rc4State[(rc4State[i] + rc4State[j]) & 0xFF]);
        }
        rc4I = i;
        rc4J = j;
    }
    
    
    //SHA1状态表开始
    private int sha1H0;
    private int sha1H1;
    private int sha1H2;
    private int sha1H3;
    private int sha1H4;
    private long sha1ByteCount;
    private int sha1BufferLen;
    private byte[] sha1Buffer;
    private int[] sha1Words;

    private final void sha1Init() {
        sha1H0 = 0x67452301;
        sha1H1 = 0xefcdab89;
        sha1H2 = 0x98badcfe;
        sha1H3 = 0x10325476;
        sha1H4 = 0;
        sha1ByteCount = 0;
        sha1BufferLen = 0;
        sha1H4 = 0xc3d2e1f0;
        sha1Buffer = new byte[64];
        sha1Words = new int[80];
    }
    
    /**
     * Big-endian: 0x01020304 is written as bytes 1, 2, 3, 4.
     */
    private static void writeInt(byte[] out, int offset, int value) {
        out[offset] = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }

    private void sha1Block(byte[] data, int startIndex) {
        int[] w = sha1Words;
        for (int t = 0; t < 16; t++) {
            // No mask on the first byte, because its sign-extended high bits are shifted out past
            // bit 31.
            w[t] = (data[startIndex] << 24) | ((data[startIndex + 1] & 0xff) << 16) | ((data[startIndex + 2] & 0xff) << 8) | (data[startIndex + 3] & 0xff);
            startIndex += 4;
        }
        for (int t = 16; t < 80; t++) {
            int val = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
            w[t] = (val << 1) | (val >>> 31);
        }

        int a = sha1H0;
        int b = sha1H1;
        int c = sha1H2;
        int d = sha1H3;
        int e = sha1H4;

        int t = 0;
        while (t < 20) {
            int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + w[t++] + 0x5a827999;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        while (t < 40) {
            int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t++] + 0x6ed9eba1;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        while (t < 60) {
            // Subtracting 0x70e44324 equals adding the SHA-1 constant 0x8f1bbcdc modulo 2^32.
            int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + w[t++] - 0x70e44324;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        while (t < 80) {
            // Subtracting 0x359d3e2a equals adding the SHA-1 constant 0xca62c1d6 modulo 2^32.
            int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t++] - 0x359d3e2a;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        sha1H0 += a;
        sha1H1 += b;
        sha1H2 += c;
        sha1H3 += d;
        sha1H4 += e;
        // This counts bits, not bytes: 512 per 64-byte block.
        sha1ByteCount += 512;
    }
    
    private final void sha1Finish(byte[] out, int offset) {
        byte[] buffer = sha1Buffer;
        if (buffer != null) {
            int pos = sha1BufferLen;
            // pos << 3 turns the buffered byte count into bits, so bitCount is the message length
            // in bits.
            long bitCount = sha1ByteCount + (pos << 3);
            buffer[pos++] = (byte) 0x80;
            // The length needs bytes 56-63. If the 0x80 marker has gone past 56, pad this block
            // and start a new one.
            if (pos > 56) {
                while (pos < 64) {
                    buffer[pos++] = 0;
                }
                sha1Block(buffer, 0);
                pos = 0;
            }
            while (pos < 56) {
                buffer[pos++] = 0;
            }
            writeInt(buffer, 56, (int) (bitCount >> 32));
            writeInt(buffer, 60, (int) bitCount);
            sha1Block(buffer, 0);
            // The buffers are dropped, so a second call only writes the same digest again. Calling
            // sha1Update after this needs sha1Init first.
            sha1Buffer = null;
            sha1Words = null;
        }
        writeInt(out, offset, sha1H0);
        writeInt(out, offset + 4, sha1H1);
        writeInt(out, offset + 8, sha1H2);
        writeInt(out, offset + 12, sha1H3);
        writeInt(out, offset + 16, sha1H4);
    }
    
    private final byte[] sha1Digest() {
        byte[] digest = new byte[20];
        sha1Finish(digest, 0);
        return digest;
    }
    
    private final void sha1Update(byte[] data, int offset, int length) {
        // First top up a partial buffer. If the input can't fill it, the bytes are appended at the
        // end instead.
        if (sha1BufferLen > 0) {
            int available = 64 - sha1BufferLen;
            if (length >= available) {
                System.arraycopy(data, offset, sha1Buffer, sha1BufferLen, available);
                sha1Block(sha1Buffer, 0);
                sha1BufferLen = 0;
                offset += available;
                length -= available;
            }
        }
        while (length >= 64) {
            sha1Block(data, offset);
            offset += 64;
            length -= 64;
        }
        System.arraycopy(data, offset, sha1Buffer, sha1BufferLen, length);
        sha1BufferLen += length;
    }
    
    public static Displayable getVerifiedDisplayable() {
        return (Display.getDisplay(midlet).getCurrent() == null)
                ? null
                : instanceCount < 1
                ? null
                : Display.getDisplay(midlet).getCurrent();
    }
    
    private void incrementVerifyState() {
        instanceCount++;
    }
    
    private static int instanceCount;
    
    private static int readInt(byte[] buf, int offset) {
        return (buf[offset] & 0xFF) << 24
                | (buf[offset + 1] & 0xFF) << 16
                | (buf[offset + 2] & 0xFF) << 8
                | (buf[offset + 3] & 0xFF);
    }

    // Decrypts with RC4 keyed by SHA-1 of header and key, then checks the trailing SHA-1 tag
    private byte[] decryptData(byte[] key, byte[] data) {
        // Layout, as the checks require: byte 0 is the format tag, bytes 1-7 are mixed into the
        // key, and everything from byte 8 on is RC4-encrypted. The 36-byte minimum is this 8-byte
        // header plus an 8-byte inner header plus a 20-byte SHA-1 tag.
        int len = data.length;
        if (len < 36 || data[0] != magic) {
            throw new IllegalArgumentException();
        }
        sha1Init();
        // The RC4 key is SHA-1 over header bytes 1-7 followed by the caller's key, so the same key
        // gives a different keystream for each header.
        sha1Update(data, 1, 7);
        sha1Update(key, 0, key.length);
        rc4Init(sha1Digest());
        byte[] decrypted = new byte[len - 8];
        rc4Crypt(data, 8, decrypted, 0, len - 8);
        sha1Init();
        // The tag covers the plain 8-byte header and the decrypted body, but not the tag itself,
        // which is the last 20 decrypted bytes.
        sha1Update(data, 0, 8);
        sha1Update(decrypted, 0, len - 28);
        byte[] digest = sha1Digest();
        for (int idx = 0; idx < 20; idx++) {
            if (digest[idx] != decrypted[len - 28 + idx]) {
                throw new IllegalArgumentException();
            }
        }
        // Inner header: bytes 0-3 hold the result length and bytes 4-7 must read -1. The payload
        // is len - 36 bytes, so origLen below len - 36 makes the copy throw, and a larger origLen
        // leaves zeros at the end.
        int origLen = readInt(decrypted, 0);
        int nullCheck = readInt(decrypted, 4);
        byte[] result = new byte[origLen];
        if (nullCheck == -1) {
            System.arraycopy(decrypted, 8, result, 0, len - 36);
        } else {
            throw new IllegalArgumentException();
        }
        return result;
    }
    
    private byte[] loadKeyData() {
        try {
            // Each decoded part must give at least 8 bytes, or the copy throws and null is
            // returned.
            byte[] combinedKey = new byte[16];
            byte[] part1 = decodeString("e1hch334").getBytes();
            System.arraycopy(part1, 0, combinedKey, 0, 8);
            byte[] part2 = decodeString("ef2fgg56").getBytes();
            System.arraycopy(part2, 0, combinedKey, 8, 8);
            return decryptData(combinedKey, data);
        } catch (Exception e) {
        }
        return null;
    }
    
    private void loadStrings() {
        try {
            data = loadKeyData();
            // Each banner entry is a big-endian int from the start of the data, stored as decimal
            // text. The image starts at fixed offset 80.
            int idx = 0;
            for (int i = 0; i < bannerStrings.length; i++) {
                bannerStrings[i] = new StringBuffer().append("").append(
                        (data[idx] & 0xFF) << 24 | (data[idx + 1] & 0xFF) << 16 | (data[idx + 2] & 0xFF) << 8
                        | (data[idx + 3] & 0xFF)).toString();
                idx += 4;
            }
            image = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (image == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            data = null;
            midlet.notifyDestroyed();
        }
    }
    
    /**
     * Draws black at four 1-px offsets, then white on top, giving an outline. 20 = TOP | LEFT.
     */
    private static final void DrawEffect(Graphics g, String text, int x, int y) {
        g.setColor(0x000000);
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x, y + 1, 20);
        g.setColor(0xFFFFFF);
        g.drawString(text, x, y, 20);
    }

    public void exitMidlet() throws Exception {
        ((MainMIDlet) midlet).beforeExit();
        ((MainMIDlet) midlet).exitApp();
    }
    
    private void onTick() {
    }
    // 初始化
    public BattleCanvas(MIDlet midlet, int arg) {
        // 2048 / 64 means run() ends after 32 frames shown.
        frameDelay = 64;
        runLimit = 2048L;
        elapsedTime = 0L;
        this.midlet = midlet;
        // The data is loaded before the canvas is made current, so a failure ends the MIDlet
        // before anything is shown.
        loadStrings();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }
    
    public void run() {
        // elapsedTime grows by frameDelay for each shown frame, whatever the real time was. Frames
        // that finish early sleep for the rest of the slot.
        while (elapsedTime < runLimit) {
            if (isShown()) {
                long startTime = System.currentTimeMillis();
                onTick();
                repai_m();
                serviceRepaints();
                int used = (int) (System.currentTimeMillis() - startTime);
                if (used < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - used);
                    } catch (Exception e) {
                    }
                    elapsedTime += frameDelay;
                } else {
                    elapsedTime += frameDelay;
                }
            }
        }
        // This unlocks the instanceCount >= 1 checks elsewhere, then exits.
        incrementVerifyState();
        try {
            exitMidlet();
        } catch (Exception e) {
        }
    }
    
    public void startThread() {
        Thread t = new Thread(this);
        t.start();
    }
    
    public void pai_m(Graphics graphics) {
        if (instanceCount < 1) {
            // One entry is decoded per painted frame, up to 20, so bannerStrings needs at least 20
            // entries.
            if (decodeIndex < 20) {
                bannerStrings[decodeIndex] = decodeString(bannerStrings[decodeIndex]);
                decodeIndex++;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(0xFFFFFF);
            if (image != null) {
                // 3 = HCENTER | VCENTER, which centres the image.
                graphics.drawImage(image, getWidth() / 2, getHeight() / 2, 3);
            }
            return;
        }
    }
    
    public static boolean isKey1Mismatch() {
        // Both sides depend on elapsedTime and on whether pai_m has decoded the entry yet, so the
        // result changes while run() is active.
        return checkValue1 != hashString(bannerStrings[1]) - elapsedTime;
    }
    
    public static boolean isKey2Mismatch() {
        return checkValue2 != hashString(bannerStrings[2]) - elapsedTime;
    }
    
    public static boolean isKey2MismatchCheck() {
        return checkValue2 != hashString(bannerStrings[2]) - elapsedTime;
    }
    
    private static long checkValue1 = 1955452754L;
    private static int checkValue2 = 162494330;
}
