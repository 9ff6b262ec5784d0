/*
 * Wraps each game sound player in a proxy whose VolumeControl records every level set. In the
 * sound menu, each step of the cursor must apply its setting and volume at once. Moving to OFF
 * must keep the volume level and set no level. After choosing OFF, a whole game is played with no
 * player started.
 */
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class SoundsTest extends GameHost {
    /**
     * Shared by every proxy; down clears it before each step.
     */
    static final List<Integer> levels = new ArrayList<>();

    /** The player, with a VolumeControl that records the levels set on it. */
    static Player recording(Player player) {
        VolumeControl control = (VolumeControl) Proxy.newProxyInstance(VolumeControl.class.getClassLoader(),
                new Class<?>[] {VolumeControl.class}, (proxy, method, args) -> {
                    // The first argument of every call is taken as the level, so only calls with
                    // one int argument can be recorded.
                    levels.add((Integer) args[0]); // setLevel is all that setVolume calls
                    return args[0];
                });
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> {
                    // Every getControl request gets the recording VolumeControl, whatever control
                    // type is asked for.
                    if (method.getName().equals("getControl")) {
                        return control;
                    }
                    try {
                        return method.invoke(player, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the real player's exception so callers see the same one they
                        // would without the proxy.
                        throw e.getCause();
                    }
                });
    }

    /**
     * Moves the cursor down once and checks the setting, the volume level and the exact levels
     * set, in order.
     */
    static void down(int soundSetting, int volumeLevel, Integer... levelsSet) {
        levels.clear();
        pressAction(Canvas.DOWN);
        assertEquals(soundSetting, intField("soundSetting"));
        assertEquals(volumeLevel, intField("volumeLevel"));
        assertEquals(Arrays.asList(levelsSet), levels);
    }

    @Test
    public void offLowMediumHighApplyAsTheCursorMovesAndOffKeepsTheGameSilent() {
        toMainMenu(false);
        Player[] players = (Player[]) get("players");
        for (int i = 0; i < players.length; i++) {
            players[i] = recording(players[i]);
        }
        choose(2, 2);
        assertEquals(0, intField("menuSelection"));
        // One level per player, four players: 30 for LOW, then 60 and 90.
        down(1, 1, 30, 30, 30, 30);
        down(2, 2, 60, 60, 60, 60);
        down(3, 3, 90, 90, 90, 90);
        // OFF sets no level, and volumeLevel stays at 3.
        down(0, 3);
        press(RIGHT_SOFT, 0);

        choose(0, 20);
        press(RIGHT_SOFT, 1);
        // The pause menu's sound entry opens the same screen (state 2) with the cursor on OFF, the
        // current setting.
        choose(1, 2);
        assertEquals(0, intField("menuSelection"));
        press(RIGHT_SOFT, 1); // BACK to the pause menu
        press(LEFT_SOFT, 20);
        // Holding 5 keeps the fish swimming until the game ends.
        hold('5');
        waitForGameOver();
        canvas.keyReleased('5');
        for (Player player : players) {
            assertNotEquals(Player.STARTED, player.getState());
        }
    }
}
