/*
 * Checks both paths out of the game-over screen. With an empty table any score earns a place and
 * CONTINUE opens name entry. When every stored score is out of reach, CONTINUE starts a fresh game
 * at once.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameOverTest extends GameHost {
    @Test
    public void continueEntersTheNameForATableScoreElseStartsANewGame() {
        toMainMenu(true);
        playUntilOver();
        press(LEFT_SOFT, 12); // CONTINUE: any score makes the empty table
        assertTrue((Boolean) get("nameEntryActive"));
        // Key 2 enters a first letter, so the name is not empty when NEXT saves it.
        press('2');
        press(RIGHT_SOFT, 13);
        // NEXT goes to the high-score table (state 13), then BACK to the main menu.
        press(RIGHT_SOFT, 0);

        // Fills the table with scores no short game can beat.
        java.util.Arrays.fill((int[]) get("recordScores"), 1000000);
        playUntilOver();
        Object oldFish = get("fish");
        press(LEFT_SOFT);
        waitFor("a new game", () -> get("fish") != oldFish);
        assertEquals(20, state());
        assertFalse(canvas.gameOver);
        // A score under 20 shows that distance and bonus began again from zero.
        assertTrue(score() < 20);
    }
}
