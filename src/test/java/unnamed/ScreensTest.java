/*
 * Shows toolkit screens on the emulator canvas and checks them through painted pixels, key presses
 * and the commands that reach a fallback handler. Each test builds its screen, shows it with
 * UiHarness.show, presses emulator keys and then reads the selection, scroll offset, menu state or
 * the last command that a UiHarness.Recorder received. The emulator is booted once before all
 * tests, and text entry tests wait for the canvas to come back before pressing the next key.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Screens of the toolkit on the emulator's canvas: painting, keys, commands, text entry and
 * selection.
 */
class ScreensTest {

    /**
     * Runs once before any test, because the tests show screens and press keys through the booted
     * emulator.
     */
    @BeforeAll
    static void boot() {
        Emulator.boot();
    }

    @Test
    void screenPaintsTitleItemsAndCommandBar() {
        AccessDeniedScreen s = (AccessDeniedScreen) UiHarness.show(new AccessDeniedScreen());
        Image img = UiHarness.paint(s);
        int w = img.getWidth();
        int h = img.getHeight();
        // title: mainTitle's dark blue fill with white text; command bar: mainMenu with "EXIT"
        assertEquals(0x000066, UiHarness.rgb(img, w - 2, 2));
        // More than 10 white pixels in the left half of the title band show that the title text
        // was drawn.
        assertTrue(UiHarness.count(img, 0, 0, w / 2, s.titleHeight, 0xFFFFFF) > 10);
        assertEquals(0x000066, UiHarness.rgb(img, w / 2, h - 2));
        // The band from contentHeight to the bottom, in its left third, must hold the white "EXIT"
        // label.
        assertTrue(UiHarness.count(img, 0, s.contentHeight, w / 3, h - s.contentHeight, 0xFFFFFF) > 10);
        // the logo's item first, then the notice in black below it
        FormItem logo = s.itemAt(0);
        FormItem notice = s.itemAt(1);
        assertEquals(32, logo.contentHeight);
        // The notice starts at or below the logo item's bottom, and more than 100 black pixels in
        // its band show its text.
        assertTrue(notice.y >= logo.y + logo.height);
        assertTrue(UiHarness.count(img, 0, s.listY + notice.y, w, notice.height, 0) > 100);
    }

    @Test
    void upAndDownMoveTheFocusAndScrollALongList() {
        ItemList l = new ItemList("Long", UiStyles.mainScreen);
        l.addText("a plain text takes no focus");
        for (int i = 0; i < 12; i++) {
            l.add(new TextField("Field " + i, "value " + i, 20, 0, UiStyles.passwordStyle));
        }
        UiHarness.show(l);
        // The plain text at index 0 takes no focus, so the focus starts on the first field at
        // index 1, and UP there stays put.
        assertEquals(1, l.getSelectedIndex());
        Emulator.key(Emulator.UP);
        assertEquals(1, l.getSelectedIndex());
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.UP);
        assertEquals(2, l.getSelectedIndex());
        // Twelve DOWN presses from index 2 end on the last field, index 12, so the focus stops at
        // the end instead of wrapping.
        for (int i = 0; i < 12; i++) {
            Emulator.key(Emulator.DOWN);
        }
        assertEquals(12, l.getSelectedIndex());
        FormItem last = l.itemAt(12);
        int offset = l.list.getScrollOffset();
        assertTrue(offset < 0);
        // The list has scrolled up just far enough that the last item's bottom meets the list's
        // bottom edge: y + height + offset equals listHeight.
        assertEquals(l.listHeight, last.y + last.height + offset);
        // the scroll bar's thumb (scrollBar style: grey FrameBox) at the right edge
        Image img = UiHarness.paint(l);
        int w = img.getWidth();
        // The thumb is looked for in the rightmost 10 columns of the list area.
        assertTrue(UiHarness.count(img, w - 10, l.listY, 10, l.listHeight, 0x808080) > 20);

