package unnamed;

import javax.microedition.lcdui.Graphics;

// item whose text scrolls horizontally like a ticker
public class TickerItem extends StringItem {
    // the current location of the text we're scrolling (if it is scrolling)
    private int scrollOffset;
    private int scrollStep;
    private int tickerWidth;

    /**
     * Starts with no text, moving 2 pixels a tick.
     */
    public TickerItem() {
        super(null, null);
        scrollStep = 2;
    }

    /**
     * tickerWidth keeps the full text width. width goes back to the visible size. A negative
     * offset places the text just past the right edge.
     */
    protected void layout(int firstLineWidth, int availableWidth, int availableHeight) {
        // lay the content out with unbounded size to measure the full text width
        super.layout(Integer.MAX_VALUE, Integer.MAX_VALUE, availableHeight);
        tickerWidth = contentWidth;
        System.out.println(new StringBuffer().append("init content of ticker ").append(this).append(", tickerWidth=").append(tickerWidth).append(", textVisible=").append(showText).toString());
        // set the dimensions back to the actual item size
        contentWidth = availableWidth;
        // start at the screen edge :)
        scrollOffset = -availableWidth;
    }

    protected void paintItem(int xOffset, int yOffset, int leftBorder, int rightBorder, Graphics g) {
        int clipx = g.getClipX(), clipy = g.getClipY(), cliph = g.getClipHeight(), clipw = g.getClipWidth();

        // Here leftBorder and rightBorder act as the left and right bounds of the visible area.
        int newWidth = (rightBorder - leftBorder);

        // restrict the drawable area to the item
        g.clipRect(xOffset, clipy, newWidth, cliph);

        // A growing scrollOffset moves the text left.
        int startx = xOffset - scrollOffset;
        super.paintItem(startx, yOffset, leftBorder, rightBorder, g);
        // check if our position has reached the end of the bounds, but the text has more to scroll
        if (startx < leftBorder && (startx + tickerWidth + horizontalGap < rightBorder)) {
            // draw our text for the second time, if the text is as wide, or wider than the item width, stack those boys!
            int newx = 0;
            // With tickerWidth 300, gap 20 and startx -50, the second copy starts at 270.
            if (tickerWidth > newWidth) {
                newx = startx + (tickerWidth + horizontalGap);
            } else {
                // pick up where the last text left off
                newx = rightBorder + (startx - leftBorder);
            }
            super.paintItem(newx, yOffset, leftBorder, rightBorder, g);
        }
        // set our clip back to what it was :)
        g.setClip(clipx, clipy, clipw, cliph);
    }

    /**
     * Font and text colour are only taken from the style when full is true.
     */
    public void applyStyle(Style style, boolean full) {
        super.applyStyle(style, full);
        if (full) {
            font = style.getFont();
            textColor = style.getTextColor();
        }
    }

    public boolean animate() {
        // check that we actually have something to scroll
        if (tickerWidth == 0) {
            return false;
        }
        // check our current position, whether we need to reset the scrolloffset and start again or not
        if (scrollOffset < tickerWidth) {
            // move ahead by the offset
            scrollOffset += scrollStep;
        } else {
            // if the text on the screen is longer than our tickerWidth
            if (tickerWidth > contentWidth) {
                // Jumps back one text width plus the gap, still moving one step forward. With
                // width 300, gap 20 and step 2, an offset of 300 becomes -18.
                scrollOffset -= tickerWidth + horizontalGap - scrollStep;
            } else {
                // nothing else up there, so don't put that gap on :)
                scrollOffset = scrollOffset - contentWidth + scrollStep;
            }
        }
        System.out.println(new StringBuffer().append("ticker animated: position=").append(scrollOffset).append(", ").append(showText).append(", ").append(contentX).append(", ").append(contentY).toString());
        return true;
    }

    protected void onShow() {
        super.onShow();
        RenderThread.removeHook(this);
    }

    protected void reset() {
        super.reset();
        RenderThread.removeHook(this);
    }
}
