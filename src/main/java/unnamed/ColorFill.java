package unnamed;

import javax.microedition.lcdui.Graphics;

public class ColorFill extends Element {
    private int fillColor;
    private transient int[] pixels;     // cached pixel data
    private transient int cachedWidth;  // cached image width
    private int cachedHeight;           // cached image height
    private boolean useFallback;        // use fallback if RGB drawing fails

    public ColorFill(int color) {
        this.fillColor = color;
    }

    /**
     * The colour is made opaque: drawRGB is called with processAlpha, so an alpha byte of 0
     * would paint nothing.
     */
    public ColorFill(IndirectNumber color) {
        this(0xFF000000 | color.resolve());
    }

    /**
     * The fast path keeps one row of pixels and draws it with scanlength 0 on every line. The
     * fallback keeps a full width*height buffer drawn through RgbUtil.
     */
    public void paintArea(int x, int y, int width, int height, Graphics graphics) {
        // check if we need to calculate the colors again
        if (useFallback) {
            // In fallback mode the full buffer is rebuilt only when the size changes.
            if (width != cachedWidth || height != cachedHeight) {
                cachedWidth = width;
                cachedHeight = height;
                int[] colors = new int[width * height];
                for (int i = colors.length - 1; i >= 0; i--) {
                    colors[i] = fillColor;
                }
                pixels = colors;
            }
        }
        
        // In fast mode only width matters; a height change reuses the same row.
        if (width != cachedWidth) {
            cachedWidth = width;
            int[] colors = new int[width];      // only fill 1 line
            for (int i = colors.length - 1; i >= 0; i--) {      // fill in RGB at runtime
                colors[i] = fillColor;
            }
            pixels = colors;
        }

        if (useFallback) {
            RgbUtil.drawRgb(pixels, x, y, width, height, true, graphics);
        } else {
            // Every pixel has the same color, so off-screen parts can be trimmed without moving
            // the source offset. drawRGB does not clip on every implementation (MicroEmulator
            // paints outside the clip), so the area is first cut to the clip.
            int clipRight = graphics.getClipX() + graphics.getClipWidth();
            int clipBottom = graphics.getClipY() + graphics.getClipHeight();
            if (x < graphics.getClipX()) {
                width -= graphics.getClipX() - x;
                x = graphics.getClipX();
            }
            if (y < graphics.getClipY()) {
                height -= graphics.getClipY() - y;
                y = graphics.getClipY();
            }
            width = Math.min(width, clipRight - x);
            height = Math.min(height, clipBottom - y);
            if (x < 0) {
                width = width + x;
                x = 0;   // clip to the left edge
            }

            if (width <= 0) {
                return;
            }

            if (y < 0) {
                height = height + y;
                y = 0;
            }

            if (height <= 0) {
                return;
            }

            try {
                // fast RGB drawing using one line of RGB data
                graphics.drawRGB(pixels, 0, 0, x, y, width, height, true);  // use one line of color data for all lines
            } catch (Exception e) {
                e.printStackTrace();
                // Once set, fallback stays on for this object; onShow does not clear it.
                useFallback = true;

                // fill cache with fallback drawing (draw each pixel)
                cachedWidth = width;
                cachedHeight = height;
                int[] pixels = new int[width * height];
                for (int count = pixels.length - 1; count >= 0; count--) {   // fill in RGB at runtime
                    pixels[count] = fillColor;
                }
                this.pixels = pixels;
                RgbUtil.drawRgb(pixels, x, y, width, height, true, graphics);
            }
        }
    }

    public void onShow() {
        // Zeroing cachedWidth forces a rebuild on the next paint of nonzero width.
        pixels = null; // reset cached fill data
        cachedWidth = 0;
    }

    public ColorFill() {
    }

}
