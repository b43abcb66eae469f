/*
 * Shows an optional label above wrapped text as one form item: setText and setTitle relayout at
 * once, while setMaxLines and setWrappedText only invalidate. layout wraps the label with the
 * label font over the full width, then wraps displayText() through the chosen painter, trims it to
 * maxLines and caches the lines, line heights and content size. paintItem draws only from that
 * cache, so it depends on layout having run after the last change. Because layout wraps
 * displayText() rather than text, a subclass can show masked text while getText still returns the
 * real value.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Item showing wrapped text under an optional label. The text is measured and drawn by a TextPainter
 * painter: the one set by setWrappedText, else the style's under key 88, else a plain
 * WrappedText. The label, when not empty, is drawn in the style found under key 3.
 */
public class TextItem extends FormItem {
    protected String text;
    /** Font of the text; null means the default font. */
    protected Font font;
    /** Text colour (the style's -17 value). */
    protected int textColor;
    protected Style labelStyle;
    private WrappedText wrapped;
    private TextPainter painter;
    private int maxLines;
    /**
     * Wrapped text lines cached by layout; null when displayText() is null, in which case
     * paintItem draws no text.
     */
    private String[] lines;
    private String[] labelLines;
    private int lineHeight;
    /**
     * Label block height including the label border; 0 when there is no label.
     */
    private int labelHeight;

    public TextItem(String label, String text) {
        this(label, text, 0, null);
    }

    public TextItem(String label, String text, Style style) {
        this(label, text, 0, style);
    }

    /**
     * mode is the focus mode: 0 for plain text.
     */
    public TextItem(String label, String text, int mode, Style style) {
        super(label, mode, 0, style);
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
        this.relayout();
    }

    /**
     * Sets the label shown above the text.
     */
    public void setTitle(String title) {
        this.name = title;
        this.relayout();
    }

    /**
     * Shows at most the given number of lines; 0 shows all.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        this.invalidate();
    }

    public void setWrappedText(WrappedText wrapped) {
        this.wrapped = wrapped;
        this.invalidate();
    }

    /**
     * Sets the horizontal alignment of the text: the lcdui LAYOUT_LEFT (1), LAYOUT_RIGHT (2) or
     * LAYOUT_CENTER (3) bits.
     */
    public void setAlignment(int alignment) {
        // Only the low two bits are replaced and every other layout flag is kept; for example,
        // flags 0x13 with alignment 2 become 0x10 | 2 = 0x12.
        this.setLayoutFlags((this.layoutFlags & ~3) | (alignment & 3));
    }

    public void applyStyle(Style style, boolean full) {
        super.applyStyle(style, full);
        if (style != null) {
            // The label style is reread even when full is false, so a partial restyle can still
            // change how the label looks.
            this.labelStyle = (Style) style.getValue(3);
            if (full) {
                this.font = style.getFont();
                this.textColor = style.getTextColor();
            }
        }
    }

    /**
     * The text as shown; subclasses may mask it.
     */
    protected String displayText() {
        return this.text;
    }

    /**
     * setStyle runs on every lookup, so a painter shared through the style or through
     * setWrappedText carries this item's style before it measures or draws.
     */
    private TextPainter painter() {
        TextPainter p = this.wrapped;
        if (p == null && this.style != null) {
            p = (TextPainter) this.style.getValue(88);
        }
        if (p == null) {
            // The fallback WrappedText is created once and then reused across layouts.
            if (this.painter == null) {
                this.painter = new WrappedText();
            }
            p = this.painter;
        }
        p.setStyle(this.style);
        return p;
    }

    private Font textFont() {
        return this.font != null ? this.font : Font.getDefaultFont();
    }

