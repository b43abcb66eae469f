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
        int length = text.length();
        for (int i = 0; i < this.lineCount; i++) {
            lines[i] = text.substring(Math.min(this.starts[i], length), Math.min(this.ends[i], length));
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
        for (int line = 0; line < this.lineCount; line++) {
            int cx = x;
            for (int i = this.starts[line]; i < this.ends[line]; i++) {
                int glyph = this.glyphs[i];
                if (glyph >= 0) {
                    int width = this.widths[glyph];
                    g.clipRect(cx, y, width, this.charHeight);
                    g.drawImage(this.image, cx - this.offsets[glyph], y, Graphics.TOP | Graphics.LEFT);
                    g.setClip(clipX, clipY, clipW, clipH);
                } else if (glyph == -1) {
                    g.drawRect(cx, y, this.blockSize - 1, this.charHeight - 1);
                }
                cx += this.advance(glyph);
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
        int glyphCount = this.glyphs.length;
        int[] lineStarts = new int[glyphCount + 1];
        int[] lineEnds = new int[glyphCount + 1];
        int count = 0;
        int start = 0;
        int lineWidth = 0;
        int lastSpace = -1;
        int limit = this.firstWidth;
        int i = 0;
        while (i < glyphCount) {
            int glyph = this.glyphs[i];
            if (glyph == -2) {
                lineStarts[count] = start;
                lineEnds[count++] = i;
                start = ++i;
                lineWidth = 0;
                lastSpace = -1;
                limit = this.maxWidth;
                continue;
            }
            if (glyph == this.spaceIndex && glyph >= 0) {
                lastSpace = i;
            }
            int width = this.advance(glyph);
            if (limit > 0 && lineWidth + width > limit && i > start) {
                lineStarts[count] = start;
                if (lastSpace > start) {
                    lineEnds[count++] = lastSpace;
                    start = lastSpace + 1;
                } else {
                    lineEnds[count++] = i;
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
            lineWidth += width;
            i++;
        }
        lineStarts[count] = start;
        lineEnds[count++] = glyphCount;
        this.starts = lineStarts;
        this.ends = lineEnds;
        this.lineCount = count;
    }
}
