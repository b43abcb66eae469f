package unnamed;

import javax.microedition.lcdui.Graphics;

// item whose text scrolls horizontally like a ticker
public class TickerItem extends ImageItem {
    // the current location of the text we're scrolling (if it is scrolling)
    private int scrollOffset;
    private int scrollStep;
    private int tickerWidth;

    /**
     * tickerWidth keeps the full text width. width goes back to the visible size. A negative
     * offset places the text just past the right edge.
     */
    protected void layout(int x, int availableWidth, int availableHeight) {
        // lay the content out with unbounded size to measure the full text width
        super.layout(Integer.MAX_VALUE, Integer.MAX_VALUE, availableHeight);
        tickerWidth = width;
        System.out.println(new StringBuffer().append("init content of ticker ").append(this).append(", tickerWidth=").append(tickerWidth).append(", textVisible=").append(autoSize).toString());
        // set the dimensions back to the actual item size
        width = availableWidth;
        // start at the screen edge :)
        scrollOffset = -availableWidth;
    }

    public void paint(int xOffset, int yOffset, int xPadding, int yPadding, Graphics g) {
        int clipx = g.getClipX(), clipy = g.getClipY(), cliph = g.getClipHeight(), clipw = g.getClipWidth();

        // Here xPadding and yPadding act as the left and right bounds of the visible area.
        int newWidth = (yPadding - xPadding);

        // restrict the drawable area to the item
        g.clipRect(xOffset, clipy, newWidth, cliph);

        // A growing scrollOffset moves the text left.
        int startx = xOffset - scrollOffset;
        super.paint(startx, yOffset, xPadding, yPadding, g);
        // check if our position has reached the end of the bounds, but the text has more to scroll
        if (startx < xPadding && (startx + tickerWidth + gap < yPadding)) {
            // draw our text for the second time, if the text is as wide, or wider than the item width, stack those boys!
            int newx = 0;
            // With tickerWidth 300, gap 20 and startx -50, the second copy starts at 270.
            if (tickerWidth > newWidth) {
                newx = startx + (tickerWidth + gap);
            } else {
                // pick up where the last text left off
                newx = yPadding + (startx - xPadding);
            }
            super.paint(newx, yOffset, xPadding, yPadding, g);
        }
        // set our clip back to what it was :)
        g.setClip(clipx, clipy, clipw, cliph);
    }

    /**
     * Font and margin are only taken from the style when b is true.
     */
    public void applyStyle(Style aText, boolean b) {
        super.applyStyle(aText, b);
        if (b) {
            font = aText.getFont();
            margin = aText.getMargin();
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
            if (tickerWidth > width) {
                // Jumps back one text width plus the gap, still moving one step forward. With
                // width 300, gap 20 and step 2, an offset of 300 becomes -18.
                scrollOffset -= tickerWidth + gap - scrollStep;
            } else {
                // nothing else up there, so don't put that gap on :)
                scrollOffset = scrollOffset - width + scrollStep;
            }
        }
        System.out.println(new StringBuffer().append("ticker animated: position=").append(getPosition()).append(", ").append(getTextVisible()).append(", ").append(contentX).append(", ").append(contentY).toString());
        return true;
    }

    protected void startTicker() {
        super.startTicker();
        RenderThread.removeHook(this);
    }

    protected void stopTicker() {
        super.stopTicker();
        RenderThread.addHook(this);
    }
}
