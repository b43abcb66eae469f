/*
 * Paints a rounded rectangle in one fixed colour over whatever area it is given, reusing the
 * colour and corner arcs set at construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fills an area with one colour as a rounded rectangle.
 */
public class FrameBox extends Element {
    private final int color;
    /**
     * Horizontal and vertical diameters of the corner arcs, passed unchanged to fillRoundRect.
     */
    private final int arcWidth;
    private final int arcHeight;

    public FrameBox(int color, int arcWidth, int arcHeight) {
        this.color = color;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public void paintArea(int x, int y, int width, int height, Graphics g) {
        // The colour stays set on the Graphics after painting.
        g.setColor(this.color);
        g.fillRoundRect(x, y, width, height, this.arcWidth, this.arcHeight);
    }
}
