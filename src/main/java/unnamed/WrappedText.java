package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Routes measuring, wrapping and glyph drawing through the BitmapFont when one is set, and through
 * TextPainter otherwise.
 */
public class WrappedText extends TextPainter
{
  public WrappedText()
  {
    this.textWrapping = true;
  }

  protected transient BitmapFont provider;
  protected transient Label layout;

  /** Override to get a custom height. */
  public int getTextHeight() {
    if (provider == null) return super.getTextHeight();
    return provider.getCharHeight();
  }

  /** Override to get a custom width. */
  public int getTextWidth(String text) {
    if (provider == null) return super.getTextWidth(text);
    return provider.measure(text);
  }

  private String[] lastLines;

  public String[] wrapText(String text, int color, Font font,
                           int firstLineWidth, int maxWidth) {
    if (provider == null)
      return super.wrapText(text, color, font, firstLineWidth, maxWidth);
    layout = provider.layout(text, color);
    if (layout == null)
      return super.wrapText(text, color, font, firstLineWidth, maxWidth);
    // Line spacing 1 and block size 4 apply when there is no style.
    int lineSpacing = 1;
    int blockSize = 4;
    if (style != null) {
      lineSpacing = style.getInsetTop(maxWidth);
      blockSize = style.getBlockSize();
    }
    layout.configure(firstLineWidth, maxWidth, lineSpacing, blockSize);
    String[] lines = layout.wrap(text);
    // drawLines compares arrays by identity, so only this exact array reuses the current layout.
    lastLines = lines;
    return lines;
  }

  public void setStyle(Style s) {
    super.setStyle(s);
  }

  public void setProvider(BitmapFont provider) {
    this.provider = provider;
  }

  /** Override to customize the text drawing. */
  public void drawLines(String[] lines, int color,
                        int x, int y,
                        int leftBorder, int rightBorder,
                        int lineHeight, int bottom,
                        int layoutFlags,
                        Graphics gfx) {
    // Any other array, even one with equal contents, is joined with '\n' (no trailing newline) and
    // laid out again.
    if (lines != lastLines && provider != null) {
      // Reconstruct line data.
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < lines.length; i++) {
        sb.append(lines[i]);
        if (i != lines.length - 1)
          sb.append('\n');
      }
      layout = provider.layout(sb.toString(), color);
      lastLines = lines;
    }
    if (layout == null) {
      super.drawLines(lines, color, x, y,
                      leftBorder, rightBorder, lineHeight, bottom, layoutFlags, gfx);
    } else {
      // Bits 1 and 2 together center, and bit 2 alone right-aligns. For example, leftBorder 10 and
      // rightBorder 50 give x = 10 + 20 = 30.
      if ((layoutFlags & 3) == 3) {
        // Center.
        x = leftBorder + ((rightBorder - leftBorder) / 2);
      } else if ((layoutFlags & 2) == 2) {
        // Right aligned.
        x = rightBorder;
      }
      // Bit 32 lifts the text by one character height, or by half (12 becomes 6) when bit 16 is
      // also set. Bit 16 alone does nothing.
      if ((layoutFlags & 32) == 32) {
        int height = provider.getCharHeight();
        if ((layoutFlags & 48) == 48) {
          // Shift up by half a line.
          y -= height / 2;
        } else {
          // Shift up by a full line.
          y -= height;
        }
      }
      layout.draw(x, y, gfx);
    }
  }

  public void drawText(String text, int color, int x,
                       int y, int anchor, Graphics gfx) {
    gfx.drawString(text,
                   x,
                   y,
                   anchor);
  }

  /** Override to customize the drawing of glyphs. */
  public void drawChar(char character, int x, int y,
                       int anchor, Graphics gfx) {
    if (provider == null) {
      super.drawChar(character, x, y, anchor, gfx);
      return;
    }
    provider.drawChar(character, x, y, anchor, gfx);
  }

}
