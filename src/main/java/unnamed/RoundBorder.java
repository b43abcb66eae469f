package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A border of rounded rectangles, thickness pixels wide on every side.
 */
public class RoundBorder extends Decor {
    private final int color;
    private final int arcWidth;
    private final int arcHeight;

    public RoundBorder(int color, int thickness, int arcWidth, int arcHeight) {
        super(thickness, thickness, thickness, thickness);
        this.color = color;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    /**
     * The outermost frame runs along the area's edges, each further one a pixel inside.
     */
    public void paint(int x, int y, int w, int h, Graphics g) {
        g.setColor(this.color);
        for (int i = 0; i < this.left; i++) {
            g.drawRoundRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i, this.arcWidth, this.arcHeight);
        }
    }
}
