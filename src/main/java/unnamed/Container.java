package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Item holding other items, stacked top to bottom. A screen's list is a root container: it takes
 * no style of its own (the screen paints the theme), scrolls inside the height given by
 * setVisibleHeight and binds the commands of the focused items to the screen's command bar.
 */
public class Container extends FormItem {
    /** The children, in order. */
    ObjectList items = new ObjectList();
    /** Index of the focused child, -1 when none. */
    int focusIndex = -1;
    FormItem focusedItem;
    /** With autoFocus the screen takes the first focusable child from firstVisibleIndex on. */
    boolean autoFocus;
    int firstVisibleIndex;
    /** Vertical scroll offset of the children: 0 at the top, negative when scrolled down. */
    int scrollOffset;
    /** Height of the visible area; 0 when the container does not scroll. */
    int visibleHeight;
    boolean resizable;
    boolean alwaysOpen;
    boolean listHeight;
    /** Offset of an open submenu from the item that opened it. */
    int originX;
    int originY;
    boolean keyLocked;

    private final boolean root;

    /**
     * root is true for a screen's own list.
     */
    public Container(boolean root) {
        this.root = root;
    }

    /**
     * focusIndex is the child focused at first (-1 for none).
     */
    public Container(String label, boolean root, Style style, int focusIndex) {
        this.root = root;
        this.name = label;
        this.focusIndex = focusIndex;
        if (style != null) {
            this.applyStyle(style);
        }
    }

    public void applyStyle(Style style, boolean full) {
        super.applyStyle(this.root ? null : style, full);
    }

    public void addItem(FormItem item) {
        this.items.add(item);
        item.parent = this;
        if (this.active) {
            item.onShow();
        }
        this.invalidate();
    }

    public void removeItem(int index) {
        FormItem item = this.getItem(index);
        this.items.remove(item);
        item.parent = null;
        if (item == this.focusedItem) {
            this.setSelectedIndex(-1);
        } else if (index < this.focusIndex) {
            this.focusIndex--;
        }
        this.invalidate();
    }

    public FormItem getItem(int index) {
        return (FormItem) this.items.get(index);
    }

    public int size() {
        return this.items.size();
    }

    public FormItem[] getItems() {
        FormItem[] a = new FormItem[this.items.size()];
        this.items.toArray(a);
        return a;
    }

    public int indexOf(FormItem item) {
        return this.items.indexOf(item);
    }

    /**
     * Focuses the child at index; mode 0 also scrolls it into view.
     */
    public void select(int index, FormItem item, int mode) {
        if (this.focusedItem != null && this.focusedItem != item) {
            this.focusedItem.focused = false;
            this.focusedItem.resetState();
        }
        this.focusIndex = index;
        this.focusedItem = item;
        if (item != null) {
            item.focused = true;
            if (mode == 0) {
                this.showArea(item.y, item.height);
            }
        }
        this.commandsChanged();
        this.requestRepaint();
    }

    /**
     * Focuses the child at index; -1 removes the focus.
     */
    public void setSelectedIndex(int index) {
        if (index != -1) {
            this.select(index, this.getItem(index), 0);
            return;
        }
        if (this.focusedItem != null) {
            this.focusedItem.focused = false;
        }
        this.focusIndex = -1;
        this.focusedItem = null;
        this.commandsChanged();
    }

    /**
     * Scrolls the child at index to the top, or with onlyIfHidden just far enough to show it.
     */
    public void scrollToIndex(int index, boolean onlyIfHidden) {
        if (index < 0 || index >= this.items.size()) {
            return;
        }
        FormItem item = this.getItem(index);
        if (onlyIfHidden) {
            this.showArea(item.y, item.height);
        } else {
            this.setScrollOffset(-item.y);
        }
    }

    public int getScrollOffset() {
        return this.scrollOffset;
    }

    /**
     * The offset is kept between the bottom of the content and 0.
     */
    public void setScrollOffset(int offset) {
        int min = this.visibleHeight - this.contentHeight;
        if (this.visibleHeight <= 0 || min > 0) {
            min = 0;
        }
        if (offset < min) {
            offset = min;
        }
        if (offset > 0) {
            offset = 0;
        }
        this.scrollOffset = offset;
    }