    private Font labelFont() {
        Font f = this.labelStyle != null ? this.labelStyle.getFont() : null;
        return f != null ? f : this.textFont();
    }

    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        int w = 0;
        this.labelHeight = 0;
        this.labelLines = null;
        // A non-empty label takes lines of its own, so the text's first line gets the full width
        // instead of firstLineWidth.
        if (this.name != null && this.name.length() > 0) {
            Font lf = this.labelFont();
            this.labelLines = TextWrap.wrapText(this.name, lf, availWidth, availWidth);
            // For example, two label lines, font height 12, verticalGap 2 and a label border of 1
            // on top and bottom give 2 * 14 + 2 = 30.
            this.labelHeight = this.labelLines.length * (lf.getHeight() + this.verticalGap) + this.labelInsets();
            for (int i = 0; i < this.labelLines.length; i++) {
                w = Math.max(w, lf.stringWidth(this.labelLines[i]));
            }
            firstLineWidth = availWidth;
        }
        this.lines = null;
        String t = this.displayText();
        int h = this.labelHeight;
        if (t != null) {
            TextPainter p = this.painter();
            String[] textLines = p.wrapText(t, this.textColor, this.textFont(), firstLineWidth, availWidth);
            // For example, five wrapped lines with maxLines 3 keep the first three; the rest are
            // simply dropped.
            if (this.maxLines > 0 && textLines.length > this.maxLines) {
                String[] cut = new String[this.maxLines];
                System.arraycopy(textLines, 0, cut, 0, this.maxLines);
                textLines = cut;
            }
            this.lines = textLines;
            // The line pitch comes from the painter's own height measure rather than from
            // textFont, so measuring and drawing agree.
            this.lineHeight = p.getTextHeight() + this.verticalGap;
            for (int i = 0; i < textLines.length; i++) {
                w = Math.max(w, p.getTextWidth(textLines[i]));
            }
            h += textLines.length * this.lineHeight;
        }
        // The width is capped at availWidth, and at 0 when availWidth is negative.
        this.contentWidth = Math.min(w, Math.max(availWidth, 0));
        this.contentHeight = h;
    }

    /**
     * Top plus bottom border of the label style.
     */
    private int labelInsets() {
        Decor b = this.labelStyle != null ? this.labelStyle.border : null;
        return b != null ? b.top + b.bottom : 0;
    }

    protected void paintItem(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        Style s = this.currentStyle();
        int color = this.textColor;
        // A state style, such as the focused one, overrides the colour only when it defines a -17
        // value itself.
        if (s != this.style && s.getColorValue(-17) != null) {
            color = s.getTextColor();
        }
        if (this.labelLines != null) {
            Style ls = this.labelStyle;
            // While focused, the key 3 sub-style of the current style replaces the label style.
            if (this.focused && s != null && s.getValue(3) != null) {
                ls = (Style) s.getValue(3);
            }
            int lw = rightBorder - leftBorder;
            if (ls != null && ls.paint != null) {
                ls.paint.paintArea(leftBorder, y, lw, this.labelHeight, g);
            }
            if (ls != null && ls.border != null) {
                ls.border.paint(leftBorder, y, lw, this.labelHeight, g);
            }
            Font lf = this.labelFont();
            g.setFont(lf);
            g.setColor(ls != null && ls.getColorValue(-17) != null ? ls.getTextColor() : color);
            // Label lines start below the label border's top inset, matching the insets counted in
            // labelHeight.
            int ly = y + (ls != null && ls.border != null ? ls.border.top : 0);
            for (int i = 0; i < this.labelLines.length; i++) {
                g.drawString(this.labelLines[i], leftBorder, ly, Graphics.LEFT | Graphics.TOP);
                ly += lf.getHeight() + this.verticalGap;
            }
            y += this.labelHeight;
        }
        if (this.lines != null) {
            // Only the low two layout bits (the alignment) reach the painter, combined with
            // BOTTOM.
            TextPainter p = this.painter();
            g.setFont(this.textFont());
            g.setColor(color);
            // The painter anchors each line at its bottom edge.
            p.drawLines(this.lines, color, x, y + p.getTextHeight(), leftBorder, rightBorder,
                    this.lineHeight, y + this.contentHeight, (this.layoutFlags & 3) | Graphics.BOTTOM, g);
        }
    }
}
