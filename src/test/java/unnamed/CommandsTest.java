/*
 * Runs page-script commands on the application behind the licence and checks the effects on form
 * items, screen titles, stored table text and variables. page() opens a menu row, takes the flow
 * from the current MIDlet and appends history entries, so it must run before run, var or text.
 * run() sets the flow's current item to a record whose field 5 is a node array, then evaluates the
 * script, so commands can read node literals, types, filters and sorts. var() reads a variable's
 * value back from the history.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.PagesTest.*;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

/**
 * The page-script commands, each run the way PageFlow runs a page script: as the current script
 * item, with its nodes, on the page shown (behind the licence, as the application builds it).
 */
class CommandsTest {

    /**
     * Set by page(); it stays null until then.
     */
    PageFlow flow;

    /** Opens the menu row, adds the history entries {name value} and returns the flow. */
    void page(int row, String vars) {
        trial();
        open(row);
        flow = ((TrialMidlet) MIDletBridge.getCurrentMIDlet()).store;
        // Hint "4 7" puts each entry's name in field 4 and its value in field 7; for example, {v
        // {hello there}} gives number "v" and data "hello there".
        flow.history = RecordArrays.concatArrays(flow.history, RecordArrays.buildArray("4 7", vars));
    }

    Reference run(String nodes, String script) {
        // The outer hint fills field 1 with "0", field 5 with the nodes parsed by "1 2 4 5 7" and
        // field 7 with empty text; a node {0 {} string {} X} gets type "string" in field 4 and
        // literal X in field 7.
        flow.currentItem = new Record("1 {5 {1 2 4 5 7}} 7", "0 {" + nodes + "} {}");
        return flow.interpreter.evaluate(new Reference(script));
    }

    Object var(String name) {
        // Looks the entry up by its name in field 4 and returns its field 7 value.
        return RecordArrays.findFirst(flow.history, 4, name).data;
    }

    /**
     * Falls back to TextItem.getText when FormItemUtils has no text for the item.
     */
    String text(int item) {
        return FormItemUtils.getText(form().itemAt(item)) != null ? FormItemUtils.getText(form().itemAt(item))
                : ((TextItem) form().itemAt(item)).getText();
    }

    @Test
    void formItemCommands() {
        page(4, "{v {hello there}} {w {}} {classitem {}}");
        run("", "insformstring {plain text}");
        run("", "addtextitem 1 Label v 7");
        run("", "addtextitem 2 Field default 10 0");
        run("", "addimageitem Pic /none.png");
        // Item 0, the PIN field, plus the four items just added.
        assertEquals(5, form().size());
        assertEquals("plain text", text(1));
        assertEquals("hello there \n", text(2));
        assertTrue(form().itemAt(4) instanceof PictureItem);
        assertEquals("default", run("", "getitemvalue 3").toString());
        run("", "setitemvalue 3 literal");
        assertEquals("literal", text(3));
        run("", "setitemvalue 3 v 7");
        assertEquals("hello there", text(3));
        // The last history entry is classitem; its new record holds "+1" in field 1 and "Ann" in
        // field 4, which the next command copies from field 4.
        flow.history[flow.history.length - 1].data = new Record("1 4", "+1 Ann");
        run("", "setitemvalsfromclsitem 3 classitem 4");
        assertEquals("Ann", text(3));
        // An index past the end leaves the form unchanged, so only deleting item 4 brings the size
        // down to 4.
        run("", "deleteitem 99");
        run("", "deleteitem 4");
        assertEquals(4, form().size());
        run("", "setformcuritm 3");
        assertEquals(3, form().getSelectedIndex());
        // w takes item 3's text ("Ann") and v takes item 0's PIN ("1234").
        run("", "setvarsfromdisplay {{{w 7} 3} {{v} 0}}");
        assertEquals("Ann", var("w"));
        assertEquals("1234", var("v"));
        run("", "settitle {New title}");
        assertEquals("New title", screen().getTitle());
        // With no arguments, settitle takes the title from the string node's literal.
        run("{0 {} string {} {{{0 {{From node}}}}}}", "settitle");
        assertEquals("From node", screen().getTitle().trim());
    }

    @Test
    void listsFromTables() {
        page(5, "{class {}} {classitem {}} {contact {}} {nm {}}");
        run("", "addclassitem contact {+111 Ann}");
        run("", "addclassitem contact {+222 Bob}");
        run("", "getclass class contact");
        assertEquals("contact", ((Record) var("class")).number);
        // The filter keeps only rows whose field 1 is "+222", so Bob's row is the only one listed.
        run("{0 {} string {{{2 {{0 4}}}}} {}} {0 {} filter {} {1 +222}}", "setlistitems");
        run("{0 {} string {} {one row}}", "setlistitem");
        assertEquals(3, form().size());
        assertEquals("Bob", text(1).trim());
        assertEquals("one row", text(2));
        run("", "setformcuritm 1");
        run("", "listitemnext");
        assertEquals("130 1", var("classitem"));
        // Sorting on field 4 in descending order puts Bob before Ann, as items 3 and 4 show.
        run("{0 {} type {} 15} {0 {} sort {} {4 desc}}", "additems");
        run("{0 {} type {} {1 {{{0 single}}}}} {0 {} item {} {{} 0 3}}", "additem");
        assertEquals(6, form().size());
        assertEquals("Bob\n+222", text(3));
        assertEquals("Ann\n+111", text(4));
        run("", "setformcuritm 4");
        run("", "itemnext contact");
        assertEquals("130 0", var("contact"));
        run("", "getclassitem contact {{nm {{4}}} {ph {{1}}}}");
        assertEquals("Ann", var("nm"));
        assertEquals("+111", flow.interpreter.getVariableByName("ph").toString());
        // help has only Back: the command added goes on the right soft key
        run("", "addcommand Next 4");
        Emulator.key(Emulator.SOFT2);
        assertEquals("Menu", screen().getTitle());
    }

