/*
 * Stores a style's properties as parallel arrays of short keys and values and reads them by linear
 * search. Each typed getter returns null when the keys array is null or the key is absent. Each
 * getter casts the stored value, so a value of another class throws ClassCastException. Font, text
 * color, margins and paddings come from fixed keys, and the font is cached once a style or size
 * key exists. The low two bits of flags choose the horizontal anchor.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Style {
  public static final Boolean TRUE_VALUE = Boolean.TRUE;
  public static final Boolean FALSE_VALUE = Boolean.FALSE;

  public transient String tag;
  public int flags;
  public Element paint;
  public Decor border;
  /**
   * values[i] belongs to keys[i], so values must be at least as long as keys; for a repeated key
   * only the first entry is found.
   */
  private short[] keys;
  private Object[] values;
  private Font cachedFont;

  public Style() {
    // Flags 20 has low bits 00, so getAnchor gives LEFT; null keys make every getter return null.
    this(null, 20, null, null, null, null);
  }

  public Style(String tag, int flags, Element paint, Decor border,
    short[] keys, Object[] values) {
    this.tag = tag;
    this.flags = flags;
    this.paint = paint;
    this.border = border;
    this.keys = keys;
    this.values = values;
  }

  public String getString(int key) {
    if (keys == null) {
      return null;
    }

    for (int i = 0; i < keys.length; i++) {
      if (keys[i] == key) {
        return values[i] != null ? values[i].toString() : null;
      }
    }

    return null;
  }

  public Object getValue(int key) {
    if (keys == null) {
      return null;
    }

    for (int i = 0; i < keys.length; i++) {
      if (keys[i] == key) {
        return values[i];
      }
    }

    return null;
  }

  public Integer getInteger(int key) {
    if (keys == null) {
      return null;
    }

    for (int i = 0; i < keys.length; i++) {
      if (keys[i] == key) {
        Object value = values[i];
        // An indirect number is unwrapped to its cached value.
        if (value instanceof IndirectNumber) {
          return ((IndirectNumber) value).getCachedValue();
        }
        return (Integer) value;
      }
    }

    return null;
  }

  public IndirectNumber getColorValue(int key) {
    if (keys == null) {
      return null;
    }

    for (int i = 0; i < keys.length; i++) {
      if (keys[i] == key) {
        return (IndirectNumber) values[i];
      }
    }

    return null;
  }

  public Boolean getBoolean(int key) {
    if (keys == null) {
      return null;
    }

    for (int i = 0; i < keys.length; i++) {
      if (keys[i] == key) {
        return (Boolean) values[i];
      }
    }

    return null;
  }

  public void refresh() {
    if (paint != null) {
      paint.onShow();
    }
  }

  public int getTextColor() {
    IndirectNumber color = getColorValue(-17);
    return color != null ? color.resolve() : 0;
  }

  public Font getFont() {
    // With neither key -14 nor -15 the font stays null and is rebuilt on every call;
    // TextPainter.getFont then uses the default font.
    if (cachedFont == null) {
      boolean set = false;
      int style = Font.STYLE_PLAIN;
      Integer value = getInteger(-14);
      if (value != null) {
        style = value.intValue();
        set = true;
      }

      int size = Font.SIZE_MEDIUM;
      value = getInteger(-15);
      if (value != null) {
        size = value.intValue();
        set = true;
      }

      // The face is always the system face; for example info sets only key -15, giving a plain
      // small system font.
      int face = Font.FACE_SYSTEM;

      if (set) {
        cachedFont = Font.getFont(face, style, size);
      }
    }

    return cachedFont;
  }

  /**
   * A null argument is replaced by the Measure under key 32713; with neither, the result is 0.
   */
  private int resolveMeasure(Measure m, int containerSize) {
    if (m == null) {
      m = (Measure) getValue(32713);
    }
    return m != null ? m.resolve(containerSize) : 0;
  }

  /**
   * Each side getter passes null, so all four resolve the same Measure under key 32713.
   */
  public int getTop(int containerSize) {
    return resolveMeasure(null, containerSize);
  }

  public int getRight(int containerSize) {
    return resolveMeasure(null, containerSize);
  }

  public int getBottom(int containerSize) {
    return resolveMeasure(null, containerSize);
  }

  public int getLeft(int containerSize) {
    return resolveMeasure(null, containerSize);
  }

  /**
   * Falls back from the side's own key to key -6, then to 1; browserInput has only -6, so each
   * side resolves Measure(2, false).
   */
  private int resolveMeasureOrOne(Measure m, int containerSize) {
    if (m == null) {
      m = (Measure) getValue(-6);
    }
    return m != null ? m.resolve(containerSize) : 1;
  }

  public int getTopPadding(int containerSize) {
    return resolveMeasureOrOne((Measure) getValue(-7), containerSize);
  }

  public int getRightPadding(int containerSize) {
    return resolveMeasureOrOne((Measure) getValue(32711), containerSize);
  }

  public int getBottomPadding(int containerSize) {
    return resolveMeasureOrOne((Measure) getValue(-9), containerSize);
  }

  public int getLeftPadding(int containerSize) {
    return resolveMeasureOrOne((Measure) getValue(-10), containerSize);
  }

  public int getInsetTop(int containerSize) {
    return resolveMeasureOrOne(null, containerSize);
  }

  public int getInsetLeft(int containerSize) {
    return resolveMeasureOrOne(null, containerSize);
  }

  /**
   * Width of the box drawn for a character a bitmap font lacks; no key sets it.
   */
  public int getBlockSize() {
    return 4;
  }

  public int getAnchor() {
    int anchor = 0;

    // both low bits set means centered, bit 2 alone means right-aligned
    if ((flags & 3) == 3) {
      anchor = Graphics.HCENTER;
    } else if ((flags & 2) == 2) {
      anchor = Graphics.RIGHT;
    } else {
      anchor = Graphics.LEFT;
    }

    return anchor;
  }
}
