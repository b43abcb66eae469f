package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text run in a bitmap font, as BitmapFont.layout returns it: glyph codes (an index into the
 * font's glyph strip, -2 for a newline, -1 for a character the font lacks) broken into lines.
 * A missing character is drawn as an empty box of the block size.
 */
public class Label {
    private final Image image;
    private final int[] glyphs;
    private final short[] offsets;
    private final byte[] widths;
    private final int charHeight;
    private final int spaceIndex;
    /** Pixels between two characters. */
    private final int spacing;
    private int firstWidth;
    private int maxWidth;
    private int lineSpacing;
    private int blockSize = 4;
    /** Glyph index where each line starts and ends (exclusive). */
    private int[] starts;
    private int[] ends;
    private int lineCount;

    /**
     * Lines are broken at width pixels; a width of 0 or less breaks only at newlines.
     */
    public Label(Image image, int width, int[] glyphs, short[] offsets, byte[] widths,
            int charHeight, int spaceIndex, int spacing) {
        this.image = image;
        this.glyphs = glyphs;
        this.offsets = offsets;
        this.widths = widths;
        this.charHeight = charHeight;
        this.spaceIndex = spaceIndex;
        this.spacing = spacing;
        this.firstWidth = width;
        this.maxWidth = width;
        this.breakLines();
    }

    public Label(Image image, int[] glyphs, short[] offsets, byte[] widths, int charHeight,
            int spaceIndex, int spacing) {
        this(image, 0, glyphs, offsets, widths, charHeight, spaceIndex, spacing);
    }

    /**
     * Breaks the first line at firstLineWidth and the others at maxWidth pixels, with lineSpacing
     * pixels between lines.
     */
    public void configure(int firstLineWidth, int maxWidth, int lineSpacing, int blockSize) {
        this.firstWidth = firstLineWidth;
        this.maxWidth = maxWidth;
        this.lineSpacing = lineSpacing;
        this.blockSize = blockSize;
        this.breakLines();
    }

    /**
     * The lines of text, which must be the text this run was laid out from.
     */
    public String[] wrap(String text) {
        String[] lines = new String[this.lineCount];
        int n = text.length();
        for (int i = 0; i < this.lineCount; i++) {
            lines[i] = text.substring(Math.min(this.starts[i], n), Math.min(this.ends[i], n));
        }
        return lines;
    }

    /**
     * Draws the lines with the top-left corner of the first at (x, y).
     */
    public void draw(int x, int y, Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        for (int l = 0; l < this.lineCount; l++) {
            int cx = x;
            for (int i = this.starts[l]; i < this.ends[l]; i++) {
                int gl = this.glyphs[i];
                if (gl >= 0) {
                    int w = this.widths[gl];
                    g.clipRect(cx, y, w, this.charHeight);
                    g.drawImage(this.image, cx - this.offsets[gl], y, Graphics.TOP | Graphics.LEFT);
                    g.setClip(clipX, clipY, clipW, clipH);
                } else if (gl == -1) {
                    g.drawRect(cx, y, this.blockSize - 1, this.charHeight - 1);
                }
                cx += this.advance(gl);
            }
            y += this.charHeight + this.lineSpacing;
        }
    }

    private int advance(int glyph) {
        if (glyph >= 0) {
            return this.widths[glyph] + this.spacing;
        }
        return glyph == -1 ? this.blockSize + this.spacing : 0;
    }

    /**
     * Greedy line breaking: a line ends at a newline, or before the character that would pass
     * the width, at the last space when the line has one (the space is dropped).
     */
    private void breakLines() {
        int n = this.glyphs.length;
        int[] s = new int[n + 1];
        int[] e = new int[n + 1];
        int count = 0;
        int start = 0;
        int lineWidth = 0;
        int lastSpace = -1;
        int limit = this.firstWidth;
        int i = 0;
        while (i < n) {
            int gl = this.glyphs[i];
            if (gl == -2) {
                s[count] = start;
                e[count++] = i;
                start = ++i;
                lineWidth = 0;
                lastSpace = -1;
                limit = this.maxWidth;
                continue;
            }
            if (gl == this.spaceIndex && gl >= 0) {
                lastSpace = i;
            }
            int a = this.advance(gl);
            if (limit > 0 && lineWidth + a > limit && i > start) {
                s[count] = start;
                if (lastSpace > start) {
                    e[count++] = lastSpace;
                    start = lastSpace + 1;
                } else {
                    e[count++] = i;
                    start = i;
                }
                lineWidth = 0;
                for (int k = start; k < i; k++) {
                    lineWidth += this.advance(this.glyphs[k]);
                }
                lastSpace = -1;
                limit = this.maxWidth;
                // A break at the overflowing space itself drops that space.
                i = Math.max(i, start);
                continue;
            }
            lineWidth += a;
            i++;
        }
        s[count] = start;
        e[count++] = n;
        this.starts = s;
        this.ends = e;
        this.lineCount = count;
    }
}
