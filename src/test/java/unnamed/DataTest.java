/*
 * Plays stage 1 through Host to check the save slots, levels and exp, the pause menu's pages, the
 * HUD's bar widths and countdown, and the scrolling ground. Each test starts from a deleted save
 * store loaded into slot 0. Most then go through play, which drops the player in and dismisses the
 * tip. Key taps drive the battle while private fields are read or set by name and screen pixels
 * are read back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The save, the stats, the pause menu's pages, the HUD's values and the ground, through the battle. */
public class DataTest {
    @Before
    public void newPlayer() {
        Host.init();
        try {
            // The store may not exist yet, so the exception is ignored; either way slot 0 then
            // loads the defaults.
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
        BattleData.loadSlot(0);
        // state is reset because the tests read it to see the battle leave.
        Display2.state = 0;
    }

    private static void key(BattleCanvas b, int code) {
        Host.press(b, code);
        Host.release(b, code);
    }

    /** Stage 1 loaded, the player dropped in and the tip dismissed. */
    private static BattleCanvas play() {
        BattleCanvas b = Host.battle(1);
        Host.frames(b, 12);
        // Key 0 dismisses the tip once the player has landed; while the tip shows, the player
        // returns before any kick can start.
        key(b, 0);
        Host.frames(b, 2);
        return b;
    }

    @Test
    public void pauseMenuContinuesShowsQuestsVolumeHelpAndRetreats() {
        BattleCanvas b = play();
        // Key 17 opens the pause menu, and key 0 on its first entry continues the battle.
        key(b, 17);
        Host.frame(b);
        key(b, 0);
        Host.frames(b, 2);
        assertFalse(Host.getBool(b, "paused"));

        key(b, 17);
        Host.frame(b);
        key(b, 2);
        key(b, 0);
        Host.frame(b);
        key(b, 0);
        Host.frame(b);
        assertEquals("平定山贼", Host.get(b, "questTitle"));
        // The text ends with the kill count line, 0 of 10 on a fresh save.
        assertTrue(((String) Host.get(b, "currentText")).endsWith("\n山贼:0/10"));
        // Holding down for 40 frames scrolls the text up by more than 8 px, and it stays put once
        // released.
        Host.press(b, 2);
        Host.frames(b, 40);
        Host.release(b, 2);
        int scrolled = Host.getInt(b, "scrollOffset");
        assertTrue(scrolled < -8);
        Host.frames(b, 3);
        assertEquals(scrolled, Host.getInt(b, "scrollOffset"));
        key(b, 18);
        key(b, 2);
        key(b, 0);
        Host.frame(b);
        assertEquals("林中弓手", Host.get(b, "questTitle"));
        assertTrue(((String) Host.get(b, "currentText")).endsWith("\n弓手:0/5"));
        key(b, 18);
        // a quest that is not active still shows its text on the panel, below the title row
        BattleData.quests[1][1] = 0;
        key(b, 0);
        Host.frame(b);
        // The text row starts one line height below the top of a panel eight line heights tall,
        // centred on the 320 px screen and raised 5 px. Each pixel there that is not 0x182848
        // counts as ink.
        int ly = Draw.fontHeight + 2, top = 320 / 2 - 8 * ly / 2 - 5 + ly;
        int[] text = new int[200 * ly];
        Host.screen().getRGB(text, 0, 200, 1, top, 200, ly);
        int inked = 0;
        for (int i = 0; i < text.length; i++)
            if ((text[i] & 0xffffff) != 0x182848)
                inked++;
        assertTrue(inked > 10);
        key(b, 18);
        key(b, 18);
        Host.frame(b);

        int volume = MusicPlayer.volume;
        key(b, 2);
        key(b, 0);
        Host.frame(b);
        // Right held for 5 frames and left for 2 must net a volume 3 higher.
        Host.press(b, 4);
        Host.frames(b, 5);
        Host.release(b, 4);
        Host.press(b, 3);
        Host.frames(b, 2);
        Host.release(b, 3);
        Host.frame(b);
        assertEquals(volume + 3, MusicPlayer.volume);
        key(b, 18);
        Host.frame(b);

        // Key 15 opens the help page, and 18 closes it back to the menu, which stays paused.
        key(b, 15);
        Host.frame(b);
        assertNotNull(Host.get(b, "help"));
        key(b, 18);
        Host.frames(b, 2);
        assertNull(Host.get(b, "help"));
        assertTrue(Host.getBool(b, "paused"));

        // Down and select, then select again, retreats to state 23.
        key(b, 2);
        key(b, 0);
        Host.frame(b);
        key(b, 0);
        assertEquals(23, Display2.state);
    }

    @Test
    public void hudShowsHpItemEnergySpecialCountdownTimeUpAndDeath() {
        BattleCanvas b = play();
        // The array is read once and checked after later frames, so the test relies on the battle
        // filling this same array.
        int[] w = (int[]) Host.get(b, "hudWidths");
        int full = w[0], special = w[1];
        assertTrue(full > 0);
        BattleData.changeHp(-BattleData.getMaxHp() / 2);
        Host.frame(b);
        // Half the HP halves the first bar, within one pixel of rounding.
        assertEquals(full / 2, w[0], 1);
        // Key 15 uses the equipped item: 50 HP back and two of the three left.
        key(b, 15);
        Host.frame(b);
        assertEquals(BattleData.getMaxHp() / 2 + 50, BattleData.getHp());
        assertEquals(2, BattleData.itemCount(BattleData.equipment[5]));

        // A quarter of the gauge plus 10 fills one segment, and w[2] then reads the 10 beyond it.
        BattleData.addPower(BattleData.getGaugeWidth() / 4 + 10);
        b.player.specialCount = 1;
        Host.frame(b);
        assertEquals(10, w[2]);
        assertTrue(w[3] > 0);
        // One of the three specials in use takes a third off the special bar's width.
        assertEquals(special - special / 3, w[1]);

        // One second's worth of frames brings the clock to 98.
        Host.frames(b, (int) (1000 / Display2.frameDelay));
        assertEquals(98, Host.getInt(b, "timeLeft"));
        Host.set(b, "timeLeft", new Integer(21));
        Host.frames(b, (int) (1000 / Display2.frameDelay) + 1);
        assertNotNull(Host.get(b, "panelImage"));
        Host.set(b, "timeLeft", new Integer(1));
        // The clock running out from 1 second left empties the HP and moves to state 9.
        Host.frames(b, (int) (1000 / Display2.frameDelay) + 2);
        assertEquals(0, BattleData.getHp());
        assertEquals(9, Display2.state);
    }

    @Test
    public void groundScrollsAsThePlayerWalks() {
        BattleCanvas b = play();
        // Key 4 sets the right bit, 8, in the player's held mask.
        Host.press(b, 4);
        Host.frames(b, 60);
        Host.release(b, 4);
        Host.frame(b);
        int cameraX = Host.getInt(b, "cameraX");
        // A camera off any multiple of 60 tests the stones' offset as well as their period.
        assertTrue(cameraX % 60 != 0);
        // the stones of the lane's middle row, 16 px wide every 60 px, 30 px into the ground
        int[] row = new int[240];
        Host.screen().getRGB(row, 0, 240, 0, 202, 240, 1);
        int seen = 0;
        for (int x = 0; x < 240; x++) {
            int c = row[x] & 0xffffff;
            if (c == 0x907850 || c == 0x705838) {
                // The double modulo keeps the phase in 0..59 when x + cameraX - 30 is negative. A
                // column shows stone colour 0x705838 exactly when its phase is below 16.
                assertEquals("x " + x, ((x + cameraX - 30) % 60 + 60) % 60 < 16, c == 0x705838);
                seen++;
            }
        }
        assertTrue(seen > 120);
    }

    @Test
    public void wonBattleRaisesExpAndLevelAndTheNextStartLoadsThem() {
        BattleCanvas b = play();
        assertEquals("烤串", ((String[]) Host.get(b, "labels"))[2]);
        assertEquals(3, Host.getInt(b, "itemCount"));
        Host.set(b, "baseExp", new Integer(100));
        Host.set(b, "deathCount", new Integer(5));
        // won plus stageCleared make the following frames run the win with these exp inputs.
        b.player.won = true;
        Host.set(b, "stageCleared", Boolean.TRUE);
        Host.frames(b, 70);
        // 100 + 5 * 50 - 10 = 340 exp: level 1 needs 100, level 2 200, 40 left
        assertTrue(Host.getBool(b, "leveledUp"));
        assertEquals(3, Host.getInt(BattleData.class, "level"));
        // After the save, level, exp and the stage state are wiped in memory, so the new
        // BattleCanvas can only get them back by loading the slot.
        BattleData.saveSlot(BattleData.currentSlot());

        Host.set(BattleData.class, "level", new Integer(1));
        Host.set(BattleData.class, "exp", new Integer(0));
        BattleData.stageStates[1] = 0;
        new BattleCanvas(1);
        assertEquals(3, Host.getInt(BattleData.class, "level"));
        assertEquals(40, Host.getInt(BattleData.class, "exp"));
        assertEquals(1, BattleData.stageStates[1]);
        assertEquals(BattleData.getMaxHp(), BattleData.getHp());
    }

    @Test
    public void aSlotPastTheLastRecordIsAddedAndAnEmptyOneLoadsTheDefaults() {
        BattleData.loadSlot(0);
        // 150 exp from level 1 reaches level 2 with 50 left, since level 1 needs 100.
        BattleData.addExp(150);
        // Slot 1 lies past the last record, so saving adds it while slot 0 keeps the defaults.
        BattleData.saveSlot(1);
        BattleData.loadSlot(0);
        assertEquals(1, Host.getInt(BattleData.class, "level"));
        assertEquals(1, BattleData.quests[0][1]);
        BattleData.loadSlot(1);
        assertEquals(2, Host.getInt(BattleData.class, "level"));
        assertEquals(50, Host.getInt(BattleData.class, "exp"));
    }
}
