package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The soft-key bar along the bottom of a Widget. The first command goes on the left soft key and
 * the second on the right one. With more commands the right key opens a menu of SubmenuItems
 * holding all but the first; while it is open the bar is busy and takes every key: UP/DOWN and
 * FIRE act on the menu, the left key selects and the right key closes it. A command fires on the
 * release of its key, through the owner's dispatchCommand.
 */
public class CommandBar extends FormItem {
    /** True while the menu is open. */
    boolean busy;
    /** Set when a key was swallowed without a change to repaint. */
    boolean consumed;

    private final ObjectList barCommands = new ObjectList();
    private final Hashtable labelStyles = new Hashtable();
    private Container menu;
    /** 1 while the left soft key is held, 2 for the right one. */
    private int pressedSide;

    public CommandBar(Widget owner, Style style) {
        super(style);
        this.owner = owner;
    }

    public Style getStyle() {
        return this.style;
    }

    public void addCommand(MenuCommand command, Style labelStyle) {
        if (!this.barCommands.contains(command)) {
            this.barCommands.add(command);
            this.labelStyles.put(command, labelStyle != null ? labelStyle : UiStyles.defaultStyle);
            this.invalidate();
        }
    }

    public void removeCommand(MenuCommand command) {
        if (this.barCommands.remove(command)) {
            this.labelStyles.remove(command);
            this.invalidate();
        }
    }

    public boolean containsCommand(MenuCommand command) {
        return this.barCommands.contains(command);
    }

    public int commandCount() {
        return this.barCommands.size();
    }

    /**
     * Lays the bar out for the given width and returns its height, 0 without commands.
     */
    public int measureHeight(int width, int screenHeight) {
        if (this.barCommands.size() == 0) {
            this.height = 0;
            return 0;
        }
        return this.measure(width, width, screenHeight);
    }

    /**
     * Closing the bar (false) closes the menu and drops a held soft key.
     */
    public void setActive(boolean active) {
        if (!active) {
            this.busy = false;
            this.pressedSide = 0;
        }
    }

    private MenuCommand command(int i) {
        return i < this.barCommands.size() ? (MenuCommand) this.barCommands.get(i) : null;
    }

    private boolean hasMenu() {
        return this.barCommands.size() > 2;
    }

    /**
     * The style of one side's label: the bar style's value under key 238 (left) or 237 (right),
     * else the command's own label style.
     */
    private Style sideStyle(int side) {
        Style s = this.style != null ? (Style) this.style.getValue(side == 1 ? 238 : 237) : null;
        MenuCommand c = this.command(side - 1);
        if (s == null && c != null) {
            s = (Style) this.labelStyles.get(c);
        }
        return s;
    }

    private String label(int side) {
        if (this.busy) {
            return side == 1 ? "Select" : "Cancel";
        }
        if (side == 2 && this.hasMenu()) {
            return "Menu";
        }
        MenuCommand c = this.command(side - 1);
        return c != null ? c.getLabel() : null;
    }

