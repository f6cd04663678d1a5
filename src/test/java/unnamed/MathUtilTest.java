/*
 * Pins MathUtil by example. random(start, span) must cover start to start+span inclusive, and give
 * exactly start for a zero or negative span. scale multiplies then divides, with 0 for a zero
 * divisor. sin and cos must return the value times 1024 for any whole degree, negative or past
 * 360.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathUtilTest {
    @Test
    public void randomIsStartPlusInclusiveSpan() {
        boolean[] seen = new boolean[4];
        // With 2000 draws over four values, missing one by chance is vanishingly unlikely.
        for (int i = 0; i < 2000; i++) {
            int r = MathUtil.random(5, 3);
            assertTrue(r >= 5 && r <= 8);
            seen[r - 5] = true;
        }
        for (int k = 0; k < 4; k++) {
            assertTrue("never drew " + (5 + k), seen[k]);
        }
        assertEquals(7, MathUtil.random(7, 0));
        assertEquals(7, MathUtil.random(7, -3));
    }

    @Test
    public void scaleIsLongMulDivAndZeroForZeroDivisor() {
        assertEquals(0, MathUtil.scale(5, 0, 100));
        // 100000 * 100000 overflows int, so getting 100000 back shows the product is taken in
        // long.
        assertEquals(100000, MathUtil.scale(100000, 100000, 100000));
        // 50 * 88 / 100 = 44 shows the second argument is the divisor; -5 * 3 / 10 = -1.5
        // truncates toward zero to -1.
        assertEquals(44, MathUtil.scale(50, 100, 88));
        assertEquals(-1, MathUtil.scale(-5, 10, 3));
    }

    @Test
    public void sinCosTimes1024ForAnyDegrees() {
        int[] deg = {0, 90, 180, 270, 225, -90, 450, 720 + 45};
        // 724 is 1024 times sin 45 rounded down: 1024 * 0.7071 = 724.1.
        int[] sin = {0, 1024, 0, -1024, -724, -1024, 1024, 724};
        int[] cos = {1024, 0, -1024, 0, -724, 0, 0, 724};
        for (int i = 0; i < deg.length; i++) {
            assertEquals("sin " + deg[i], sin[i], MathUtil.sin(deg[i]));
            assertEquals("cos " + deg[i], cos[i], MathUtil.cos(deg[i]));
        }
    }
}
