/*
 * Abstract screen that lays out and paints a title, an optional subtitle and caption, an optional
 * scrollable list with a scroll bar, a themed background and border, and a command bar along the
 * bottom, and routes key and pointer input to them. applySize runs first, from onShow,
 * paintContent or sizeChanged, to fix the size, margins and command bar height, then layoutRegions
 * computes the list rectangle that paintContent and paintList later read. Input handlers set
 * handling so that repaint requests made while they run become needsRepaint and are issued once at
 * the end. onTick, paintContent, onKeyPressed and onKeyReleased synchronize on one lock. Keys go
 * to the list before the command bar, a soft key the bar consumes is recorded as pendingKey so
 * onTick can release it after 400 ms, and the OK-type command kept by addCommand fires on an
 * unhandled FIRE release.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Subclasses supply form items through getItems and can override isModal, acceptsFocus and the
 * handleList hooks; the base class handles theme, layout, painting and input around them.
 */
public abstract class Widget extends GameScreen implements TimedListener {
    /**
     * Form item this widget is bound to; bindItems sets it, unbindItems clears it only when it
     * matches, and getFocusedItem returns it when there is no list.
     */
    FormItem owner;
    private final CommandBar commandBar;
    /**
     * OK-type command with the lowest priority number passed to addCommand; onKeyReleased
     * dispatches it for an unhandled FIRE release.
     */
    private MenuCommand okCommand;
    /**
     * The four alignment flags are derived from the theme's flags in setTheme, with vCenter taking
     * precedence over vBottom and hCenter over hRight; paintList and paintContent read them.
     */
    private boolean vCenter;
    private boolean vBottom;
    private boolean hCenter;
    private boolean hRight;
    /**
     * Set from theme flags 0x400 and 0x1000; when set, paintContent shrinks the drawn area to the
     * list's measured size, and requestRedraw marks layout dirty.
     */
    private boolean stretchWidth;
    private boolean stretchHeight;
    private boolean inverted;
    protected FormItem title;
    /**
     * Title style taken from theme value 2, applied to titles that setTitle creates without an
     * explicit style.
     */
    private Style style;
    /**
     * Full screen size; contentHeight is the height above the command bar, where the bar is
     * painted.
     */
    protected int width;
    protected int height;
    protected int contentHeight;
    protected int innerHeight;
    protected int titleHeight;
    protected int subtitleHeight;
    /**
     * Both come from the theme in setTheme and stay null until a theme is applied.
     */
    protected Element background;
    protected Decor border;
    protected Style theme;
    private FormItem subtitle;
    private boolean compact;
    /**
     * Receives every command passed to dispatchCommand, together with this widget.
     */
    private CommandRelay commandRelay;
    /**
     * Handles commands that neither the list nor the focused item consumes in handleCommand.
     */
    private ActionHandler fallbackHandler;
    /**
     * Notified by scheduleRepaint at most once per handled press, because repaintPending guards it
     * until the handler's finally block.
     */
    protected ScreenListener repaintScheduler;
    /**
     * paintContent draws nothing while this is true; onShow clears it.
     */
    private boolean hidden;
    /**
     * True while an input handler runs; requestRepaintOrDefer then records needsRepaint instead of
     * repainting, and repaintRegion drops the request.
     */
    protected boolean handling;
    /**
     * Repaint request deferred during input handling; each handler checks it at its end, clears it
     * and repaints once.
     */
    protected boolean needsRepaint;
    /**
     * Set at the end of applySize; until then onTick does nothing, paintContent and onShow run
     * applySize, and applyThemeStyle leaves the margins alone.
     */
    boolean laidOut;
    protected Container list;
    protected final ScrollBar scrollBar = new ScrollBar(UiStyles.scrollBar);
    private boolean titleVisible = true;
    private TextItem caption;
    /**
     * Set by applySize when a caption exists; paintContent paints the caption only when it is
     * true.
     */
    private boolean hasCaption;
    protected int captionHeight;
    /**
     * List rectangle computed by layoutRegions and read by paintList, which clips to it.
     */
    protected int listX;
    protected int listY;
    protected int listWidth;
    protected int listHeight;
    protected int commandBarHeight;
    /**
     * Margins resolved from the theme in applySize, or set all equal by applyThemeStyle.
     */
    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;
    /**
     * Set by requestRedraw; the next paintContent re-runs layoutRegions and clears it.
     */
    protected boolean dirty;
    /**
     * Guards repaintScheduler against repeated notification within one press; reset in the finally
     * of onKeyPressed and onPointerPressed.
     */
    private boolean repaintPending;
    protected ItemListener itemListener;
    /**
     * Soft key the command bar consumed, with keyPressTime its press time; onTick releases it
     * after 400 ms and onKeyReleased uses keyPressTime 0 to ignore the later physical release.
     */
    protected int pendingKey;
    /**
     * Shared by onTick, paintContent, onKeyPressed and onKeyReleased; it is null until the
     * constructor finishes, and sizeChanged returns early while it is.
     */
    private final Object lock;
    protected long lastInputTime;
    protected long keyPressTime;
    /**
     * Commands added by bindItems that were not already on the command bar, so unbindItems removes
     * only those.
     */
    private ObjectList boundCommands;

    /**
     * Bit (1 << gameAction) is set on press and also cleared from releasedKeys; for FIRE, game
     * action 8, that is bit 256.
     */
    private int heldKeys;

    /**
     * Bit (1 << gameAction) is set on release and cleared again on the next press of the same
     * action.
     */
    private int releasedKeys;
    /**
     * Time passed to the last onTick; -1 before the first tick.
     */
    protected long animTime = -1L;
    protected boolean measured = false;

    /**
     * The list exists only when hasList is true. The lock is created last, after setTitle.
     */
    public Widget(final String title, final Style style, final boolean hasList) {
        this.scrollBar.owner = this;
        if (hasList) {
            (this.list = new Container(true)).owner = this;
            this.list.resizable = true;
        }
        // The theme is only stored here; applySize calls setTheme on first layout, so background,
        // border and alignment flags stay unset until then.
        this.theme = style;
        this.commandRelay = new CommandRelay(this);
        this.commandBar = new CommandBar(this, UiStyles.defaultStyle);
        // Runs while laidOut is false, so the title is created but neither measured nor laid out
        // until applySize.
        this.setTitle(title);
        // sizeChanged treats a null lock as construction still running and ignores size callbacks
        // until this line.
        this.lock = new Object();
    }

