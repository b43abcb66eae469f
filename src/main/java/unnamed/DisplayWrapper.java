package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Wraps the MIDlet's Display for GameCanvas: the canvas itself, or another page, is made current
 * through it.
 */
public class DisplayWrapper {
    private final Display display;

    private DisplayWrapper(Display display) {
        this.display = display;
    }

    public static DisplayWrapper create(MIDlet midlet) {
        return new DisplayWrapper(Display.getDisplay(midlet));
    }

    /**
     * Shows the shared canvas.
     */
    public void setScreen(Canvas canvas) {
        this.display.setCurrent(canvas);
    }

    /**
     * Shows a context that is not drawn on the canvas; it must be a Displayable.
     */
    public void setPage(Context page) {
        this.display.setCurrent((Displayable) page);
    }

    /**
     * The device colour for one of Display's COLOR_ specifiers.
     */
    public int getColor(int specifier) {
        return this.display.getColor(specifier);
    }
}
