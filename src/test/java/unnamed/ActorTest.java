/*
 * Drives whole battles frame by frame through Host and checks the enemies and waves from outside,
 * reading and setting the battle's private fields by name. Each test loads a stage and wave with
 * load or start. It then steers with key taps and direct edits of enemy fields such as hp, x or
 * active. kick puts a lone enemy in reach and returns it once hurt, and newest finds the popup
 * that hit started. The last test runs every wave of stages 0 to 5 to its end.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** The enemies and waves, through the battle as the game runs it. */
public class ActorTest {
    private BattleCanvas b;
    private Player p;

    // A fresh save, the battle of this stage loaded at this wave, the player dropped in and started.
    private void start(int stage, int wave) {
        load(stage, wave);
        // The player's dropY starts at -50 and climbs 5 per update, so it needs ten updates to
        // land. Key 9 dismisses the tip only once landed, and the next frame's update sets
        // started.
        Host.frames(b, 12);
        tap(9);
        Host.frame(b);
    }

    private void load(int stage, int wave) {
        Host.init();
        BattleData.loadSlot(7);
        b = new BattleCanvas(stage);
        // waveIndex and enemyIds are set before the loading frames run, so this wave is loaded
        // rather than the first; stage 0 borrows stage 1's waves.
        Host.set(b, "waveIndex", new Integer(wave));
        Host.set(b, "enemyIds", Formation.waves(stage == 0 ? 1 : stage)[wave]);
        // Loading gets at most 500 frames, so a battle that never sets loaded fails the later
        // checks instead of hanging.
        for (int i = 0; i < 500 && !Host.getBool(b, "loaded"); i++)
            Host.frame(b);
        p = b.player;
    }

    private void tap(int key) {
        Host.press(b, key);
        // Releasing at once clears any direction bit the key set in the player's held mask, so a
        // tap never leaves the player walking.
        Host.release(b, key);
    }

    private Actor[] enemies() {
        return (Actor[]) Host.get(b, "enemies");
    }

    private int cameraX() {
        return Host.getInt(b, "cameraX");
    }

    // Only enemy i is left, standing just in front of the player, who kicks it.
    private Actor kick(int i) {
        Actor[] e = enemies();
        for (int k = 0; k < e.length; k++)
            e[k].active = k == i;
        // cameraX plus p.x is the player's map x. 30 px ahead lies inside the facing-right kick
        // box, which stretches 25 px past the 15 px half width, to x + 40.
        e[i].x = cameraX() + p.x + 30;
        e[i].y = p.y;
        tap(9);
        // A kick lasts 8 frames, so 10 frames give it time to land.
        for (int k = 0; k < 10 && !e[i].hurt; k++)
            Host.frame(b);
        assertTrue(e[i].hurt);
        return e[i];
    }

    // The popup that the last hit started (not drawn yet).
    private Effect newest(Actor a) {
        for (int i = 0; i < a.popups.length; i++)
            if (a.popups[i].active && a.popups[i].speed == 20)
                return a.popups[i];
        return null;
    }

    @Test
    public void theWaveComesInFromTheRightClosesInAndHurtsThePlayer() {
        load(1, 0);
        Actor[] e = enemies();
        // The first enemy starts past the right screen edge and has to walk in.
        assertTrue(e[0].x - cameraX() > Display2.width);
        Host.frames(b, 12);
        tap(9);
        int hp = BattleData.getHp();
        for (int i = 0; i < 300 && BattleData.getHp() == hp; i++)
            Host.frame(b);
        assertTrue(BattleData.getHp() < hp);
        assertTrue(p.hurt);
        assertTrue(Math.abs(e[0].x - cameraX() - p.x) < 60 || Math.abs(e[1].x - cameraX() - p.x) < 60);
    }

    @Test
    public void aHitShowsItsNumberAndSparkAndKnocksBackACritRisesStraight() {
        start(1, 0);
        // With critThreshold 0 the next hit is not critical, as the popup direction below 2 shows;
        // 100 later forces a critical one.
        Host.set(b, "critThreshold", new Integer(0));
        // The enemy's map x before the kick, so the knockback can be checked as an exact shift.
        int x = cameraX() + p.x + 30;
        Actor a = kick(0);
        assertTrue(a.popupsActive);
        assertEquals(a.damageTaken, newest(a).value);
        assertTrue(newest(a).direction < 2);
        assertEquals(x + a.knockback, a.x);
        assertEquals(3, a.state);
        assertTrue(a.hitEffectShown);
        // Twelve frames end the spark and return the enemy to state 0.
        Host.frames(b, 12);
        assertFalse(a.hitEffectShown);
        assertEquals(0, a.state);
        Host.set(b, "critThreshold", new Integer(100));
        kick(0);
        assertEquals(2, newest(a).direction);
        assertEquals(a.critHitStyle, a.hitEffectFacing);
    }

