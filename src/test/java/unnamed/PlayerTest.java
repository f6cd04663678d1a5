/*
 * Drives a real stage-1 BattleCanvas through Host frame by frame and checks the Player's flags and
 * positions after key taps and holds. The start helper writes the skill and magic choices into
 * equipment[0] and [1] of the current save slot before the canvas is built. It presets the wave
 * index and that wave's enemy ids by reflection, runs loading, lets 12 frames pass and taps 9 to
 * leave the intro tip. Tests then switch enemies off, pin them in reach, or change hp, gauge power
 * or timeLeft to reach each case. BattleData and Display2 are static, so those values carry from
 * test to test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The player's jobs, through the battle as the game runs it. */
public class PlayerTest {
    private BattleCanvas b;
    private Player p;

    // A battle of stage 1 at this wave, with this skill and magic in the save, past the intro tip.
    private void start(int skill, int magic, int wave) {
        Host.init();
        // Reloading first keeps the rest of the slot as saved; only the two equipment entries
        // change.
        BattleData.loadSlot(BattleData.currentSlot());
        BattleData.equipment[0] = skill;
        BattleData.equipment[1] = magic;
        BattleData.saveSlot(BattleData.currentSlot());
        b = new BattleCanvas(1);
        // waveIndex and enemyIds are set between construction and the first frame, so loading runs
        // with that wave's enemies.
        Host.set(b, "waveIndex", new Integer(wave));
        Host.set(b, "enemyIds", Formation.waves(1)[wave]);
        for (int i = 0; i < 500 && !Host.getBool(b, "loaded"); i++)
            Host.frame(b);
        p = b.player;
        Host.frames(b, 12);
        tap(9);
        Host.frame(b);
    }

    private void start(int skill, int magic) {
        start(skill, magic, 0);
    }

    private void tap(int key) {
        Host.press(b, key);
        Host.release(b, key);
    }

    private void hold(int key, int frames) {
        Host.press(b, key);
        Host.frames(b, frames);
        Host.release(b, key);
    }

    private Actor[] enemies() {
        return (Actor[]) Host.get(b, "enemies");
    }

    private void clearEnemies() {
        Actor[] e = enemies();
        // On the last wave, clearing every enemy is enough for won to be set within two frames, as
        // winningEndsItsActions shows.
        for (int i = 0; i < e.length; i++)
            e[i].active = false;
    }

    @Test
    public void dropsInShowsTheTipThenStarts() {
        Host.init();
        b = Host.battle(1);
        p = b.player;
        assertEquals(-50, p.dropY);
        Host.frames(b, 30);
        assertEquals(0, p.dropY);
        assertTrue(p.showingTip);
        assertFalse(p.started);
        tap(9);
        Host.frame(b);
        assertFalse(p.showingTip);
        assertTrue(p.started);
    }

    @Test
    public void walksTheLaneAndNoFurther() {
        start(0, 0);
        clearEnemies();
        hold(8, 10);
        // Holding 8 walks to the left limit: the left edge worldX - halfWidth ends on leftMargin,
        // with facing 0.
        assertEquals(Host.getInt(b, "leftMargin"), p.worldX - p.halfWidth);
        assertEquals(0, p.facing);
        hold(6, 40);
        assertEquals(p.laneTop, p.y);
        hold(12, 80);
        assertEquals(p.laneBottom, p.y);
        Host.press(b, 10);
        // On every frame the screen x must equal worldX minus cameraX while the player walks
        // right, and the walk stops with the right edge on mapEnd.
        for (int i = 0; i < 200 && !p.leaving; i++) {
            Host.frame(b);
            assertEquals(p.worldX - Host.getInt(b, "cameraX"), p.x);
        }
        assertEquals(Host.getInt(b, "mapEnd"), p.worldX + p.halfWidth);
        // stage 1's last wave lies on a lane of type 2, whose top edge is 15 px lower
        start(0, 0, 2);
        assertEquals(Host.getInt(b, "laneTop") + 15, p.laneTop);
    }

    @Test
    public void leavesAtTheMapEndForTheNextWave() {
        start(0, 0);
        clearEnemies();
        // Placed 10 px short of the map end, 5 frames holding 10 start the leave. The player then
        // exits, waveIndex advances to 1 and the next drop-in restarts at dropY -50.
        p.worldX = Host.getInt(b, "mapEnd") - p.halfWidth - 10;
        hold(10, 5);
        assertTrue(p.leaving);
        for (int i = 0; i < 20 && !p.exited; i++)
            Host.frame(b);
        assertEquals(1, Host.getInt(b, "waveIndex"));
        assertEquals(-50, p.dropY);
    }

    @Test
    public void kicksHitAnEnemyInFrontAndChain() {
        start(0, 0);
        Actor[] e = enemies();
        for (int i = 1; i < e.length; i++)
            e[i].active = false;
        tap(9);
        tap(9);
        for (int i = 0; i < 8; i++) {
            // The enemy is pinned 15 px past the player's front edge in world coordinates every
            // frame, so it stays in reach however its own logic moves it.
            e[0].x = Host.getInt(b, "cameraX") + p.x + p.halfWidth + 15;
            e[0].y = p.y;
            Host.frame(b);
        }
        assertTrue(e[0].hp < e[0].maxHp);
        // the second kick follows at once because the first one hit
        assertTrue(p.attacking);
        e[0].active = false;
        // With no target left, a lone kick must end within 8 frames.
        tap(9);
        Host.frames(b, 8);
        assertFalse(p.attacking);
    }

