/*
 * Builds the application's fixed set of Style objects at class initialization and wires them into
 * one another through their value arrays. It registers them in a name table that findStyle
 * searches. It also keeps a lazily created image cache keyed by resource name, plus shared static
 * references to the current screen, canvas, MIDlet, render thread and two menu commands. Static
 * initializers run in text order: the frame constants and defaultStyle first, then the style
 * block, then the name table. Each later step can therefore read what the earlier ones built.
 * Every style is one shared instance, so changing a public field of one affects every item that
 * uses it.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class UiStyles {
  /**
   * This class creates it once, on the first caching load; clearImageCache empties it but keeps
   * the table.
   */
  protected static Hashtable imageCache;

  /**
   * Declared before the static block because scrollBar stores it as a value; a static block cannot
   * read a later static field by its simple name.
   */
  public static final Element scrollThumbFill = new FrameBox(8421504, 3, 3);
  public static final Decor blackFrame = new RectFrame(0, 1);
  /**
   * Both null, so defaultStyle built with them has no paint for refresh to call and no border.
   */
  public static final Element nullPaint = null;
  public static final Decor nullBorder = null;

  private UiStyles() {}

  /**
   * Returns the cached image for rid when there is one, even if cache is false. Otherwise it loads
   * the resource with Image.createImage, which throws IOException when the resource can't be read,
   * and stores the image only when cache is true.
   */
  public static Image loadImage(String rid, Object bid, boolean cache) throws IOException {
    if (imageCache != null) {
      Image img = (Image) imageCache.get(rid);
      if (img != null) {
        return img;
      }
    }
    Image img = Image.createImage(rid);

    if (cache) {
      // Created only on the first caching load, so a run that never caches keeps imageCache null
      // and skips the lookup above.
      if (imageCache == null) {
        imageCache = new Hashtable();
      }
      imageCache.put(rid, img);
    }
    return img;
  }

  public static void clearImageCache() {
    if (imageCache != null) {
      imageCache.clear();
    }
  }

  /**
   * A field initializer, so it is built before the static block below and before selectedStyle and
   * currentStyle copy it; flags 0 gives a LEFT anchor, and with keys -14 and -15 absent the font
   * is null.
   */
  public static final Style defaultStyle = new Style(
    "default",
    0x0,
    nullPaint,
    nullBorder,
    new short[] { -13 },
    new Object[] { "default" });

  /**
   * Blank finals: each is assigned exactly once in the static block, and the compiler rejects
   * reading one there before its assignment, so a style must be built after every style it stores.
   */
  public static final Style composerText;
  public static final Style browserTextBoldItalic;
  public static final Style browserTextBold;
  public static final Style browserTextItalic;
  public static final Style info;
  public static final Style browserOption;
  public static final Style scrollBar;
  public static final Style browser;
  public static final Style browserOptionItem;
  public static final Style rssDescriptionAlert;
  public static final Style logo;
  public static final Style messageBody;
  public static final Style browserText;
  public static final Style fontLabel;
  public static final Style mainTitle;
  public static final Style composerInputFocused;
  public static final Style passwordFocused;
  public static final Style buttonFocused;
  public static final Style passwordLabel;
  public static final Style browserInputFocus;
  public static final Style mainRightFocused;
  public static final Style contactLabelFocus;
  public static final Style mainLeftFocused;
  public static final Style browserLinkFocus;
  public static final Style fontLabelFocus;
  public static final Style messageLabel;
  public static final Style messageFocused;
  public static final Style contactLabel;
  public static final Style welcomeFocused;
  public static final Style waitLabel;
  public static final Style loginTitle;
  public static final Style mainRight;
  public static final Style mainLeft;
  public static final Style contactFocused;
  public static final Style mainMenuFocused;
  public static final Style updateLabelFocused;
  public static final Style fontItemFocused;
  public static final Style updateLabel;
  public static final Style mainMenu;
  public static final Style update;
  public static final Style loginScreen;
  public static final Style wait;
  public static final Style passwordStyle;
  public static final Style contact;
  public static final Style button;
  public static final Style composerInput;
  public static final Style welcome;
  public static final Style mainScreen;
  public static final Style browserInput;
  public static final Style browserLink;
  public static final Style message;
  public static final Style fontItem;

  static {
    // Arguments are tag, flags, paint, border and the parallel key and value arrays; flags 2048
    // has low bits 00, so text anchors LEFT, and the WrappedText under key 88 belongs to this
    // style alone.
    composerText = new Style("composertext", 2048, null, null,
      new short[] { 88 }, new Object[] {
      new WrappedText() });

    // Key -14 combines the bold and italic bits, so getFont returns a bold italic medium system
    // font.
    browserTextBoldItalic = new Style("browsertextbolditalic", 0, null, null,
      new short[] { 209, -14 }, new Object[] {
      Style.FALSE_VALUE, new Integer(Font.STYLE_BOLD | Font.STYLE_ITALIC) });

    // Adding key -17 gives getTextColor the resolved value of this IndirectNumber instead of the
    // default 0.
    browserTextBold = new Style("browsertextbold", 0, null, null,
      new short[] { 209, -14, -17 }, new Object[] {
      Style.FALSE_VALUE, new Integer(Font.STYLE_BOLD), new IndirectNumber(0, false) });

    browserTextItalic = new Style("browsertextitalic", 0, null, null,
      new short[] { 209, -14 }, new Object[] {
      Style.FALSE_VALUE, new Integer(Font.STYLE_ITALIC) });

    // Flags 2 gives a RIGHT anchor; key -15 alone yields a plain small font.
    info = new Style("info", 2, new ColorFill(new IndirectNumber(12632256, false)),
      null, new short[] { -17, -15 }, new Object[] {
      new IndirectNumber(16777215, false), new Integer(Font.SIZE_SMALL) });

    // Flags 2049 has low bits 01, so getAnchor still returns LEFT; only 3 centers and 2
    // right-aligns.
    browserOption = new Style("browseroption", 2049, null, null,
      new short[] { 209 }, new Object[] { Style.FALSE_VALUE });

    // Stores scrollThumbFill as an ordinary value, so getValue(358) returns that shared instance.
    scrollBar = new Style("scrollbar", 0, null, null,
      new short[] { 119, 303, 358, 31 }, new Object[] {
      new Integer(6), Style.TRUE_VALUE, scrollThumbFill, new Measure(85, true) });

    browser = new Style("browser", 0, null, null,
      new short[] { 209 }, new Object[] { Style.FALSE_VALUE });

    browserOptionItem = new Style("browseroptionitem", 0, null, null,
      new short[] { 209 }, new Object[] { Style.FALSE_VALUE });

    rssDescriptionAlert = new Style("rssdescriptionalert", 0, null, null,
      new short[] { 209 }, new Object[] { Style.FALSE_VALUE });

    // Flags 3 centers the content; keys -10 and -9 set left and bottom padding while top and right
    // fall back to 1, and getString(6) returns the path string.
    logo = new Style("logo", 3, null, null,
      new short[] { -10, -9, 6 }, new Object[] {
      new Measure(10, true), new Measure(10, true), "/logo.png" });

    messageBody = new Style("messagebody", 2048, null, null,
      new short[] { 88, -17, -15 }, new Object[] {
      new WrappedText(), new IndirectNumber(0, false), new Integer(Font.SIZE_MEDIUM) });

    browserText = new Style("browsertext", 0, null, null,
      new short[] { 209 }, new Object[] { Style.FALSE_VALUE });

    fontLabel = new Style("fontlabel", 2048, null, null,
      new short[] { -17, -15 }, new Object[] {
      new IndirectNumber(0, false), new Integer(Font.SIZE_MEDIUM) });

    // Sets all four paddings, left 1, top 2, right 1 and bottom 1, so getTopPadding resolves
    // Measure(2, true) without falling back.
    mainTitle = new Style("maintitle", 2048, new ColorFill(new IndirectNumber(102, false)),
      null, new short[] { -10, -7, 32711, -9,
      -17, 191 }, new Object[] { new Measure(1, true), new Measure(2, true),
      new Measure(1, true), new Measure(1, true), new IndirectNumber(16777215, false),
      "/title.png" });

    composerInputFocused = new Style("composerinputfocused", 2048, null,
      new LineDecor(0, 1), new short[] { -17, -15 }, new Object[] {
      new IndirectNumber(0, false), new Integer(Font.SIZE_MEDIUM) });

    // Key 32713 holds Measure(0, false), which getTop, getRight, getBottom and getLeft all
    // resolve.
    passwordFocused = new Style("passwordfocused", 2048, null,
      new HorizontalLine(0, 1), new short[] { 32713 }, new Object[] { new Measure(0, false) });

    // Only the top padding is set (key -7 to 5); the other sides find neither their own key nor -6
    // and get 1.
    buttonFocused = new Style("buttonfocused", 2048, new ColorFill(new IndirectNumber(26112, false)),
      null, new short[] { -17, -15, -7,
      32713 }, new Object[] { new IndirectNumber(16777215, false),
      new Integer(Font.SIZE_MEDIUM), new Measure(5, true), new Measure(0, false) });

    // Flags 2560 is 2048 plus 512; its low bits are 00, so the anchor is LEFT.
    passwordLabel = new Style("passwordlabel", 2560, null,
      new HorizontalLine(0, 1), new short[] { 32713 }, new Object[] { new Measure(0, false) });

    // Key -6 supplies all four paddings and getInsetTop and getInsetLeft, since no side-specific
    // padding key is set.
    browserInputFocus = new Style("browserinputfoc", 2049,
      null, new RoundBorder(1321040, 2, 10, 10),
      new short[] { -6, 209 }, new Object[] {
      new Measure(1, false), Style.FALSE_VALUE });

    // Built before mainRight, which stores it under key 1.
    mainRightFocused = new Style("mainrightfocused", 2, new ColorFill(new IndirectNumber(102, false)),
      null, new short[] { -6, -17 }, new Object[] {
      new Measure(2, true), new IndirectNumber(16777215, false) });

    contactLabelFocus = new Style("contactlabelfocus", 2048, new ColorFill(new IndirectNumber(26112, false)),
      null, new short[] { 32713, -17, -15 }, new Object[] {
      new Measure(0, false), new IndirectNumber(16777215, false), new Integer(Font.SIZE_MEDIUM) });

    // Flags 1 has low bits 01, so the anchor is LEFT, the same as flags 0.
    mainLeftFocused = new Style("mainleftfocused", 1, new ColorFill(new IndirectNumber(102, false)),
      null, new short[] { -6, -17 }, new Object[] {
      new Measure(2, true), new IndirectNumber(16777215, false) });

    // Same keys as browserLink except key 1; browserLink, built later, stores it under that key.
    browserLinkFocus = new Style("browserlinkfoc", 0, null,
      null, new short[] { 209, -10, 32711, -14,
      -17 }, new Object[] { Style.FALSE_VALUE, new Measure(1, false),
      new Measure(1, false), new Integer(Font.STYLE_BOLD), new IndirectNumber(16711680, false) });

    fontLabelFocus = new Style("fontlabelfocus", 2048, new ColorFill(new IndirectNumber(26112, false)),
      null, new short[] { -17, -15 }, new Object[] {
      new IndirectNumber(16777215, false), new Integer(Font.SIZE_MEDIUM) });

    messageLabel = new Style("messagelabel", 2048, new ColorFill(new IndirectNumber(52224, false)),
      null, new short[] { -17, -15 }, new Object[] {
      new IndirectNumber(16777215, false), new Integer(Font.SIZE_MEDIUM) });

    messageFocused = new Style("messagefocused", 2048, new ColorFill(new IndirectNumber(26112, false)),
      new LineDecor(0, 1), new short[] { -17, -15 }, new Object[] {
      new IndirectNumber(16777215, false), new Integer(Font.SIZE_MEDIUM) });

    contactLabel = new Style("contactlabel", 2560, null,
      new HorizontalLine(0, 1), new short[] { 32713 }, new Object[] { new Measure(0, false) });

    welcomeFocused = new Style("welcomefocused", 2048, new ColorFill(new IndirectNumber(26112, false)),
      new HorizontalLine(0, 1), new short[] { -17, -15, -7,
      32713 }, new Object[] { new IndirectNumber(16777215, false),
      new Integer(Font.SIZE_MEDIUM), new Measure(5, true), new Measure(0, false) });

    // No key arrays: every getter returns null, getFont returns null and getTextColor returns 0.
    waitLabel = new Style("waitlabel", 2048, null,
      new LineDecor(0, 1), null, null);

    loginTitle = new Style("logintitle", 2048, new ColorFill(new IndirectNumber(102, false)),
      null, new short[] { -10, -7, 32711, -9,
      -17 }, new Object[] { new Measure(1, true), new Measure(2, true),
      new Measure(1, true), new Measure(1, true), new IndirectNumber(16777215, false) });

    // Key 1 holds mainRightFocused, which therefore must already be assigned above.
    mainRight = new Style("mainright", 2, new ColorFill(new IndirectNumber(102, false)),
      null, new short[] { 1, -6, -17 }, new Object[] {
      mainRightFocused, new Measure(2, true), new IndirectNumber(16777215, false) });

    mainLeft = new Style("mainleft", 1, new ColorFill(new IndirectNumber(102, false)),
      null, new short[] { -6, -17, 1 }, new Object[] {
      new Measure(2, true), new IndirectNumber(16777215, false), mainLeftFocused });

    contactFocused = new Style("contactfocused", 2048, new ColorFill(new IndirectNumber(26112, false)),
      new HorizontalLine(0, 1), new short[] { -17, 3, 32713 }, new Object[] {
      new IndirectNumber(16777215, false), contactLabelFocus, new Measure(0, false) });

    // Keys 238 and 237 hold mainLeft and mainRight, both built just above.
    mainMenuFocused = new Style("mainmenufocused", 2048, new ColorFill(new IndirectNumber(102, false)),
      null, new short[] { -17, 238, 237 }, new Object[] {
      new IndirectNumber(16777215, false), mainLeft, mainRight });

    // passwordLabel is stored under key 3 here and in updateLabel; both read the same instance.
    updateLabelFocused = new Style("updatelabelfocused", 2560, new ColorFill(new IndirectNumber(52224, false)),
      new HorizontalLine(0, 1), new short[] { 32713, 3 }, new Object[] {
      new Measure(0, false), passwordLabel });

    fontItemFocused = new Style("fontitemfocused", 2048, null,
      new LineDecor(0, 1), new short[] { 3, -17, -15, 88 }, new Object[] {
      fontLabelFocus, new IndirectNumber(0, false), new Integer(Font.SIZE_MEDIUM), new WrappedText() });

    updateLabel = new Style("updatelabel", 2560, new ColorFill(new IndirectNumber(52224, false)),
      new HorizontalLine(0, 1), new short[] { 1, 32713, 3 }, new Object[] {
      updateLabelFocused, new Measure(0, false), passwordLabel });

    // Combines mainLeft, mainRight and mainMenuFocused, so it is built after all three;
    // loginScreen and mainScreen then share this one instance.
    mainMenu = new Style("mainmenu", 2048, new ColorFill(new IndirectNumber(102, false)),
      null, new short[] { -17, 238, 237, 1 }, new Object[] {
      new IndirectNumber(16777215, false), mainLeft, mainRight, mainMenuFocused });

    update = new Style("update", 2048, null, new HorizontalLine(0, 1),
      new short[] { 32713, 3 }, new Object[] { new Measure(0, false), updateLabel });

    // Keys 2 and 117 pair a title style with mainMenu; mainScreen uses the same keys with
    // mainTitle.
    loginScreen = new Style("loginscreen", 2048, null, null,
      new short[] { 2, 117 }, new Object[] { loginTitle, mainMenu });

    wait = new Style("wait", 2048, null, new LineDecor(0, 1),
      new short[] { 3, -17, -15 }, new Object[] {
      waitLabel, new IndirectNumber(0, false), new Integer(Font.SIZE_MEDIUM) });

    // The style PhoneField's constructor passes; key 1 holds passwordFocused and key 3 holds
    // passwordLabel.
    passwordStyle = new Style("password", 2048, null, new HorizontalLine(0, 1),
      new short[] { 32713, 3, 1 }, new Object[] {
      new Measure(0, false), passwordLabel, passwordFocused });

    contact = new Style("contact", 2048, null, new HorizontalLine(0, 1),
      new short[] { 32713, 3, 1 }, new Object[] {
      new Measure(0, false), contactLabel, contactFocused });

    // getFont sees only key -15, so the font is plain medium.
    button = new Style("button", 2048, new ColorFill(new IndirectNumber(52224, false)),
      null, new short[] { -7, -17, -15, 32713, 1 }, new Object[] {
      new Measure(5, true), new IndirectNumber(16777215, false), new Integer(Font.SIZE_MEDIUM),
      new Measure(0, false), buttonFocused });

    composerInput = new Style("composerinput", 2048, null,
      new LineDecor(0, 1), new short[] { -17, -15, 1 },
      new Object[] { new IndirectNumber(0, false), new Integer(Font.SIZE_MEDIUM), composerInputFocused });

    welcome = new Style("welcome", 2048, new ColorFill(new IndirectNumber(16777215, false)),
      new HorizontalLine(0, 1), new short[] { -17, -15, 1,
      -7, 32713 }, new Object[] { new IndirectNumber(0, false),
      new Integer(Font.SIZE_MEDIUM), welcomeFocused, new Measure(5, true), new Measure(0, false) });

    mainScreen = new Style("mainscreen", 2048, null,
      null, new short[] { 2, 117 }, new Object[] { mainTitle, mainMenu });

    // Key -6 sets Measure(2, false) for every padding, and key 1 links the focused variant built
    // above.
    browserInput = new Style("browserinput", 2049, null,
      new RoundBorder(1987926, 1, 10, 10), new short[] { 209, -6,
      1 }, new Object[] { Style.FALSE_VALUE, new Measure(2,
      false), browserInputFocus });

    // Key -17 makes getTextColor resolve IndirectNumber(255, false); key -14 makes the font bold.
    browserLink = new Style("browserlink", 0, null,
      null, new short[] { 209, -10, 32711, -14,
      -17, 1 }, new Object[] { Style.FALSE_VALUE, new Measure(1,
      false), new Measure(1, false), new Integer(Font.STYLE_BOLD), new IndirectNumber(255,
      false), browserLinkFocus });

    message = new Style("message", 2048, null, new LineDecor(0, 1),
      new short[] { -17, -15, 3, 1 },
      new Object[] { new IndirectNumber(0, false), new Integer(Font.SIZE_MEDIUM), messageLabel, messageFocused });

    // Owns a second WrappedText, separate from the one in fontItemFocused.
    fontItem = new Style("fontitem", 2048, null, new LineDecor(0, 1),
      new short[] { -17, -15, 3, 88, 1 },
      new Object[] { new IndirectNumber(0, false), new Integer(Font.SIZE_MEDIUM), fontLabel, new WrappedText(), fontItemFocused });
  }

  /**
   * Tries the exact name, then its lowercase form: "MainMenu" misses, then "mainmenu" finds
   * mainMenu. A lowercase single letter such as "a" misses both tries, since the short keys are
   * upper case, and yields null. A null name makes Hashtable.get throw NullPointerException.
   */
  public static Style findStyle(String name) {
    Style s = (Style) styleByName.get(name);
    if (s == null) {
      s = (Style) styleByName.get(name.toLowerCase());
    }
    return s;
  }

  /**
   * Starts as defaultStyle, which is assigned earlier in text order; nothing in this class changes
   * it later.
   */
  public static Style selectedStyle = defaultStyle;

  static final Hashtable styleByName;

  static {
    // 53 is only the initial capacity; the table holds 53 full names and 26 short keys and grows
    // as needed.
    styleByName = new Hashtable(53);
    // Every full-name key equals that style's tag, so findStyle(s.tag) returns s for each
    // registered style.
    styleByName.put("composertext", composerText);
    styleByName.put("browsertextbolditalic", browserTextBoldItalic);
    styleByName.put("browsertextbold", browserTextBold);
    styleByName.put("browsertextitalic", browserTextItalic);
    styleByName.put("info", info);
    styleByName.put("browseroption", browserOption);
    styleByName.put("scrollbar", scrollBar);
    styleByName.put("browser", browser);
    styleByName.put("browseroptionitem", browserOptionItem);
    styleByName.put("rssdescriptionalert", rssDescriptionAlert);
    styleByName.put("logo", logo);
    styleByName.put("messagebody", messageBody);
    styleByName.put("browsertext", browserText);
    styleByName.put("default", defaultStyle);
    styleByName.put("fontlabel", fontLabel);
    styleByName.put("maintitle", mainTitle);
    styleByName.put("composerinputfocused", composerInputFocused);
    styleByName.put("passwordfocused", passwordFocused);
    styleByName.put("buttonfocused", buttonFocused);
    styleByName.put("passwordlabel", passwordLabel);
    styleByName.put("browserinputfoc", browserInputFocus);
    styleByName.put("mainrightfocused", mainRightFocused);
    styleByName.put("contactlabelfocus", contactLabelFocus);
    styleByName.put("mainleftfocused", mainLeftFocused);
    styleByName.put("browserlinkfoc", browserLinkFocus);
    styleByName.put("fontlabelfocus", fontLabelFocus);
    styleByName.put("messagelabel", messageLabel);
    styleByName.put("messagefocused", messageFocused);
    styleByName.put("contactlabel", contactLabel);
    styleByName.put("welcomefocused", welcomeFocused);
    styleByName.put("waitlabel", waitLabel);
    styleByName.put("logintitle", loginTitle);
    styleByName.put("mainright", mainRight);
    styleByName.put("mainleft", mainLeft);
    styleByName.put("contactfocused", contactFocused);
    styleByName.put("mainmenufocused", mainMenuFocused);
    styleByName.put("updatelabelfocused", updateLabelFocused);
    styleByName.put("fontitemfocused", fontItemFocused);
    styleByName.put("updatelabel", updateLabel);
    styleByName.put("mainmenu", mainMenu);
    styleByName.put("update", update);
    styleByName.put("loginscreen", loginScreen);
    styleByName.put("wait", wait);
    styleByName.put("password", passwordStyle);
    styleByName.put("contact", contact);
    styleByName.put("button", button);
    styleByName.put("composerinput", composerInput);
    styleByName.put("welcome", welcome);
    styleByName.put("mainscreen", mainScreen);
    styleByName.put("browserinput", browserInput);
    styleByName.put("browserlink", browserLink);
    styleByName.put("message", message);
    styleByName.put("fontitem", fontItem);
    // short keys for styles that are referenced by a single character
    styleByName.put("0", mainRightFocused);
    styleByName.put("1", mainLeftFocused);
    styleByName.put("2", contactLabelFocus);
    styleByName.put("3", mainLeft);
    styleByName.put("4", mainRight);
    styleByName.put("5", passwordLabel);
    styleByName.put("6", fontLabelFocus);
    styleByName.put("7", updateLabelFocused);
    styleByName.put("8", mainMenuFocused);
    styleByName.put("9", updateLabel);
    styleByName.put("A", loginTitle);
    styleByName.put("B", mainMenu);
    styleByName.put("C", waitLabel);
    styleByName.put("D", passwordFocused);
    styleByName.put("E", contactLabel);
    styleByName.put("F", contactFocused);
    styleByName.put("G", buttonFocused);
    styleByName.put("H", composerInputFocused);
    styleByName.put("I", welcomeFocused);
    styleByName.put("J", mainTitle);
    styleByName.put("K", browserInputFocus);
    styleByName.put("L", browserLinkFocus);
    styleByName.put("M", messageLabel);
    styleByName.put("N", messageFocused);
    styleByName.put("O", fontLabel);
    styleByName.put("P", fontItemFocused);
  }

  /**
   * Starts equal to defaultStyle, as selectedStyle does; the two are separate fields.
   */
  public static Style currentStyle = defaultStyle;

  /**
   * Null until assigned from outside; nothing in this class sets these four.
   */
  public static Widget activeScreen;
  public static GameCanvas canvas;
  public static MIDlet midlet;
  public static RenderThread renderThread;

  /**
   * Shared command instances with the standard LCDUI OK and CANCEL types.
   */
  public static final MenuCommand okButton = new MenuCommand("OK", Command.OK, 2);
  public static final MenuCommand cancelButton = new MenuCommand("Cancel", Command.CANCEL, 3);
}
