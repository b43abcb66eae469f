/*
 * Holds the helpers that the page tests and MessagesTest use to start the midlet and drive it only
 * by emulator keys, and tests start-up, licence checks, PIN login, page navigation with scripts,
 * PIN settings and help. trial() starts TrialMidlet, which gets past the licence check, and
 * screen() and form() read the Widget shown on the GameCanvas. The helpers build on one another.
 * open focuses a row and presses the left soft key. type edits the focused field through a
 * TextBoxScreen and waits until the canvas is current again. addContact strings both together from
 * the menu and back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

import m837783.CoreMidlet;

/** Start, licence, PIN login, navigation, PIN settings and help, run the way a user runs them. */
class PagesTest {

    static CoreMidlet trial() {
        // Clears the emulator's SMS state so messages from an earlier test do not carry over.
        Connection.reset();
        CoreMidlet m = (CoreMidlet) Emulator.start(TrialMidlet.class.getName());
        // Gives start-up time to reach its first page before the test reads the screen.
        Emulator.pause(300);
        return m;
    }

    static Widget screen() {
        return (Widget) ((GameCanvas) Emulator.current()).getCurrent();
    }

    static ItemList form() {
        return (ItemList) screen();
    }

    /** Moves the focus with keys to the item at the given position of the form shown. */
    static void focus(int index) {
        ItemList f = form();
        // Pressing UP as many times as there are items reaches the top from any position; DOWN
        // then runs until the index matches, bounded by the item count so that a row that cannot
        // take focus ends in the assert instead of an endless loop.
        for (int i = 0; i < f.size(); i++) {
            Emulator.key(Emulator.UP);
        }
        for (int i = 0; i < f.size() && f.getSelectedIndex() != index; i++) {
            Emulator.key(Emulator.DOWN);
        }
        assertEquals(index, f.getSelectedIndex());
    }

    /** Opens the row at the given position with keys (the left soft key). */
    static void open(int row) {
        focus(row);
        Emulator.key(Emulator.SOFT1);
    }

    /** Types into the focused text field: FIRE, the text box, OK. */
    static void type(String text) {
        // FIRE on the focused text field opens its TextBoxScreen, which is current right after.
        Emulator.key(Emulator.FIRE);
        TextBoxScreen box = (TextBoxScreen) Emulator.current();
        box.setString(text);
        UiHarness.command(UiStyles.okButton, box);
        // Waits at most 40 times 50 ms, two seconds, for the canvas to come back after OK.
        for (int i = 0; i < 40 && !(Emulator.current() instanceof GameCanvas); i++) {
            Emulator.pause(50);
        }
        Emulator.sync();
    }

    /** Adds a contact on the contacts pages, from the menu back to the menu. */
    static void addContact(String name, String number) {
        // Menu row 2 opens Contacts; row 0 there opens the page whose fields 0 and 1 take the name
        // and the number, and the left soft key saves.
        open(2);
        open(0);
        focus(0);
        type(name);
        focus(1);
        type(number);
        Emulator.key(Emulator.SOFT1);
    }

    static Record password() {
        // The first record of the "global" table, whose flag and data the PIN settings test
        // checks.
        return RecordArrays.buildArray("0 3 4 7", RmsStore.readStringRecord("global"))[0];
    }

    @Test
    void plainStartStopsAtTheLicenceCheck() {
        Emulator.start(CoreMidlet.class.getName());
        Emulator.pause(300);
        // the licence table was filled in, then the start stopped: no page, no table defaults
        assertNotNull(RmsStore.readStringRecord("system"));
        assertNull(RmsStore.readStringRecord("global"));
        // The licence check stops the start, so the current midlet is not a CoreMidlet.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CoreMidlet);
    }

    @Test
    void behindTheLicenceTheMainMenuOpens() {
        trial();
        assertEquals("Menu", screen().getTitle());
        // The main menu holds six rows, the rows 0 to 5 that the other tests open.
        assertEquals(6, form().size());
    }