    private static Font fontOf(Style s) {
        Font f = s != null ? s.getFont() : null;
        return f != null ? f : Font.getDefaultFont();
    }

    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        int h = 0;
        for (int side = 1; side <= 2; side++) {
            Style s = this.sideStyle(side);
            int pad = s != null ? s.getTopPadding(availWidth) + s.getBottomPadding(availWidth) : 0;
            h = Math.max(h, fontOf(s).getHeight() + pad);
        }
        this.contentWidth = availWidth;
        this.contentHeight = h;
    }

    /**
     * Paints the bar and, while open, the menu above it at the right.
     */
    protected void paintItem(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        int half = (rightBorder - leftBorder) / 2;
        this.paintSide(1, leftBorder, y, half, g);
        this.paintSide(2, leftBorder + half, y, rightBorder - leftBorder - half, g);
        if (this.busy && this.menu != null) {
            int w = (rightBorder - leftBorder) * 2 / 3;
            int h = this.menu.measure(w, w, this.y);
            int mx = rightBorder - this.menu.width;
            int my = y - this.contentY - h;
            // The menu's position is kept relative to the bar, for the pointer.
            this.menu.x = mx - (x - this.contentX);
            this.menu.y = -h;
            this.menu.paint(mx, my, mx, rightBorder, g);
        }
    }

    private void paintSide(int side, int x, int y, int w, Graphics g) {
        String text = this.label(side);
        if (text == null) {
            return;
        }
        Style s = this.sideStyle(side);
        if (this.pressedSide == side && s != null && s.getValue(1) != null) {
            s = (Style) s.getValue(1);
        }
        Font f = fontOf(s);
        int pad = s != null ? s.getLeftPadding(this.width) : 0;
        int tw = f.stringWidth(text) + 2 * pad;
        int lx = side == 1 ? x : x + w - tw;
        if (s != null && s.paint != null) {
            s.paint.paintArea(lx, y, tw, this.contentHeight, g);
        }
        g.setFont(f);
        g.setColor(s != null ? s.getTextColor() : 0);
        int ty = y + (s != null ? s.getTopPadding(this.width) : 0);
        g.drawString(text, lx + pad, ty, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Opens the menu of the commands after the first.
     */
    private void openMenu() {
        this.menu = new Container(false);
        int count = this.barCommands.size();
        for (int i = 1; i < count; i++) {
            this.menu.addItem(new SubmenuItem(this.command(i), this.owner, UiStyles.button));
        }
        this.menu.open(this.owner, 0);
        this.busy = true;
    }

    protected boolean handleKey(int keyCode, int gameAction) {
        this.consumed = false;
        if (this.owner.isLeftSoftKey(keyCode, gameAction)) {
            if (this.busy || this.command(0) != null) {
                this.pressedSide = 1;
                return true;
            }
        } else if (this.owner.isRightSoftKey(keyCode, gameAction)) {
            if (this.busy || this.command(1) != null) {
                this.pressedSide = 2;
                return true;
            }
        } else if (this.busy) {
            if (this.menu.handleKey(keyCode, gameAction)) {
                return true;
            }
            this.consumed = true;
        }
        return false;
    }

    protected boolean handleKeyRepeated(int keyCode, int gameAction) {
        return this.busy && this.menu.handleKeyRepeated(keyCode, gameAction);
    }

    /**
     * A soft key fires on release after its press: its command, the menu opening, the menu's
     * focused command or the menu closing.
     */
    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        int side = this.pressedSide;
        this.pressedSide = 0;
        boolean left = side == 1 && this.owner.isLeftSoftKey(keyCode, gameAction);
        boolean right = side == 2 && this.owner.isRightSoftKey(keyCode, gameAction);
        if (this.busy) {
            if (left && this.menu.focusedItem != null) {
                this.owner.dispatchCommand(((SubmenuItem) this.menu.focusedItem).command);
            } else if (right) {
                this.busy = false;
            } else {
                this.menu.handleKeyReleased(keyCode, gameAction);
            }
            return true;
        }
        if (left) {
            this.owner.dispatchCommand(this.command(0));
            return true;
        }
        if (right) {
            if (this.hasMenu()) {
                this.openMenu();
            } else {
                this.owner.dispatchCommand(this.command(1));
            }
            return true;
        }
        return false;
    }

    /**
     * (x, y) is relative to the bar; the left half holds the left soft key. While the menu is
     * open a press on it focuses the item under the pointer and anywhere else closes it.
     */
    protected boolean handlePointerPressed(int x, int y) {
        if (this.busy) {
            if (this.containsPoint(x, y, this.menu)) {
                this.menu.handlePointerPressed(x - this.menu.x, y - this.menu.y);
                return true;
            }
            if (y < 0) {
                this.busy = false;
                return true;
            }
        }
        if (y < 0 || y >= this.height) {
            return false;
        }
        this.pressedSide = x < this.width / 2 ? 1 : 2;
        return this.busy || this.command(this.pressedSide - 1) != null;
    }

    protected boolean handlePointerReleased(int x, int y) {
        int side = this.pressedSide;
        this.pressedSide = 0;
        if (this.busy) {
            if (side == 0 && this.containsPoint(x, y, this.menu) && this.menu.focusedItem != null) {
                this.owner.dispatchCommand(((SubmenuItem) this.menu.focusedItem).command);
                return true;
            }
        }
        if (side == 0 || y < 0 || y >= this.height) {
            return false;
        }
        if (side == 1) {
            if (this.busy && this.menu.focusedItem != null) {
                this.owner.dispatchCommand(((SubmenuItem) this.menu.focusedItem).command);
            } else if (!this.busy) {
                this.owner.dispatchCommand(this.command(0));
            }
        } else if (this.busy) {
            this.busy = false;
        } else if (this.hasMenu()) {
            this.openMenu();
        } else {
            this.owner.dispatchCommand(this.command(1));
        }
        return true;
    }
}
