package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.PagesTest.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.SequenceInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

import m837783.CoreMidlet;

/** The bundled font: loading it into RMS, the fonts pages (menu row 3), mapping text. */
class FontsTest {

    static Record font() {
        return RecordArrays.buildArray("0 1 2 4 {5 {1 4 7}}", RmsStore.readStringRecord("font"))[0];
    }

    static int records(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        int n = rs.getNumRecords();
        rs.closeRecordStore();
        return n;
    }

    /** Counts the image rows that are partly black: rows crossing drawn glyphs, not lines. */
    static int glyphRows(Image img) {
        int w = img.getWidth();
        int rows = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            int[] px = new int[w];
            img.getRGB(px, 0, w, 0, y, w, 1);
            int n = 0;
            for (int x = 0; x < w; x++) {
                n += (px[x] & 0xFFFFFF) == 0 ? 1 : 0;
            }
            rows += n > 0 && n < w ? 1 : 0;
        }
        return rows;
    }

    @Test
    void theFirstStartLoadsTheFontOnce() throws Exception {
        CoreMidlet m = trial();
        Record f = font();
        assertEquals("sans", f.number);
        assertEquals("1", f.hint);
        assertEquals("1", f.body);
        Record map = RecordArrays.findFirst((Record[]) f.status, 4, "characterMap");
        assertTrue(((String) map.data).startsWith("ABC"));
        assertEquals(1, records("fontimage"));
        assertEquals(1, records("fontcharacters"));
        m.store = BehindLicence.build(m);
        assertEquals(1, records("fontimage"));

        // a row whose resource is missing is skipped, and the start goes on
        RecordStore.deleteRecordStore("fontimage");
        RecordStore.deleteRecordStore("fontcharacters");
        new RmsStore().writeRecord("font", "{0 {} {} nofont {}} {1 {} {} sans {}}");
        m.store = BehindLicence.build(m);
        m.restoreState();
        assertEquals("Menu", screen().getTitle());
        Record[] rows = RecordArrays.buildArray("0 1 2 4 {5 {1 4 7}}", RmsStore.readStringRecord("font"));
        assertEquals("", rows[0].hint);
        assertEquals("1", rows[1].hint);
    }

    @Test
    void theFontListShowsEachFontWithASample() {
        trial();
        open(3);
        assertEquals("Fonts", screen().getTitle());
        FontSampleItem row = (FontSampleItem) form().itemAt(0);
        assertEquals("sans", row.name);
        assertTrue(glyphRows(UiHarness.paint(screen())) > 5);
    }

    @Test
    void displayfontDrawsTheCharacterMap() {
        trial();
        open(3);
        open(0);
        assertTrue(glyphRows(((PictureItem) form().itemAt(0)).getImage()) > 5);
    }

    @Test
    void textIsMappedThroughTheFontsCharacterTable() {
        trial();
        Record f = font();
        String text = "Hello, world 42!\n";
        assertEquals(text, FontLoader.decodeText(f, FontLoader.encodeText(f, text)));
        // outside the table: encoding gives code 0, decoding keeps the character
        assertEquals("a\u0000", FontLoader.encodeText(f, "a\u00e9"));
        assertEquals("h\u00e9", FontLoader.decodeText(f, "h\u00e9"));
        // a table longer than 128 characters: codes of 128 and more decode too
        RmsStore rs = new RmsStore();
        rs.openQuietly("fontcharacters");
        f.body = "" + rs.addRecord(("x\r\n" + new String(new char[130]).replace('\0', 'x') + "ab").getBytes());
        rs.closeStore();
        assertEquals("bax", FontLoader.decodeText(f, FontLoader.encodeText(f, "bax")));
    }

    @Test
    void aCaseInsensitiveFontMeasuresCapitalsAsItDrawsThem() throws Exception {
        Emulator.boot();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeBoolean(false);
        d.writeUTF("ab");
        d.write(new byte[] { 3, 5 });
        BitmapFont f = BitmapFont.load("lower", new SequenceInputStream(
                new ByteArrayInputStream(b.toByteArray()), getClass().getResourceAsStream("/logo.png")));
        assertEquals(8, f.measure("Ab"));
    }

    @Test
    void aTrailingLineBreakEndsTheLastLineAndAddsAnEmptyOne() {
        Emulator.boot();
        Font fnt = Font.getDefaultFont();
        assertArrayEquals(new String[] { "a", "b", "" }, TextWrap.wrapText("a\nb\n", fnt, 200, 200));
    }
}
