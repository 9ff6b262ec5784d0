import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real GameMIDlet in MicroEmulator's headless host, once a JVM (surefire forks one a
 * test class), and presses keys through the canvas as the host delivers them.
 */
public abstract class GameHost {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static GameMIDlet midlet;
    static MyCanvas canvas;

    @BeforeClass
    public static void startMIDlet() {
        // With the system class loader the MIDlet's classes are the test's own, so the casts to
        // GameMIDlet and MyCanvas below work.
        Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        // Headless may return before the game loop has started.
        waitFor("the game loop", () -> canvas.running);
    }

    static Field field(String name) throws NoSuchFieldException {
        // Only fields declared in MyCanvas itself are found, not inherited ones.
        Field field = MyCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object get(String name) {
        try {
            return field(name).get(canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value) {
        try {
            field(name).set(canvas, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int intField(String name) {
        // A null or non-int field fails here with an exception.
        return (Integer) get(name);
    }

    static int state() {
        return intField("screenState");
    }

    /** The lines that the last wrapText call stored. */
    static String[] lines() {
        // The array is reused, so only the first pageCount entries belong to the last wrap.
        return java.util.Arrays.copyOf((String[]) get("pageLines"), intField("pageCount"));
    }

    static String pageText() {
        // Lines are joined without separators. Breaks at spaces keep their space, so a message
        // compares as the one original string.
        return String.join("", lines());
    }

    static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = MyCanvas.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            // InvocationTargetException is a ReflectiveOperationException, so an exception thrown
            // inside the method also becomes an AssertionError.
            return method.invoke(canvas, args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) {
        waitFor(what, 8000, condition);
    }

    static void waitFor(String what, long millis, Condition condition) {
        long deadline = System.currentTimeMillis() + millis;
        try {
            while (!condition.holds()) {
                // A condition that already holds passes at once. The AssertionError is not an
                // Exception, so it passes the catch unwrapped.
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception thrown by the condition, or an interrupt, fails the test.
            throw new AssertionError(e);
        }
    }

    /** Holds a key until the game loop has taken the press. */
    static void hold(int keyCode) {
        canvas.keyPressed(keyCode);
        // The release is never sent before the loop has taken the press.
        waitFor("the key press to be handled", () -> !(Boolean) get("keyPending"));
    }

    static void press(int keyCode) {
        hold(keyCode);
        canvas.keyReleased(keyCode);
    }

    static void pressAction(int gameAction) {
        press(canvas.getKeyCode(gameAction));
    }

    /** Presses a soft key and waits until the screen state is the expected one. */
    static void press(int keyCode, int expectedState) {
        press(keyCode);
        waitFor("screen state " + expectedState, () -> state() == expectedState);
    }

    /** Answers the sound question and waits through the splash screens for the main menu. */
    static void toMainMenu(boolean sound) {
        // State -2 is the sound question (see StartTest).
        waitFor("the sound question", () -> state() == -2);
        press(sound ? LEFT_SOFT : RIGHT_SOFT);
        waitFor("the main menu", () -> state() == 0);
    }

    /** Plays PLAY GAME from the main menu and waits until the fish has hit the floor. */
    static void playUntilOver() {
        choose(0, 20);
        waitForGameOver();
    }

    static void waitForGameOver() {
        // Longer timeout, because a whole game has to run to its end.
        waitFor("the game to end", 15000, () -> canvas.gameOver);
    }

    static int score() {
        // The score as the table stores it (compared in HighScoresTest).
        return intField("distance") + intField("bonusScore");
    }

    /** Moves the cursor of the menu on screen to an item and selects it. */
    static void choose(int item, int expectedState) {
        // The menu wraps, so any item it has is reached. An item it lacks never ends this loop.
        while (intField("menuSelection") != item) {
            pressAction(Canvas.DOWN);
        }
        press(LEFT_SOFT, expectedState);
    }
}
