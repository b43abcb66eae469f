package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class TextPainter {
  protected transient Style style;
  protected boolean focused;
  protected boolean textWrapping;

  /**
   * The style is stored before applyStyle, so overrides can already read style.
   */
  public void setStyle(Style s) {
    style = s;
    applyStyle(s, false);
  }

  public void applyStyle(Style s, boolean flag) {
    
  }

  public boolean isFocusable() {
    return false;
  }

  public void paintLayer(FormItem item, long currentTime, BoundsTracker clip) {
    // The base class is not focusable, so it never repaints.
    if (isFocusable()) {
      item.markDirty(clip, 0, 0, item.width, item.height);
    }
  }

  public void drawLines(String[] lines, int color, int x, int y, int leftBorder, int rightBorder, int lineHeight, int bottom, int layoutFlags, Graphics g) {
    boolean center = false, right = false;
    int centerX = 0, anchor;
    if ((layoutFlags & 3) == 3) {
      center = true;
      // For example, leftBorder 10 and rightBorder 110 give centerX 60.
      centerX = leftBorder + (rightBorder - leftBorder) / 2;
    } else if ((layoutFlags & 2) == 2) {
      right = true;
    }

    for (int i = 0; i < lines.length; i++) {
      String line = lines[i];
      int lineX = x;
      if (right) {
        lineX = rightBorder;
        // Bottom anchors make y the bottom edge of the first line. Each following line sits
        // lineHeight lower.
        anchor = Graphics.RIGHT | Graphics.BOTTOM;
      } else if (center) {
        lineX = centerX;
        anchor = Graphics.HCENTER | Graphics.BOTTOM;
      } else {
        anchor = Graphics.LEFT | Graphics.BOTTOM;
      }
      drawText(line, color, lineX, y, anchor, g);
      // only the first line starts at x, the following ones at the left edge
      x = leftBorder;
      y += lineHeight;
    }
  }

  public abstract void drawText(String text, int color, int x, int y, int anchor, Graphics g);

  public void onFocusChanged() {
  }

  public void onUpdate() {
  }

  public int getTextWidth(String text) {
    return getFont().stringWidth(text);
  }

  public int getTextHeight() {
    return getFont().getHeight();
  }

  protected Font getFont() {
    // Used when there is no style, or the style has no font keys.
    return style != null && style.getFont() != null ? style.getFont() : Font.getDefaultFont();
  }

  public String[] wrapText(String text, int color, Font f, int firstLineWidth, int maxWidth) {
    return TextWrap.wrapText(text, f, firstLineWidth, maxWidth);
  }

  public void drawChar(char c, int x, int y, int anchor, Graphics g) {
    g.drawChar(c, x, y, anchor);
  }
}