    @Test
    public void aFullGaugeMakesAKickKill() {
        start(0, 0);
        // Adding power equal to the gauge width fills it, and one kick then puts e[0] into dying.
        BattleData.addPower(BattleData.getGaugeWidth());
        Actor[] e = enemies();
        e[1].active = false;
        tap(9);
        for (int i = 0; i < 8; i++) {
            e[0].x = Host.getInt(b, "cameraX") + p.x + p.halfWidth + 15;
            e[0].y = p.y;
            Host.frame(b);
        }
        assertTrue(e[0].dying);
    }

    @Test
    public void winningEndsItsActions() {
        start(0, 0, 2);
        Host.press(b, 10);
        clearEnemies();
        Host.frames(b, 2);
        assertTrue(p.won);
        // Five more frames with key 10 still held must not move the player once won is set.
        int x0 = p.worldX;
        Host.frames(b, 5);
        assertEquals(x0, p.worldX);
    }

    @Test
    public void eachSkillRunsAndEndsByItself() {
        for (int t = 0; t < 3; t++) {
            start(t, 0);
            clearEnemies();
            int x0 = p.worldX;
            tap(5);
            assertTrue(p.skillActive);
            // skillTriggered is set at once for skills 1 and 2 and stays false for skill 0. Only
            // those two show sprites[0] after 10 frames, while skill 0 dashes instead, over 100
            // px.
            assertEquals(t != 0, p.skillTriggered);
            Host.frames(b, 10);
            Enemy[] s = (Enemy[]) Host.get(b, "sprites");
            assertEquals(t != 0, s[0].active);
            Host.frames(b, 20);
            assertFalse(p.skillActive);
            assertFalse(p.skillTriggered);
            if (t == 0) {
                assertTrue(p.dashDistance >= 13);
                assertTrue(p.worldX - x0 > 100);
            }
        }
    }

    @Test
    public void eachMagicRunsAndEndsByItselfThreeTimes() {
        for (int c = 0; c < 4; c++) {
            start(0, c);
            clearEnemies();
            tap(7);
            assertTrue(p.magicActive);
            // Each start builds a new canvas, so every magic begins with specialCount at 1. Once
            // it is set to 3, a tap no longer starts magic.
            assertEquals(1, p.specialCount);
            Host.frames(b, 10);
            assertTrue(p.showMagic);
            // Magic is given up to 600 frames to clear magicActive by itself.
            for (int i = 0; i < 600 && p.magicActive; i++)
                Host.frame(b);
            Host.frame(b);
            assertFalse(p.magicActive);
            assertFalse(p.skillTriggered);
        }
        p.specialCount = 3;
        tap(7);
        assertFalse(p.magicActive);
    }

    @Test
    public void theItemRaisesTheHp() {
        start(0, 0);
        // Lowering hp by 20 leaves room for the item tapped with 15 to raise it.
        BattleData.changeHp(-20);
        int hp = BattleData.getHp();
        tap(15);
        Host.frame(b);
        assertTrue(BattleData.getHp() > hp);
    }

    @Test
    public void isKnockedBackAndDownByTheBossAndGetsUp() {
        start(0, 0, 2);
        Actor[] e = enemies();
        for (int i = 0; i < 3; i++)
            e[i].active = false;
        // With the first three enemies off, the player at worldX 200 is left to the boss, and up
        // to 600 frames run until hurt.
        p.worldX = 200;
        for (int i = 0; i < 600 && !p.hurt; i++)
            Host.frame(b);
        assertTrue(p.knockedBack);
        assertEquals(2, p.action);
        assertTrue(p.showDamage);
        int x0 = p.worldX;
        Host.frames(b, 10);
        assertFalse(p.hurt || p.knockedBack);
        assertTrue(p.worldX < x0);
        for (int i = 0; i < 1500 && !p.knockedDown; i++) {
            // Hp is topped up by 100 every frame so the loop can keep waiting for knockedDown, up
            // to 1500 frames.
            BattleData.changeHp(100);
            Host.frame(b);
        }
        Host.frames(b, 20);
        assertTrue(p.knockedDown);
        assertEquals(2, p.action);
        Host.frames(b, 10);
        assertFalse(p.knockedDown || p.hurt);
    }

    @Test
    public void diesWhenTheTimeRunsOut() {
        start(0, 0);
        clearEnemies();
        // state is reset to 0 so the 9 checked later can only come from the player's death.
        Display2.state = 0;
        // With 1 left on the clock, 25 frames let the time run out and the player die.
        Host.set(b, "timeLeft", new Integer(1));
        Host.frames(b, 25);
        assertTrue(p.dead);
        Host.frame(b);
        assertEquals(9, Display2.state);
    }
}
