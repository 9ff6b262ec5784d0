/*
 * Moves through the language menu and checks that the chosen language applies as the cursor moves.
 * Each choice must change the colour of the title image. Afterwards the HELP page must come up in
 * the last language chosen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LanguageTest extends GameHost {
    static final int[] TITLE_COLOURS = {0xc62828, 0x6a1b9a, 0xf9a825}; // text_t, text_s, text_e

    @Test
    public void theThreeChoicesSwitchTextsAndTitleAndBackReturns() {
        toMainMenu(true);
        choose(3, 3);
        // The order makes the cursor wrap from 2 back to 0 before it reaches 1.
        for (int language : new int[] {2, 0, 1}) {
            while (intField("menuSelection") != language) {
                pressAction(Canvas.DOWN);
            }
            assertEquals(language, intField("languageIndex"));
            int colour = TITLE_COLOURS[language];
            waitFor("the title image", () -> { // paint loads it anew each frame
                Image title = (Image) get("titleImage");
                int[] pixel = new int[1];
                if (title != null) {
                    // Reads one pixel at (10, 10); a missing image leaves it 0, which matches no
                    // title colour.
                    title.getRGB(pixel, 0, 1, 10, 10, 1, 1);
                }
                return (pixel[0] & 0xFFFFFF) == colour;
            });
        }
        press(RIGHT_SOFT, 0);
        choose(4, 10); // HELP, in Simplified Chinese
        assertTrue(pageText().startsWith("\u5C3D\u53EF\u80FD"));
    }
}
