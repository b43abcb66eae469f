/*
 * Paints toolkit items and style elements in the emulator and checks single pixels of the result.
 * The emulator is booted once for the class. Each test then builds its own image or ItemList,
 * shows and drives it with emulator keys or pauses, and reads colours back with UiHarness.rgb.
 * Screen points come from the list's listX and listY and the item's y and height, so the checks
 * follow the layout rather than fixed screen coordinates.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Items and style elements of the toolkit, painted in the emulator.
 */
class ItemsTest {

    /**
     * Runs once before any test, because the tests create images, show lists and press keys
     * through the booted emulator.
     */
    @BeforeAll
    static void boot() {
        Emulator.boot();
    }

    @Test
    void styleFillsFramesAndRoundBordersPaint() {
        Image img = Image.createImage(40, 40);
        Graphics g = img.getGraphics();
        // ColorFill of 0x000066 (an IndirectNumber without alpha byte)
        UiStyles.mainTitle.paint.paintArea(0, 0, 40, 10, g);
        // The point (20, 5) is the middle of the 40 by 10 band just painted, so it must hold the
        // fill colour itself.
        assertEquals(0x000066, UiHarness.rgb(img, 20, 5));
        // the scroll bar's FrameBox
        ((Element) UiStyles.scrollBar.getValue(358)).paintArea(0, 12, 10, 10, g);
        // The point (5, 17) is the centre of the 10 by 10 area painted from (0, 12).
        assertEquals(0x808080, UiHarness.rgb(img, 5, 17));
        // browserInput's RoundBorder(1987926, 1, 10, 10): the edge, not the inside
        UiStyles.browserInput.border.paint(12, 12, 20, 20, g);
        // A new mutable image starts white, so (22, 12) on the top row of the 20 by 20 box must
        // show the border colour, while the centre (22, 22) stays white because only the edge is
        // drawn.
        assertEquals(1987926, UiHarness.rgb(img, 22, 12));
        assertEquals(0xFFFFFF, UiHarness.rgb(img, 22, 22));
    }

