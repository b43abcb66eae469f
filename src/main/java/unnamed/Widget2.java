package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Widget2 {
  protected transient Style owner;
  protected boolean focused;
  protected boolean textWrapping;

  /**
   * The style is stored before applyStyle, so overrides can already read owner.
   */
  public void setStyle(Style s) {
    owner = s;
    applyStyle(s, false);
  }

  public void applyStyle(Style s, boolean flag) {
    
  }

  public boolean isFocusable() {
    return false;
  }

  public void paintLayer(FormItem ui, long currentTime, BoundsTracker clip) {
    // The base class is not focusable, so it never repaints.
    if (isFocusable()) {
      ui.markDirty(clip, 0, 0, ui.width, ui.height);
    }
  }

  public void drawLines(String[] lines, int color, int _x, int _y, int _left, int _right, int lineHeight, int _bottom, int fontFlags, Graphics g) {
    boolean center = false, right = false;
    int centerX = 0, anchor;
    if ((fontFlags & 3) == 3) {
      center = true;
      // For example, _left 10 and _right 110 give centerX 60.
      centerX = _left + (_right - _left) / 2;
    } else if ((fontFlags & 2) == 2) {
      right = true;
    }

    for (int i = 0; i < lines.length; i++) {
      String z = lines[i];
      int lineX = _x;
      if (right) {
        lineX = _right;
        // Bottom anchors make _y the bottom edge of the first line. Each following line sits
        // lineHeight lower.
        anchor = Graphics.RIGHT | Graphics.BOTTOM;
      } else if (center) {
        lineX = centerX;
        anchor = Graphics.HCENTER | Graphics.BOTTOM;
      } else {
        anchor = Graphics.LEFT | Graphics.BOTTOM;
      }
      drawText(z, color, lineX, _y, anchor, g);
      // only the first line starts at _x, the following ones at the left edge
      _x = _left;
      _y += lineHeight;
    }
  }

  public abstract void drawText(String z, int color, int _x, int _y, int anchor, Graphics g);

  public void onFocusChanged() {
  }

  public void onUpdate() {
  }

  public int getTextWidth(String z) {
    return getFont().stringWidth(z);
  }

  public int getTextHeight() {
    return getFont().getHeight();
  }

  protected Font getFont() {
    // Used when there is no style, or the style has no font keys.
    return owner != null && owner.getFont() != null ? owner.getFont() : Font.getDefaultFont();
  }

  public String[] wrapText(String z, int color, Font f, int wrapCols, int maxWidth) {
    return TextWrap.wrapText(z, f, wrapCols, maxWidth);
  }

  public void drawChar(char c, int _x, int _y, int anchor, Graphics g) {
    g.drawChar(c, _x, _y, anchor);
  }
}