    /**
     * A zero width or height leaves every field untouched and laidOut false, so a later call from
     * onShow or paintContent tries again.
     */
    private void applySize(final int width, final int height) {
        if (height == 0 || width == 0) {
            return;
        }
        this.height = height;
        this.contentHeight = height;
        this.innerHeight = height;
        this.width = width;
        boolean createdRenderThread = false;
        // The shared render thread is created by the first widget to lay out and started only
        // after layout finishes; later calls find it and skip both steps.
        if (UiStyles.renderThread == null) {
            UiStyles.renderThread = new RenderThread();
            createdRenderThread = true;
        }
        // Re-applying the theme sets background, border and flags before the margins below are
        // read from it.
        if (this.theme != null) {
            this.setTheme(this.theme);
        }
        // Left and right margins resolve against the width, top and bottom against contentHeight,
        // which still equals height here.
        if (this.theme != null) {
            this.leftMargin = this.theme.getLeft(this.width);
            this.rightMargin = this.theme.getRight(this.width);
            this.topMargin = this.theme.getTop(this.contentHeight);
            this.bottomMargin = this.theme.getBottom(this.contentHeight);
        }
        final int measureWidth = this.width;
        // First command bar measurement at the full size; it fixes innerHeight and contentHeight
        // below.
        this.commandBarHeight = this.commandBar.measureHeight(measureWidth, this.height);
        // innerHeight and contentHeight were both just set to height, so heightDifference is 0 and
        // contentHeight ends equal to innerHeight. For example, height 320 with a 40-pixel command
        // bar gives contentHeight 280.
        final int heightDifference = this.innerHeight - this.contentHeight;
        this.innerHeight = this.height - this.commandBarHeight;
        this.contentHeight = this.innerHeight - heightDifference;
        if (this.list != null) {
            this.list.owner = this;
        }
        int titleWidth = this.width - this.leftMargin + this.rightMargin;
        if (this.border != null) {
            titleWidth -= this.border.left + this.border.right;
        }
        if (this.title != null) {
            this.titleHeight = this.title.measure(titleWidth, titleWidth, this.contentHeight);
        }
        // The command bar is painted at contentHeight, directly below the content area.
        this.commandBar.y = this.contentHeight;
        if (this.caption != null) {
            this.captionHeight = this.caption.measure(this.width, this.width, this.contentHeight);
            this.hasCaption = true;
        }
        this.layoutRegions(0, 0, this.width, this.contentHeight);
        // The bar is measured again after layout; if its height changed, contentHeight and the
        // layout are recomputed, so height 320 with a bar that grows from 40 to 48 ends with
        // contentHeight 272.
        final int measureHeight = this.commandBar.measureHeight(measureWidth, this.height);
        if (measureHeight != this.commandBarHeight) {
            this.commandBarHeight = measureHeight;
            this.contentHeight = this.height - measureHeight;
            this.commandBar.y = this.contentHeight;
            this.layoutRegions(0, 0, this.width, this.contentHeight);
        }
        this.laidOut = true;
        // Only the call that created the thread starts it, so it is started once.
        if (createdRenderThread) {
            UiStyles.renderThread.start();
        }
    }

    /**
     * Only a stretched area depends on the list's measured size, so only then is layout marked
     * dirty for the next paintContent.
     */
    protected void requestRedraw() {
        if (this.stretchWidth || this.stretchHeight) {
            this.dirty = true;
        }
    }

    /**
     * During input handling the repaint is deferred through needsRepaint; otherwise it is
     * requested from the superclass at once.
     */
    protected void requestRepaintOrDefer() {
        if (this.handling) {
            this.needsRepaint = true;
            return;
        }
        super.requestRepaint();
    }

    /**
     * A region repaint requested during input handling is dropped, not deferred.
     */
    protected void repaintRegion(final int x, final int y, final int width, final int height) {
        if (this.handling) {
            return;
        }
        GameCanvas.peekInstance().repaintRegion(x, y, width, height);
    }

    /**
     * Computes title, subtitle and header heights and the list rectangle inside the given area; an
     * area under one pixel wide or high keeps the previous values.
     */
    protected void layoutRegions(final int areaX, final int areaY, final int areaWidth, final int areaHeight) {
        if (areaWidth < 1 || areaHeight < 1) {
            return;
        }
        int headerWidth = this.width - this.leftMargin - this.rightMargin;
        if (this.border != null) {
            headerWidth -= this.border.left + this.border.right;
        }
        // Both placement flags are fixed true, so title and subtitle heights always add to the
        // header above the list and never shorten the region.
        final boolean titleAboveList = true;
        if (this.title != null) {
            this.titleHeight = this.title.measure(headerWidth, headerWidth, this.contentHeight);
            this.title.x = this.leftMargin;
        }
        final boolean subtitleAboveList = true;
        if (this.subtitle != null) {
            this.subtitle.x = this.leftMargin;
            this.subtitle.y = this.titleHeight;
            this.subtitleHeight = this.subtitle.measure(headerWidth, headerWidth, this.contentHeight);
        }
        // For width 240 with margins 4 and 4, the list starts at x 4 and is 232 wide before the
        // border is taken off.
        int listX = areaX + this.leftMargin;
        int listWidth = areaWidth - (this.leftMargin + this.rightMargin);
        int regionTop = areaY + this.topMargin;
        int regionHeight = areaHeight - (this.topMargin + this.bottomMargin);
        // The border's left and right widths narrow the list, its top and bottom widths shorten it;
        // paintContent reads them the same way.
        if (this.border != null) {
            listWidth -= this.border.left + this.border.right;
            regionHeight -= this.border.top + this.border.bottom;
            listX += this.border.left;
            regionTop += this.border.top;
        }
        // The header stacks caption, title and subtitle; with title 20, regionTop 4 and
        // regionHeight 272, the list starts at 24 and is 252 high.
        int headerHeight = this.captionHeight;
        if (titleAboveList) {
            headerHeight += this.titleHeight;
        } else {
            regionHeight -= this.titleHeight;
        }
        if (subtitleAboveList) {
            headerHeight += this.subtitleHeight;
        }
        else {
            regionHeight -= this.subtitleHeight;
        }
        final int listTop = regionTop + headerHeight;
        final int listHeight = regionHeight - headerHeight;
        // Scroll bar width is taken from the list only when the list's content is taller than the
        // space; a fading bar takes none, and content that fits has its scroll cleared. With a
        // 6-pixel bar and content 400 above 252, a 232 width becomes 226.
        if (this.list != null) {
            this.scrollBar.trackHeight = listHeight;
            int scrollBarWidth = this.scrollBar.measureWidth(listWidth, listWidth, listHeight);
            if (this.scrollBar.fading) {
                scrollBarWidth = 0;
            }
            if (this.list.measure(listWidth - scrollBarWidth, listWidth - scrollBarWidth, listHeight) > listHeight) {
                listWidth -= scrollBarWidth;
            }
            else if (scrollBarWidth != 0) {
                this.list.clearScroll();
            }
        }
        // The scroll bar sits at the right edge of the narrowed list.
        this.scrollBar.x = listX + listWidth;
        this.listX = listX;
        this.listY = listTop;
        this.listWidth = listWidth;
        this.listHeight = listHeight;
        if (this.list != null) {
            this.list.x = listX;
            this.list.y = listTop;
            this.list.setVisibleHeight(listHeight);
        }
    }

