package unnamed;

import javax.microedition.lcdui.Graphics;

/** 
 * A visual indicator for scrolling position. Acts as a decor but draws
 * itself on top of the Content.
 * This class is also used for scrolling via keypresses and touchscreen drags.
 */
public class ScrollBar extends FormItem {
	protected Element fillPainter;
	protected boolean clampEnabled = true;
	
	// our position
	protected int position;
	// width of the bar in pixels
	protected int barWidth = 2;
	// height and vertical position of the thumb
	protected int thumbY, thumbHeight;
	// fill color of the thumb
	protected int fillColor;
	// max. opacity (alpha) of the thumb
	private int maxAlpha = 255;
	private boolean active;
	protected boolean fading;
	private int elapsed;
	private int duration;
	// set while the thumb is being dragged
	private boolean dragging;
	// dragging/scrolling currently allowed flag
	private boolean scrollable;
	// ARGB copy of the thumb and its current alpha, for fading
	protected int[] cachedPixels;
	protected int alpha;
	// curpos of the last update
	private int lastPosition;
	
	public ScrollBar() {}
	
	public ScrollBar(Style style) {
		super(style);
	}

	
	/**
	 * Stores curpos and totalwidth for the scroll checks below, then hides the bar and returns 0
	 * when curpos is at or past totalwidth.
	 */
	public int update(int width, int curpos, int totalwidth, int viswidth, int months,
						 int pixelpos, int dp, int moffset) {
		this.duration = totalwidth;
		this.elapsed = curpos;
		if (curpos >= totalwidth) {
			active = false;
			return 0;
		}
		int thumbYOld = thumbY;
		int thumbHOld = thumbHeight;
		active = true;
		position = curpos;
		// Integer division truncates: viswidth 100, curpos 50 and totalwidth 200 give thumbY -25
		// and thumbHeight 2500 / 200 = 12.
		thumbY = -(viswidth * curpos / totalwidth);
		thumbHeight = curpos * curpos / totalwidth;
		// fire off a layout run if the position changed
		if (!dirty || position != lastPosition)
			measure(width, width, curpos);
		lastPosition = position;
		// see if the thumb position/size changed. If so clear the thumb alpha
		if (thumbYOld != thumbY || thumbHOld != thumbHeight) {
			cachedPixels = null;
			alpha = maxAlpha;
		}
		return this.width;
	}
	
	public void resetAlpha() {
		alpha = maxAlpha;
	}

	/**
	 * Lowers alpha by 10 per call down to 0, so 255 reaches 0 on the 26th call, and returns true
	 * whenever a repaint is needed.
	 */
	public boolean animate() {
		// fade the bar only when transparency is enabled
		boolean repaint = false;
		int[] px = this.cachedPixels;
		if (fading && px != null && alpha > 0) {
			// transparency explicitly enabled and currently not transparent
			alpha -= 10;
			if (alpha <= 0) {
				alpha = 0;
			} else {
				// Masking with 0xffffff keeps each pixel's RGB and replaces its top byte with the
				// new alpha.
				int mask = alpha << 24;
				for (int a = 0; a < px.length; a++)
					px[a] = 0xffffff & px[a] | mask;
			}
			repaint = true;
		}
		// The non-short-circuit | makes the superclass fade run on every call.
		return super.animate() | repaint;
	}
	
	protected void layout(int width, int curpos, int totalwidth) {
		// height will be updated from update()
		this.contentWidth = barWidth;
		int inset = padLeft + padRight + padTop + padBottom + borderWidth() + marginSum();
		contentHeight = position - inset;
	}
	
	public void paint(int x, int y, int w, int h, Graphics g) {
		if (!active)
			return;
		super.paint(x, y, w, h, g);
	}
	
	protected void paintItem(int x, int y, int w, int h, Graphics g) {
		if (fillPainter != null) {
			fillPainter.paintArea(x, y + thumbY, barWidth, thumbHeight, g);
		} else {
			g.setColor(fillColor);
			g.fillRect(x, y + thumbY, barWidth, thumbHeight);
		}
	}

	public void applyStyle(Style style) {
		super.applyStyle(style);
		Integer n;
		Measure m;
		
		if ((n = style.getInteger(119)) != null)
			barWidth = n.intValue();
		if ((m = (Measure)style.getValue(31)) != null)
			maxAlpha = m.resolve(255);
		Boolean b;
		if ((b = style.getBoolean(303)) != null)
			fading = b.booleanValue();
		Element elt;
		if ((elt = (Element)style.getValue(358)) != null)
			fillPainter = elt;
	}

	
	// Dragging support. The pixels moved are translated onto item
	// scrolling. Both touchscreen and keyboard scrolling are handled.

	/** Determine if we can scroll by the given number of pixels. */
	protected boolean handlePointerPressed(int pixels, int taglen) {
		// Cleared first, so a refused check also makes autoScroll and dragScroll refuse until a
		// later check succeeds.
		scrollable = false;
		// no scrolling when everything fits
		if (duration <= elapsed)
			return false;
		// Negative moves are refused beyond -range, or when clamping is off while the bar is
		// active.
		if (pixels < 0 && ((!clampEnabled && active) || pixels < -width))
			return false;
		scrollable = true;		
		return true;
	}
	
	/** Scroll by about half a page when the position lies outside the thumb. */
	protected boolean handlePointerReleased(int pixels, int dir) {
		if (duration <= elapsed)
			return false;
		if (!scrollable)
			return false;
		// An ongoing drag counts as handled without scrolling further.
		if (dragging)
			return true;
		int pixelsFixed = 0;
		// dir is compared as a position against the thumb span; inside the thumb nothing scrolls
		// and false is returned.
		if (dir < thumbY) {
			// above the thumb, about half a page
			pixelsFixed = owner.listHeight / 2;
		} else if (dir > (thumbY + thumbHeight)) {
			// below the thumb, about half a page
			pixelsFixed = -(owner.listHeight / 2);
		}
		if (pixelsFixed != 0) {
			owner.scrollBy(pixelsFixed);
			return true;
		}
		return false;
	}
	
	/** Apply the given number of pixels to our scrollpane. */
	protected boolean handlePointerDragged(int pixels, int dir) {
		dragging = false;
		if (duration <= elapsed)
			return false;
		if (this.scrollable) {
			// Scales dir by duration / elapsed and negates it: dir 10, duration 400 and elapsed
			// 100 give -40.
			int cur0 = -(dir * duration / elapsed);
			owner.list.setScrollOffset(cur0);
			dragging = true;
			return true;
		}
		return false;
	}

}
