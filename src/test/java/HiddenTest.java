/*
 * Calls hideNotify as the host would when the game is hidden. On the high-score table this shows
 * state 30. During play it opens the pause menu.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HiddenTest extends GameHost {
    @Test
    public void hiddenDuringPlayPausesElsewhereSelectReturns() {
        toMainMenu(true);
        choose(1, 13);
        // Called on the high-score table (state 13).
        canvas.hideNotify();
        assertEquals(30, state());
        press(LEFT_SOFT, 13); // SELECT
        press(RIGHT_SOFT, 0);
        choose(0, 20);
        canvas.hideNotify();
        assertEquals(1, state());
        // The pause menu has three items, so UP from the first goes to index 2.
        pressAction(Canvas.UP); // from RESUME, wraps to QUIT
        assertEquals(2, intField("menuSelection"));
    }
}
