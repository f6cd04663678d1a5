/*
 * Starts the game through StartTest.start, waits up to 20 s for the battle to load, then sets
 * Display2.state to 23 and polls every 20 ms, at most 500 times, until
 * BattleCanvas.getTimeIfVerified turns nonzero. The resource lookup for /mid/1.mid, null before,
 * must then succeed. A quest value written before the exit must survive reloading the current
 * slot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The end of a battle: the main canvas stops and the splash runs, unlocks its statics and exits. */
public class ExitTest {
    @Test
    public void battleEndLeavesThroughTheSplashAndSaves() throws Exception {
        Display2 canvas = StartTest.start();
        assertTrue(StartTest.waitFor(canvas, "loaded", 20000));
        assertEquals(0L, BattleCanvas.getTimeIfVerified());
        assertNull(BattleCanvas.getResourceStream(ExitTest.class, "/mid/1.mid"));
        // The 7 is a marker: it only comes back from loadSlot below if the exit saved the slot.
        BattleData.quests[0][3] = 7;
        Display2.state = 23;
        for (int i = 0; i < 500 && BattleCanvas.getTimeIfVerified() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue("the splash ran its 32 frames", BattleCanvas.getTimeIfVerified() > 0);
        assertNotNull(BattleCanvas.getResourceStream(ExitTest.class, "/mid/1.mid"));
        // The pause gives the exit time to finish saving before the slot is reloaded.
        Thread.sleep(200);
        BattleData.loadSlot(BattleData.currentSlot());
        assertEquals("the slot was saved on the way out", 7, BattleData.quests[0][3]);
    }
}