    /**
     * On first show the widget lays itself out, then gives each form item this widget as owner and
     * shows it.
     */
    public void onShow() {
        try {
            if (!this.laidOut) {
                this.applySize(this.getScreenWidth(), this.getScreenHeight());
            }
            final FormItem[] items = this.getItems();
            for (int i = 0; i < items.length; ++i) {
                final FormItem formItem = items[i];
                formItem.owner = this;
                formItem.onShow();
            }
            if (this.list != null) {
                this.list.onShow();
            }
            if (this.title != null) {
                this.title.onShow();
            }
            // Parts whose layoutValid was cleared, by sizeChanged or setTheme, are laid out again
            // within the margins; the command bar alone uses the full width.
            if (this.laidOut) {
                final int contentWidth = this.width - (this.leftMargin + this.rightMargin);
                final int contentHeight = this.contentHeight - (this.topMargin + this.bottomMargin);
                this.commandBar.onShow();
                if (!this.commandBar.layoutValid) {
                    this.commandBar.layout(this.width, this.width, contentHeight);
                }
                if (this.list != null && !this.list.layoutValid) {
                    this.list.layout(contentWidth, contentWidth, contentHeight);
                }
                if (this.title != null && !this.title.layoutValid) {
                    this.title.layout(contentWidth, contentWidth, contentHeight);
                }
                // The list rectangle is recomputed after those layouts.
                this.layoutRegions(0, 0, this.width, this.contentHeight);
            }
        }
        catch (Exception ex) {}
        UiStyles.activeScreen = this;
        if (this.background != null) {
            this.background.onShow();
        }
        if (this.border != null) {
            this.border.update();
        }
        // Showing counts as input, so lastInputTime restarts here.
        this.lastInputTime = System.currentTimeMillis();
        this.hidden = false;
    }

    /**
     * Clearing the pending soft key first keeps onTick from releasing it after the screen is
     * hidden.
     */
    public void onHide() {
        this.pendingKey = 0;
        this.keyPressTime = 0L;
        // The shared active-screen slot is cleared only when it still points at this widget.
        if (UiStyles.activeScreen == this) {
            UiStyles.activeScreen = null;
        }
        final FormItem[] items = this.getItems();
        for (int i = 0; i < items.length; ++i) {
            items[i].reset();
        }
        if (this.list != null) {
            this.list.reset();
        }
        if (this.title != null) {
            this.title.reset();
        }
        if (this.background != null) {
            this.background.onHide();
        }
        if (this.border != null) {
            this.border.reset();
        }
        this.commandBar.reset();
    }

    /**
     * A different previous theme is refreshed before replacement; the same theme applied again is
     * not.
     */
    public void setTheme(final Style style) {
        if (style != this.theme && this.theme != null) {
            this.theme.refresh();
        }
        this.theme = style;
        this.background = style.paint;
        this.border = style.border;
        if (this.list != null) {
            this.list.applyStyle(style, true);
        }
        // Flags 0x30 give vCenter, 0x20 alone gives vBottom, and 0x10 alone gives neither; 0x3,
        // 0x2 and 0x1 behave the same way for hCenter and hRight.
        this.vCenter = ((style.flags & 0x30) == 0x30);
        this.vBottom = (!this.vCenter && (style.flags & 0x20) == 0x20);
        this.hCenter = ((style.flags & 0x3) == 0x3);
        this.hRight = (!this.hCenter && (style.flags & 0x2) == 0x2);
        this.stretchWidth = ((style.flags & 0x400) == 0x400);
        this.stretchHeight = ((style.flags & 0x1000) == 0x1000);
        // With a title style under value 2 the title is restyled and remeasured after layout;
        // without one, an already valid title layout is only invalidated so onShow lays it out
        // again.
        if ((this.style = (Style)style.getValue(2)) != null && this.title != null) {
            this.title.applyStyle(this.style);
            if (this.laidOut) {
                final int titleWidth = this.width - (this.leftMargin + this.rightMargin);
                this.titleHeight = this.title.measure(titleWidth, titleWidth, this.contentHeight);
            }
        }
        else if (this.title != null && this.title.layoutValid) {
            this.title.layoutValid = false;
            if (this.laidOut) {
                final int titleWidth = this.width - (this.leftMargin + this.rightMargin);
                this.titleHeight = this.title.measure(titleWidth, titleWidth, this.contentHeight);
            }
        }
        // Value 117 optionally restyles the command bar.
        final Style commandBarStyle = (Style)style.getValue(117);
        if (commandBarStyle != null) {
            this.commandBar.applyStyle(commandBarStyle);
        }
        // Passing true makes applyThemeStyle return at once, so the margins from applySize stay in
        // force.
        this.applyThemeStyle(style, true);
    }

    /**
     * Margins change only after layout and when keepMargins is false; one resolved Measure sets all
     * four to the same value.
     */
    public void applyThemeStyle(final Style style, final boolean keepMargins) {
        if (keepMargins || !this.laidOut) {
            return;
        }
        final Measure measure = (Measure)style.getValue(32713);
        if (measure != null) {
            this.leftMargin = (this.rightMargin = (this.topMargin = (this.bottomMargin = measure.resolve(this.width))));
        }
    }

