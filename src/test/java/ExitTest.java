/*
 * Checks that EXIT asks first, that NO returns to the main menu, and that YES ends the MIDlet and
 * stops the game loop.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ExitTest extends GameHost {
    @Test
    public void exitAsksNoReturnsYesEndsTheMIDlet() {
        toMainMenu(true);
        choose(6, 23);
        assertEquals("ARE YOU SURE YOU WANT TO EXIT THE GAME?", pageText());
        press(RIGHT_SOFT, 0); // NO
        choose(6, 23);
        press(LEFT_SOFT); // YES
        // The canvas reference is cleared when the MIDlet ends.
        waitFor("the MIDlet to end", () -> midlet.canvas == null);
        assertFalse(canvas.running);
    }
}