        ItemList shortList = new ItemList("Short", UiStyles.mainScreen);
        shortList.addText("one line");
        UiHarness.show(shortList);
        Image plain = UiHarness.paint(shortList);
        // A list that fits shows no grey there, so the scroll bar is painted only when needed.
        assertEquals(0, UiHarness.count(plain, w - 10, shortList.listY, 10, shortList.listHeight, 0x808080));
    }

    @Test
    void softKeysAndFireReachTheFallbackHandler() {
        // The recorder keeps the last command passed to it in last.
        UiHarness.Recorder r = new UiHarness.Recorder();
        AccessDeniedScreen denied = new AccessDeniedScreen();
        denied.setFallbackHandler(r);
        UiHarness.show(denied);
        Emulator.key(Emulator.SOFT1);
        assertEquals("EXIT", r.last.getLabel());

        ItemList l = new ItemList("Two", UiStyles.mainScreen);
        MenuCommand ok = new MenuCommand("Go", 4, 1);
        MenuCommand back = new MenuCommand("Back", 2, 1);
        l.addCommand(ok);
        l.addCommand(back);
        l.setFallbackHandler(r);
        UiHarness.show(l);
        // The type 2 "Back" command sits on the right soft key.
        Emulator.key(Emulator.SOFT2);
        assertSame(back, r.last);
        // FIRE with nothing focused fires the screen's type 4 command
        Emulator.key(Emulator.FIRE);
        assertSame(ok, r.last);

        MessageScreen m = new MessageScreen();
        m.setFallbackHandler(r);
        UiHarness.show(m);
        Emulator.key(Emulator.SOFT1);
        // A MessageScreen's left soft key gives the shared okButton.
        assertSame(UiStyles.okButton, r.last);
    }

    @Test
    void theOverflowMenuFiresTheChosenCommand() {
        UiHarness.Recorder r = new UiHarness.Recorder();
        ItemList l = new ItemList("Menu", UiStyles.mainScreen);
        MenuCommand[] c = { new MenuCommand("One", 1, 1), new MenuCommand("Two", 1, 1), new MenuCommand("Three", 1, 1) };
        for (int i = 0; i < c.length; i++) {
            l.addCommand(c[i]);
        }
        l.setFallbackHandler(r);
        UiHarness.show(l);
        // Three commands do not all fit on the soft keys, so the right key opens the overflow
        // menu.
        Emulator.key(Emulator.SOFT2);
        assertTrue(l.isMenuOpen());
        // One DOWN from where the menu opens reaches c[2], and FIRE fires it and closes the menu.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertSame(c[2], r.last);
        assertFalse(l.isMenuOpen());
        // the right key closes an open menu without a command; the left key fires the focused one
        Emulator.key(Emulator.SOFT2);
        Emulator.key(Emulator.SOFT2);
        assertFalse(l.isMenuOpen());
        assertSame(c[2], r.last);
        Emulator.key(Emulator.SOFT2);
        // The menu opened again focuses c[1], not the c[2] chosen before, so the left soft key
        // fires c[1].
        Emulator.key(Emulator.SOFT1);
        assertSame(c[1], r.last);
    }

    @Test
    void fireOnATextFieldEditsItsTextInATextBox() {
        ItemList l = new ItemList("Edit", UiStyles.mainScreen);
        TextField name = new TextField("Name", "Joe", 20, 0, null);
        PasswordField pin = new PasswordField();
        l.add(name);
        l.add(pin);
        UiHarness.show(l);
        Emulator.key(Emulator.FIRE);
        TextBoxScreen box = (TextBoxScreen) Emulator.current();
        // The text box opens with the field's text, and OK writes the new text back and shows the
        // list again.
        assertEquals("Joe", box.getString());
        box.setString("Ann");
        UiHarness.command(UiStyles.okButton, box);
        assertEquals("Ann", name.getText());
        assertSame(l, GameCanvas.peekInstance().getCurrent());
        // The canvas has to be current again before the next key press reaches the list.
        waitForCanvas();

        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        box = (TextBoxScreen) Emulator.current();
        assertEquals(65536, box.getConstraints() & 65536); // lcdui PASSWORD
        box.setString("1234");
        // Cancel drops the typed "1234", so the password field stays empty.
        UiHarness.command(UiStyles.cancelButton, box);
        assertEquals("", pin.getValue());
        assertSame(l, GameCanvas.peekInstance().getCurrent());
    }

    /**
     * Waits at most 40 times 50 ms for the canvas, then 200 ms more for it to settle.
     */
    private static void waitForCanvas() {
        for (int i = 0; i < 40 && Emulator.current() != GameCanvas.peekInstance(); i++) {
            Emulator.pause(50);
        }
        Emulator.pause(200);
    }

    @Test
    void selectScreensSelectInTheirThreeModes() {
        String[] labels = { "Alpha", "Beta", "Gamma" };
        SelectScreen single = new SelectScreen("One", 1, labels, null, UiStyles.mainScreen);
        UiHarness.show(single);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        // In the single mode, FIRE on the focused second label selects index 1.
        assertEquals(1, single.getSelectedChoiceIndex());
        // The digit key '3' selects the third label and clears the second, so one choice stays
        // selected.
        Emulator.key('3');
        assertEquals(2, single.getSelectedChoiceIndex());
        assertFalse(single.choices.isSelected(1));
        single.choices.setValue("Alpha");
        assertEquals(0, single.getSelectedChoiceIndex());

        SelectScreen multi = new SelectScreen("Many", 2, labels, null, UiStyles.mainScreen);
        UiHarness.show(multi);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertTrue(multi.choices.isSelected(0) && multi.choices.isSelected(1));
        // With two choices marked, the multiple mode gives -1 as its selected index.
        assertEquals(-1, multi.getSelectedChoiceIndex());
        // the focused item's Unmark command is on the left soft key
        Emulator.key(Emulator.SOFT1);
        assertFalse(multi.choices.isSelected(1));
        assertTrue(multi.choices.isSelected(0));

        UiHarness.Recorder r = new UiHarness.Recorder();
        SelectScreen auto = new SelectScreen("Auto", 3, labels, null, UiStyles.mainScreen);
        auto.setFallbackHandler(r);
        UiHarness.show(auto);
        // In the auto mode, moving the focus already selects the label but sends no command; FIRE
        // then sends selectCommand.
        Emulator.key(Emulator.DOWN);
        assertEquals(1, auto.getSelectedChoiceIndex());
        assertNull(r.last);
        Emulator.key(Emulator.FIRE);
        assertSame(SelectScreen.selectCommand, r.last);
        assertEquals("Beta", auto.choices.getText());
    }

    @Test
    void aBareScreenACentredListAndAReboundItemKeepTheirPlace() {
        // a screen built without a list paints, and a second bind keeps the focused item
        Widget bare = new Widget("Bare", UiStyles.mainScreen, false) {
        };
        // Painting this screen, built without a list, must not fail.
        UiHarness.paint(bare);
        FormItem item = new FormItem();
        ObjectList cmds = new ObjectList();
        cmds.add(new MenuCommand("A", 1, 1));
        bare.bindItems(cmds, item);
        // Binding the same items a second time keeps the same item focused.
        bare.bindItems(cmds, item);
        assertSame(item, bare.getFocusedItem());

        // a press where the centred list paints its second field focuses it
        ItemList l = new ItemList("Centred", new Style("c", 3, null, null, null, null));
        l.add(new TextField(null, "a", 20, 0, null));
        l.add(new TextField(null, "a wider one", 20, 0, null));
        UiHarness.show(l);
        UiHarness.paint(l);
        FormItem second = l.itemAt(1);
        // Pressing at the middle of the list's width and the second field's height focuses that
        // field.
        l.onPointerPressed(l.listX + l.listWidth / 2, l.listY + second.y + second.height / 2);
        assertEquals(1, l.getSelectedIndex());

        // a key released while a text box, not a canvas screen, is current
        GameCanvas canvas = GameCanvas.peekInstance();
        // With a TextBoxScreen current instead of a canvas screen, the key press and release only
        // need to return without throwing.
        canvas.setCurrent(new TextBoxScreen("Box", "", 10, 0));
        canvas.keyPressed(Emulator.FIRE);
        canvas.keyReleased(Emulator.FIRE);
    }

    @Test
    void aSingleChoiceMenuKeepsItsFirstSelectedItem() {
        CheckableItem a = new CheckableItem("A", null, 1, null);
        a.setSelected(true);
        // The menu is built from items where A is already selected, and it keeps A as its single
        // choice.
        MarkableMenu m = new MarkableMenu(null, 1, new CheckableItem[] { a, new CheckableItem("B", null, 1, null) }, null, false);
        assertTrue(m.isSelected(0));
        assertEquals(0, m.getSelectedIndex());
        // A menu built from plain strings starts with nothing selected, so it gives -1.
        assertEquals(-1, new MarkableMenu(null, 1, new String[] { "A" }, null, null).getSelectedIndex());
    }
}