    /**
     * Advances the animation of background, border, command bar, list, title and scroll bar,
     * adding each changed area to boundsTracker; nothing happens before layout.
     */
    public void onTick(final long animTime, final BoundsTracker boundsTracker) {
        if (!this.laidOut) {
            return;
        }
        this.animTime = animTime;
        synchronized (this.lock) {
            try {
                // The scroll offset is captured before the list ticks so that a change marks the
                // scroll bar's area as dirty afterwards.
                int listScrollOffset = 0;
                if (this.list != null) {
                    listScrollOffset = this.list.scrollOffset;
                }
                // A modal widget marks the whole screen dirty on every tick.
                if (this.isModal()) {
                    boundsTracker.add(0, 0, this.width, this.height);
                }
                if (this.background != null) {
                    this.background.render(this, null, animTime, boundsTracker);
                }
                if (this.border != null) {
                    this.border.drawBackground(this, null, animTime, boundsTracker);
                }
                // The list is not animated while the command bar's menu is open.
                final boolean menuOpen = this.isMenuOpen();
                this.commandBar.onTick(animTime, boundsTracker);
                if (this.list != null && !menuOpen) {
                    this.list.onTick(animTime, boundsTracker);
                }
                if (this.title != null) {
                    this.title.onTick(animTime, boundsTracker);
                }
                this.scrollBar.onTick(animTime, boundsTracker);
                if (this.list != null && this.list.scrollOffset != listScrollOffset) {
                    boundsTracker.add(this.scrollBar.x, this.scrollBar.y, this.scrollBar.width, this.scrollBar.height);
                }
                // Pending key and press time are copied under the lock before the auto-release
                // test.
                final int pendingKey = this.pendingKey;
                final long keyPressTime = this.keyPressTime;
                // A soft key held longer than 400 ms is released automatically.
                if (keyPressTime != 0L && pendingKey != 0 && animTime - keyPressTime > 400L) {
                    this.onKeyReleased(pendingKey);
                }
            }
            catch (Exception ex) {}
        }
    }

    public boolean isModal() {
        return false;
    }

    /**
     * Draws background, title, subtitle, list, scroll bar, caption, border and command bar in that
     * order, so later parts paint over earlier ones.
     */
    public void paintContent(final Graphics graphics) {
        if (this.hidden) {
            return;
        }
        // The first paint lays out; afterwards a dirty flag from requestRedraw only recomputes the
        // list rectangle.
        if (!this.laidOut) {
            this.applySize(this.getScreenWidth(), this.getScreenHeight());
        }
        else if (this.dirty) {
            this.layoutRegions(0, 0, this.width, this.contentHeight);
            this.dirty = false;
        }
        synchronized (this.lock) {
            int borderLeft = 0;
            int borderRight = 0;
            int borderTop = 0;
            int borderBottom = 0;
            if (this.border != null) {
                borderLeft = this.border.left;
                borderRight = this.border.right;
                borderTop = this.border.top;
                borderBottom = this.border.bottom;
            }
            // Width 240, margins 4 and 4 and border sides 2 and 2 give areaWidth 228, left 6 and
            // right 234.
            int areaWidth = this.width - this.leftMargin - this.rightMargin - borderLeft - borderRight;
            int left = this.leftMargin + borderLeft;
            int right = left + areaWidth;
            int fullHeight = this.height - this.topMargin - this.bottomMargin - borderTop - borderBottom;
            int areaTop = this.topMargin + borderTop;
            // The command bar's height is taken off, so areaHeight covers only the region above
            // the bar.
            int areaHeight = fullHeight - this.commandBar.measureHeight(this.width, this.height);
            // The area shrinks to the list's measured width; centred, left 6, right 234 and width
            // 200 give shift 14, so left 20 and right 220.
            if (this.stretchWidth) {
                int listWidth = this.listWidth;
                if (this.list != null) {
                    listWidth = this.list.measureWidth(areaWidth, areaWidth, areaHeight);
                    if (this.title != null && this.title.width > listWidth) {
                        this.titleHeight = this.title.measure(listWidth, listWidth, areaHeight);
                    }
                }
                areaWidth = listWidth;
                if (this.hRight) {
                    left = right - areaWidth;
                }
                else if (this.hCenter) {
                    final int shift = right - left - areaWidth >> 1;
                    left += shift;
                    right -= shift;
                }
                else {
                    right = left + areaWidth;
                }
            }
            // The area height becomes the list height, capped by the list's measured height, plus
            // the title height.
            if (this.stretchHeight) {
                int listHeight = this.listHeight;
                if (this.list != null) {
                    final int measureHeight = this.list.measure(areaWidth, areaWidth, areaHeight);
                    if (measureHeight < listHeight) {
                        listHeight = measureHeight;
                    }
                }
                areaHeight = listHeight + this.titleHeight;
                if (this.vBottom) {
                    // Bottom aligned: contentHeight 280, bottom margin 0 and areaHeight 100 give
                    // areaTop 179.
                    areaTop = this.contentHeight - (this.bottomMargin + areaHeight + 1);
                }
                else if (this.vCenter) {
                    // The shift binds after the subtraction, so contentHeight 280, margins 0 and
                    // areaHeight 100 give areaTop 90.
                    areaTop = this.contentHeight - (this.bottomMargin + this.topMargin + areaHeight) >> 1;
                }
            }
            final int clipY = graphics.getClipY();
            int backgroundHeight = areaHeight;
            int backgroundY = areaTop + borderTop;
            // With no bottom margin and not compact, the background extends under the command bar.
            if (!this.compact && this.bottomMargin == 0) {
                backgroundHeight += this.commandBar.measureHeight(this.width, this.height);
            }
            if (this.inverted) {
                backgroundHeight -= this.titleHeight;
                backgroundY += this.titleHeight;
            }
            // Without a themed background the area is filled white.
            if (this.background != null) {
                this.background.paintArea(left, backgroundY, areaWidth, backgroundHeight, graphics);
            }
            else {
                graphics.setColor(16777215);
                graphics.fillRect(left, backgroundY, areaWidth, backgroundHeight);
            }
            int headerBottom = areaTop;
            if (this.title != null && this.titleVisible) {
                // The title is painted only when the clip starts above the title's bottom edge,
                // skipping it for clips that lie wholly below.
                if (clipY < areaTop + this.titleHeight) {
                    this.title.paint(left, areaTop, left, right, graphics);
                }
                headerBottom += this.titleHeight;
            }
            if (this.subtitle != null) {
                this.subtitle.paint(this.subtitle.x, this.subtitle.y, left, right, graphics);
                headerBottom += this.subtitleHeight;
            }
            final int captionY = headerBottom;
            this.paintList(graphics);
            // The scroll bar is painted only when the list is taller than its visible height; its
            // x is right minus the width update returns.
            if (this.list != null && this.list.height > this.listHeight) {
                final int scrollBarX = right - this.scrollBar.update(areaWidth, this.listHeight, this.list.height, this.list.scrollOffset, this.list.contentX, this.list.contentY, this.list.focusIndex, this.list.size());
                this.scrollBar.x = scrollBarX;
                this.scrollBar.y = this.list.y;
                this.scrollBar.paint(scrollBarX, this.scrollBar.y + borderLeft, scrollBarX, right, graphics);
            }
            if (this.hasCaption) {
                this.caption.paint(this.leftMargin, captionY, this.leftMargin, right, graphics);
            }
            // The border is painted after the content, over its edges.
            if (this.border != null) {
                this.border.paint(left - borderLeft, areaTop - borderTop, areaWidth + borderLeft + borderRight, backgroundHeight, graphics);
            }
            // The command bar is painted last, at contentHeight across the full width.
            this.commandBar.paint(0, this.contentHeight, 0, this.width, graphics);
        }
    }

