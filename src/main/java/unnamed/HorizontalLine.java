package unnamed;

import javax.microedition.lcdui.Graphics;

/** An image handler which draws a horizontal line. */
public class HorizontalLine extends Decor {
	private int color;

	public HorizontalLine() {}

	public HorizontalLine(int color, int thickness) {
		super(0, 0, thickness, 0);
		this.color = color;
	}

	/** Draw the line. */
	public void paint(int x, int y, int w, int h, Graphics g) {
		// draw full line
		g.setColor(color);
		// drawLine includes both end points, so the line spans w + 1 pixels.
		int x2 = x + w; // end is inclusive
		g.drawLine(x, y, x2, y);
		// draw additional lines for thickness
		if (this.top <= 1)
			return;
		// Extra lines stack upward from y, one per pixel of width beyond the first.
		for (int dy = top - 1; dy > 0; dy--)
			g.drawLine(x, y - dy, x2, y - dy);
	}
}