    @Test
    public void aKillBlinksSplashesDropsCoinsAndCountsForTheQuest() {
        start(1, 0);
        int money = Host.getInt(BattleData.class, "money"), kills = BattleData.quests[0][3];
        Actor a = enemies()[0];
        // One HP left makes the kick a kill.
        a.hp = 1;
        kick(0);
        assertTrue(a.dying);
        boolean shown = false, hidden = false;
        // While dying, the enemy keeps draw type 5 and blinks. blinkTimer % 4 below 2 is a shown
        // frame and 2 or 3 a hidden one, and both must occur.
        while (a.dying) {
            Host.frame(b);
            assertEquals(5, a.drawType);
            shown |= a.blinkTimer % 4 < 2;
            hidden |= a.blinkTimer % 4 >= 2;
        }
        Host.frame(b);
        assertTrue(a.dead && shown && hidden);
        assertNotNull(a.particles[0]);
        // The kill pays dropType coins at once and adds one to the main quest's kill count in
        // quests[0][3].
        assertEquals(money + a.dropType, Host.getInt(BattleData.class, "money"));
        assertTrue(b.coinDrops[0].active);
        assertEquals(kills + 1, BattleData.quests[0][3]);
        assertEquals(a.exp, Host.getInt(b, "baseExp"));
        Host.frames(b, 40);
        assertFalse(a.active);
    }

    @Test
    public void aClearedWaveShowsTheArrowAndWalkingOffLoadsTheNext() {
        start(1, 0);
        Actor[] e = enemies();
        for (int i = 0; i < e.length; i++)
            e[i].hp = 0;
        Host.frames(b, 40);
        assertTrue(Host.getBool(b, "allDead"));
        assertNotNull(Host.get(b, "mapUpImage"));
        // Key 10 sets the right bit, so the player walks right while it is held. The loop runs
        // until the wave index moves on and the next wave has loaded, up to 400 frames.
        Host.press(b, 10);
        for (int i = 0; i < 400 && (Host.getInt(b, "waveIndex") == 0 || !Host.getBool(b, "loaded")); i++)
            Host.frame(b);
        Host.release(b, 10);
        e = enemies();
        assertEquals(Formation.waves(1)[1].length, e.length);
        assertEquals(Formation.waves(1)[1][1], e[1].type);
        // The next wave's second enemy also enters from off screen.
        assertTrue(e[1].active && e[1].x - cameraX() > Display2.width);
    }

    @Test
    public void theBossDeathLeadsToTheWinScreenWithTheResultsAndTheExp() {
        start(1, 2);
        int level = Host.getInt(BattleData.class, "level");
        // Wave 2 of stage 1 holds the boss at index 3.
        Actor boss = enemies()[3];
        assertEquals(3, boss.type);
        boss.hp = 1;
        kick(3);
        assertTrue(Host.getBool(b, "flashing"));
        for (int i = 0; i < 300 && !Host.getBool(b, "stageCleared"); i++)
            Host.frame(b);
        // two keys while the banner spins: the results then show at once, and only a key after them leaves
        Display2.state = 0;
        tap(0);
        tap(0);
        assertEquals(0, Display2.state);
        for (int i = 0; i < 300 && !Host.getBool(b, "winShown"); i++)
            Host.frame(b);
        assertTrue(p.won && Host.getBool(b, "winShown"));
        assertTrue(Host.getInt(BattleData.class, "level") > level);
        assertEquals(1, BattleData.stageStates[1]);
        Host.frame(b);
        tap(0);
        // Once the results are up, a key leaves the battle for state 23, the state the pause
        // menu's retreat also reaches.
        assertEquals(23, Display2.state);
    }

    @Test
    public void everyWaveOfEveryStageFightsAndDiesWithinItsSpriteFrames() throws Exception {
        // hitEnemy is private, so it is called by reflection with the enemy index.
        Method hitEnemy = BattleCanvas.class.getDeclaredMethod("hitEnemy", new Class[] { int.class });
        hitEnemy.setAccessible(true);
        // Math.max maps stage 0 to stage 1's waves, as load does.
        for (int stage = 0; stage <= 5; stage++) {
            for (int wave = 0; wave < Formation.waves(Math.max(stage, 1)).length; wave++) {
                start(stage, wave);
                Actor[] e = enemies();
                boolean[] attacked = new boolean[e.length];
                Host.set(b, "defense", new Integer(1000));
                // hit every enemy now and then, with the last hits killing
                for (int f = 0; f < 500; f++) {
                    for (int i = 0; i < e.length; i++) {
                        // attacked[i] turns true once enemy i is seen attacking in any frame, and
                        // it must be true for each enemy by the end.
                        attacked[i] |= e[i].attacking;
                        // Hits fall at frames 49, 99 and so on to 499, ten in all. The six up to
                        // 299 first refill HP to maxHp; the four from 349 on set it to 1, so they
                        // kill.
                        if (f % 50 == 49 && e[i].active) {
                            e[i].hp = f < 300 ? e[i].maxHp : 1;
                            hitEnemy.invoke(b, new Object[] { new Integer(i) });
                        }
                    }
                    Host.frame(b);
                }
                assertTrue(Host.getBool(b, "stageCleared") || Host.getBool(b, "allDead"));
                for (int i = 0; i < e.length; i++)
                    assertTrue(stage + "/" + wave + "/" + i, attacked[i]);
            }
        }
        // Stages 4 and 5 share one formation.
        assertArrayEquals(Formation.waves(4), Formation.waves(5));
    }
}
