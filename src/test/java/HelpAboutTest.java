/*
 * Opens HELP and ABOUT from the main menu and checks the wrapped text. No line may be wider than
 * the text area, and the page index must move with DOWN and stop at zero with UP.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HelpAboutTest extends GameHost {
    static void checkPage(String text) {
        assertTrue(pageText(), pageText().contains(text));
        for (String line : lines()) {
            // Trailing spaces are not counted; 8 px per character must fit in 128 - 10 = 118 px.
            assertTrue(line, line.trim().length() * 8 <= 128 - 10);
        }
    }

    @Test
    public void wrappedTextScrollsAndBackReturnsToTheMainMenu() {
        toMainMenu(true);
        choose(4, 10);
        checkPage("SWIM AS FAR AS YOU CAN. SEAWEED");
        // linesPerPage is only known once paint has run.
        waitFor("a painted page", () -> (Integer) get("linesPerPage") > 0);
        // The help text is longer than one screen, so scrolling can be tested.
        assertTrue(intField("pageCount") > (Integer) get("linesPerPage"));
        pressAction(Canvas.DOWN);
        pressAction(Canvas.DOWN);
        assertEquals(2, intField("pageIndex"));
        pressAction(Canvas.UP);
        pressAction(Canvas.UP);
        pressAction(Canvas.UP);
        // Three UPs from index 2 end at 0, so UP does not wrap.
        assertEquals(0, intField("pageIndex"));
        press(RIGHT_SOFT, 0);

        choose(5, 11);
        checkPage("PUBLISHED BY SAMPLE STUDIO");
        press(RIGHT_SOFT, 0);
    }
}
