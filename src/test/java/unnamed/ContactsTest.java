/*
 * Tests the contacts pages by pressing keys from the main menu, where row 2 opens the contact
 * list. Each test starts the application with trial(), adds contacts, and opens pages by their
 * row. It then checks both the form on screen and the records in the "contact" store. The helpers
 * read the stored contacts back, read the text of a form item, and read the store's version, so a
 * test can tell whether a save wrote anything.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.PagesTest.*;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

/** The contacts pages, driven with keys from the main menu (row 2). */
class ContactsTest {

    static Record[] contacts() {
        // Parses the whole text of the "contact" store with the schema "0 1 4 7"; in the
        // assertions below, the contact's name comes back in number and its phone in hint.
        return RecordArrays.buildArray("0 1 4 7", RmsStore.readStringRecord("contact"));
    }

    static String text(int item) {
        return ((TextItem) form().itemAt(item)).getText();
    }

    /**
     * The store is opened without creating it, so this throws if no contact was ever saved; MIDP
     * increments the version on every change to the store.
     */
    static int version() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("contact", false);
        int v = rs.getVersion();
        rs.closeRecordStore();
        return v;
    }

    @Test
    void theListShowsEveryStoredContact() {
        trial();
        open(2);
        // With no contacts the list holds one item, so stored contacts start at item 1, each shown
        // as name, newline, phone.
        assertEquals(1, form().size());
        Emulator.key(Emulator.SOFT2);
        addContact("Ann", "+111");
        addContact("Bob", "+222");
        open(2);
        assertEquals(3, form().size());
        assertEquals("Ann\n+111", text(1));
        assertEquals("Bob\n+222", text(2));
    }

    @Test
    void aContactOpensWithItsNameAsTitle() {
        trial();
        addContact("Ann", "+111");
        open(2);
        open(1);
        assertEquals("Ann", screen().getTitle().trim());
        assertEquals("+111", text(0));
    }

    @Test
    void newContactsAreStoredEvenWithoutName() {
        PageFlow flow = trial().store;
        // a script after the save script's return still runs, and no other page's entries do
        flow.pagesB[4].status = flow.pagesB[4].status.toString()
                .replace("return}}", "return}} {2 {} {set s5 1}}");
        // Row 0 of the contact list opens an empty new-contact page whose two items are the name
        // and the phone.
        open(2);
        open(0);
        assertEquals("", text(0));
        assertEquals("", text(1));
        focus(1);
        type("+333");
        Emulator.key(Emulator.SOFT1);
        assertEquals("Menu", screen().getTitle());
        // s5 is set only by the script appended after the save script's return, so "1" proves that
        // script ran.
        assertEquals("1", flow.interpreter.getVariableByName("s5").toString());
        addContact("Cy", "+444");
        Record[] c = contacts();
        assertEquals(2, c.length);
        // The first contact was saved with an empty name and its phone in hint; the second is
        // appended after it rather than replacing it.
        assertEquals("+333", c[0].hint);
        assertEquals("", c[0].number);
        assertEquals("Cy", c[1].number);
        open(2);
        assertEquals("Cy\n+444", text(2));
    }

    @Test
    void editingRewritesThatContactOnly() throws Exception {
        trial();
        addContact("Ann", "+111");
        addContact("Bob", "+222");
        open(2);
        open(1);
        // Contact list row 1 opens Ann, and row 2 on her page opens the edit form filled with her
        // fields.
        open(2);
        assertEquals("Ann", text(0));
        assertEquals("+111", text(1));
        focus(0);
        type("Anna");
        Emulator.key(Emulator.SOFT1);
        Record[] c = contacts();
        // Only the first record changes; Bob's record is untouched.
        assertEquals("Anna", c[0].number);
        assertEquals("+111", c[0].hint);
        assertEquals("Bob", c[1].number);

        // Saving the edit form again without changes must leave the store's version as it is, so
        // nothing is rewritten.
        int before = version();
        open(2);
        open(1);
        open(2);
        Emulator.key(Emulator.SOFT1);
        assertEquals("Menu", screen().getTitle());
        assertEquals(before, version());
    }

    @Test
    void deletingRemovesTheContact() {
        trial();
        addContact("Ann", "+111");
        addContact("Bob", "+222");
        open(2);
        open(1);
        // Row 3 on a contact page deletes it and returns to the menu.
        open(3);
        assertEquals("Menu", screen().getTitle());
        assertEquals(1, contacts().length);
        assertEquals("Bob", contacts()[0].number);
        open(2);
        // One remaining contact plus the leading list item.
        assertEquals(2, form().size());
        assertEquals("Bob\n+222", text(1));
    }

    @Test
    void writeMessageMakesTheContactTheRecipient() {
        trial();
        addContact("Ann", "+111");
        open(2);
        open(1);
        // Row 1 on a contact page goes to the Font screen; row 0 there opens a text field titled
        // with the contact's name.
        open(1);
        assertEquals("Font", screen().getTitle());
        open(0);
        assertTrue(screen() instanceof TextFieldScreen);
        assertEquals("Ann", screen().getTitle().trim());
        PageFlow flow = ((TrialMidlet) org.microemu.MIDletBridge.getCurrentMIDlet()).store;
        // The history entry whose field 4 is "contact" is checked verbatim.
        assertEquals("130 0", RecordArrays.findFirst(flow.history, 4, "contact").data);
    }

    @Test
    void aNewContactStartedFromAContactIsStored() {
        trial();
        addContact("Ann", "+111");
        open(2);
        open(1);
        // Row 4 on a contact page opens an empty form, and saving it appends a second record.
        open(4);
        assertEquals("", text(0));
        focus(0);
        type("Bob");
        focus(1);
        type("+222");
        Emulator.key(Emulator.SOFT1);
        assertEquals("Menu", screen().getTitle());
        assertEquals(2, contacts().length);
        assertEquals("Bob", contacts()[1].number);
    }
}
