/*
 * Plays one game with real timing and checks the menu music, falling, swimming up while 5 is held,
 * the distance growing and death on the floor. It then starts a second game and pauses it. A
 * jellyfish is put beside the fish high in the water, and the game must end within half a second
 * of resuming.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameHost {
    @Test
    public void theFishFallsSwimsUpScoresAndDiesOnTheFloorOrAJellyfish() {
        toMainMenu(true);
        // Player 0 is the one that must be started on the main menu.
        Player music = ((Player[]) get("players"))[0];
        waitFor("the menu music", () -> music.getState() == Player.STARTED);
        choose(0, 20);
        assertNotEquals("PLAY GAME stops the music", Player.STARTED, music.getState());
        PhysicsSprite fish = (PhysicsSprite) get("fish");
        waitFor("the fish to fall", () -> fish.getRefPixelY() > 30);
        int distance = intField("distance");
        // Holds 5 down without releasing it, so the fish keeps swimming until the key is let go.
        hold('5');
        waitFor("the fish to swim up", () -> fish.velocityY < 0);
        canvas.keyReleased('5');
        waitFor("the fish to sink again", () -> fish.velocityY > 0);
        assertTrue(intField("distance") > distance);
        waitForGameOver();
        // Below y 60 means the fish ended on the floor, not against anything higher.
        assertTrue("on the floor", fish.getY() > 60);

        java.util.Arrays.fill((int[]) get("recordScores"), 1000000); // CONTINUE starts a new game
        press(LEFT_SOFT);
        waitFor("a new game", () -> !canvas.gameOver && get("fish") != fish);
        press(RIGHT_SOFT, 1); // paused, the game stands still
        PhysicsSprite newFish = (PhysicsSprite) get("fish");
        // Fish and jellyfish at the same height, 4 px apart, so they overlap on the first frame
        // after resuming.
        newFish.setRefPixelPosition(newFish.getRefPixelX(), 30);
        newFish.velocityY = 0;
        PhysicsSprite jelly = ((PhysicsSprite[]) get("jellySprites"))[0];
        jelly.setRefPixelPosition(newFish.getRefPixelX() + 4, 30);
        jelly.setVisible(true);
        assertFalse(canvas.gameOver);
        press(LEFT_SOFT, 20);
        waitFor("the jellyfish sting", 500, () -> canvas.gameOver);
        // The game ended high in the water, so the sting and not the floor ended it.
        assertTrue("far above the floor", newFish.getY() < 40);
    }
}
