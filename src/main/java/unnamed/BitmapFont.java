package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The <code>BitmapFont</code> class is a bitmap font used to
 * format and display strings.
 */
public final class BitmapFont {
  /**
   * Cache of loaded fonts, keyed by resource path.
   */
  private static Hashtable cache = new Hashtable();
  /** The resource path of the font */
  private String resourcePath;
  /** The font character source image */
  private Image image;
  /** true when the font is case-sensitive */
  private boolean caseSensitive;
  /** Array holding the width of each character in the character image */
  private byte[] charWidths;
  /** Array holding the image location of each character */
  private short[] charOffsets;
  /** The list of characters in the font */
  private String charset;
  /** The height of one character */
  private int charHeight;
  /** The index of the space character */
  private int spaceIndex;

  /**
   * Initializes a newly-created <code>BitmapFont</code> instance.
   *
   * @param resourcePath
   *          a String of the resource path
   */
  private BitmapFont(String resourcePath) {
    this.resourcePath = resourcePath;
  }

  /**
   * Load the font from the resource path.
   */
  private void loadResource() {
    InputStream in = null;
    try {
      in = getClass().getResourceAsStream(resourcePath);
      readFont(in);
    } catch (IOException e) {
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * Initialize the font structures given the contents of a serialized font.
   * @param in an InputStream over the serialized form of the font
   */
  private void readFont(InputStream in) throws IOException {
    if (in == null) {
      throw new IOException();
    }
    DataInputStream data = new DataInputStream(in);
    // Stream layout: case flag, UTF charset, one width byte per character, then the image data.
    caseSensitive = data.readBoolean();
    charset = data.readUTF();
    spaceIndex = charset.indexOf(' ');
    int count = charset.length();
    charWidths = new byte[count];
    charOffsets = new short[count];
    // Offsets are running sums of widths, e.g. widths 3, 5, 4 give offsets 0, 3, 8. They are
    // shorts, so total width must stay below 32768.
    short offset = 0;
    for (int i = 0; i < count; i++) {
      byte width = data.readByte();
      charWidths[i] = width;
      charOffsets[i] = offset;
      offset += width;
    }
    image = Image.createImage(in);
    charHeight = image.getHeight();
    resourcePath = null;
  }

  public Label layout(String text) {
    return layout(text, -1);
  }

  /**
   * Formats the specified String to fit the specified width.
   *
   * @param text
   *          String containing the message to display
   * @param width
   *          the width in pixels at which to break the lines
   * @return a new <code>Label</code> object initialized with the specified
   *         string
   */
  public Label layout(String text, int width) {
    // The font loads lazily on first use; a failed load returns null.
    if (image == null) {
      loadResource();
      if (image == null) {
        return null;
      }
    }
    // Lookups use the lowercased text, so only lowercase charset entries match.
    if (caseSensitive == false) {
      text = text.toLowerCase();
    }
    int length = text.length();
    int[] glyphs = new int[length];
    // Glyph codes: -2 marks a newline, -1 a character not in charset.
    for (int i = length - 1; i >= 0; i--) {
      char c = text.charAt(i);
      if (c == '\n') {
        glyphs[i] = -2;
        continue;
      }
      glyphs[i] = charset.indexOf(c);
    }
    // Only width 0 takes the unbounded constructor; layout(String) passes -1, which goes through
    // the width constructor.
    if (width != 0) {
      return new Label(image, width, glyphs, charOffsets, charWidths, charHeight,
          spaceIndex, 1);
    }
    return new Label(image, glyphs, charOffsets, charWidths, charHeight, spaceIndex, 1);
  }

  /**
   * Load the specified font and cache it. If the face has already been loaded,
   * the cached font will be returned.
   *
   * @param name
   *          The font path
   * @param stream a stream over the serialized form of the font.  It can be null.
   * @return the specified font
   */
  public static BitmapFont load(String name, InputStream stream) {
    // A font is cached under both the given name and its normalized path: "url(fonts/a.fnt)" and
    // "a.fnt" become "/fonts/a.fnt" and "/a.fnt". An empty name throws at charAt(0).
    BitmapFont font = (BitmapFont) cache.get(name);
    if (font == null) {
      String path = name;
      if (name.startsWith("url")) {
        int lp = name.indexOf('(');
        int rp = name.indexOf(')', lp);
        if (lp != -1 && rp != -1) {
          path = name.substring(lp + 1, rp).trim();
        }
        if (path.charAt(0) != '/') {
          path = "/".concat(path);
        }
      } else if (name.charAt(0) != '/') {
        path = "/".concat(name);
      }
      String originalName = name;
      name = path;
      font = new BitmapFont(path);
      cache.put(name, font);
      if (originalName != null) {
        cache.put(originalName, font);
      }
      // stream is read at once and not closed here. If reading fails, the font still loads lazily
      // from the path later.
      if (stream != null) {
        try {
          font.readFont(stream);
        } catch (IOException e) {}
      }
    }
    return font;
  }

  /**
   * Returns the length of the specified String in pixels.
   *
   * @param text
   *          the string to measure
   * @return the length or -1 if the font failed to load
   * @throws NullPointerException
   *           if text is null
   */
  public int measure(String text) {
    if (image == null) {
      loadResource();
      if (image == null) {
        return -1;
      }
    }
    int width = 0;
    char c;
    // As in layout and drawChar, a case-insensitive font looks up the lowercased text; characters
    // missing from charset add nothing.
    if (caseSensitive == false) {
      text = text.toLowerCase();
    }
    for (int i = 0; i < text.length(); i++) {
      c = text.charAt(i);
      for (int j = 0; j < charset.length(); j++) {
        if (charset.charAt(j) == c) {
          width += charWidths[j];
          break;
        }
      }
    }
    return width;
  }

  /**
   * Returns the height of the characters in the font in pixels.
   *
   * @return the height or -1 if the font failed to load
   */
  public int getCharHeight() {
    if (image == null) {
      loadResource();
      if (image == null) {
        return -1;
      }
    }
    return charHeight;
  }

  /**
   * Draws a single character.
   *
   * @param c
   *          the character to draw
   * @param x
   *          the x coordinate of the anchor point
   * @param y
   *          the y coordinate of the anchor point
   * @param anchor
   *          the anchor point for positioning the character
   * @param g
   *          the graphics context
   */
  public void drawChar(char c, int x, int y, int anchor, Graphics g) {
    if (image == null) {
      loadResource();
      if (image == null) {
        return;
      }
    }
    if (caseSensitive == false) {
      c = Character.toLowerCase(c);
    }
    int i = charset.indexOf(c);
    if (i == -1) {
      return;
    }

    if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
      y -= charHeight;
    } else if ((anchor & Graphics.BASELINE) == Graphics.BASELINE) {
      // The baseline is taken at two thirds of the height, e.g. height 12 moves y up by 8.
      y -= charHeight * 2 / 3;
    } else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
      y -= charHeight / 2;
    }

    int width = charWidths[i];
    if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
      x -= width;
    } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
      x -= width / 2;
    }
    // The caller's clip is saved, narrowed to the glyph cell, and restored afterwards. The image
    // is shifted so the glyph lands at x: offset 8 at x=10 draws the image at 2, showing only the
    // glyph's columns.
    int clipx = g.getClipX();
    int clipy = g.getClipY();
    int clipw = g.getClipWidth();
    int cliph = g.getClipHeight();
    g.clipRect(x, y, width, charHeight);
    x -= charOffsets[i];
    g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    g.setClip(clipx, clipy, clipw, cliph);
  }

}
