/*
 * Walks the pause menu through RESUME and through both answers to QUIT. Then it pauses and
 * restarts the MIDlet through the host, and checks that exactly one thread is still running the
 * canvas's game loop.
 */
import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class PauseTest extends GameHost {
    /**
     * Counts live threads that have MyCanvas.run anywhere on their stack.
     */
    static long gameLoops() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals("MyCanvas") && frame.getMethodName().equals("run")))
                .count();
    }

    @Test
    public void softKeyPausesResumeReturnsQuitAsksAndHostPauseKeepsOneLoop() {
        toMainMenu(true);
        choose(0, 20);
        press(RIGHT_SOFT, 1);
        press(LEFT_SOFT, 20); // RESUME
        press(LEFT_SOFT, 1);
        choose(2, 22); // QUIT asks
        assertEquals("ARE YOU SURE YOU WANT TO QUIT THE GAME?", pageText());
        press(RIGHT_SOFT, 1); // NO
        choose(2, 22);
        // YES ends the game and returns to the main menu (state 0).
        press(LEFT_SOFT, 0); // YES

        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        try {
            // startApp is declared to throw a checked exception, which would fail the test.
            access.startApp();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        waitFor("the canvas again", () -> canvas.isShown());
        // Exactly one: resuming must not leave the old loop running beside a new one.
        assertEquals(1, gameLoops());
    }
}
