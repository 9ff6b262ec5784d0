/*
 * Calls private MyCanvas methods by reflection on the live canvas and checks their results.
 * wrapText is fed strings and the lines it leaves in pageLines are compared. compare is given
 * records in the stored layout, an int score followed by a UTF name. generateFloor is run on fresh
 * tiled layers while a game is paused, and every floor, ceiling and open-water cell is checked.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.rms.RecordComparator;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** wrapText, the record ordering and generateFloor, on the running game's canvas. */
public class CanvasRulesTest extends GameHost {
    /**
     * Runs once for the class; every test here needs the main menu reached first.
     */
    @BeforeClass
    public static void answerTheSoundQuestion() {
        toMainMenu(true);
    }

    static String[] wrap(String text) {
        // The width of 128 - 10 = 118 px fits 14 characters of 8 px but not 15. wrapText returns
        // how many entries of pageLines it filled, and only those are kept.
        int count = (Integer) call("wrapText", new Class<?>[] {String.class, int.class, int.class}, text, 128 - 10, 1);
        return Arrays.copyOf((String[]) get("pageLines"), count);
    }

    @Test
    public void wrapTextBreaks() {
        // A tilde forces a break and is dropped; a leading tilde gives no empty first line.
        assertArrayEquals(new String[] {"AB", "CD"}, wrap("AB~CD"));
        assertArrayEquals(new String[] {"AB"}, wrap("~AB"));
        // The break comes after the space that ends the last word that fits, so the space stays at
        // the end of the first line.
        assertArrayEquals(new String[] {"HELLO WORLD, ", "HOW ARE YOU"}, wrap("HELLO WORLD, HOW ARE YOU"));
        // A word with no space to break at is cut after 14 letters, since 14 * 8 = 112 fits in
        // 118.
        assertArrayEquals(new String[] {"ABCDEFGHIJKLMN", "OPQRSTUVWXYZ"}, wrap("ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
    }

    /**
     * The record layout compare reads: the score as a big-endian int, then the name.
     */
    static byte[] record(int score) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(score);
        out.writeUTF("XXX");
        return bytes.toByteArray();
    }

    @Test
    public void recordsSortLowestScoreFirst() throws IOException {
        // Ordering is by score alone, lower first, and negative scores sort below positive ones.
        assertEquals(RecordComparator.PRECEDES, canvas.compare(record(5), record(9)));
        assertEquals(RecordComparator.FOLLOWS, canvas.compare(record(9), record(-5)));
        assertEquals(RecordComparator.EQUIVALENT, canvas.compare(record(7), record(7)));
    }

    /** Builds stretches of floor, paused in a game; returns whether any had a ceiling. */
    static boolean floors(int difficultyLevel) {
        set("difficultyLevel", difficultyLevel);
        // Set when any stretch out of 300 has a ceiling.
        boolean ceilings = false;
        for (int stretch = 0; stretch < 300; stretch++) {
            // An 11 by 11 layer of 12 px tiles from the game's own tile image.
            TiledLayer layer = new TiledLayer(11, 11, (Image) get("tilesImage"), 12, 12);
            call("generateFloor", new Class<?>[] {TiledLayer.class}, layer);
            int[] floor = (int[]) get("floorHeights");
            int[] ceiling = (int[]) get("ceilingHeights");
            for (int column = 0; column < 11; column++) {
                // Every floor row falls from 7 to 10, and the bottom row always holds tile 10.
                assertTrue(floor[column] >= 7 && floor[column] <= 10);
                assertEquals(10, layer.getCell(column, 10));
                int top = 0;
                // Any tile in row 1 is taken to mean the column has a ceiling, and its lowest row
                // is read from ceilingHeights.
                if (layer.getCell(column, 1) != 0) {
                    ceilings = true;
                    top = ceiling[column];
                    assertTrue(top >= 1 && top < floor[column]);
                    if (layer.getCell(column, top) == 4) {
                        // it sank here, staying more than difficultyLevel rows above the floor
                        // that the next column starts from (one lower after a sinking floor tile)
                        int nextFloor = floor[column] + (layer.getCell(column, floor[column]) == 3 ? 1 : 0);
                        assertTrue(top < nextFloor - difficultyLevel);
                    }
                }
                // With no ceiling, top stays 0, so every row from 1 down to just above the floor
                // must be open water.
                for (int row = top + 1; row < floor[column]; row++) {
                    assertEquals("open water", 0, layer.getCell(column, row));
                }
            }
        }
        return ceilings;
    }

    @Test
    public void generateFloorKeepsFloorAndCeilingInTheirRowsAndTheGapOpen() {
        // Starts a game and pauses it, so generateFloor is called from the test while the game
        // loop stands still.
        choose(0, 20);
        press(RIGHT_SOFT, 1);
        // With a gap of 11, a sunk ceiling would need top < nextFloor - 11, and nextFloor is at
        // most 11, so no row above 0 can qualify.
        assertTrue("no ceiling while the gap asks for 11 rows", !floors(11));
        assertTrue(floors(8));
    }
}
