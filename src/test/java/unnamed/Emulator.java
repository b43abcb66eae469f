package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: boots MicroEmulator in this JVM (memory RMS, system class loader) and drives it.
 * The emulator stays up for the whole JVM; {@link #start} runs another MIDlet in it.
 */
public final class Emulator {

    /** Key codes of MicroEmulator's default device. */
    public static final int SOFT1 = -6, SOFT2 = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** An empty MIDlet: gives tests a running display without starting the application. */
    public static class HostMidlet extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    private Emulator() {
    }

    /** Boots the emulator with an empty MIDlet unless one already runs; returns the current MIDlet. */
    public static synchronized MIDlet boot() {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            start(HostMidlet.class.getName());
        }
        return MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Starts the named MIDlet class in the emulator, with the push-registry stand-in; startApp has
     * run when this returns.
     */
    public static synchronized MIDlet start(String midletClass) {
        // the canvas is one per application; a new MIDlet in this JVM needs its own
        try {
            java.lang.reflect.Field canvas = GameCanvas.class.getDeclaredField("instance");
            canvas.setAccessible(true);
            canvas.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
        Headless.main(new String[] { "--appclassloader", "system", "--impl",
                "org.microemu.cldc.sms.PushStandIn", midletClass });
        return MIDletBridge.getCurrentMIDlet();
    }

    public static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    /** The displayable shown now, waiting up to two seconds for an asynchronous setCurrent. */
    public static Displayable current() {
        Displayable d = null;
        for (int i = 0; i < 40 && (d = access().getCurrent()) == null; i++) {
            pause(50);
        }
        return d;
    }

    /** Presses and releases a key, then waits until the event queue has handled it. */
    public static void key(int code) {
        DisplayAccess da = access();
        da.keyPressed(code);
        da.keyReleased(code);
        sync();
    }

    /** Waits until the events queued so far have been handled. */
    public static void sync() {
        final boolean[] done = { false };
        display().callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            for (int i = 0; i < 100 && !done[0]; i++) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        pause(50);
    }

    /** Types text the way the keypad delivers characters to a canvas. */
    public static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            key(text.charAt(i));
        }
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static DisplayAccess access() {
        display();
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }
}
