/*
 * Drives AnimationPlayer and PhysicsSprite directly on images made by the host, with steps given
 * in fixed-point seconds. The animation tests check that frames change once per period, in each of
 * the three play modes, and how play and reset act. The physics tests check that velocity comes
 * from force over mass and is clamped, and that movement keeps its fractions across updates.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AnimationPlayer and PhysicsSprite; the host makes their images. */
public class SpriteRulesTest extends GameHost {
    /**
     * 8192 / 10 = 819, so three periods add up to a little under 0.3 s.
     */
    static final int PERIOD = MyCanvas.toFixed(1) / 10; // speed 10: a tenth of a second

    /**
     * Four 8 by 8 frames and a three-entry sequence; the frame is recorded before each update, so
     * entry 0 is the starting frame.
     */
    static int[] frames(int mode, int updates) {
        Sprite sprite = new Sprite(Image.createImage(32, 8), 8, 8);
        AnimationPlayer player = new AnimationPlayer(sprite, new int[] {3, 2, 1}, mode, 10);
        player.play();
        int[] seen = new int[updates + 1];
        for (int i = 0; i <= updates; i++) {
            seen[i] = sprite.getFrame();
            player.update(PERIOD);
        }
        return seen;
    }

    @Test
    public void animationModesStopRepeatAndGoBackAndForth() {
        // Mode 0 stops on the last frame, mode 1 starts over, and mode 2 turns back at each end.
        assertEquals("[0, 1, 2, 2, 2]", java.util.Arrays.toString(frames(0, 4)));
        assertEquals("[0, 1, 2, 0, 1]", java.util.Arrays.toString(frames(1, 4)));
        assertEquals("[0, 1, 2, 1, 0, 1]", java.util.Arrays.toString(frames(2, 5)));
    }

    @Test
    public void animationPlayAndReset() {
        Sprite sprite = new Sprite(Image.createImage(32, 8), 8, 8);
        AnimationPlayer player = new AnimationPlayer(sprite, new int[] {3, 2, 1}, 2, 10);
        player.update(PERIOD);
        // Updates before play leave the elapsed time at 0.
        assertEquals("not playing: no frame change", 0, player.elapsed);
        player.play();
        // play installs the three-entry sequence on the sprite.
        assertEquals(3, sprite.getFrameSequenceLength());
        player.update(PERIOD - 1);
        // 818 is one short of a period, so the frame stays at 0.
        assertEquals("less than a period", 0, sprite.getFrame());
        player.update(1);
        player.update(PERIOD);
        player.update(PERIOD);
        // The extra 1 completes the first period (frame 1); two more periods reach frame 2 and
        // turn back to frame 1, with reversed set.
        assertTrue(player.reversed);
        player.play(); // playing already: the sequence goes on
        assertEquals(1, sprite.getFrame());
        player.reset();
        assertFalse(player.playing || player.reversed);
        assertEquals(0, player.elapsed);
        player.play();
        // After reset, play starts again from the first frame.
        assertEquals(0, sprite.getFrame());
    }

    static PhysicsSprite sprite() {
        return new PhysicsSprite(Image.createImage(8, 8), 8, 8);
    }

    @Test
    public void physicsForceVelocityLimitsAndSubPixelCarry() {
        PhysicsSprite sprite = sprite();
        sprite.addForceY(100);
        sprite.update(MyCanvas.toFixed(1));
        assertEquals(100, sprite.velocityY);
        // Velocity is updated before position in the same step: 100 force over 1 s with mass 1
        // gives 100 px/s and moves 100 px.
        assertEquals(100, sprite.getY());

        sprite = sprite();
        sprite.mass = 2;
        sprite.addForceY(-100);
        sprite.update(MyCanvas.toFixed(1));
        // -100 / 2 = -50.
        assertEquals("force over mass", -50, sprite.velocityY);

        sprite = sprite();
        sprite.forceY = 2;
        sprite.update(MyCanvas.toFixed(1) / 4); // 0.5 px/s
        sprite.update(MyCanvas.toFixed(1) / 4); // 1 px/s
        // Force 2 for a quarter second adds 0.5 px/s each update; the halves add up to 1 instead
        // of being lost.
        assertEquals("fractions of velocity carry", 1, sprite.velocityY);

        sprite = sprite();
        sprite.maxVelocityY = 87;
        sprite.forceY = 1000;
        sprite.update(MyCanvas.toFixed(1));
        assertEquals(87, sprite.velocityY);
        sprite.forceY = -5000;
        sprite.update(MyCanvas.toFixed(1));
        // The limit holds in both directions, -87 as well as 87.
        assertEquals(-87, sprite.velocityY);

        sprite = sprite();
        sprite.velocityX = 3;
        sprite.update(MyCanvas.toFixed(1) / 4); // 0.75 px
        // 3 px/s for a quarter second is 0.75 px; the position rounds down, but the fraction is
        // kept.
        assertEquals(0, sprite.getX());
        sprite.update(MyCanvas.toFixed(1) / 4); // 1.5 px
        assertEquals(1, sprite.getX());
        sprite.update(MyCanvas.toFixed(1) / 2); // 3 px
        // Another half second adds 1.5 px, for 3 px in total.
        assertEquals(3, sprite.getX());

        sprite.enabled = false;
        sprite.update(MyCanvas.toFixed(1));
        // A sprite that is not enabled does not move.
        assertEquals(3, sprite.getX());
    }
}
