/*
 * Checks the start sequence: the sound question, YES, two splash screens in turn, then the main
 * menu with the sound setting at 1 and the menu music playing.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends GameHost {
    @Test
    public void soundQuestionThenTwoSplashScreensThenMainMenuWithMusic() {
        // State -2, before any key has been pressed.
        assertEquals(-2, state());
        assertEquals("DO YOU WANT SOUND IN THE GAME?", pageText());
        // YES goes to the splash screens (state -1).
        press(LEFT_SOFT, -1);
        assertEquals(0, intField("splashIndex"));
        waitFor("the second splash", () -> intField("splashIndex") == 1);
        assertEquals(-1, state());
        waitFor("the main menu", () -> state() == 0);
        assertEquals(1, intField("soundSetting"));
        Player music = ((Player[]) get("players"))[0];
        waitFor("the menu music", () -> music.getState() == Player.STARTED);
    }
}
