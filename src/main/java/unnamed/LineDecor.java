/*
 * Draws a horizontal line of one colour along an area's bottom edge. The thickness is kept as the
 * bottom border, and the other three borders are zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LineDecor extends Decor {
    private int color;

    /** Line decor -thickness: line thickness in pixels */
    public LineDecor(int color, int thickness) {
        super(0, 0, 0, thickness);
        this.color = color;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setColor(color);
        g.drawLine(x, y + height, x + width, y + height);
        // paint additional lines for the thickness
        if (bottom > 1) {
            // Thickness 3 adds rows height-2 and height-1 above the row at height.
            for (int count = bottom - 1; count > 0; count--) {
                g.drawLine(x, y + height - count, x + width, y + height - count);
            }
        }
    }

    public LineDecor() {
    }
}
