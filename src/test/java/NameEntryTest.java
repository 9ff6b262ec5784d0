/*
 * Enters a name by multi-tap after a game. It checks how letters cycle, the six-letter limit,
 * CLEAR, and that NEXT saves the name with the score.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NameEntryTest extends GameHost {
    static String name() {
        return new String((char[]) get("nameChars"));
    }

    @Test
    public void multiTapLettersAtMostSixClearAndNextSaves() {
        toMainMenu(true);
        playUntilOver();
        press(LEFT_SOFT, 12);
        press('2');
        // nameChars is six characters, padded with spaces.
        assertEquals("A     ", name());
        // A second press of the same key changes the current letter in place.
        press('2');
        assertEquals("B     ", name());
        // Four presses of 7 cycle through to S; pressing 9 then moves on to a new letter, W.
        for (int i = 0; i < 4; i++) {
            press('7');
        }
        press('9');
        assertEquals("BSW   ", name());
        press('3');
        press('4');
        press('5');
        press('6'); // a seventh letter is not taken
        assertEquals("BSWDGJ", name());
        // CLEAR removes the last letter and pads with a space again.
        press(LEFT_SOFT); // CLEAR
        assertEquals("BSWDG ", name());
        int score = score();
        press(RIGHT_SOFT, 13); // NEXT
        assertEquals("BSWDG ", ((String[]) get("recordNames"))[0]);
        // With an empty table the only score goes to slot 0.
        assertEquals(score, ((int[]) get("recordScores"))[0]);
    }
}