    @Test
    void aStoredPinIsAskedFor() throws Exception {
        CoreMidlet m = trial();
        // Stores the PIN 4321; the page flow is rebuilt and restored so that the new table is read
        // and the PIN page is shown.
        new RmsStore().writeRecord("global", "{0 2 password 4321}");
        m.store = BehindLicence.build(m);
        m.restoreState();
        assertEquals("PIN", screen().getTitle());
        TextField pin = (TextField) form().itemAt(0);
        pin.setText("");
        // An empty PIN and a wrong PIN both leave the PIN page shown; only 4321 opens the menu.
        Emulator.key(Emulator.SOFT1);
        assertEquals("PIN", screen().getTitle());
        pin.setText("1234");
        Emulator.key(Emulator.SOFT1);
        assertEquals("PIN", screen().getTitle());
        pin.setText("4321");
        Emulator.key(Emulator.SOFT1);
        assertEquals("Menu", screen().getTitle());
    }

    @Test
    void pagesNavigateAndRunTheirScriptsInTheirModes() {
        CoreMidlet m = trial();
        PageFlow flow = m.store;
        Record help = flow.pagesB[14];
        // Gives the help page scripts for its modes 0 to 4 that each set their own variable, s0 to
        // s4, so the variables show which modes ran.
        help.status = "{6 {{0 next 1} {0 noreg {}}}} {8 {{0 {} {set s0 1}} {1 {} {set s1 1}} "
                + "{2 {} {set s2 1}} {3 {} {set s3 1}} {4 {} {set s4 1}}}}";
        open(2);
        assertEquals("Contacts", screen().getTitle());
        Emulator.key(Emulator.SOFT2);
        assertEquals("Menu", screen().getTitle());
        open(5);
        assertEquals("Help", screen().getTitle());
        assertEquals("1", flow.interpreter.getVariableByName("s0").toString());
        Emulator.key(Emulator.SOFT1);
        assertEquals("Menu", screen().getTitle());
        assertEquals("1", flow.interpreter.getVariableByName("s3").toString());
        // Leaving help with the left soft key puts nothing on the back stack.
        assertEquals(0, flow.backStack.size());

        open(5);
        // Sends a type 4 "Next" command to the midlet as if chosen on the help screen.
        m.handle(new MenuCommand("Next", 4, 1), screen());
        // next: mode 2, then mode 1 on leaving; "next" names the menu and "noreg" keeps help off
        // the back stack
        assertEquals("Menu", screen().getTitle());
        assertEquals("1", flow.interpreter.getVariableByName("s2").toString());
        assertEquals("1", flow.interpreter.getVariableByName("s1").toString());
        assertEquals(1, flow.backStack.size());

        open(5);
        flow.interpreter.evaluate(new Reference("return {0 1} 1"));
        // After this evaluation, restoreState runs help's mode 4 script, as s4 shows, and the menu
        // is shown again.
        m.restoreState();
        assertEquals("1", flow.interpreter.getVariableByName("s4").toString());
        assertEquals("Menu", screen().getTitle());

        // the menu's "back" entry names no page: Exit ends the application
        Emulator.key(Emulator.SOFT2);
        // Exit clears the flow's pages and the midlet is no longer current.
        assertNull(flow.pagesB);
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    void thePinSettingsShowAndSaveThePin() throws Exception {
        CoreMidlet m = trial();
        open(4);
        TextField pin = (TextField) form().itemAt(0);
        // The settings page shows the current PIN, 1234 on a fresh trial.
        assertEquals("1234", pin.getText());
        pin.setText("");
        Emulator.key(Emulator.SOFT1);
        assertEquals("Menu", screen().getTitle());
        // Saving an empty PIN sets the flag to "1"; saving 0987 sets it to "2" and stores the
        // digits as data.
        assertEquals("1", password().flag);
        open(4);
        pin = (TextField) form().itemAt(0);
        assertEquals("", pin.getText());
        pin.setText("0987");
        Emulator.key(Emulator.SOFT1);
        assertEquals("2", password().flag);
        assertEquals("0987", password().data);
        m.store = BehindLicence.build(m);
        // With a PIN stored, a rebuilt flow opens on the PIN page again.
        m.restoreState();
        assertEquals("PIN", screen().getTitle());
    }

    @Test
    void helpShowsTheHelpText() {
        trial();
        open(5);
        assertEquals("Help", screen().getTitle());
        // The help item shows exactly the text of the /help.ckb resource.
        assertEquals(ObjectUtils.readText("/help.ckb"), ((TextItem) form().itemAt(0)).getText());
    }

    @Test
    void licenceItemsPassAndRefuseAsChecked() {
        trial();
        Vector key = ObjectUtils.asList("alice 490154203237518 x abc/x1");
        Record[] items = RecordArrays.buildArray("0 4 7",
                "{0 user alice} {1 user bob} {2 imei 490154203237518} {3 imei {}} {4 vendor zzz} {5 model zzz} {6 expiry 0}");
        // Only item 0 passes, whose user value matches the key's first word; the expiry item 6 is
        // checked on its own below.
        String[] expected = { "1", "0", "0", "0", "0", "0" };
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], LicenseChecker.checkItem(key, items, i).flag, items[i].number + " " + i);
        }
        // Once the com.imei property holds the key's IMEI, the IMEI item passes; the finally block
        // clears the property so that later tests do not see it.
        System.setProperty("com.imei", "490154203237518");
        try {
            assertEquals("1", LicenseChecker.checkItem(key, items, 2).flag);
        } finally {
            System.clearProperty("com.imei");
        }
        // An expiry of 1000 ms is long past and gives the expiry text, while one a minute ahead
        // passes.
        new RmsStore().writeRecord("system", "{0 {} 1 expiry 1000 {}}");
        assertEquals(" Programme has Expired", LicenseChecker.checkItem(key, items, 6).data);
        new RmsStore().writeRecord("system", "{0 {} 1 expiry " + (System.currentTimeMillis() + 60000) + " {}}");
        assertEquals("1", LicenseChecker.checkItem(key, items, 6).flag);
    }

    @Test
    void theShippedImeiItemRefusesWithoutAnImeiProperty() {
        Emulator.boot();
        // Builds the "system" table with its defaults from a fresh PageFlow and dispatches it, so
        // that its data becomes the array of licence items.
        Record[] tables = new PageFlow().pagesD;
        Record system = tables[RecordArrays.indexOf(tables, 4, "system")];
        RecordStoreOps.writeDefault(system);
        RecordStoreOps.dispatch(tables, system);
        Record[] items = (Record[]) system.data;
        int imei = RecordArrays.indexOf(items, 4, "imei");
        items[imei].data = "490154203237518";
        Record result = LicenseChecker.checkItem(ObjectUtils.asList("alice 490154203237518 x abc/x1"), items, imei);
        // Even when the item's data matches the key, the IMEI item refuses while no com.imei
        // property is set.
        assertEquals("0", result.flag);
        assertEquals("Incorrect IMEI  number", result.data);
    }

    @Test
    void theAccessDeniedScreensExitEndsTheApplication() {
        CoreMidlet m = trial();
        // what PageFlow(CoreMidlet) keeps as its only page when the check fails
        Record denied = new Record();
        denied.flag = "0";
        denied.extra = new AccessDeniedScreen();
        // Replacing navigation slot 1 with the denied record makes restoreState show the
        // AccessDeniedScreen.
        m.store.navSlots[1] = denied;
        m.restoreState();
        assertTrue(screen() instanceof AccessDeniedScreen);
        Emulator.key(Emulator.SOFT1);
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }
}
