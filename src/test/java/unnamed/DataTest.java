/*
 * Tests Record parsing and formatting by schema, and tables of records run through RecordStoreOps
 * stages against record stores. The stages covered are constructor, linkref and storeitems. Each
 * table row carries its store name, a logic block, and items whose writes, reads, replacements and
 * deletes are checked against RmsStore. The last test checks ResourceReader on a class defined by
 * a custom loader, so that the class's resources come from that loader. The emulator is booted
 * once before all tests because the stores need a running MIDlet.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Records and the record-store tables behind them (memory RMS of the in-process emulator). */
class DataTest {

    @BeforeAll
    static void boot() {
        // Starts an empty MIDlet only if none is running, which gives the tests a display and the
        // emulator's in-memory record stores.
        Emulator.boot();
    }

    @Test
    void recordTextAndFieldsBothWays() {
        // A braced entry gives a nested schema: here field 5 holds sub-records with fields 1, 4
        // and 7.
        String schema = "0 4 {5 {1 4 7}} 7";
        // Values fill the schema's fields in order: "7" goes to label, "two words" to number, the
        // braced list to status as two sub-records, and "{nested}" to data; hint is not in the
        // schema and stays null.
        Record r = new Record(schema, "7 {two words} {{a x {1 2}} {b y {}}} {{nested}}");
        assertEquals("7", r.label);
        assertEquals("two words", r.number);
        Record[] sub = (Record[]) r.status;
        assertEquals(2, sub.length);
        assertEquals("1 2", sub[0].data);
        assertEquals("{nested}", r.data);
        assertNull(r.hint);

        // Formatting and reparsing give back the same text, so the round trip keeps nested records
        // and braced data.
        String text = r.formatDefault(schema);
        Record back = RecordArrays.buildArray(schema, text)[0];
        assertEquals(text, back.formatDefault(schema));
        assertEquals("{nested}", back.data);
        // A field named in the schema but never set is written as {}, and the record is wrapped in
        // braces.
        assertEquals("{7 {two words} {}}", new Record("0 4", "7 {two words}").formatDefault("0 4 7"));

        assertNull(r.getField(9));
        r.setField(9, "x");
        // A null or differing value never matches; field 0 holds "7".
        assertFalse(r.matchesField(1, null));
        assertFalse(r.matchesField(1, "a"));
        assertTrue(r.matchesField(0, "7"));
        // The filter is a list of field and value pairs, and every pair must match: one differing
        // value makes it fail.
        Vector filter = ObjectUtils.asList("0 7 4 {two words}");
        assertTrue(r.matchesFilter(filter));
        assertFalse(r.matchesFilter(ObjectUtils.asList("0 7 4 other")));
        // copyOf keeps the same status array object.
        assertSame(r.status, Record.copyOf(r).status);
    }

