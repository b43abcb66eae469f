/*
 * Checks the list text format read by ObjectUtils: braces group words, double quotes hold
 * backslash escapes, and each item comes back as a string in its order. TEXT and ITEMS are paired,
 * so item i of the parsed TEXT must equal ITEMS[i]. The test also reads a list's own string form
 * back, takes numbers out of items, checks that bad lists are refused, and waits for the
 * Interpreter threads started by parseList to end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ListTextTest {
    /**
     * The Java escapes are doubled, so the list text holds a backslash n and a backslash u0041,
     * which the parser turns into a newline and "A" as ITEMS[2] shows.
     */
    private static final String TEXT =
            "a {b c} \"d e\\n\\u0041\" +393351234567 0123 12 1.2.3 {x {y \"z}} {} \"p {q\"";
    private static final String[] ITEMS = { "a", "b c", "d e\nA", "+393351234567", "0123", "12",
            "1.2.3", "x {y \"z}", "", "p {q" };

    /**
     * Only the first count items are compared, so a parse that drops the last item can be checked
     * against the same table.
     */
    private static void assertItems(Vector v, int count) {
        assertEquals(count, v.size());
        for (int i = 0; i < count; i++) {
            assertEquals(ITEMS[i], ObjectUtils.asString(v.elementAt(i)));
        }
    }

    @Test
    void listTextRoundTrips() throws Exception {
        // Threads that were alive before the parsing are kept aside, so the final loop looks only
        // at interpreters this test started.
        Set before = new HashSet(Thread.getAllStackTraces().keySet());
        Vector v = ObjectUtils.asList(TEXT);
        assertItems(v, ITEMS.length);
        // parseList reads the text inside braces, so only balanced braces pass
        String balanced = TEXT.substring(0, TEXT.lastIndexOf(" \"p"));
        assertItems(ObjectUtils.parseList(balanced), ITEMS.length - 1);
        // the list's own text reads back to the same items
        assertItems(ObjectUtils.asList(ListNode.asReference(v).toString()), ITEMS.length);
        Vector nested = ObjectUtils.asList(v.elementAt(7));
        assertEquals("y \"z", ObjectUtils.asString(nested.elementAt(1)));

        // "0123" reads as 123, while a word that is no number and a null both give -1.
        assertEquals(12, ObjectUtils.asInt(v.elementAt(5)));
        assertEquals(123, ObjectUtils.asInt(v.elementAt(4)));
        assertEquals(-1, ObjectUtils.asInt(v.elementAt(0)));
        assertEquals(-1, ObjectUtils.asInt(null));

        // bad lists: asList gives null, parseList an empty Vector
        assertNull(ObjectUtils.asList("a {b"));
        assertNull(ObjectUtils.asList("a \"b"));
        assertNull(ObjectUtils.asList("{a}b"));
        assertTrue(ObjectUtils.parseList("a {b").isEmpty());

        // parseList's interpreters end their threads
        for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
            Thread t = (Thread) i.next();
            if (t instanceof Interpreter && !before.contains(t)) {
                // Each new interpreter thread gets up to 3 seconds to finish before the test
                // fails.
                t.join(3000);
                assertFalse(t.isAlive());
            }
        }
    }
}
