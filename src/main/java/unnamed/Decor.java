package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Decor {
    protected int top;
    /**
     * The border's width on each side.
     */
    protected int bottom;
    protected int left;
    protected int right;

    public Decor(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public abstract void paint(int x, int y, int width, int height, Graphics g);

    /**
     * Adds bounds only when hasBackground is true, which by default it never is. A FormItem's
     * outer size is used in preference to the widget's size.
     */
    public void drawBackground(Widget widget, FormItem item, long time,
            BoundsTracker bounds) {
        if (hasBackground()) {
            // add the background area to the bounds tracker
            if (item != null) {
                item.markDirty(bounds, 0, 0, item.width, item.height);
            } else {
                bounds.add(0, 0, widget.width, widget.height);
            }
        }
    }

    public boolean hasBackground() {
        return false;
    } // default: no background

    public void update() {
    }

    public void reset() {
    }

    public Decor() {
    }
}