    @Test
    void aWideImageScrollsLeftAndRight() {
        // The left 200 columns are red and the right 200 blue; 400 pixels is wider than the list
        // shows, so the item has to scroll.
        Image wide = Image.createImage(400, 20);
        Graphics g = wide.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 200, 20);
        g.setColor(0x0000FF);
        g.fillRect(200, 0, 200, 20);
        ItemList l = new ItemList("Image", UiStyles.mainScreen);
        l.add(new PictureItem("wide", wide, 0, "wide"));
        UiHarness.show(l);
        // One pixel inside the list's left edge and five below its top, which is where the image's
        // first visible column is drawn.
        int x = l.listX + 1;
        int y = l.listY + 5;
        assertEquals(0xFF0000, UiHarness.rgb(UiHarness.paint(l), x, y));
        // Twenty-five right presses move the view far enough that the same screen point shows the
        // blue half; the same number of left presses brings back the red start.
        for (int i = 0; i < 25; i++) {
            Emulator.key(Emulator.RIGHT);
        }
        assertEquals(0x0000FF, UiHarness.rgb(UiHarness.paint(l), x, y));
        for (int i = 0; i < 25; i++) {
            Emulator.key(Emulator.LEFT);
        }
        assertEquals(0xFF0000, UiHarness.rgb(UiHarness.paint(l), x, y));
    }

    @Test
    void aBitmapLabelWrapsAndDrawsAndTitlesAnImage() throws Exception {
        BitmapFont font = UiHarness.font();
        // glyphs are 5 pixels plus 1 of spacing: "ab cd" is 30 pixels wide
        Label run = font.layout("ab cd ef", 0);
        // With a 30-pixel line, "ab cd" is exactly 5 glyphs of 6 pixels, so it fills the first
        // line and "ef" goes to the next.
        run.configure(30, 30, 2, 4);
        assertArrayEquals(new String[] { "ab cd", "ef" }, run.wrap("ab cd ef"));
        Image img = Image.createImage(40, 30);
        run.draw(1, 1, img.getGraphics());
        // Drawn from x 1, 'a' covers x 1 to 5, x 6 is its blank spacing column and 'b' starts at x
        // 7, so (2, 2) and (8, 2) are ink and (6, 2) is not.
        assertEquals(0, UiHarness.rgb(img, 2, 2));
        assertEquals(0xFFFFFF, UiHarness.rgb(img, 6, 2));
        assertEquals(0, UiHarness.rgb(img, 8, 2));
        // the second line starts 7 + 2 pixels lower, again at x 1
        assertEquals(0, UiHarness.rgb(img, 2, 11));
        // "ef" ends at x 12, so x 20 on the second line is past the text.
        assertEquals(0xFFFFFF, UiHarness.rgb(img, 20, 11));

        // a word longer than the line is cut; a newline breaks; '!' is missing from the font and
        // is drawn as an empty box 4 pixels wide
        Label cut = font.layout("abcdefgh\nk!", 0);
        cut.configure(30, 30, 2, 4);
        // "abcdefgh" is cut after 5 glyphs, the 30 pixels a line holds; the newline starts a third
        // line for "k!".
        assertArrayEquals(new String[] { "abcde", "fgh", "k!" }, cut.wrap("abcdefgh\nk!"));
        Image boxes = Image.createImage(40, 40);
        cut.draw(0, 0, boxes.getGraphics());
        // The third line starts at y 18, two lines of 9 pixels down; 'k' covers x 0 to 4 and the
        // box for '!' starts at x 6, so (6, 18) is the box's top-left corner and (7, 20) is inside
        // the empty box.
        assertEquals(0, UiHarness.rgb(boxes, 6, 18));
        assertEquals(0xFFFFFF, UiHarness.rgb(boxes, 7, 20));

        PictureItem page = new PictureItem("page", Image.createImage(200, 244), 0, "page");
        // The overlay draws into the item's own image, so the pixels are read through getImage()
        // afterwards.
        new TitleOverlay("hello", font, page).draw();
        assertEquals(0, UiHarness.rgb(page.getImage(), 11, 21));
        assertEquals(0xFFFFFF, UiHarness.rgb(page.getImage(), 11, 30));
    }

    @Test
    void aTickerScrollsItsTextWhileShown() {
        ItemList l = new ItemList("Ticker", UiStyles.mainScreen);
        TickerItem t = new TickerItem();
        t.setText("a ticker text that is a lot wider than the screen of the phone");
        l.add(t);
        UiHarness.show(l);
        int w = GameCanvas.getScreenWidth();
        // Each buffer holds the ticker's band: the full screen width by the ticker's height.
        int[] before = new int[w * t.height];
        int[] after = new int[w * t.height];
        // The band is read at listY plus the ticker's y, where the list paints the ticker.
        UiHarness.paint(l).getRGB(before, 0, w, 0, l.listY + t.y, w, t.height);
        // Half a second of running time must move the text, so the two bands must differ.
        Emulator.pause(500);
        UiHarness.paint(l).getRGB(after, 0, w, 0, l.listY + t.y, w, t.height);
        assertFalse(Arrays.equals(before, after));

        // once its screen is hidden, it stops
        UiHarness.show(new ItemList("Other", UiStyles.mainScreen));
        int[][] px = new int[2][w * t.height];
        for (int i = 0; i < 2; i++) {
            Image img = Image.createImage(w, t.height);
            // The ticker is painted straight into its own image twice, half a second apart; equal
            // pixels show that it no longer moves while its list is hidden.
            t.paint(0, 0, 0, w, img.getGraphics());
            img.getRGB(px[i], 0, w, 0, 0, w, t.height);
            Emulator.pause(500);
        }
        assertArrayEquals(px[0], px[1]);
    }

    @Test
    void aProgressBarShowsItsLevel() {
        ItemList l = new ItemList("Progress", UiStyles.mainScreen);
        ProgressBar bar = new ProgressBar();
        l.add(bar);
        UiHarness.show(l);
        bar.setValue(40);
        Image img = UiHarness.paint(l);
        // The vertical middle of the bar, away from any frame at its top or bottom.
        int y = l.listY + bar.y + bar.height / 2;
        // With the value 40, the point at 35% of the content width must be filled and the point at
        // 45% empty, so the fill ends between them.
        assertEquals(0, UiHarness.rgb(img, l.listX + bar.contentWidth * 35 / 100, y));
        assertEquals(0xFFFFFF, UiHarness.rgb(img, l.listX + bar.contentWidth * 45 / 100, y));
        // A content width over 100 keeps the 35% and 45% points at least 10 pixels apart, so they
        // cannot fall on the same pixel.
        assertTrue(bar.contentWidth > 100);
    }
}
