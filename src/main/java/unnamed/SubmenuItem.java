package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu item with a label, icon, and a submenu.
 */
public class SubmenuItem extends StringItem {
    /**
     * The menu item's MenuCommand, which provides the item's label.
     */
    protected final MenuCommand command;
    /**
     * A submenu, if isCascade is true.
     */
    private Container submenu;
    /**
     * True if this is a cascading menu, and has a submenu associated with it.
     */
    protected boolean isCascade;
    /**
     * The margin around the cascade arrow.
     */
    private int arrowMargin = 5;
    /**
     * The top edge of the cascade arrow
     */
    private int arrowTop;
    /**
     * The height of the cascade arrow.
     */
    private int arrowHeight = 5;
    /**
     * Whether the submenu is currently open.
     */
    private boolean submenuOpen;

    /**
     * Construct a SubmenuItem.
     *
     * @param command the MenuCommand off which to derive the item's label
     * @param owner the command's listener
     * @param style the item's style
     */
    public SubmenuItem(MenuCommand command, Widget owner, Style style) {
        // Built with no image; the label is read from the command at this point.
        super(null, command.getLabel(), null, style);
        // Key handling acts on the item only while focusMode is not 0.
        this.focusMode = 3;
        this.command = command;
        this.owner = owner;
    }

