package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

/**
 * Helpers for the toolkit tests: show a screen on the shared GameCanvas of the in-process
 * emulator, paint it off screen, fire a command on a Displayable, and a bitmap font.
 */
final class UiHarness {

    /** Remembers the last command a screen handed to its fallback handler. */
    static final class Recorder implements ActionHandler {
        MenuCommand last;

        public void handle(MenuCommand mc, Context c) {
            this.last = mc;
        }
    }

    private UiHarness() {
    }

    /** Makes the screen current on the canvas and waits until it is shown and laid out. */
    static Widget show(Widget screen) {
        GameCanvas canvas = GameCanvas.getInstance(Emulator.boot());
        canvas.setCurrent(screen);
        for (int i = 0; i < 60 && !(Emulator.current() == canvas && screen.laidOut && canvas.isShown()); i++) {
            Emulator.pause(50);
        }
        Emulator.pause(150);
        return screen;
    }

    /** Paints the screen into a screen-sized image. */
    static Image paint(Widget screen) {
        Image img = Image.createImage(GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
        screen.paintContent(img.getGraphics());
        return img;
    }

    static int rgb(Image img, int x, int y) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    /** Counts the pixels of the given colour in a rectangle. */
    static int count(Image img, int x, int y, int w, int h, int color) {
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, x, y, w, h);
        int n = 0;
        for (int i = 0; i < px.length; i++) {
            if ((px[i] & 0xFFFFFF) == color) {
                n++;
            }
        }
        return n;
    }

    /** Fires a command on a Displayable the way its soft key does. */
    static void command(Command c, Displayable d) {
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().commandAction(c, d);
        Emulator.pause(300);
    }

    /**
     * A BitmapFont for "abcdefghijklmnopqrstuvwxyz 0123456789": every glyph is 5 by 7 pixels, a
     * black block 4 pixels wide (the space is empty).
     */
    static BitmapFont font() throws IOException {
        String cs = "abcdefghijklmnopqrstuvwxyz 0123456789";
        int w = 5, h = 7, n = cs.length();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < n * w; x++) {
                boolean on = cs.charAt(x / w) != ' ' && x % w < 4;
                raw.write(new byte[] { 0, 0, 0, (byte) (on ? 255 : 0) });
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(png);
        d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(head);
        hd.writeInt(n * w);
        hd.writeInt(h);
        hd.write(new byte[] { 8, 6, 0, 0, 0 });
        chunk(d, "IHDR", head.toByteArray());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream dz = new DeflaterOutputStream(z);
        dz.write(raw.toByteArray());
        dz.close();
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        DataOutputStream fd = new DataOutputStream(f);
        fd.writeBoolean(false);
        fd.writeUTF(cs);
        for (int i = 0; i < n; i++) {
            fd.write(w);
        }
        fd.write(png.toByteArray());
        return BitmapFont.load("test-font-" + System.nanoTime(), new ByteArrayInputStream(f.toByteArray()));
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes());
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
