/*
 * Tests the script Interpreter: builtins, variable frames, errors that report their line, timers
 * and idle tasks scheduled with after, twait and tnotify, ObjectHashMap growth, and list
 * expressions over Records. JUnit creates a new instance for each test, so each test gets its own
 * interpreter and output buffer. capture() sends stdout to the buffer and drops stderr, and
 * printed() reads the buffer back. The method run after each test restores both streams and clears
 * the interpreter's running flag, including after tests that scheduled timers.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InterpreterTest {
    private Interpreter ip = new Interpreter();
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Saved when the instance is built, before capture() replaces the streams.
     */
    private PrintStream oldOut = System.out;
    private PrintStream oldErr = System.err;

    @AfterEach
    void stop() {
        System.setOut(oldOut);
        System.setErr(oldErr);
        ip.running = false;
    }

    private String ev(String script) {
        return ip.evaluate(new Reference(script)).toString();
    }

    /** Collects what scripts print (puts, bgerror); stack traces of failed tasks are dropped. */
    private void capture() {
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
    }

    private String printed() {
        // println writes the platform line separator; normalising it lets the expected text use \n
        // only.
        return out.toString().replace("\r\n", "\n");
    }

    @Test
    void evaluatesScriptsWithBuiltins() {
        capture();
        // Braces keep $a and [y] literal while quotes substitute them; 0123, the plus-prefixed
        // number and a trailing $ print unchanged.
        ev("set a 5\nset b {x $a [y]}\nputs \"<$a|[set a]>\"; puts $b\n"
                + "puts 0123; puts +393351234567; puts \"5$\"");
        assertEquals("<5|5>\nx $a [y]\n0123\n+393351234567\n5$\n", printed());
        // set returns the value it assigned, which the bracket substitutes.
        assertEquals("9", ev("set d [set a 9]"));
        assertEquals("9", ev("set a"));
        ev("unset a");
        assertThrows(ScriptException.class, () -> ev("set a"));

        // global and uplevel from a frame above frame 0; locals stay behind
        ip.pushNewFrame();
        ev("global g; set g 7; set loc 1; uplevel {set up 3}");
        ip.popFrame();
        // g and up landed in frame 0, while loc stayed in the popped frame.
        assertEquals("7 3", ev("set s \"$g $up\""));
        assertThrows(ScriptException.class, () -> ev("set loc"));
        ip.pushNewFrame();
        ev("global g; unset g");
        ip.popFrame();
        assertThrows(ScriptException.class, () -> ev("set g"));

        // After rename, the old name no longer exists.
        ev("rename puts say; say hi");
        assertTrue(printed().endsWith("5$\nhi\n"));
        assertThrows(ScriptException.class, () -> ev("puts x"));

        assertEquals("1", ev("eq [set b] {x $a [y]}"));
        // eq compares text, so 1 and 01 differ.
        assertEquals("0", ev("eq 1 01"));

        ev("set h [hash {a 1 b {2 3}}]; hset $h c 9");
        assertEquals("2 3", ev("hget $h b"));
        assertEquals("9", ev("hget $h c"));
        // A missing key gives an empty string, not an error.
        assertEquals("", ev("hget $h z"));
    }

    @Test
    void scriptErrorsReportTheirLine() {
        ScriptException e = assertThrows(ScriptException.class, () -> ev("set z 1\n\nnosuch 2"));
        assertEquals("{ERROR {Command 'nosuch' does not exist} 3}", e.toString());
        e = assertThrows(ScriptException.class, () -> ev("set z 1\nset a b c"));
        // An argument-count error names the command and its line in a second list element.
        assertEquals("{ERROR {Bad argument count, max. 2 arguments allowed.}} {set 2}", e.toString());
        // the same parsed script run twice reports the missing variable both times
        Reference script = new Reference("set x $missing");
        for (int i = 0; i < 2; i++) {
            e = assertThrows(ScriptException.class, () -> ip.evaluate(script));
            assertTrue(e.toString().contains("Variable missing does not exist"), e.toString());
        }
    }

    @Test
    void schedulesTimersIdleTasksAndWaits() throws Exception {
        capture();
        String late = ev("after 60000 {puts late}");
        // after returns an id, and after info on that id gives the script and the kind "timer".
        assertEquals("{puts late} timer", ev("after info " + late));
        ev("after idle {puts idle}; after 20 {puts timed}; after 20 {nosuch arg}");
        // The appended space stops the id from matching only the start of a longer id.
        assertTrue((ev("after info") + " ").contains(late + " "));
        ev("after cancel " + late);
        assertFalse((ev("after info") + " ").contains(late + " "));
        assertThrows(ScriptException.class, () -> ev("after info " + late));

        // twait serves events on the calling thread until the timer signals the token
        long start = System.currentTimeMillis();
        ev("after 50 {tnotify done}; twait done");
        assertTrue(System.currentTimeMillis() - start >= 50);
        // With twait finished, tnotify on the same token throws.
        assertThrows(ScriptException.class, () -> ev("tnotify done"));

        // the failing task is reported through bgerror
        for (int i = 0; i < 50 && !printed().contains("nosuch"); i++) {
            Thread.sleep(100);
        }
        String text = printed();
        assertTrue(text.contains("idle\n") && text.contains("timed\n") && !text.contains("late"));
        assertTrue(text.contains("{ERROR {Command 'nosuch' does not exist} 1}\n"));
    }

    @Test
    void objectHashMapKeepsEntriesAcrossResize() {
        // 16/75 gives 21 buckets (modulo), 3/75 gives 4 buckets (mask)
        ObjectHashMap[] maps = { new ObjectHashMap(), new ObjectHashMap(3, 75) };
        for (int m = 0; m < maps.length; m++) {
            ObjectHashMap map = maps[m];
            for (int i = 0; i < 100; i++) {
                // put returns the previous value, which is null for a new key.
                assertNull(map.put("k" + i, new Integer(i)));
            }
            assertEquals(new Integer(7), map.put("k7", new Integer(700)));
            for (int i = 0; i < 100; i += 2) {
                assertEquals(new Integer(i), map.remove("k" + i));
            }
            assertNull(map.remove("k0"));
            assertEquals(50, map.size());
            int sum = 0;
            Object[] values = map.values();
            for (int i = 0; i < values.length; i++) {
                sum += ((Integer) values[i]).intValue();
            }
            // Odd keys 1 to 99 sum to 2500, and replacing 7 with 700 adds 693.
            assertEquals(2500 + 693, sum);
            assertEquals(new Integer(99), map.get("k99"));
            assertNull(map.get("k98"));
        }
    }

    @Test
    void soonerTimerFromAnotherThreadRunsOnTime() throws Exception {
        capture();
        ev("after 60000 {puts late}");
        Thread.sleep(1200); // the event thread now waits for the late timer
        ev("after 10 {puts soon}");
        // Polls for up to 1.5 seconds; the output must hold "soon" only, so the late timer has not
        // fired.
        for (int i = 0; i < 15 && printed().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("soon\n", printed());
    }

    @Test
    void emptyBracketsCopiedBlocksAndGroupsOfCode() {
        // An empty bracket substitutes the empty string.
        assertEquals("ab", ev("set e a[]b"));
        assertEquals("", ev("set e []"));
        // a copied script still runs its bracketed command
        Reference code = new Reference("set b [set a]");
        ev("set a 2");
        ip.evaluate(code);
        // Evaluating the copy still sets b to a's value, 2.
        assertEquals("2", ip.evaluate(code.copy()).toString());
        // a parsed script turned into a group holds its code, not itself
        Reference block = new Reference("set a");
        ip.evaluate(block);
        GroupNode.getChildren(block);
        assertEquals("set a", block.toString());
        // Building an Initializer registers extra commands, such as settitle, in the interpreter's
        // command table.
        new Initializer(ip);
        assertNotNull(ip.commands.get("settitle"));
    }

    @Test
    void listExpressionResolvesEveryPartAgainstTheRecord() {
        Record a = new Record(), b = new Record(), cur = new Record(), group = new Record();
        a.label = "a";
        b.label = "b";
        b.hint = "0 {0}";
        group.data = new Record[] { a, b };
        cur.body = "0 {0 1}";
        cur.hint = "0 {1}";
        Record[] items = { group };
        assertEquals("b", ExprEvaluator.evaluateList(items, cur, "2 1 0"));
        // An empty expression gives an empty string.
        assertEquals("", ExprEvaluator.evaluateList(items, cur, ""));
    }
}
