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
	
	// height of the track the thumb moves in
	protected int trackHeight;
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
	private int visibleHeight;
	private int totalHeight;
	// set while the thumb is being dragged
	private boolean dragging;
	// dragging/scrolling currently allowed flag
	private boolean scrollable;
	// ARGB copy of the thumb and its current alpha, for fading
	protected int[] cachedPixels;
	protected int alpha;
	// trackHeight of the last update
	private int lastTrackHeight;
	
	public ScrollBar() {}
	
	public ScrollBar(Style style) {
		super(style);
	}

	
	/**
	 * Stores visibleHeight and totalHeight for the scroll checks below, then hides the bar and
	 * returns 0 when visibleHeight is at or past totalHeight.
	 */
	public int update(int width, int visibleHeight, int totalHeight, int scrollOffset, int listContentX,
						 int listContentY, int listFocusIndex, int listSize) {
		this.totalHeight = totalHeight;
		this.visibleHeight = visibleHeight;
		if (visibleHeight >= totalHeight) {
			active = false;
			return 0;
		}
		int thumbYOld = thumbY;
		int thumbHOld = thumbHeight;
		active = true;
		trackHeight = visibleHeight;
		// Integer division truncates: scrollOffset 100, visibleHeight 50 and totalHeight 200 give
		// thumbY -25 and thumbHeight 2500 / 200 = 12.
		thumbY = -(scrollOffset * visibleHeight / totalHeight);
		thumbHeight = visibleHeight * visibleHeight / totalHeight;
		// fire off a layout run if the track height changed
		if (!layoutValid || trackHeight != lastTrackHeight)
			measure(width, width, visibleHeight);
		lastTrackHeight = trackHeight;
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
				for (int i = 0; i < px.length; i++)
					px[i] = 0xffffff & px[i] | mask;
			}
			repaint = true;
		}
		// The non-short-circuit | makes the superclass fade run on every call.
		return super.animate() | repaint;
	}
	
	protected void layout(int firstLineWidth, int availWidth, int availHeight) {
		// height will be updated from update()
		this.contentWidth = barWidth;
		int inset = padLeft + padRight + padTop + padBottom + borderWidth() + marginSum();
		contentHeight = trackHeight - inset;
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
		Integer size;
		Measure opacity;
		
		if ((size = style.getInteger(119)) != null)
			barWidth = size.intValue();
		if ((opacity = (Measure)style.getValue(31)) != null)
			maxAlpha = opacity.resolve(255);
		Boolean fade;
		if ((fade = style.getBoolean(303)) != null)
			fading = fade.booleanValue();
		Element painter;
		if ((painter = (Element)style.getValue(358)) != null)
			fillPainter = painter;
	}

	
	// Dragging support. The pixels moved are translated onto item
	// scrolling. Both touchscreen and keyboard scrolling are handled.

	/** Determine if we can scroll by the given number of pixels. */
	protected boolean handlePointerPressed(int x, int y) {
		// Cleared first, so a refused check also makes autoScroll and dragScroll refuse until a
		// later check succeeds.
		scrollable = false;
		// no scrolling when everything fits
		if (totalHeight <= visibleHeight)
			return false;
		// Negative moves are refused beyond -range, or when clamping is off while the bar is
		// active.
		if (x < 0 && ((!clampEnabled && active) || x < -width))
			return false;
		scrollable = true;		
		return true;
	}
	
	/** Scroll by about half a page when the position lies outside the thumb. */
	protected boolean handlePointerReleased(int x, int y) {
		if (totalHeight <= visibleHeight)
			return false;
		if (!scrollable)
			return false;
		// An ongoing drag counts as handled without scrolling further.
		if (dragging)
			return true;
		int delta = 0;
		// y is compared as a position against the thumb span; inside the thumb nothing scrolls
		// and false is returned.
		if (y < thumbY) {
			// above the thumb, about half a page
			delta = owner.listHeight / 2;
		} else if (y > (thumbY + thumbHeight)) {
			// below the thumb, about half a page
			delta = -(owner.listHeight / 2);
		}
		if (delta != 0) {
			owner.scrollBy(delta);
			return true;
		}
		return false;
	}
	
	/** Apply the given number of pixels to our scrollpane. */
	protected boolean handlePointerDragged(int x, int y) {
		dragging = false;
		if (totalHeight <= visibleHeight)
			return false;
		if (this.scrollable) {
			// Scales y by totalHeight / visibleHeight and negates it: y 10, totalHeight 400 and
			// visibleHeight 100 give -40.
			int scrollOffset = -(y * totalHeight / visibleHeight);
			owner.list.setScrollOffset(scrollOffset);
			dragging = true;
			return true;
		}
		return false;
	}

}
