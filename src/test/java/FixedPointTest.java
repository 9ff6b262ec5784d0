/*
 * Checks the canvas's static fixed-point helpers, which use 13 fraction bits, for sign, rounding,
 * fractions and zero divisors.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FixedPointTest {
    /**
     * 8192, the fixed-point value of 1.
     */
    static final int ONE = 1 << 13;

    @Test
    public void toAndFromFixedKeepTheSignAndRoundTowardZero() {
        assertEquals(24576, MyCanvas.toFixed(3));
        assertEquals(-24576, MyCanvas.toFixed(-3));
        // 3.5 becomes 3 and -1.5 becomes -1, so the fraction is cut toward zero rather than
        // floored.
        assertEquals(3, MyCanvas.fromFixed(24576 + ONE / 2));
        assertEquals(-1, MyCanvas.fromFixed(-(ONE + ONE / 2)));
    }

    @Test
    public void multiplyWithFractionsSignsAndZero() {
        assertEquals(MyCanvas.toFixed(-6), MyCanvas.fixedMultiply(MyCanvas.toFixed(3), MyCanvas.toFixed(-2)));
        assertEquals(MyCanvas.toFixed(6), MyCanvas.fixedMultiply(MyCanvas.toFixed(-3), MyCanvas.toFixed(-2)));
        // 1.5 * 1.5 = 2.25, or 18432 in fixed point, exact with 13 fraction bits.
        assertEquals(ONE * 9 / 4, MyCanvas.fixedMultiply(ONE * 3 / 2, ONE * 3 / 2));
        assertEquals(0, MyCanvas.fixedMultiply(0, MyCanvas.toFixed(-5)));
    }

    @Test
    public void divideWithSignsAndAZeroDivisor() {
        assertEquals(ONE / 4, MyCanvas.fixedDivide(MyCanvas.toFixed(1), MyCanvas.toFixed(4)));
        assertEquals(MyCanvas.toFixed(-2), MyCanvas.fixedDivide(MyCanvas.toFixed(-6), MyCanvas.toFixed(3)));
        assertEquals(MyCanvas.toFixed(2), MyCanvas.fixedDivide(MyCanvas.toFixed(-6), MyCanvas.toFixed(-3)));
        // 40 / 1000 * 8192 = 327.68, cut down to 327.
        assertEquals(327, MyCanvas.fixedDivide(MyCanvas.toFixed(40), MyCanvas.toFixed(1000))); // 40 ms
        // Zero over zero gives 0; any other value over zero gives the largest int with the
        // dividend's sign.
        assertEquals(0, MyCanvas.fixedDivide(0, 0));
        assertEquals(Integer.MAX_VALUE, MyCanvas.fixedDivide(MyCanvas.toFixed(5), 0));
        assertEquals(-Integer.MAX_VALUE, MyCanvas.fixedDivide(MyCanvas.toFixed(-5), 0));
    }
}