    /**
     * Layout the SubmenuItem.
     *
     * @param firstLineWidth the width of the item's first line
     * @param availWidth the width available to the item
     * @param availHeight the height available to the item
     */
    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        // For a cascade item, the arrow's room (margin plus padding) is taken from the width
        // bounds before the label is laid out and added back after. Example: margin 12 and padding
        // 2 shrink availWidth 100 to 86 and grow contentWidth by 14.
        if (isCascade) {
            firstLineWidth -= this.arrowMargin + this.padRight;
            availWidth -= this.arrowMargin + this.padRight;
        }
        super.layout(firstLineWidth, availWidth, availHeight);
        if (isCascade) {
            this.contentWidth += this.arrowMargin + this.padRight;
            // The item is at least as tall as the arrow. Otherwise the arrow is centred:
            // contentHeight 20 and arrowHeight 12 give arrowTop 4. When the arrow is taller,
            // arrowTop keeps its previous value.
            if (this.arrowHeight > this.contentHeight) {
                this.contentHeight = this.arrowHeight;
            } else {
                this.arrowTop = this.contentHeight - this.arrowHeight;
                this.arrowTop >>= 1;
            }
        }
    }

    /**
     * Paint the SubmenuItem.
     */
    protected void paintItem(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        super.paintItem(x, y, leftBorder, rightBorder, g);
        if (isCascade) {
            // The arrow's x position comes from the rightBorder argument. Its tip is at rightBorder
            // and its base is arrowMargin to the left.
            int arrowLeft = rightBorder - this.arrowMargin;
            int arrowY = y + this.arrowTop;
            int arrowMid = arrowY + (this.arrowHeight / 2);
            g.fillTriangle(arrowLeft, arrowY, rightBorder, arrowMid, arrowLeft, arrowY + this.arrowHeight);

            // If the submenu is expanded, it is drawn as an overlay on the
            // region given by the clip rectangle.
            if (submenuOpen) {
                int yoff = y;
                int clipX = g.getClipX();
                int clipWidth = g.getClipWidth();
                int clipY = g.getClipY() - 1;
                int clipHeight = g.getClipHeight();

                // Measure the submenu, but bound the maximum width to 2/3 of
                // the clip width.
                int maxWidth = (clipWidth * 2) / 3;
                int submenuWidth = submenu.measure(maxWidth, maxWidth, clipHeight);
                int submenuHeight = submenu.height;

                int submenuX;

                // Draw the submenu to the right of this item
                int rightX = rightBorder + padRight;
                // Placement order: right of the item if it fits inside the clip; else flush with
                // the clip's right edge if that leaves more than 10 beyond leftBorder; else at
                // leftBorder - submenuWidth, but not left of clipX.
                if (rightX + submenuWidth < clipX + clipWidth) {
                    submenuX = rightX;
                }
                // Draw the submenu to the left of this item
                else if (clipX + clipWidth - submenuWidth > leftBorder + 10) {
                    submenuX = clipX + clipWidth - (submenuWidth + 1);
                } else {
                    submenuX = Math.max(leftBorder - submenuWidth, clipX);
                }

                // A submenu overflowing the clip bottom moves up by the overflow, but not above
                // clipY. Example: clip 0 to 300, yoff 250, height 100 gives yoff 200.
                if (yoff + submenuHeight > clipY + clipHeight) {
                    yoff -= (yoff + submenuHeight) - (clipY + clipHeight);
                    if (yoff < clipY) yoff = clipY;
                }
                // Draw the submenu starting at the top of this item...
                submenu.originX = submenuX - leftBorder;
                submenu.originY = yoff - y;
                submenu.setVisibleHeight(clipHeight);
                submenu.paint(submenuX, yoff, submenuX, submenuX + submenuWidth, g);
            }
        }
    }

    /**
     * Handle a key press within the SubmenuItem.
     */
    protected boolean handleKey(int keyCode, int gameAction) {
        boolean isClick = getOwner().isSelectKey(keyCode, gameAction);

        // When the submenu is open, pass key events to the submenu
        if (submenuOpen) {
            // Game action LEFT (2) that does not come from the 4 key (52)
            if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
                activate();
            } else {
                // The submenu is key-locked before each forwarded press.
                submenu.keyLocked = true;
                boolean handled = submenu.handleKey(keyCode, gameAction);

                if (!handled) {
                    // Check for hotkey (keys 1 to 9)
                    int keyIndex = keyCode - Canvas.KEY_NUM1;
                    if (keyIndex >= 0 && keyIndex <= 8) {
                        if (keyIndex < submenu.size()) {
                            SubmenuItem selected = (SubmenuItem)submenu.getItem(keyIndex);
                            return selected.activate();
                        }
                    }
                    // Any other key the submenu does not handle also calls activate.
                    activate();
                }
            }
            // While the submenu is open, every press is consumed.
            return true;
        }
        // Open the submenu on a click or on game action RIGHT (5) not from the 6 key (54)
        if (isCascade && focusMode != 0) {
            // Presses only call activate; the submenu itself is opened on the key release.
            if (isClick || (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6)) {
                return activate();
            }
        }
        // A plain item is activated by a click
        else if (isClick && focusMode != 0) {
            return activate();
        }
        // Items with focusMode 0, and keys that do not activate, fall through to the superclass.
        return super.handleKey(keyCode, gameAction);
    }

    /**
     * Handle a key release within the SubmenuItem.
     */
    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        // An unfocused item with a closed submenu leaves releases entirely to the superclass.
        if (!focused && !submenuOpen) {
            return super.handleKeyReleased(keyCode, gameAction);
        }

        // When the submenu is open, pass key events to the submenu
        if (submenuOpen) {
            // Game action LEFT (2) that does not come from the 4 key (52) closes the submenu
            if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
                // The submenu is closed before this item's state is reset.
                setSubmenuOpen(false);
                resetState();
            } else {
                boolean handled = submenu.handleKeyReleased(keyCode, gameAction);

                if (!handled) {
                    // Check for hotkey (keys 1 to 9)
                    int keyIndex = keyCode - Canvas.KEY_NUM1;
                    if (keyIndex >= 0 && keyIndex <= 8) {
                        if (keyIndex < submenu.size()) {
                            SubmenuItem selected = (SubmenuItem)submenu.getItem(keyIndex);
                            if (selected.focusMode != 0) {
                                // Highlight the item that contains the hot key, then activate it
                                selected.resetState();
                                // Sends a release with game action 8, which is Canvas.FIRE, to the
                                // hot-keyed item.
                                selected.handleKeyReleased(0, Canvas.FIRE);
                                return true;
                            }
                        }
                        // A hotkey with no focusable target returns false even while the submenu
                        // is open.
                        return false;
                    } else if (gameAction != Canvas.UP
                                        && gameAction != Canvas.DOWN) {
                        // Unhandled keys other than UP (1) and DOWN (6) close the submenu; UP and
                        // DOWN return false.
                        setSubmenuOpen(false);
                        resetState();
                    } else {
                        return false;
                    }
                }
            }
            // Consume all key events while submenu is open
            return true;
        }

        boolean isClick = getOwner().isSelectKey(keyCode, gameAction);

        // Open the submenu, if this item can be interacted with
        if (isCascade && focusMode != 0) {
            // A click, or RIGHT not from the 6 key, opens the submenu on release.
            if (isClick || (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6)) {
                resetState();
                setSubmenuOpen(true);
                return true;
            }
        } else if (isClick && focusMode != 0) {
            // A non-cascade item dispatches its command to the widget on release.
            resetState();
            getOwner().dispatchCommand(command);
            return true;
        }
        return super.handleKeyReleased(keyCode, gameAction);
    }

    /**
     * Handle a pointer press on the item.
     */
    protected boolean handlePointerPressed(int x, int y) {
        boolean handled = false;
        // When the submenu is open, pass pointer events to the submenu
        if (submenuOpen) {
            // Coordinates are translated using the origin set during the last paint.
            handled = submenu.handlePointerPressed(x - submenu.originX, y - submenu.originY);
            // Close the submenu if the pointer is not touching it
            if (!containsPoint(x, y, submenu)) {
                setSubmenuOpen(false);
                handled = true;
            }
        }
        return handled || super.handlePointerPressed(x, y);
    }

    /**
     * Handle a pointer release on the item.
     */
    protected boolean handlePointerReleased(int x, int y) {
        boolean handled = false;
        // When the submenu is open, pass pointer events to the submenu
        if (submenuOpen) {
            handled = submenu.handlePointerReleased(x - submenu.originX, y - submenu.originY);
            // A release the submenu does not handle closes it and is consumed.
            if (!handled) {
                setSubmenuOpen(false);
                handled = true;
            }
        }
        return handled || super.handlePointerReleased(x, y);
    }

    /**
     * Set whether the submenu is open or closed.
     */
    protected void setSubmenuOpen(boolean isOpen) {
        // Opening needs a non-null submenu and restarts it at index 0. Closing tolerates null and
        // clears selection, scroll and highlight.
        submenuOpen = isOpen;
        if (isOpen) {
            submenu.reset();
            submenu.open(getOwner(), 0);
        } else if (submenu != null) {
            submenu.setSelectedIndex(-1);
            submenu.setScrollOffset(0);
            submenu.scrollToIndex(0, false);
        }
    }

    /**
     * Apply a style to the SubmenuItem's contents and attributes.
     */
    public void applyStyle(Style style) {
        super.applyStyle(style);
        // Without a style font, the default font is used. Arrow margin and height both equal the
        // font height, for example 14 and 14.
        if (font == null) {
            font = Font.getDefaultFont();
        }
        this.arrowMargin = font.getHeight();
        this.arrowHeight = arrowMargin;
    }

    public void applyStyle(Style style, boolean force) {
        super.applyStyle(style, force);
    }

    /**
     * Update the SubmenuItem's state.
     */
    public void onTick(long time, BoundsTracker bounds) {
        super.onTick(time, bounds);
        // The submenu is ticked only while it is open and this item is active.
        if (submenuOpen && active) {
            submenu.onTick(time, bounds);
        }
    }

    protected void reset() {
        // A cascade item clears the submenu and closes it before the superclass reset runs.
        if (isCascade) {
            submenu.setSelectedIndex(-1);
            if (submenuOpen) setSubmenuOpen(false);
        }
        super.reset();
    }
}