    public void clearScroll() {
        this.scrollOffset = 0;
    }

    /**
     * Sets the height of the visible area.
     */
    public void setVisibleHeight(int height) {
        this.visibleHeight = height;
        this.setScrollOffset(this.scrollOffset);
    }

    /**
     * Scrolls the least needed to show the rows top to top + areaHeight; a row taller than the
     * visible area shows its top.
     */
    private void showArea(int top, int areaHeight) {
        int visibleHeight = this.visibleHeight;
        if (visibleHeight <= 0) {
            return;
        }
        if (top + this.scrollOffset < 0 || areaHeight > visibleHeight) {
            this.setScrollOffset(-top);
        } else if (top + areaHeight + this.scrollOffset > visibleHeight) {
            this.setScrollOffset(visibleHeight - top - areaHeight);
        }
    }

    public void updateLayout() {
        this.invalidate();
        this.requestRepaint();
    }

    /**
     * Tells the screen's item listener that this container's selection changed.
     */
    public void notifySelection() {
        Widget w = this.getOwner();
        if (w != null) {
            w.notifyItemListener(this);
        }
    }

    /**
     * Whether a pointer released at (x, y) falls outside the focused child, so it completes no
     * selection.
     */
    boolean isOutsideFocused(int x, int y) {
        return !this.containsPoint(x - this.contentX, y - this.contentY - this.scrollOffset, this.focusedItem);
    }

    /**
     * Resolves an image path given by a child's style; paths are used as they are.
     */
    String resolvePath(String path, FormItem child) {
        return path;
    }

    /**
     * Shows this container for the given screen with the child at index focused.
     */
    void open(Widget owner, int index) {
        this.owner = owner;
        this.onShow();
        if (index < this.items.size()) {
            this.setSelectedIndex(index);
        }
    }

