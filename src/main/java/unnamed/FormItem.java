package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every item drawn on a Widget. An item has an outer box (x, y, width, height) made of
 * its style's margin, border and padding around a content box (contentX, contentY, contentWidth,
 * contentHeight). measure lays the item out when its layout is stale (layoutValid false) or the
 * space offered changed; subclasses fill the content box in layout and draw it in paintItem.
 */
public class FormItem implements TimedListener {
    /** The screen this item belongs to; items inside a container reach it through the parent. */
    Widget owner;
    /** The container holding this item. */
    FormItem parent;
    Style style;
    /** The item's label. */
    String name;
    /** Position relative to the parent's content box (or to the screen for a screen's list). */
    int x;
    int y;
    /** Outer size, margins included. */
    int width;
    int height;
    int contentX;
    int contentY;
    int contentWidth;
    int contentHeight;
    /** True while the layout is valid; cleared to force a new layout. */
    boolean layoutValid;
    /** 0 means the item cannot take focus; 3 marks an interactive item. */
    int focusMode;
    boolean focused;
    /** Set while the item is shown. */
    boolean active;
    /** Whether FIRE activates the item. */
    boolean activatable = true;
    /** Copy of Style.flags: LAYOUT_* bits of lcdui. */
    int layoutFlags;
    boolean expand;
    boolean hCenter;
    boolean hRight;
    boolean hasAlign;
    int horizontalGap;
    int verticalGap;
    int padLeft;
    int padRight;
    int padTop;
    int padBottom;
    /** A fixed outer size when greater than 0 (setSize). */
    int fixedWidth;
    int fixedHeight;
    /** Receives the item's commands. */
    ActionListener commandListener;
    /** Fired when FIRE is released on the item. */
    MenuCommand defaultCommand;
    /** Commands offered on the command bar while the item has focus. */
    ObjectList commands;

    private boolean pressed;
    private int insetLeft;
    private int insetTop;
    private int insetRight;
    private int insetBottom;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int lastFirstWidth;
    private int lastWidth;
    private int lastHeight;

    public FormItem() {
    }

    public FormItem(Style style) {
        if (style != null) {
            this.applyStyle(style);
        }
    }

    /**
     * focusMode 0 makes a plain item; appearanceMode is the lcdui appearance and changes nothing
     * here.
     */
    public FormItem(String label, int focusMode, int appearanceMode, Style style) {
        this.name = label;
        this.focusMode = focusMode;
        if (style != null) {
            this.applyStyle(style);
        }
    }

    /**
     * Lays the item out if needed and returns its outer height.
     */
    public int measure(int firstLineWidth, int availWidth, int availHeight) {
        if (!this.layoutValid || firstLineWidth != this.lastFirstWidth || availWidth != this.lastWidth
                || availHeight != this.lastHeight) {
            this.lastFirstWidth = firstLineWidth;
            this.lastWidth = availWidth;
            this.lastHeight = availHeight;
            Style s = this.style;
            int bl = 0, bt = 0, br = 0, bb = 0;
            if (s != null) {
                this.marginLeft = s.getLeft(availWidth);
                this.marginRight = s.getRight(availWidth);
                this.marginTop = s.getTop(availWidth);
                this.marginBottom = s.getBottom(availWidth);
                this.padLeft = s.getLeftPadding(availWidth);
                this.padRight = s.getRightPadding(availWidth);
                this.padTop = s.getTopPadding(availWidth);
                this.padBottom = s.getBottomPadding(availWidth);
                this.horizontalGap = s.getInsetLeft(availWidth);
                this.verticalGap = s.getInsetTop(availWidth);
                if (s.border != null) {
                    bl = s.border.left;
                    br = s.border.right;
                    bt = s.border.top;
                    bb = s.border.bottom;
                }
            } else {
                this.marginLeft = this.marginRight = this.marginTop = this.marginBottom = 0;
                this.padLeft = this.padRight = this.padTop = this.padBottom = 0;
                this.horizontalGap = this.verticalGap = 0;
            }
            this.insetLeft = this.marginLeft + bl + this.padLeft;
            this.insetRight = this.marginRight + br + this.padRight;
            this.insetTop = this.marginTop + bt + this.padTop;
            this.insetBottom = this.marginBottom + bb + this.padBottom;
            this.contentX = this.insetLeft;
            this.contentY = this.insetTop;
            int insetWidth = this.insetLeft + this.insetRight;
            this.layout(firstLineWidth - insetWidth, availWidth - insetWidth, availHeight - this.insetTop - this.insetBottom);
            this.width = this.contentX + this.contentWidth + this.insetRight;
            this.height = this.contentY + this.contentHeight + this.insetBottom;
            if (this.expand && this.width < availWidth) {
                this.width = availWidth;
            }
            if (this.fixedWidth > 0) {
                this.width = this.fixedWidth;
            }
            if (this.fixedHeight > 0) {
                this.height = this.fixedHeight;
            }
            this.layoutValid = true;
        }
        return this.height;
    }