    /**
     * Paints the list clipped to its rectangle, aligned by the theme flags; an empty or missing
     * list paints nothing.
     */
    protected void paintList(final Graphics graphics) {
        if (this.list == null || this.list.size() == 0) {
            return;
        }
        // The caller's clip is saved and restored at the end, because clipRect only narrows it.
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        int listY = this.listY;
        int listX = this.listX;
        final int listHeight = this.listHeight;
        int listWidth = this.listWidth;
        final int measure = this.list.measure(listWidth, listWidth, listHeight);
        graphics.clipRect(listX, listY, listWidth, listHeight);
        if (graphics.getClipHeight() > 0) {
            // Vertical alignment applies only when the list's content fits its visible height;
            // taller content starts at the top.
            if (measure <= this.list.visibleHeight) {
                if (this.vCenter) {
                    listY += listHeight - measure >> 1;
                }
                else if (this.vBottom) {
                    listY += listHeight - measure;
                }
            }
            final int width = this.list.width;
            // Centred: listWidth 226 and list width 200 move the list right by 13 and narrow the
            // paint width to 200.
            if (this.hCenter) {
                listX += listWidth - width >> 1;
                listWidth -= listWidth - width;
            }
            else if (this.hRight) {
                final int spareWidth = listWidth - width;
                listX += spareWidth;
                listWidth -= spareWidth;
            }
            // The painted position is stored so pointer handlers convert screen coordinates with
            // the same offsets.
            this.list.x = listX;
            this.list.y = listY;
            this.list.paint(listX, listY, listX, listX + listWidth, graphics);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Only a text title yields its text; no title, or any other item type, gives null.
     */
    public String getTitle() {
        if (this.title == null) {
            return null;
        }
        if (!(this.title instanceof TextItem)) {
            return null;
        }
        return ((TextItem)this.title).getText();
    }

    public void setTitle(final String text) {
        this.setTitle(text, null);
    }

    /**
     * Each call builds a new text title styled by the given style, else the theme's title style,
     * else the default; null text removes the title and its height.
     */
    public void setTitle(final String text, final Style style) {
        if (text != null) {
            this.title = new TextItem(null, text, UiStyles.defaultStyle);
            this.title.owner = this;
            if (style != null) {
                this.title.applyStyle(style);
            }
            else if (this.style != null) {
                this.title.applyStyle(this.style);
            }
        }
        else {
            this.title = null;
            this.titleHeight = 0;
        }
        // Re-layout and repaint happen only once laid out and shown; otherwise applySize and
        // onShow measure the title later.
        if (this.laidOut && this.isCanvasShown()) {
            if (this.title != null) {
                int titleWidth = this.width - this.leftMargin - this.rightMargin;
                if (this.border != null) {
                    titleWidth -= this.border.left + this.border.right;
                }
                this.titleHeight = this.title.measure(titleWidth, titleWidth, this.contentHeight);
            }
            this.layoutRegions(0, 0, this.width, this.contentHeight);
            this.requestRepaintOrDefer();
        }
    }

    /**
     * Offers a press to the list, then the command bar, and records a consumed soft key as
     * pendingKey so onTick can release it after 400 ms.
     */
    public void onKeyPressed(final int keyCode) {
        this.lastInputTime = System.currentTimeMillis();
        synchronized (this.lock) {
            this.pendingKey = 0;
            try {
                this.handling = true;
                int gameAction = -1;
                try {
                    gameAction = this.toGameAction(keyCode);
                }
                catch (Exception ex) {}
                // For FIRE, game action 8, bit 256 is set in heldKeys and cleared in releasedKeys.
                if (gameAction != 0) {
                    final int keyBit = 1 << gameAction;
                    this.heldKeys |= keyBit;
                    this.releasedKeys &= ~keyBit;
                }
                boolean handled = false;
                // While the command bar is busy the list receives no key presses.
                boolean skipList = this.commandBar.busy;
                // FIRE on a soft key goes to the command bar only: the list is skipped and the
                // game action is cleared.
                if (gameAction == Canvas.FIRE && this.isSoftKey(keyCode, gameAction)) {
                    skipList = true;
                    gameAction = 0;
                }
                if (!skipList) {
                    handled = this.handleListKey(keyCode, gameAction);
                }
                if (!handled) {
                    // A left or right soft key consumed by the command bar starts the 400 ms
                    // auto-release timer read by onTick.
                    if (this.commandBar.handleKey(keyCode, gameAction)) {
                        if (this.isLeftSoftKey(keyCode, gameAction) || this.isRightSoftKey(keyCode, gameAction)) {
                            this.pendingKey = keyCode;
                            this.keyPressTime = System.currentTimeMillis();
                        }
                        this.requestRepaint();
                        return;
                    }
                    // A key the command bar marks consumed ends handling with no repaint.
                    if (this.commandBar.consumed) {
                        return;
                    }
                }
                if (handled || this.needsRepaint) {
                    this.needsRepaint = false;
                    // Game actions UP and DOWN reset the scroll bar's alpha.
                    if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
                        this.scrollBar.resetAlpha();
                    }
                    // The scheduler is notified once, then the widget repaints; the finally below
                    // re-arms the scheduler for the next press.
                    this.scheduleRepaint();
                    this.requestRepaint();
                }
            }
            finally {
                this.handling = false;
                this.repaintPending = false;
            }
        }
    }

    /**
     * Repeats of a soft key that was already released automatically are ignored.
     */
    public void onKeyRepeated(final int keyCode) {
        if (keyCode == this.pendingKey && this.keyPressTime == 0L) {
            return;
        }
        try {
            this.handling = true;
            this.lastInputTime = System.currentTimeMillis();
            // A failing key-code conversion leaves game action 0, which the command bar and list
            // receive unchanged.
            int gameAction = 0;
            try {
                gameAction = this.toGameAction(keyCode);
            }
            catch (Exception ex) {}
            if (this.commandBar.handleKeyRepeated(keyCode, gameAction)) {
                this.requestRepaint();
                return;
            }
            // While the command bar is busy, repeats do not reach the list.
            if (this.commandBar.busy) {
                return;
            }
            if (this.handleListKeyRepeated(keyCode, gameAction) || this.needsRepaint) {
                this.needsRepaint = false;
                this.requestRepaint();
            }
        }
        finally {
            this.handling = false;
        }
    }

    /**
     * An auto-release from onTick arrives with keyPressTime still set and is handled, clearing it;
     * the later physical release then finds 0, clears pendingKey and returns, so the key is
     * released once.
     */
    public void onKeyReleased(final int keyCode) {
        try {
            synchronized (this.lock) {
                if (keyCode == this.pendingKey) {
                    if (this.keyPressTime == 0L) {
                        this.pendingKey = 0;
                        return;
                    }
                    this.keyPressTime = 0L;
                }
                this.handling = true;
                this.lastInputTime = System.currentTimeMillis();
                int gameAction = 0;
                try {
                    gameAction = this.toGameAction(keyCode);
                }
                catch (Exception ex) {}
                if (gameAction != 0) {
                    this.releasedKeys |= 1 << gameAction;
                }
                // While the menu is open only the command bar sees releases.
                if (this.isMenuOpen()) {
                    if (this.commandBar.handleKeyReleased(keyCode, gameAction)) {
                        this.requestRepaint();
                    }
                    return;
                }
                boolean handled = this.handleListKeyReleased(keyCode, gameAction);
                if (!this.isMenuOpen() && !handled) {
                    handled = this.commandBar.handleKeyReleased(keyCode, gameAction);
                }
                // An unhandled release of game action FIRE, except key code KEY_NUM5, fires the
                // OK command.
                if (!handled && gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5 && this.okCommand != null && !this.isMenuOpen()) {
                    this.dispatchCommand(this.okCommand);
                    handled = true;
                }
                if (handled || this.needsRepaint) {
                    this.needsRepaint = false;
                    this.requestRepaint();
                }
            }
        }
        finally {
            this.handling = false;
        }
    }

    /**
     * The base widget has no form items, so onShow and onHide touch only the list, title,
     * background, border and command bar.
     */
    protected FormItem[] getItems() {
        return new FormItem[0];
    }

    /**
     * The three key hooks delegate to the list and report unhandled when there is none.
     */
    protected boolean handleListKey(final int keyCode, final int gameAction) {
        if (this.list == null) {
            return false;
        }
        return this.list.handleKey(keyCode, gameAction);
    }

    protected boolean handleListKeyRepeated(final int keyCode, final int gameAction) {
        if (this.list == null) {
            return false;
        }
        return this.list.handleKeyRepeated(keyCode, gameAction);
    }

    protected boolean handleListKeyReleased(final int keyCode, final int gameAction) {
        if (this.list == null) {
            return false;
        }
        return this.list.handleKeyReleased(keyCode, gameAction);
    }

    /**
     * No-op without a scheduler or while a notification is already pending for this press.
     */
    public void scheduleRepaint() {
        if (this.repaintScheduler != null && !this.repaintPending) {
            this.repaintPending = true;
            this.repaintScheduler.accept(this);
        }
    }

    public void setFallbackHandler(final ActionHandler fallbackHandler) {
        this.fallbackHandler = fallbackHandler;
    }

    /**
     * Context's name for addCommand.
     */
    public void addCommandItem(final MenuCommand menuCommand) {
        this.addCommand(menuCommand);
    }

    /**
     * Uses the command bar's own style when it has one, else the default style.
     */
    public void addCommand(final MenuCommand menuCommand) {
        final Style commandStyle = this.commandBar.getStyle();
        if (commandStyle != null) {
            this.addCommand(menuCommand, commandStyle);
        }
        else {
            this.addCommand(menuCommand, UiStyles.defaultStyle);
        }
    }

    /**
     * A Command.OK command becomes okCommand when none is set or its priority number is
     * lower. For example, priorities 3 then 1 keep the one with 1.
     */
    public void addCommand(final MenuCommand menuCommand, final Style style) {
        if (menuCommand.getCommandType() == Command.OK && (this.okCommand == null || this.okCommand.getPriority() > menuCommand.getPriority())) {
            this.okCommand = menuCommand;
        }
        // Adding may change the bar's height, so after layout the content area is recomputed.
        this.commandBar.addCommand(menuCommand, style);
        if (this.laidOut) {
            this.updateCommandBarHeight();
        }
        if (this.isCanvasShown()) {
            this.requestRepaintOrDefer();
        }
    }

    /**
     * Removal may shrink the bar, so the content area is recomputed after layout.
     */
    public void removeCommand(final MenuCommand menuCommand) {
        this.commandBar.removeCommand(menuCommand);
        if (this.laidOut) {
            this.updateCommandBarHeight();
        }
        if (this.isCanvasShown()) {
            this.requestRepaintOrDefer();
        }
    }

    /**
     * Compares the new measurement with the bar's stored height and re-lays out only on change;
     * height 320 with a bar going from 40 to 0 gives contentHeight 320.
     */
    private void updateCommandBarHeight() {
        final int width = this.width;
        final int lastHeight = this.commandBar.height;
        final int measureHeight = this.commandBar.measureHeight(width, this.height);
        if (measureHeight != lastHeight) {
            this.commandBarHeight = measureHeight;
            this.contentHeight = this.height - measureHeight;
            this.commandBar.y = this.contentHeight;
            this.layoutRegions(0, 0, this.width, this.contentHeight);
        }
    }

    /**
     * Adds the given commands to the bar, tracking those not already present, and makes owner the
     * bound item.
     */
    protected void bindItems(final ObjectList list, final FormItem owner) {
        this.owner = owner;
        if (list != null) {
            final Object[] array = list.toArray();
            // The first bind creates the tracking list; later binds remove previously bound
            // commands from the bar first.
            if (this.boundCommands == null) {
                this.boundCommands = new ObjectList(array.length);
            }
            else {
                if (this.boundCommands.size() > 0) {
                    this.unbindItems(null);
                }
                this.boundCommands.clear();
            }
            for (int i = 0; i < array.length; ++i) {
                final MenuCommand menuCommand = (MenuCommand)array[i];
                // A null entry ends the scan, so entries after it are never bound.
                if (menuCommand == null) {
                    break;
                }
                // Commands already on the bar are neither added nor tracked, so unbindItems leaves
                // them in place.
                if (!this.commandBar.containsCommand(menuCommand)) {
                    this.addCommand(menuCommand);
                    this.boundCommands.add(menuCommand);
                }
            }
        }
        else if (this.boundCommands != null) {
            this.boundCommands.clear();
        }
        if (this.isCanvasShown()) {
            this.requestRepaintOrDefer();
        }
    }

    /**
     * Removes tracked commands from the bar; the tracking list itself is cleared only by the next
     * bindItems.
     */
    protected void unbindItems(final FormItem formItem) {
        if (this.boundCommands != null) {
            final Object[] array = this.boundCommands.toArray();
            for (int i = 0; i < array.length; ++i) {
                final MenuCommand menuCommand = (MenuCommand)array[i];
                if (menuCommand == null) {
                    break;
                }
                this.commandBar.removeCommand(menuCommand);
            }
        }
        // An empty bar zeroes commandBarHeight, while contentHeight keeps its value until the next
        // layout.
        if (this.commandBar.commandCount() == 0) {
            this.commandBarHeight = 0;
        }
        if (this.owner == formItem) {
            this.owner = null;
        }
        if (this.isCanvasShown()) {
            this.requestRepaintOrDefer();
        }
    }

    /**
     * Deactivates the command bar, then hands the command to the relay; relay exceptions are
     * swallowed.
     */
    protected void dispatchCommand(final MenuCommand menuCommand) {
        this.commandBar.setActive(false);
        if (this.commandRelay != null) {
            try {
                this.commandRelay.handle(menuCommand, this);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Hit-tests command bar, subtitle, scroll bar and list in that order, each with coordinates
     * relative to its own position; the first to accept stops the rest.
     */
    public void onPointerPressed(final int x, final int y) {
        this.lastInputTime = System.currentTimeMillis();
        try {
            this.handling = true;
            if (this.commandBar.handlePointerPressed(x - this.commandBar.x, y - this.commandBar.y)) {
                this.requestRepaint();
                return;
            }
            if (this.subtitle != null && this.subtitle.handlePointerPressed(x - this.subtitle.x, y - this.subtitle.y)) {
                this.requestRepaint();
                return;
            }
            // A press taken by the scroll bar ends handling without a repaint request.
            if (this.scrollBar.handlePointerPressed(x - this.scrollBar.x, y - this.scrollBar.y)) {
                return;
            }
            if (this.handleListPointerPressed(x, y) || this.needsRepaint) {
                this.needsRepaint = false;
                this.scheduleRepaint();
                this.requestRepaint();
            }
        }
        catch (Exception ex) {}
        finally {
            this.handling = false;
            this.repaintPending = false;
        }
    }

    /**
     * Only the scroll bar receives drags, and the widget repaints only when it accepts one.
     */
    public void onPointerDragged(final int x, final int y) {
        try {
            this.handling = true;
            if (!this.scrollBar.handlePointerDragged(x - this.scrollBar.x, y - this.scrollBar.y)) {
                return;
            }
            this.requestRepaint();
        }
        finally {
            this.handling = false;
        }
    }

    /**
     * Release goes through the same hit-test order as a press; the first part to accept triggers a
     * repaint.
     */
    public void onPointerReleased(final int x, final int y) {
        try {
            this.handling = true;
            this.lastInputTime = System.currentTimeMillis();
            if (this.commandBar.handlePointerReleased(x - this.commandBar.x, y - this.commandBar.y)) {
                this.requestRepaint();
                return;
            }
            if (this.subtitle != null && this.subtitle.handlePointerReleased(x - this.subtitle.x, y - this.subtitle.y)) {
                this.requestRepaint();
                return;
            }
            if (this.scrollBar.handlePointerReleased(x - this.scrollBar.x, y - this.scrollBar.y)) {
                this.requestRepaint();
                return;
            }
            if (this.handleListPointerReleased(x, y) || this.needsRepaint) {
                this.needsRepaint = false;
                this.requestRepaint();
            }
        }
        finally {
            this.handling = false;
        }
    }

    /**
     * Converts to list coordinates using the position paintList last stored.
     */
    protected boolean handleListPointerPressed(final int x, final int y) {
        if (this.list == null) {
            return false;
        }
        return this.list.handlePointerPressed(x - this.list.x, y - this.list.y);
    }

    protected boolean handleListPointerReleased(final int x, final int y) {
        if (this.list == null) {
            return false;
        }
        return this.list.handlePointerReleased(x - this.list.x, y - this.list.y);
    }

    /**
     * The list, or else the focused item, gets the command first; then the fallback handler, if
     * set, takes it and the command counts as handled.
     */
    protected boolean handleCommand(final MenuCommand menuCommand) {
        try {
            FormItem target = this.list;
            if (target == null) {
                target = this.getFocusedItem();
            }
            if (target != null && target.handleCommand(menuCommand)) {
                return true;
            }
            if (this.fallbackHandler == null) {
                return false;
            }
            this.fallbackHandler.handle(menuCommand, this);
            return true;
        }
        finally {
            this.requestRedraw();
        }
    }

    /**
     * Does nothing while construction is unfinished or when the size is unchanged.
     */
    public void sizeChanged(final int width, final int height) {
        if (this.lock == null) {
            return;
        }
        final boolean changed = width != this.width || height != this.height;
        if (changed) {
            this.height = height;
            // Uses the old bar height only as a provisional value; applySize below measures the
            // bar again and recomputes it.
            this.contentHeight = height - this.commandBarHeight;
            this.innerHeight = this.contentHeight;
            this.width = width;
        }
        if (changed) {
            if (this.list != null) {
                // Scroll is reset because offsets from the old size may not fit the new one.
                this.list.clearScroll();
            }
            if (this.title != null) {
                this.title.layoutValid = false;
            }
            // onShow re-lays out the title and command bar only when their layoutValid flag is false,
            // so clearing it forces that on the next show.
            this.commandBar.layoutValid = false;
            this.applySize(width, height);
        }
    }

    /**
     * Full height, including the command bar.
     */
    public int getLayoutHeight() {
        return this.height;
    }

    public void focusItem(final FormItem formItem) {
        this.focusItem(formItem, false);
    }

    /**
     * Selects formItem in the list, descending through nested containers when it is not a direct
     * child; null clears the selection, and both cases need a list.
     */
    public void focusItem(final FormItem formItem, final boolean force) {
        int index;
        if (formItem == null) {
            index = -1;
        }
        else {
            index = this.list.items.indexOf(formItem);
            if (index == -1) {
                // Walk up to the ancestor that sits directly in the list, then select down the path.
                final ObjectList path = new ObjectList();
                // The path holds the item and each ancestor below the one found directly in the
                // list.
                path.add(formItem);
                for (FormItem parent = formItem.parent; parent != null; parent = parent.parent) {
                    if (parent.parent == this.list) {
                        index = this.list.items.indexOf(parent);
                        if (index != -1) {
                            this.focusItemAt(index, parent, force);
                            // Selects from the outermost container inward: item C in B in A in the
                            // list gives path [C, B]; A is selected in the list, then B in A, then
                            // C in B, stopping at a non-focusable item unless forced.
                            for (int i = path.size() - 1; i >= 0; --i) {
                                final FormItem child = (FormItem)path.get(i);
                                if (child.focusMode == 0 && !force) {
                                    return;
                                }
                                final Container container = (Container)child.parent;
                                container.select(container.indexOf(child), child, 0);
                            }
                            return;
                        }
                    }
                    path.add(parent);
                }
            }
        }
        // Reached also when no ancestor is in the list; index is then -1 and the selection is
        // cleared.
        this.focusItemAt(index, formItem, force);
    }

    /**
     * Selects only focusable items unless forced, scrolling to the top for index 0; index -1
     * clears the selection, and a non-focusable item at another index changes nothing.
     */
    public void focusItemAt(final int index, final FormItem formItem, final boolean force) {
        if (index != -1 && formItem != null && (formItem.focusMode != 0 || force)) {
            this.list.select(index, formItem, 0);
            if (index == 0) {
                this.list.scrollToIndex(0, false);
            }
        }
        else if (index == -1) {
            this.list.setSelectedIndex(-1);
        }
    }

    /**
     * With auto focus, returns the first focusable item at or after the first visible index,
     * falling back to the list's focused item; without a list, returns owner.
     */
    public FormItem getFocusedItem() {
        if (this.list != null) {
            if (this.list.autoFocus) {
                final FormItem[] items = this.list.getItems();
                for (int i = 0; i < items.length; ++i) {
                    if (i >= this.list.firstVisibleIndex && items[i].focusMode != 0) {
                        return items[i];
                    }
                }
            }
            return this.list.focusedItem;
        }
        return this.owner;
    }

    /**
     * -1 when there is no list.
     */
    public int getSelectedIndex() {
        if (this.list != null) {
            return this.list.focusIndex;
        }
        return -1;
    }

    public boolean isMenuOpen() {
        return this.commandBar.busy;
    }

    /**
     * Adds delta to the current scroll offset and repaints, deferred during input handling;
     * without a list nothing happens.
     */
    public void scrollBy(final int delta) {
        if (this.list != null) {
            this.list.setScrollOffset(this.list.getScrollOffset() + delta);
            this.requestRepaintOrDefer();
        }
    }

    public void setItemListener(final ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Listener exceptions are swallowed so notification never breaks the caller.
     */
    protected void notifyItemListener(final FormItem formItem) {
        if (this.itemListener != null) {
            try {
                this.itemListener.itemSelected(formItem);
            }
            catch (Exception ex) {}
        }
    }

    protected boolean acceptsFocus() {
        return true;
    }

    protected int getScrollBarWidth() {
        return this.scrollBar.width;
    }

    /**
     * No-op without a list; onlyIfHidden is passed through to the list.
     */
    public void scrollToIndex(final int index, final boolean onlyIfHidden) {
        if (this.list != null) {
            this.list.scrollToIndex(index, onlyIfHidden);
        }
    }

    /**
     * True for FIRE from any key other than KEY_NUM5 that is not a left or right soft key.
     */
    public boolean isSelectKey(final int keyCode, final int gameAction) {
        return gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5 && !this.isLeftSoftKey(keyCode, gameAction) && !this.isRightSoftKey(keyCode, gameAction);
    }

    /**
     * Game actions UP, LEFT, RIGHT and DOWN never count as soft keys here, whatever the screen
     * manager reports.
     */
    public final boolean isLeftSoftKey(final int keyCode, final int gameAction) {
        return gameAction != Canvas.LEFT && gameAction != Canvas.RIGHT && gameAction != Canvas.UP && gameAction != Canvas.DOWN && GameCanvas.peekInstance().isLeftSoftKey(keyCode, gameAction);
    }

    public final boolean isRightSoftKey(final int keyCode, final int gameAction) {
        return gameAction != Canvas.LEFT && gameAction != Canvas.RIGHT && gameAction != Canvas.UP && gameAction != Canvas.DOWN && GameCanvas.peekInstance().isRightSoftKey(keyCode, gameAction);
    }

    /**
     * Unlike the left and right tests, this one passes directional game actions to the screen
     * manager unfiltered.
     */
    public boolean isSoftKey(final int keyCode, final int gameAction) {
        return GameCanvas.peekInstance().isSoftKey(keyCode, gameAction);
    }
}
