import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuTest extends GameHost {
    @Test
    public void upAndDownMoveTheSelectionAndWrapAroundTheSelectedItemCentred() {
        toMainMenu(true);
        assertEquals(0, intField("menuSelection"));
        pressAction(Canvas.UP);
        // UP from the first of seven items wraps to the last, and DOWN wraps back.
        assertEquals(6, intField("menuSelection"));
        pressAction(Canvas.DOWN);
        assertEquals(0, intField("menuSelection"));
        pressAction(Canvas.DOWN);
        assertEquals(1, intField("menuSelection"));
        pressAction(Canvas.UP);
        assertEquals(0, intField("menuSelection"));

        // the selected item wobbles, centred on the screen
        Image image = Image.createImage(128, 160);
        // Paints one frame into a 128 by 160 offscreen image, the same size as the screen.
        canvas.paint(image.getGraphics());
        int[] pixels = new int[128 * 160];
        image.getRGB(pixels, 0, 128, 0, 0, 128, 160);
        int left = 128, right = -1;
        // i % 128 is the pixel's column; the leftmost and rightmost text pixels give the item's
        // span.
        for (int i = 0; i < pixels.length; i++) {
            int colour = pixels[i] & 0xFFFFFF;
            if (colour == 0x00aa11 || colour == 0xaa3311) { // the wobbling text's two colours
                left = Math.min(left, i % 128);
                right = Math.max(right, i % 128);
            }
        }
        // Wider than 50 px, so the whole item is drawn and not just a fragment.
        assertTrue("PLAY GAME is drawn", right > left + 50);
        // The midpoint of the span must lie within 3 px of column 64.
        assertTrue("centred: " + left + ".." + right, Math.abs((left + right) / 2 - 64) <= 3);
    }
}
