/*
 * Tests SMS receiving and sending through the in-JVM SMS Connection and push registry classes,
 * with results checked in the record store. The static mailboxes, server ports and sent list in
 * Connection are shared across tests, so each test resets them before starting a MIDlet. Received
 * messages are stored on listener threads, so the tests poll the store with waitFor before
 * asserting.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import javax.wireless.messaging.TextMessage;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

import m837783.CoreMidlet;

/** Sending and receiving text messages through SmsHandler, on the SMS and push stand-ins. */
class SmsTest {

    /** The stored messages as "flag|contact name|contact number|text", newest last. */
    static String[] stored() {
        // Each message record is joined to its body by element 1 of the message's body, matched
        // against field 0 of the bodies, and to its contact through element 1 of its hint; element
        // 1 of the body is the id of the text record read below.
        Record[] messages = RecordArrays.buildArray("0 1 2 3 7", RmsStore.readStringRecord("message"));
        Record[] bodies = RecordArrays.buildArray("0 1 2 3", RmsStore.readStringRecord("messagebody"));
        Record[] contacts = RecordArrays.buildArray("0 1 4 7", RmsStore.readStringRecord("contact"));
        // With no message record yet, buildArray gives null, so this returns an empty array and
        // waitFor sees a count of zero.
        String[] out = new String[messages == null ? 0 : messages.length];
        for (int i = 0; i < out.length; i++) {
            Record body = RecordArrays.findFirst(bodies, 0, ObjectUtils.asList(messages[i].body).elementAt(1));
            Record contact = RecordArrays.findFirst(contacts, 0, ObjectUtils.asList(messages[i].hint).elementAt(1));
            int textId = ObjectUtils.asInt(ObjectUtils.asList(body.body).elementAt(1));
            out[i] = messages[i].flag + "|" + contact.number + "|" + contact.hint + "|"
                    + new Record("0 7", RmsStore.readRecord("text", textId)).data;
        }
        return out;
    }

    static void waitFor(int count) {
        // Polls up to 50 times at 100 ms, about five seconds, and returns quietly on timeout; the
        // length assertions then report the shortfall.
        for (int i = 0; i < 50 && stored().length < count; i++) {
            Emulator.pause(100);
        }
    }

    static CoreMidlet startTrial() {
        // Without the reset, the previous test's server on port 50550 would still be registered
        // and the new handler's openConnection would throw "port in use".
        Connection.reset();
        return (CoreMidlet) Emulator.start(TrialMidlet.class.getName());
    }

    @Test
    void receivedMessagesAreStoredWithTheirSender() {
        startTrial();
        Connection.deliver("+15551234", "50550", "{110 0} hello there");
        // Waiting here lets the first message create its contact before the repeat from the same
        // number arrives.
        waitFor(1);
        Connection.deliver("+15551234", "50550", "{110 0} again");
        Connection.deliver("+15559876", "50550", "{110 0} {braced} rest");
        waitFor(3);
        String[] m = stored();
        assertEquals(3, m.length);
        // an unknown number becomes a contact without a name; a known one is found again
        assertEquals("1 0||+15551234|hello there", m[0]);
        assertEquals("1 0||+15551234|again", m[1]);
        assertEquals("1 0||+15559876|{braced} rest", m[2]);
        Record first = RecordArrays.buildArray("0 1 2 3 7", RmsStore.readStringRecord("message"))[0];
        assertTrue(ObjectUtils.asString(first.data).matches("\\{\\{\\{\\d\\d/\\d\\d/\\d\\d .*\\}\\}\\}"), first.data.toString());
    }

    @Test
    void sendsmsSendsTheHistoryTextToTheContactAndStoresIt() {
        CoreMidlet m = startTrial();
        Connection.deliver("+15551234", "50550", "{110 0} hi");
        waitFor(1);
        PageFlow flow = m.store;
        flow.history = RecordArrays.appendItem(flow.history, new Record("4 7", "font {110 0}"));
        flow.history = RecordArrays.appendItem(flow.history, new Record("4 7", "text {see you}"));
        flow.history = RecordArrays.appendItem(flow.history, new Record("4 7", "contact {130 0}"));
        // sendsms takes its font, text and contact from these newest history items.
        flow.interpreter.evaluate(new Reference("sendsms"));
        waitFor(2);
        TextMessage sent = (TextMessage) Connection.sent.lastElement();
        assertEquals("sms://+15551234:50550", sent.getAddress());
        // The payload carries the font prefix from the history item ahead of the text.
        assertEquals("{110 0} see you", sent.getPayloadText());
        assertEquals("2 1||+15551234|see you", stored()[1]);

        // to this device's own number the message comes back as a received one
        flow.interpreter.evaluate(new Reference("addclassitem contact {+5550000 {{}}}"));
        flow.history[flow.history.length - 1].data = "130 1";
        flow.interpreter.evaluate(new Reference("sendsms"));
        waitFor(4);
        // A send to this device's own number goes through deliver rather than into sent, so the
        // count stays at one.
        assertEquals(1, Connection.sent.size());
        String[] s = stored();
        // sent and received copies, stored by two threads in either order
        assertEquals("1 0||+5550000|see you 2 1||+5550000|see you",
                s[2].compareTo(s[3]) < 0 ? s[2] + " " + s[3] : s[3] + " " + s[2]);
    }

    @Test
    void pushStartStoresTheWaitingMessageOnceAndAnyCommandEnds() {
        Connection.reset();
        // The message is queued before the MIDlet starts, so it reaches the application through
        // the push registry listing and setMessageListener's notification for already waiting
        // messages.
        Connection.deliver("+15551234", "50550", "{110 0} pushed");
        CoreMidlet m = (CoreMidlet) Emulator.start(CoreMidlet.class.getName());
        waitFor(1);
        // The extra pause gives time for any second store of the same message to show up.
        Emulator.pause(500);
        assertEquals(1, stored().length);
        assertEquals("1 0||+15551234|pushed", stored()[0]);
        assertTrue(((GameCanvas) Emulator.current()).getCurrent() instanceof MessageScreen);
        Emulator.key(Emulator.SOFT1);
        Emulator.pause(500);
        // The soft key ends the MIDlet, so it is no longer the current one.
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    void aMessagePortInUseFailsTheHandlerInsteadOfLeavingItWithoutConnection() {
        // the running application's handler holds port 50550
        CoreMidlet m = startTrial();
        // Port 50550 is already in Connection's servers table, so opening it again throws
        // IOException for both constructors.
        assertThrows(IOException.class, () -> new SmsHandler(m));
        assertThrows(IOException.class, () -> new SmsHandler(m, new String[] { "sms://:50550" }));
    }
}