    @Test
    void tablesDispatchThroughTheirStages() {
        // Each table row gives its id, two empty fields, its store name, a logic block with the
        // item schema and its stages, and its initial items.
        Record[] tables = RecordArrays.buildArray("0 1 2 4 5 6", ObjectUtils.asList(
                "{1 {} {} dA {{6 logic {{0 schema {0 1 7}} {0 constructor {{1 2}}}}}} {{a b1 x} {b b2 y}}} "
                + "{2 {} {} dB {{6 logic {{0 schema {0 4 7}} {0 linkref {{4 {{3 {4} 0}}}}}}}} {{b1 p q} {b2 r s}}} "
                + "{3 {} {} dC {{6 logic {{0 schema {0 4}}}}} {{0 p} {1 r}}} "
                + "{4 {} {} dS {{6 logic {{0 schema {0 7}} {0 storeitems {}}}}} {}}"));
        for (int i = 0; i < 3; i++) {
            // The three list tables have their items written to their stores; the stored-items
            // table starts empty.
            RecordStoreOps.writeDefault(tables[i]);
        }
        RecordStoreOps.dispatch(tables, tables[0]);
        Record[] a = (Record[]) tables[0].data;
        assertEquals("4", tables[0].flag);
        // constructor: field 1 of each item found in table 2, appended as {table item}
        assertEquals("x {1 0}", a[0].data);
        assertEquals("y {1 1}", a[1].data);
        // linkref: field 4 matched against field 4 of table 3, the items found appended
        Record[] b = (Record[]) tables[1].data;
        // Item b1 has field 4 "p", which matches item 0 of tables[2], so "{{2 {0}}}" is appended.
        assertEquals("q {{2 {0}}}", b[0].data);
        assertEquals("s {{2 {1}}}", b[1].data);

        // a stored-items table adds one record per item; others rewrite their list
        assertEquals("4 1", RecordStoreOps.encodeSelection(tables, tables[3], new Record("7", "{hello world}")));
        // The new record's id, 1, is returned after the table id and fills the item's empty label
        // in the stored text.
        assertEquals("1 {hello world}", RmsStore.readRecord("dS", 1));
        assertEquals("hello world", RecordStoreOps.readRecord(tables[3], 1).data);
        // A list table appends the item with the next label, 2, and rewrites its whole list.
        assertEquals("3 2", RecordStoreOps.encodeSelection(tables, tables[2], new Record("4", "s")));
        assertEquals("{0 p} {1 r} {2 s}", RmsStore.readStringRecord("dC"));

        // Item 0 of table 3 is replaced in place; the rewritten text ends with a space.
        RecordStoreOps.replaceItem(tables, "3 0", new Record("0 4", "0 z"));
        assertEquals("{0 z} {1 r} {2 s} ", RmsStore.readStringRecord("dC"));
        // Dispatching again reloads the items from the store, so the replacement shows in data.
        RecordStoreOps.dispatch(tables, tables[2]);
        Record[] c = (Record[]) tables[2].data;
        assertEquals("z", c[0].number);
        c[1].number = "two w";
        // A value containing a space is written back in braces.
        RecordStoreOps.updateElement(tables[2], 1);
        assertEquals("{0 z} {1 {two w}} {2 s} ", RmsStore.readStringRecord("dC"));

        // removeItem and deleteRecord find the tables through the flow's pagesD.
        PageFlow flow = new PageFlow();
        flow.pagesD = tables;
        RecordStoreOps.removeItem(flow, "3 1");
        assertEquals("{0 z} {2 s} ", RmsStore.readStringRecord("dC"));
        RecordStoreOps.deleteRecord(flow, "4 1");
        assertNull(RmsStore.readRecord("dS", 1));
    }

    @Test
    void tablesTakeTextAndLabelledItemsSurviveCyclesAndDeletes() {
        Record[] tables = RecordArrays.buildArray("0 1 2 4 5 6", ObjectUtils.asList(
                "{1 {} {} eA {{6 logic {{0 schema {0 1 7}} {0 constructor {{1 2}}}}}} {{a b x}}} "
                + "{2 {} {} eB {{6 logic {{0 schema {0 1 7}} {0 constructor {{1 1} {1 9}}}}}} {{b a y}}} "
                + "{3 {} {} eS {{6 logic {{0 schema {0 7}} {0 storeitems {}}}}} {}} "
                + "{4 {} {} eN {{6 logic {{0 storeitems {}}}}} {}}"));
        RecordStoreOps.writeDefault(tables[0]);
        RecordStoreOps.writeDefault(tables[1]);
        // tables whose constructors name each other, and a table that is not there (-1)
        RecordStoreOps.dispatch(tables, tables[0]);
        assertEquals("x {1 0}", ((Record[]) tables[0].data)[0].data);
        // Field 1 "a" is item 0 of tables[0], giving {0 0}; table 9 does not exist, giving {-1
        // -1}.
        assertEquals("y {{0 0} {-1 -1}}", ((Record[]) tables[1].data)[0].data);

        // plain text and an item with its label set are stored as given
        assertEquals("3 1", RecordStoreOps.encodeSelection(tables, tables[2], "5 {plain text}"));
        assertEquals("5 {plain text}", RmsStore.readRecord("eS", 1));
        assertEquals("3 2", RecordStoreOps.encodeSelection(tables, tables[2], new Record("0 7", "8 hi")));
        assertEquals("8 hi", RmsStore.readRecord("eS", 2));

        // without a schema each stored record is one item, labelled with its own record id
        RecordStoreOps.encodeSelection(tables, tables[3], "one");
        RecordStoreOps.encodeSelection(tables, tables[3], "two");
        Record[] items = (Record[]) tables[3].data;
        // The labels are the record ids 1 and 2, given in the order the records were added.
        assertEquals("one", RecordArrays.findFirst(items, 0, "1").data);
        assertEquals("two", RecordArrays.findFirst(items, 0, "2").data);
        PageFlow flow = new PageFlow();
        flow.pagesD = tables;
        RecordStoreOps.deleteRecord(flow, "4 1");
        // After record 1 is deleted, table 4 keeps one item.
        assertEquals(1, RecordStoreOps.findItems(tables, 0, "4").length);
    }