    /**
     * Binds the commands of this container and of the focused items below it to the screen's
     * command bar.
     */
    void bindFocusCommands() {
        Widget w = this.getOwner();
        if (w == null) {
            return;
        }
        ObjectList bound = new ObjectList();
        for (FormItem f = this; f != null; f = (f instanceof Container) ? ((Container) f).focusedItem : null) {
            if (f.commands != null) {
                Object[] itemCommands = f.commands.toArray();
                for (int i = 0; i < itemCommands.length; i++) {
                    if (!bound.contains(itemCommands[i])) {
                        bound.add(itemCommands[i]);
                    }
                }
            }
        }
        w.bindItems(bound, this.focusedItem);
    }

    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        int n = this.items.size();
        int top = 0;
        int widest = 0;
        for (int i = 0; i < n; i++) {
            FormItem c = this.getItem(i);
            c.measure(availWidth, availWidth, availHeight);
            c.y = top;
            top += c.height;
            if (c.width > widest) {
                widest = c.width;
            }
        }
        for (int i = 0; i < n; i++) {
            FormItem c = this.getItem(i);
            c.x = c.hCenter ? (availWidth - c.width) / 2 : c.hRight ? availWidth - c.width : 0;
        }
        this.contentWidth = widest;
        this.contentHeight = top;
        this.setScrollOffset(this.scrollOffset);
    }

    /**
     * Paints the children that meet the clip, shifted by the scroll offset.
     */
    protected void paintItem(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        int clipTop = g.getClipY();
        int clipBottom = clipTop + g.getClipHeight();
        int n = this.items.size();
        for (int i = 0; i < n; i++) {
            FormItem c = this.getItem(i);
            int cx = x + c.x;
            int cy = y + c.y + this.scrollOffset;
            if (cy < clipBottom && cy + c.height > clipTop) {
                c.paint(cx, cy, cx, cx + c.width, g);
            }
        }
    }

    protected void onShow() {
        super.onShow();
        int n = this.items.size();
        for (int i = 0; i < n; i++) {
            this.getItem(i).onShow();
        }
        if (this.focusIndex == -1) {
            for (int i = 0; i < n; i++) {
                if (this.getItem(i).focusMode != 0) {
                    this.select(i, this.getItem(i), 1);
                    return;
                }
            }
        } else if (this.focusIndex < n) {
            this.select(this.focusIndex, this.getItem(this.focusIndex), 1);
        }
    }

    protected void reset() {
        int n = this.items.size();
        for (int i = 0; i < n; i++) {
            this.getItem(i).reset();
        }
        super.reset();
    }

    public void onTick(long time, BoundsTracker bounds) {
        super.onTick(time, bounds);
        int n = this.items.size();
        for (int i = 0; i < n; i++) {
            this.getItem(i).onTick(time, bounds);
        }
    }

    /**
     * The focused child sees the key first; then UP and DOWN (but not the 2 and 8 keys) move the
     * focus or scroll.
     */
    protected boolean handleKey(int keyCode, int gameAction) {
        FormItem f = this.focusedItem;
        if (f != null && f.handleKey(keyCode, gameAction)) {
            this.showFocusOf(f);
            return true;
        }
        return this.navigate(keyCode, gameAction);
    }

    protected boolean handleKeyRepeated(int keyCode, int gameAction) {
        FormItem f = this.focusedItem;
        if (f != null && f.handleKeyRepeated(keyCode, gameAction)) {
            this.showFocusOf(f);
            return true;
        }
        return this.navigate(keyCode, gameAction);
    }

    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        return this.focusedItem != null && this.focusedItem.handleKeyReleased(keyCode, gameAction);
    }

    private boolean navigate(int keyCode, int gameAction) {
        if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
            return this.moveFocus(-1);
        }
        if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
            return this.moveFocus(1);
        }
        return false;
    }

    /**
     * Scrolls so that the focused child inside a focused container stays visible.
     */
    private void showFocusOf(FormItem f) {
        if (f instanceof Container) {
            FormItem inner = ((Container) f).focusedItem;
            if (inner != null) {
                this.showArea(f.y + f.contentY + ((Container) f).scrollOffset + inner.y, inner.height);
            }
        }
    }

    /**
     * Moves the focus to the next focusable child in direction dir when it is at least partly
     * visible; otherwise scrolls half a page. False when neither is possible.
     */
    private boolean moveFocus(int dir) {
        int n = this.items.size();
        int i = this.focusIndex == -1 ? (dir > 0 ? 0 : n - 1) : this.focusIndex + dir;
        while (i >= 0 && i < n && this.getItem(i).focusMode == 0) {
            i += dir;
        }
        int visibleHeight = this.visibleHeight;
        if (i >= 0 && i < n) {
            FormItem c = this.getItem(i);
            boolean visible = dir > 0 ? c.y + this.scrollOffset < visibleHeight : c.y + c.height + this.scrollOffset > 0;
            if (visibleHeight <= 0 || visible) {
                this.select(i, c, 0);
                return true;
            }
        }
        if (visibleHeight <= 0) {
            return false;
        }
        int old = this.scrollOffset;
        this.setScrollOffset(old - dir * Math.max(visibleHeight / 2, 1));
        return this.scrollOffset != old;
    }

    /**
     * A press focuses the focusable child under the pointer and passes the press on.
     */
    protected boolean handlePointerPressed(int x, int y) {
        int cx = x - this.contentX;
        int cy = y - this.contentY - this.scrollOffset;
        int n = this.items.size();
        for (int i = 0; i < n; i++) {
            FormItem c = this.getItem(i);
            if (this.containsPoint(cx, cy, c)) {
                if (c.focusMode == 0) {
                    return false;
                }
                if (c != this.focusedItem) {
                    this.select(i, c, 0);
                }
                c.handlePointerPressed(cx - c.x, cy - c.y);
                return true;
            }
        }
        return false;
    }

    protected boolean handlePointerReleased(int x, int y) {
        FormItem f = this.focusedItem;
        int cx = x - this.contentX;
        int cy = y - this.contentY - this.scrollOffset;
        return f != null && this.containsPoint(cx, cy, f) && f.handlePointerReleased(cx - f.x, cy - f.y);
    }

    /**
     * The focused child gets the command first.
     */
    protected boolean handleCommand(MenuCommand command) {
        if (this.focusedItem != null && this.focusedItem.handleCommand(command)) {
            return true;
        }
        return super.handleCommand(command);
    }
}
