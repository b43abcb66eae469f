/*
 * Installs fonts shipped as resources and rebuilds them for drawing. loadFont reads a resource's
 * blocks in order, saves the charset block to the "fontcharacters" record store and the image
 * block to "fontimage", and records the two record ids in the font's entry of the "font" list:
 * body holds the charset id and hint the image id. loadGlyphs later fetches both records by those
 * ids, repacks them and passes them to BitmapFont.load, leaving the result in font. The static
 * encode and decode methods translate text between characters and charset indexes, using the
 * second block of the charset record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FontLoader {

    public BitmapFont font;
    public String name;

    public FontLoader(String name) {
        this.name = name;
    }

    public FontLoader() {
    }

    /**
     * Reads the font resource "/key.837", stores its charset and image
     * blocks in the record stores and updates the matching "font" entry.
     */
    public void loadFont(Record[] fonts, String key) {
        byte[] bytes = new ResourceReader().readBytes(new StringBuffer()
                .append('/').append(key).append('.').append("837").toString());
        ByteArrayInputStream buf=new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(buf);
        Record record = readFontName(in);
        record = readFontHeader(in);
        // The charset block must be read before the image block, because readImageId consumes
        // every remaining byte of the stream.
        int charsetId = this.readCharsetId(in);
        record.body = Integer.toString(charsetId);
        int imageId = this.readImageId(in);
        record.hint = Integer.toString(imageId);
        // The key must already have an entry in the "font" list, or the index found below is not
        // valid.
        Record fontList = RecordArrays.findFirst(fonts, 4, "font");
        Record[] list = (Record[]) fontList.data;
        int index = RecordArrays.indexOf(list, 4, key);
        list[index].hint = imageId + "";
        list[index].body = charsetId + "";
        Record[] entryStatus = (Record[]) list[index].status;
        Record[] status = (Record[]) record.status;
        // The entry's existing status records come first, followed by the header's status records.
        // The merged array is then written back with updateElement.
        status = RecordArrays.concatArrays(entryStatus, status);
        list[index].status = status;
        RecordStoreOps.updateElement(fontList, index);
        entryStatus = null;
        status = null;
    }

    public String getCharset(Record header) {
        // body holds the charset record id that loadFont stored.
        int id = Integer.parseInt(header.body);
        RmsStore store = new RmsStore();
        store.openExisting("fontcharacters");
        byte[] bytes = store.getRecord(id);
        store.closeStore();
        ByteArrayInputStream inputBuffer = new ByteArrayInputStream(
                bytes);
        DataInputStream input = new DataInputStream(inputBuffer);
        // getCharset uses the record's first block. When that block is absent, the default codes
        // 32 to 255 are used.
        byte[] characters = ResourceReader.readRest(input);
        if (characters == null) {
            characters = defaultCharset();
        }
        return new String(characters);
    }

    public Record readFontHeader(DataInputStream input) {
        byte[] bytes;
        Record ret = new Record();
        // Three blocks follow in order: the label, the number (which loadGlyphs later uses as the
        // font name), and a status text that is parsed into records only when it is non-empty.
        bytes = ResourceReader.readRest(input);
        String text;
        if (bytes != null) {
            text = new String(bytes);
        } else {
            text = "";
        }
        ret.label = text;
        bytes = ResourceReader.readRest(input);
        if (bytes != null) {
            text = new String(bytes);
        } else {
            text = "";
        }
        ret.number = text;
        bytes = ResourceReader.readRest(input);
        if (bytes != null) {
            text = new String(bytes);
        } else {
            text = "";
        }
        Record[] data = null;
        if (text.length() > 0) {
            data = RecordArrays.buildArray("1 4 7", text);
        }
        ret.status = data;
        return ret;
    }

    public Record readFontName(DataInputStream input) {
        byte[] bytes;
        Record ret = new Record();
        bytes = ResourceReader.readRest(input);
        String text;
        if (bytes != null) {
            text = new String(bytes);
        } else {
            text = "";
        }
        ret.extra = text;
        return ret;
    }

    /**
     * @return the 224 character codes starting at 32
     */
    private static byte[] defaultCharset() {
        byte[] codes = new byte[224];
        // Byte arithmetic wraps here. Entries 0 to 95 hold 32 to 127, and entries 96 onward hold
        // -128 to -1, the byte forms of 128 to 255.
        byte code = 32;
        for (int i = 0; i < 224; i++) {
            codes[i] = code++;
        }
        return codes;
    }

    // Replaces each character code by the charset entry at that index
    private static String mapChars(String source, String charset) {
        source.trim();
        char[] text = new char[source.length()];
        char[] in = source.toCharArray();
        char[] map = charset.toCharArray();
        // Each char's numeric value is used as an index. With charset "xyz", code 1 becomes 'y'
        // and code 5 stays code 5.
        for (int i = 0; i < in.length; i++) {
            // A code past the end of map is left as it is.
            text[i] = in[i] < map.length ? map[in[i]] : in[i];
        }

        return new String(text);
    }

    // Replaces each character by its index in the charset
    private static String unmapChars(String source, String charset) {
        source.trim();
        char[] text = new char[source.length()];
        char[] in = source.toCharArray();
        char[] map = charset.toCharArray();
        int c = 0;
        for (int i = 0; i < in.length; i++) {
            // Linear search. When the charset repeats a character the first match wins, and a
            // character missing from the charset yields code 0 because text starts zero-filled.
            for (c = 0; c < map.length; c++) {
                if (map[c] == in[i]) {
                    text[i] = (char) c;
                    break;
                }
            }
        }

        return new String(text);
    }

    /**
     * Loads the character table stored after the first block of the
     * font's charset record.
     */
    public static String loadCharset(Record header) {
        int id = Integer.parseInt(header.body);
        RmsStore store = new RmsStore();
        store.openExisting("fontcharacters");
        byte[] bytes = store.getRecord(id);
        store.closeStore();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                bytes));
        // The first block is skipped; it is the one getCharset reads. The second block is the
        // table used for text mapping.
        ResourceReader.readRest(in);
        return new String(ResourceReader.readRest(in));
    }

    public static String decodeText(Record header, String text) {
        String charset = null;
        // Any failure while loading the charset, such as a bad id in body or a missing record,
        // returns the text unmapped.
        try {
            charset = loadCharset(header);
        } catch (Exception e) {

        }
        if (charset != null) {
            text = mapChars(text, charset);
        }
        return text;
    }

    public static String encodeText(Record header, String text) {
        String charset = null;
        // As in decodeText, any failure while loading the charset returns the text unchanged.
        try {
            charset = loadCharset(header);

        } catch (Exception e) {
        }
        if (charset != null) {
            text = unmapChars(text, charset);
        }
        return text;
    }

    /**
     * Builds the bitmap font from the stored image and charset records.
     */
    public void loadGlyphs(Record header)  throws IOException {
        byte[] fontImage = null;
        int id = Integer.parseInt(header.hint);
        RmsStore store = new RmsStore();
        store.openExisting("fontimage");
        fontImage = store.getRecord(id);
        store.closeStore();
        ByteArrayInputStream inputBuffer;
        DataInputStream input;
        inputBuffer = new ByteArrayInputStream(fontImage);
        input = new DataInputStream(inputBuffer);
        Record mixedCase;
        String fontCharset = this.getCharset(header);
        byte glyphWidth = 0;
        byte glyphHeight = 0;
        byte[] widths;
        // There is one width byte per charset character, so the charset length must match the
        // stored image record.
        widths = ResourceReader.readBytesCount(input, fontCharset
                .length());
        // The height and width bytes are consumed so that readAllBytes starts at the image data.
        // They are not written into the packed stream.
        glyphHeight = input.readByte();
        glyphWidth = input.readByte();
        byte[] imageData;
        imageData = ResourceReader.readAllBytes(input);
        mixedCase = RecordArrays.findFirst((Record[]) header.status, 4, "hasMixedCase");
        // caseSensitive is true only when the header status has no "hasMixedCase" entry.
        boolean caseSensitive = mixedCase == null;
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(outputBuffer);
        // repack the record into the stream read by BitmapFont.load
        byte[] packed = null;
        try {
            // The order is: case flag, charset as modified UTF-8, widths, then image bytes.
            output.writeBoolean(caseSensitive);
            output.writeUTF(fontCharset);
            output.write(widths);
            output.write(imageData);
            output.close();
            packed = outputBuffer.toByteArray();
        } catch (Exception e) {
        }
        String name = header.number;
        try {
            inputBuffer = new ByteArrayInputStream(packed);
            this.font = BitmapFont.load(name, inputBuffer);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        } finally {
            System.gc();
        }
    }

    /**
     * Stores the font image block and returns its record id.
     */
    public int readImageId(DataInputStream input) {
        byte[] bytes;
        bytes = ResourceReader.readAllBytes(input);
        RmsStore store = new RmsStore();
        store.openQuietly("fontimage");
        // The id is taken before addRecord, so it names the record about to be added. loadFont
        // stores that id for loadGlyphs.
        int id = store.getNextRecordId();
        store.addRecord(bytes);
        store.closeStore();
        return id;
    }

    /**
     * Stores the charset block and returns its record id.
     */
    public int readCharsetId(DataInputStream input) {
        byte[] bytes;
        bytes = ResourceReader.readFixedCount(input, 2);
        RmsStore store = new RmsStore();
        store.openQuietly("fontcharacters");
        // As in readImageId, the id is read first so that it matches the record added next.
        int id = store.getNextRecordId();
        store.addRecord(bytes);
        store.closeStore();
        return id;
    }
}
