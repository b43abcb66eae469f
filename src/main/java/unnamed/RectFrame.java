package unnamed;

import javax.microedition.lcdui.Graphics;

/** An image handler which draws a rectangular frame. */
public class RectFrame extends Decor {
	protected int color;

	public RectFrame() {}

	public RectFrame(int color, int width) {
		super(width, width, width, width);
		this.color = color;
	}

	/** Draw the rect. */
	public void paint(int x, int y, int w, int h, Graphics g) {
		// Graphics.drawRect covers w + 1 by h + 1 pixels, so shrinking by one keeps the frame
		// inside the given area.
		w--;
		h--;
		// end is inclusive, draw full rect
		g.setColor(color);
		g.drawRect(x, y, w, h);
		// draw inner rects
		if (this.left <= 1)
			return;
		for (int i = this.left - 1; i > 0; i--)
			g.drawRect(x + i, y + i, w - (i << 1), h - (i << 1));
	}
}
