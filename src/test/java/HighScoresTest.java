/*
 * Plays three games and saves each score under a one-letter name. It checks that the table lists
 * them highest first, then exits and restarts the MIDlet in the same host to check that scores and
 * names are read back.
 */
import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import static org.junit.Assert.assertArrayEquals;

public class HighScoresTest extends GameHost {
    @Test
    public void theTableShowsTheThreeBestHighestFirstAndIsKeptAcrossARestart() throws Exception {
        toMainMenu(true);
        choose(1, 13);
        // Opens the empty table and returns, before any game has been played.
        press(RIGHT_SOFT, 0);
        int[] saved = new int[3];
        for (int game = 0; game < 3; game++) {
            playUntilOver();
            press(LEFT_SOFT, 12);
            // Keys 2, 3 and 4 give each game a different first letter.
            press('2' + game);
            saved[game] = score();
            press(RIGHT_SOFT, 13);
            press(RIGHT_SOFT, 0);
        }
        java.util.Arrays.sort(saved);
        // sort puts the scores in ascending order, so they are read back from the end to get
        // highest first.
        int[] best = {saved[2], saved[1], saved[0]};
        assertArrayEquals(best, (int[]) get("recordScores"));
        String[] names = ((String[]) get("recordNames")).clone();

        choose(6, 23); // EXIT, YES, and start the suite again in the same host
        press(LEFT_SOFT);
        waitFor("the MIDlet to end", () -> midlet.canvas == null);
        // The host's single Common instance is private, so reflection is used to reach initMIDlet
        // and start a new GameMIDlet.
        Field instance = Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((Common) instance.get(null)).initMIDlet(true);
        waitFor("the new MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
                && MIDletBridge.getCurrentMIDlet() != midlet);
        // Points the shared canvas at the new MIDlet, so get reads the restarted game's fields.
        canvas = ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).canvas;
        assertArrayEquals(best, (int[]) get("recordScores"));
        assertArrayEquals(names, (String[]) get("recordNames"));
    }
}
