package unnamed;

import javax.microedition.lcdui.Graphics;

/** An image handler which draws a horizontal line. */
public class HorizontalLine extends Decor {
	private int color;

	public HorizontalLine() {}

	public HorizontalLine(int _color, int thickness) {
		super(0, 0, thickness, 0);
		color = _color;
	}

	/** Draw the line. */
	public void paint(int x, int y, int w, int h, Graphics g) {
		// draw full line
		g.setColor(color);
		// drawLine includes both end points, so the line spans w + 1 pixels.
		int x2 = x + w; // end is inclusive
		g.drawLine(x, y, x2, y);
		// draw additional lines for thickness
		if (this.width <= 1)
			return;
		// Extra lines stack upward from y, one per pixel of width beyond the first.
		for (int a = width - 1; a > 0; a--)
			g.drawLine(x, y - a, x2, y - a);
	}
}