    /** A ResourceReader for the class loader in the test below, which serves its resources. */
    public static class Chunked extends ResourceReader {
    }

    @Test
    void resourcesAreReadWholeAndSplitAtTheirDelimiters() throws Exception {
        final String name = Chunked.class.getName();
        // Only Chunked is defined by this loader; every other class is delegated to the parent.
        ClassLoader loader = new ClassLoader(DataTest.class.getClassLoader()) {
            protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                if (!n.equals(name)) {
                    return super.loadClass(n, resolve);
                }
                // The class bytes are read from the parent's resources using the reader under
                // test.
                byte[] b = ResourceReader.readAllBytes(new DataInputStream(
                        getParent().getResourceAsStream(n.replace('.', '/') + ".class")));
                return defineClass(n, b, 0, b.length);
            }

            public InputStream getResourceAsStream(String n) {
                // "t" comes in two short reads; nothing else exists
                return n.equals("t") ? new SequenceInputStream(in("ab"), in("cd")) : null;
            }
        };
        ResourceReader reader = (ResourceReader) loader.loadClass(name).newInstance();
        // The text arrives in two separate reads and is joined, so readText reads until the stream
        // ends.
        assertEquals("abcd", reader.readText("/t").toString());
        // A missing resource gives empty text, not an exception.
        assertEquals("", reader.readText("/none").toString());

        byte[] semicolon = { ';' };
        DataInputStream two = in("a;b");
        assertEquals("a", new String(ResourceReader.readUntil(two, semicolon)));
        // The delimiter is consumed, so the second call starts after it and returns the rest at
        // the end of the stream.
        assertEquals("b", new String(ResourceReader.readUntil(two, semicolon)));
        // The partial match "XY" followed by "q" is kept as data; only the full "XYZ" ends the
        // read.
        assertEquals("abXYq", new String(ResourceReader.readUntil(in("abXYqXYZd"), "XYZ".getBytes())));
        // A lone \r is kept; reading stops at \r\n.
        assertEquals("a\rb", new String(ResourceReader.readRest(in("a\rb\r\nc"))));
        assertEquals("\r\nb", new String(ResourceReader.readFixedCount(in("\r\nb\r\nc"), 2)));
        // Bytes are returned signed, so \377 comes back as -1.
        assertArrayEquals(new byte[] { 1, -1, 2 }, ResourceReader.readBytesCount(in("\1\377\2"), 3));
    }

    /**
     * Each char becomes its low byte, so \377 in a string gives the byte 0xFF.
     */
    private static DataInputStream in(String text) {
        byte[] b = new byte[text.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) text.charAt(i);
        }
        return new DataInputStream(new ByteArrayInputStream(b));
    }
}