    /**
     * Like measure, but returns the outer width.
     */
    public int measureWidth(int firstLineWidth, int availWidth, int availHeight) {
        this.measure(firstLineWidth, availWidth, availHeight);
        return this.width;
    }

    /**
     * Sets contentWidth and contentHeight for the given content space. The base item is empty.
     */
    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        this.contentWidth = 0;
        this.contentHeight = 0;
    }

    /**
     * Paints the item with its top-left corner at (x, y): background and border of the style (of
     * the focused style under key 1 while focused), then the content. leftBorder and rightBorder
     * are the horizontal bounds the caller lays the item out in.
     */
    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        Style s = this.currentStyle();
        int bx = x + this.marginLeft;
        int by = y + this.marginTop;
        int bw = this.width - this.marginLeft - this.marginRight;
        int bh = this.height - this.marginTop - this.marginBottom;
        if (s != null && s.paint != null && bw > 0 && bh > 0) {
            s.paint.paintArea(bx, by, bw, bh, g);
        }
        if (s != null && s.border != null) {
            s.border.paint(bx, by, bw, bh, g);
        }
        int cx = x + this.insetLeft;
        this.paintItem(cx, y + this.insetTop, cx, x + this.width - this.insetRight, g);
        if (this.focused && this.focusMode == 3 && (s == null || s.paint == null)) {
            // Without a focused background the focus of an interactive item (mode 3) is shown
            // as a frame.
            g.setColor(0x000066);
            g.drawRect(bx, by, bw - 1, bh - 1);
        }
    }

    /**
     * Paints the content; (x, y) is the content's top-left corner and leftBorder/rightBorder its
     * horizontal bounds.
     */
    protected void paintItem(int x, int y, int leftBorder, int rightBorder, Graphics g) {
    }

    /**
     * The style painted now: the focused style (key 1) while focused, else the item's style.
     */
    Style currentStyle() {
        if (this.focused && this.style != null) {
            Style f = (Style) this.style.getValue(1);
            if (f != null) {
                return f;
            }
        }
        return this.style;
    }

    /**
     * Marks the layout stale here and in every container above.
     */
    public void invalidate() {
        this.layoutValid = false;
        if (this.parent != null) {
            this.parent.invalidate();
        }
    }

    /**
     * Marks the layout stale and repaints the screen.
     */
    public void relayout() {
        this.invalidate();
        this.requestRepaint();
    }

    public void requestRepaint() {
        Widget w = this.getOwner();
        if (w != null && w.isCanvasShown()) {
            w.requestRepaintOrDefer();
        }
    }

    protected void onShow() {
        this.active = true;
    }

    protected void reset() {
        this.active = false;
        this.pressed = false;
    }

    public void onTick(long time, BoundsTracker bounds) {
        if (this.animate()) {
            this.markDirty(bounds, 0, 0, this.width, this.height);
        }
    }

    /**
     * Advances an animation by one tick; true when the item must be repainted.
     */
    public boolean animate() {
        return false;
    }

    /**
     * Adds a rectangle given relative to this item to the bounds, in screen coordinates.
     */
    void markDirty(BoundsTracker bounds, int dx, int dy, int w, int h) {
        int ax = this.x + dx;
        int ay = this.y + dy;
        for (FormItem p = this.parent; p != null; p = p.parent) {
            ax += p.x + p.contentX;
            ay += p.y + p.contentY;
            if (p instanceof Container) {
                ay += ((Container) p).scrollOffset;
            }
        }
        bounds.add(ax, ay, w, h);
    }

    public void applyStyle(Style style) {
        this.applyStyle(style, true);
    }

    /**
     * Takes the style's layout flags; the sizes it sets are read by measure. The boolean tells
     * subclasses to take the font and colour too.
     */
    public void applyStyle(Style style, boolean full) {
        this.style = style;
        this.setLayoutFlags(style != null ? style.flags : 0);
    }

    public void setLayoutFlags(int flags) {
        this.layoutFlags = flags;
        this.expand = (flags & 0x800) != 0;
        this.hCenter = (flags & 3) == 3;
        this.hRight = !this.hCenter && (flags & 2) == 2;
        this.hasAlign = (flags & 3) != 0;
        this.invalidate();
    }

    protected boolean handleKey(int keyCode, int gameAction) {
        Widget w = this.getOwner();
        if (w != null && w.isSelectKey(keyCode, gameAction)) {
            return this.activate();
        }
        return false;
    }

    protected boolean handleKeyRepeated(int keyCode, int gameAction) {
        return false;
    }

    /**
     * A FIRE release after a FIRE press on this item fires its default command.
     */
    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        Widget w = this.getOwner();
        if (this.pressed && w != null && w.isSelectKey(keyCode, gameAction)) {
            this.resetState();
            if (this.defaultCommand != null) {
                w.dispatchCommand(this.defaultCommand);
                return true;
            }
        }
        return false;
    }

    protected boolean handlePointerPressed(int x, int y) {
        return false;
    }

    protected boolean handlePointerDragged(int x, int y) {
        return false;
    }

    protected boolean handlePointerReleased(int x, int y) {
        return false;
    }

    /**
     * Passes one of the item's own commands to its listener.
     */
    protected boolean handleCommand(MenuCommand command) {
        if (this.commandListener != null && this.commands != null && this.commands.contains(command)) {
            this.commandListener.onAction(command, this);
            return true;
        }
        return false;
    }

    /**
     * Whether (x, y), relative to this item, lies inside it.
     */
    boolean containsPoint(int x, int y) {
        return x >= 0 && y >= 0 && x < this.width && y < this.height;
    }

    /**
     * Whether (x, y), in this item's content coordinates, lies inside the given child.
     */
    boolean containsPoint(int x, int y, FormItem item) {
        return item != null && x >= item.x && y >= item.y && x < item.x + item.width
                && y < item.y + item.height;
    }

    public Widget getOwner() {
        if (this.owner != null) {
            return this.owner;
        }
        return this.parent != null ? this.parent.getOwner() : null;
    }

    public void addCommand(MenuCommand command) {
        if (this.commands == null) {
            this.commands = new ObjectList();
        }
        if (!this.commands.contains(command)) {
            this.commands.add(command);
        }
        this.commandsChanged();
    }

    public void removeCommand(MenuCommand command) {
        if (this.commands != null) {
            this.commands.remove(command);
        }
        this.commandsChanged();
    }

    /**
     * Rebinds the commands of the focused items when this item is in its screen's list.
     */
    void commandsChanged() {
        Widget w = this.getOwner();
        if (w == null || w.list == null) {
            return;
        }
        for (FormItem p = this; p != null; p = p.parent) {
            if (p == w.list) {
                w.list.bindFocusCommands();
                return;
            }
        }
    }

    public void setListener(ActionListener listener) {
        this.commandListener = listener;
    }

    public void setSize(int width, int height) {
        this.fixedWidth = width;
        this.fixedHeight = height;
        this.invalidate();
    }

    public void setMode(int mode) {
        this.focusMode = mode;
    }

    /**
     * Marks a press on a focusable item; the matching release completes it.
     */
    public boolean activate() {
        if (this.focusMode == 0 || !this.activatable) {
            return false;
        }
        this.pressed = true;
        return true;
    }

    public void resetState() {
        this.pressed = false;
    }

    public int getContentWidth() {
        return this.contentWidth;
    }

    /**
     * Left plus right border width of the style.
     */
    int borderWidth() {
        Decor b = this.style != null ? this.style.border : null;
        return b != null ? b.left + b.right : 0;
    }

    /**
     * Sum of the four margins of the last layout.
     */
    int marginSum() {
        return this.marginLeft + this.marginRight + this.marginTop + this.marginBottom;
    }
}