    @Test
    void tableRowCommands() {
        page(4, "{id {}} {old {x y}} {row {0}}");
        // The {id 7} argument receives the new row's index, 0 and then 1; {old 7} stores the
        // history value "x y" as the row's name.
        run("", "addclassitem contact {+111 Ann} {id 7}");
        assertEquals("0", var("id"));
        run("", "addclassitem contact {+222 {old 7}} {id 7}");
        assertEquals("1", var("id"));
        assertEquals("{0 +111 Ann} {1 +222 {x y}}", RmsStore.readStringRecord("contact"));
        // item 0 (the PIN field) holds 1234: the row is rewritten only when the value differs
        run("", "changeclassitem 0 {old 7} contact {row 7} 4");
        assertEquals("{0 +111 1234 {}} {1 +222 {x y}} ", RmsStore.readStringRecord("contact"));
        // This is the old entry (third from last in this history); setting it to 1234 makes it
        // equal item 0, so the second change leaves the stored text as it was.
        flow.history[flow.history.length - 2].data = "1234";
        run("", "changeclassitem 0 {old 7} contact {row 7} 1");
        assertEquals("{0 +111 1234 {}} {1 +222 {x y}} ", RmsStore.readStringRecord("contact"));
        run("", "deleteclassitem contact {row 7}");
        assertEquals("{1 +222 {x y}} ", RmsStore.readStringRecord("contact"));
    }

    @Test
    void valueAndConditionCommands() {
        page(4, "{w {}} {v {}} {key {}}");
        // getresource also puts the name v into field 4 of navigation slot 1.
        run("", "getresource {{{w 7} {{1234}}} {{node 4} {{v 4}}}}");
        assertEquals("1234", var("w"));
        assertEquals("v", flow.navSlots[1].number);
        run("", "setvarvalue {{abc def} {w 7}}");
        assertEquals("abc", var("w"));
        run("", "compare {0 {w 7} abc {{0 {v 7} yes}} {{0 {v 7} no}}}");
        assertEquals("yes", var("v"));
        run("", "compare {1 {w 7} abc {{0 {v 7} yes}} {{0 {v 7} no}}}");
        assertEquals("no", var("v"));
        // abd does not equal abc and no branch for that case is given, so v keeps "no".
        run("", "compare {0 {w 7} abd {{1 {v 7} 1}}}");
        assertEquals("no", var("v"));
        run("", "getloginkey");
        assertEquals("", var("key"));
    }

    @Test
    void rmsDataCommands() {
        page(4, "");
        run("", "addclassitem contact {+111 Ann}");
        assertEquals("{0 +111 Ann}", run("", "getrmsdata contact").toString());
        // Each pair becomes a record with field 0 then field 4, so the second record's name is
        // "eight".
        Record[] r = (Record[]) ObjectThing.unwrap(run("", "unpack {0 4} {{7 seven} {8 eight}}"));
        assertEquals(2, r.length);
        assertEquals("eight", r[1].number);
    }

    @Test
    void nodeTextsFiltersAndNestedConditions() {
        page(5, "{class {}} {classitem {}} {w {}} {v {}}");
        run("", "addclassitem contact {+111 Ann}");
        run("", "addclassitem contact {+222 Bob}");
        run("", "getclass class contact");
        // a filter entry ahead of the string entry
        run("{0 {} filter {} {1 +222}} {0 {} string {{{2 {{0 4}}}}} {}}", "setlistitems");
        assertEquals(2, form().size());
        assertEquals("Bob", text(1).trim());
        // the string node's literal is the text item's description
        run("{0 {} string {} {{{0 {{From node}}}}}}", "addtextitem 1 Label");
        assertEquals("From node", text(2).trim());
        // a kind 3 step reads field 1 of the node's record, then its op looks that path up
        flow.history[RecordArrays.indexOf(flow.history, 4, "classitem")].data = new Record("1", "{130 0}");
        run("{0 {} string {} {{{3 {classitem 1 {1 4}}}}}}", "settitle");
        assertEquals("Ann", screen().getTitle().trim());
        // an update entry of kind 3 runs its own condition
        run("", "setvarvalue {{abc def} {w 7}}");
        run("", "compare {0 {w 7} abc {{3 {0 {w 7} abc {{0 {v 7} nested}}} -}}}");
        assertEquals("nested", var("v"));
        // One descriptor string yields one item; its trailing fields set a focus mode of 1.
        FormItem pic = ItemBuilder.createItems(new String[] { "2 Pic {/logo.png 1 alt 0}" }, null)[0];
        assertEquals(1, pic.focusMode);
    }
}
