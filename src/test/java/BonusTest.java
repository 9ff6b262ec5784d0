/*
 * Checks the flying-bug bonus in a running game. The game is paused between steps, the fish and
 * bug are moved by hand, and then the game is resumed. The test expects a bug the fish has passed
 * to set the next-bug deadline 3 to 5 seconds ahead. It expects catches to add 250, 500, 1000,
 * 2000 and 2000 to the bonus, and a catch after an escape to add 250 again.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BonusTest extends GameHost {
    /**
     * Shared between the helpers and the test; set once the first game has started.
     */
    static PhysicsSprite fish, bug;

    /** While paused: the fish back in open water, the bug at the given place; then resume. */
    static void placeAndResume(int bugX, int bugY) {
        // Putting the fish at y 20 with no vertical speed keeps it off the floor, so a step cannot
        // end the game early.
        fish.setRefPixelPosition(fish.getRefPixelX(), 20);
        fish.velocityY = 0;
        bug.setRefPixelPosition(bugX, bugY);
        bug.setVisible(true);
        // Resumes from the pause menu (state 1) into play (state 20).
        press(LEFT_SOFT, 20);
    }

    static void catchBug(int expectedBonus) {
        // Same x and y as the fish, so the two overlap as soon as play resumes.
        placeAndResume(fish.getRefPixelX(), 20);
        waitFor("bonus " + expectedBonus, () -> intField("bonusScore") == expectedBonus);
        // Pauses again, which is the state the next placeAndResume needs.
        press(RIGHT_SOFT, 1);
    }

    @Test
    public void theBugKeepsPaceThenEachCatchDoublesTheBonusUntilOneEscapes() throws Exception {
        toMainMenu(true);
        choose(0, 20);
        press(RIGHT_SOFT, 1);
        fish = (PhysicsSprite) get("fish");
        bug = (PhysicsSprite) get("flyingBugSprite");

        placeAndResume(fish.getRefPixelX() - 1, 80); // passed by the fish, out of its reach
        waitFor("the deadline", () -> intField("nextBugTime") != 0);
        // nextBugTime holds an absolute clock time, so the time left is found by subtracting the
        // current time, cut to int the same way.
        int left = intField("nextBugTime") - (int) System.currentTimeMillis();
        assertTrue("3..5 seconds: " + left, left > 2500 && left <= 5000);
        // Lets the game loop run a few frames before the bug's speed is compared.
        Thread.sleep(200);
        assertEquals("keeps pace", fish.velocityX, bug.velocityX);
        press(RIGHT_SOFT, 1);

        catchBug(250);
        catchBug(750);
        catchBug(1750);
        catchBug(3750);
        catchBug(5750);

        // Twenty pixels left of the view's edge, behind the fish, so the bug is lost rather than
        // caught.
        placeAndResume(intField("viewX") - 20, 20);
        waitFor("the bug to escape", () -> !bug.isVisible());
        press(RIGHT_SOFT, 1);
        // After the escape the step is back to 250, so 5750 + 250 = 6000.
        catchBug(6000);
    }
}
