/*
 * FormItem that shows an image, or a single line of text when there is no image. layout measures
 * the content and records as overflow how far an image is wider than maxWidth; paintItem then
 * clips to the content width and draws the image shifted by xOffset. While there is overflow, the
 * key and pointer handlers pan xOffset within the range from minus overflow to 0.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ImageItem variant that can fall back to text rendering
 * when no image is available.
 */
public class PictureItem extends FormItem {

	private Image image;
	private String text;
	private int textColor;
	private Font font;
	private int yOffset;
	/**
	 * A value of -1 means no fixed height, so the measured height is kept.
	 */
	private int fixedHeight = -1;
	/**
	 * Horizontal pan of the image, never above 0 and never below minus overflow.
	 */
	private int xOffset;
	/**
	 * Pixels by which the image is wider than the space given; 0 when it fits.
	 */
	private int overflow;

public PictureItem(String label, Image image, int focusMode, String text) {
	this(label, image, focusMode, text, 0, null);
}

public PictureItem(String label, Image image, int focusMode, String text,
		int appearanceMode, Style s) {
	super(label, focusMode, appearanceMode, s);
	this.image = image;
	this.text = text;
}

public Image getImage() {
	return this.image;
}

public void setImage(Image img) {
	this.image = img;
	// A new image starts unpanned, and relayout recomputes its overflow.
	this.xOffset = 0;
	this.invalidate();
	this.relayout();
}

public void paintItem(int absX, int absY, int leftBorder, int rightBorder, Graphics g) {
	if (this.image != null) {
		int restoreX = 0, restoreY = 0, restoreW = 0, restoreH = 0;
		if (this.overflow != 0) {
			restoreX = g.getClipX();
			restoreY = g.getClipY();
			restoreW = g.getClipWidth();
			restoreH = g.getClipHeight();
			// Only the width is narrowed to the content; the existing vertical clip is kept and
			// restored after drawing.
			g.clipRect(absX, restoreY, this.contentWidth, restoreH);
		}

		int drawY = absY + this.yOffset;
		int drawX = absX + this.xOffset;

		if (this.hasAlign) {
			if (this.hCenter) {
				// For example, drawX 10 and rightBorder 110 center the image at x 60.
				g.drawImage(this.image, drawX + (rightBorder - drawX) / 2, drawY, Graphics.HCENTER | Graphics.TOP);
			} else if (this.hRight) {
				g.drawImage(this.image, rightBorder, drawY, Graphics.RIGHT | Graphics.TOP);
			} else {
				g.drawImage(this.image, drawX, drawY, Graphics.LEFT | Graphics.TOP);
			}
		} else {
			g.drawImage(this.image, drawX, drawY, Graphics.LEFT | Graphics.TOP);
		}

		if (this.overflow != 0) {
			g.setClip(restoreX, restoreY, restoreW, restoreH);
		}
	} else if (this.text != null) {
		g.setColor(this.textColor);
		g.setFont(this.font);
		// Text is drawn at the item's origin, without pan or alignment.
		g.drawString(this.text, absX, absY, Graphics.LEFT | Graphics.TOP);
	}
}

protected void layout(int firstLineWidth, int maxWidth, int maxHeight) {
	this.overflow = 0;
	if (this.image != null) {
		this.contentHeight = this.image.getHeight();
		this.contentWidth = this.image.getWidth();
		if (this.contentWidth > maxWidth) {
			this.overflow = this.contentWidth - maxWidth;
			this.contentWidth = maxWidth;
			this.focusMode = 3;
		}
	} else if (this.text != null) {
		// The default font is used when no style has set one.
		if (this.font == null) this.font = Font.getDefaultFont();
		this.contentHeight = this.font.getHeight();
		this.contentWidth = this.font.stringWidth(this.text);
	} else {
		this.contentHeight = 0;
		this.contentWidth = 0;
	}
	// A fixed height overrides the measured height in every case, including empty content.
	if (this.fixedHeight != -1) this.contentHeight = this.fixedHeight;
}

public void applyStyle(Style section, boolean applyColors) {
	super.applyStyle(section, applyColors);
	if (applyColors) {
		this.textColor = section.getTextColor();
		this.font = section.getFont();
	}
}

protected boolean handleKey(int keyCode, int gameAction) {
	if (this.overflow != 0) {
		// The 6 and 4 keys are left to the superclass.
		if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
			if (this.xOffset + this.overflow > 0) {
				int newOffset = this.xOffset - 10;
				// With overflow 25, each RIGHT press moves xOffset 0, -10, -20, then -25; after
				// that the key falls through to the superclass.
				if (newOffset + this.overflow < 0) newOffset = -this.overflow;
				this.xOffset = newOffset;
				return true;
			}
		} else if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4 && this.xOffset < 0) {
			// LEFT pans back by 10, stopping at 0.
			int newOffset = this.xOffset + 10;
			if (newOffset > 0) newOffset = 0;
			this.xOffset = newOffset;
			return true;
		}
	}
	return super.handleKey(keyCode, gameAction);
}

protected boolean handlePointerPressed(int x, int y) {
	if (this.overflow != 0) {
		// A press pans the point touched toward the centre: contentWidth 100, xOffset 0 and x 80
		// give -30, clamped between minus overflow and 0.
		int newOffset = this.xOffset + (this.contentWidth >> 1) - x;
		if (newOffset + this.overflow < 0) {
			newOffset = -this.overflow;
		} else if (newOffset > 0) {
			newOffset = 0;
		}
		this.xOffset = newOffset;
		return true;
	}
	return super.handlePointerPressed(x, y);
}

}
