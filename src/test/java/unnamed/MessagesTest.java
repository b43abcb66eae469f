/*
 * Drives the message pages of TrialMidlet through the emulator the way a user would, with
 * PagesTest's helpers for opening rows, typing and adding contacts. Messages come in through the
 * emulator's SMS Connection.deliver, and sent ones are read from Connection.sent. SmsTest.waitFor
 * and SmsTest.stored wait for and read the stored messages. Each test first calls trial() to start
 * the midlet, and write and openInbox build the usual starting states from it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.PagesTest.*;

import javax.wireless.messaging.TextMessage;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

/** The message pages: write (menu row 1), inbox (row 0), view and its actions. */
class MessagesTest {

    /**
     * The running midlet's PageFlow; its history holds the contact record that the reply tests
     * check.
     */
    static PageFlow flow() {
        return ((TrialMidlet) MIDletBridge.getCurrentMIDlet()).store;
    }

    /** Writes a message from the menu to the contact in row 1 of the recipient page. */
    static void write(String text) {
        open(1);
        open(1);
        open(0);
        type(text);
        // The left soft key sends; callers then expect the menu to be shown again.
        Emulator.key(Emulator.SOFT1);
    }

    /** Two messages from Ann a second apart, then the inbox opened on the newest. */
    static void openInbox() {
        trial();
        addContact("Ann", "+111");
        // The payload starts with a "{110 0} " prefix; the inbox and the view show only the text
        // after it.
        Connection.deliver("+111", "50550", "{110 0} first");
        SmsTest.waitFor(1);
        // The pause of over a second gives the two messages different times, which the
        // newest-first order checked below depends on.
        Emulator.pause(1100);
        Connection.deliver("+111", "50550", "{110 0} second text");
        SmsTest.waitFor(2);
        open(0);
    }

    @Test
    void aMessageIsWrittenInAFontSentAndStored() {
        trial();
        addContact("Me", Connection.ownNumber());
        write("hello there");
        assertEquals("Menu", screen().getTitle());
        SmsTest.waitFor(2);
        String[] s = SmsTest.stored();
        // One write to the own number leaves two stored records whose order is not fixed, so they
        // are put in order before the comparison.
        assertEquals("1 0|Me|+5550000|hello there 2 1|Me|+5550000|hello there",
                s[0].compareTo(s[1]) < 0 ? s[0] + " " + s[1] : s[1] + " " + s[0]);

        // to a typed number, with an empty text: sent as the code sends it, and the app goes on
        open(1);
        open(0);
        focus(1);
        type("+15550001");
        Emulator.key(Emulator.SOFT1);
        open(0);
        Emulator.key(Emulator.SOFT1);
        assertEquals("Menu", screen().getTitle());
        SmsTest.waitFor(3);
        TextMessage sent = (TextMessage) Connection.sent.lastElement();
        assertEquals("sms://+15550001:50550", sent.getAddress());
        // An empty text still goes out with its prefix and the space after it.
        assertEquals("{110 0} ", sent.getPayloadText());
        // The typed number belongs to no contact, so the stored record's name field is empty.
        assertEquals("2 1||+15550001|", SmsTest.stored()[2]);
    }

    @Test
    void theInboxListsNewestFirstWithUnreadMarked() {
        openInbox();
        assertEquals("Messages", screen().getTitle());
        assertEquals(2, form().size());
        EntryItem newest = (EntryItem) form().itemAt(0);
        assertEquals("second text", newest.getText());
        // The row name starts with the contact's name, the number and "  - "; the message is
        // passed as the failure text.
        assertTrue(newest.name.startsWith("Ann +111  - "), newest.name);
        assertNotNull(newest.labelStyle);

        // The right soft key leaves the inbox, and opening it again after a third message shows
        // three rows, so the inbox list is built anew on each open.
        Emulator.key(Emulator.SOFT2);
        Connection.deliver("+222", "50550", "{110 0} third");
        SmsTest.waitFor(3);
        open(0);
        assertEquals(3, form().size());
    }

    @Test
    void aMessageOpensWithSenderDateAndItsBodyDrawnInItsFont() {
        openInbox();
        open(0);
        assertEquals("Ann +111", screen().getTitle().trim());
        // The first item starts with a two-digit, two-digit, two-digit date such as 05/11/24.
        assertTrue(((TextItem) form().itemAt(0)).getText().matches("\\d\\d/\\d\\d/\\d\\d .*\\s*"));
        assertEquals("second text", ((LabelPair) form().itemAt(1)).getText());
        // More than 5 glyph rows in the picture at row 6 show that the body was drawn in the font.
        assertTrue(FontsTest.glyphRows(((PictureItem) form().itemAt(6)).getImage()) > 5);
    }

    @Test
    void replyAndReplyAllOpenTheWritePages() {
        openInbox();
        open(0);
        open(2);
        assertTrue(screen() instanceof TextFieldScreen);
        assertEquals("Reply to Ann", screen().getTitle().trim());
        // Reply puts the sender into the history under "contact", while reply all clears it and
        // opens the "To" page.
        assertEquals("130 0", RecordArrays.findFirst(flow().history, 4, "contact").data);
        Emulator.key(Emulator.SOFT2);
        open(3);
        assertEquals("To", screen().getTitle());
        assertNull(RecordArrays.findFirst(flow().history, 4, "contact").data);
    }

    @Test
    void deletingRemovesTheMessageItsBodyAndText() {
        openInbox();
        open(0);
        // back on the view from the reply page, its message is still the one opened
        open(2);
        // The right soft key returns from the reply page to the same message view.
        Emulator.key(Emulator.SOFT2);
        assertEquals("Ann +111", screen().getTitle().trim());
        open(4);
        assertEquals("Menu", screen().getTitle());
        String[] s = SmsTest.stored();
        assertEquals(1, s.length);
        assertEquals("1 0|Ann|+111|first", s[0]);
        // Only one message body is left once the newer message is deleted.
        assertEquals(1, RecordArrays.buildArray("0 1 2 3", RmsStore.readStringRecord("messagebody")).length);
        assertNull(RmsStore.readRecord("text", 2));
        open(0);
        assertEquals(1, form().size());
    }

    @Test
    void setContactOpensTheSender() {
        openInbox();
        open(0);
        open(5);
        assertEquals("Ann", screen().getTitle().trim());
        assertEquals("+111", ((TextItem) form().itemAt(0)).getText());
    }
}
