/*
 * Provides a list menu of CheckableItems in three modes chosen by the Choice type. EXCLUSIVE keeps
 * one selected item in selectedIndex. MULTIPLE lets each item be marked or unmarked, swapping the
 * MARK and UNMARK commands on it. IMPLICIT is accepted only with selectNewItems, and then the
 * focused item counts as selected. Key presses and releases, pointer taps turned into FIRE key
 * events, and commands all end in setSelected or setItemMarked. After a selection the menu
 * notifies listeners, or in the implicit mode sends the select command to the owning widget.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class MarkableMenu extends Container implements ActionListener
{
    /**
     * Added to an unmarked item in MULTIPLE mode, and swapped for UNMARK once the item is marked.
     */
    public static final MenuCommand MARK = new MenuCommand("Mark", Command.ITEM,
        9);
    public static final MenuCommand UNMARK = new MenuCommand("Unmark",
        Command.ITEM, 10);
    /**
     * Index of the single selected item in EXCLUSIVE mode, or -1 when none is selected. MULTIPLE
     * mode does not use it.
     */
    private int selectedIndex = -1;
    private boolean multiSelect;
    protected int selectType;
    /**
     * Set only for IMPLICIT menus built with selectNewItems, where the focused index counts as the
     * selection and a selection sends the select command.
     */
    private boolean autoSelect;
    private MenuCommand selectCommand;
    /**
     * The command listener that was in place before setSelectCommand installed this menu, or the
     * one given to setListener. handleCommand forwards other commands to it.
     */
    private ActionListener listener;
    /**
     * Set by a pointer press that hit an item, so that only the matching release is turned into a
     * select-key release.
     */
    private boolean pendingPress;

    public MarkableMenu(String title, int selectType, String[] texts,
        Image[] icons, Style theme)
    {
        this(title, selectType, texts, icons, theme, false);
    }

    public MarkableMenu(String title, int selectType, String[] texts,
        Image[] icons, Style theme, boolean selectNewItems)
    {
        this(title, selectType,
            createItems(texts, icons, selectType, theme), theme,
            selectNewItems);
    }

    public MarkableMenu(
        String title,
        int selectType,
        CheckableItem[] items,
        Style theme,
        boolean selectNewItems)
    {
        // Calls the Container constructor with the title, false, the theme and -1.
        super(title, false, theme, -1);

        switch (selectType)
        {
            case Choice.EXCLUSIVE:
                break;

            case Choice.MULTIPLE:
                multiSelect = true;
                break;

            // IMPLICIT without selectNewItems falls through to default and throws, as does any
            // other type.
            case Choice.IMPLICIT:

                if (selectNewItems)
                {
                    autoSelect = true;
                    // Lets the container focus items as they arrive, which this mode relies on
                    // because focus stands for the selection.
                    autoFocus = true;
                    break;
                }

            default:
                throw new IllegalArgumentException();
        }

        this.selectType = selectType;

        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                append(items[i]);
            }
        }
    }

    /**
     * Builds one item for each text, using the icon at the same position, or no icon when icons is
     * null. A null texts array throws NullPointerException.
     */
    protected static CheckableItem[] createItems(String[] texts,
        Image[] icons, int selectType, Style theme)
    {
        // The check needs one icon per text: three texts with two icons throws.
        if ((icons != null) && (icons.length != texts.length))
        {
            throw new IllegalArgumentException();
        }

        CheckableItem[] items = new CheckableItem[texts.length];

        for (int i = 0; i < texts.length; i++)
        {
            Image icon = null;

            if (icons != null)
            {
                icon = icons[i];
            }

            items[i] = new CheckableItem(texts[i], icon, selectType, theme);
        }

        return items;
    }

    public String getItemText(int index)
    {
        return ((CheckableItem)items.get(index)).getText();
    }

    public CheckableItem getItem(int index)
    {
        return (CheckableItem)items.get(index);
    }

    public int append(CheckableItem item)
    {
        return appendWithTheme(item, null);
    }

    public int appendWithTheme(CheckableItem item, Style theme)
    {
        addItem(item);

        if (theme != null)
        {
            item.applyStyle(theme);
        }

        int index = items.size() - 1;

        // Appending an already selected item in EXCLUSIVE mode deselects the previous one, so at
        // most one item stays selected.
        if ((selectType == Choice.EXCLUSIVE) && item.selected)
        {
            if (selectedIndex != -1)
            {
                getItem(selectedIndex).setSelected(false);
            }

            selectedIndex = index;
        }

        if (multiSelect)
        {
            // Gives the item the MARK or UNMARK command that matches its state and registers this
            // menu as its listener.
            setItemMarked(item, item.selected);
            item.setListener(this);
        }

        return index;
    }    

    public boolean isSelected(int index)
    {
        return ((CheckableItem)items.get(index)).selected;
    }

    /**
     * Returns -1 in MULTIPLE mode or when the menu is empty. In the implicit auto-select mode it
     * returns the focused index when there is one (focus 2 gives 2), otherwise the stored
     * selectedIndex.
     */
    public int getSelectedIndex()
    {
        return (!multiSelect && items.size() != 0) ? (autoSelect
        && (focusIndex != -1) ? focusIndex : selectedIndex) : -1;
    }

    /**
     * In MULTIPLE mode this marks or unmarks the item. In the other modes a call with selected
     * false does nothing, so a selection can only be replaced. An index of -1 clears it.
     */
    public void setSelected(int index, boolean selected)
    {
        if (multiSelect)
        {
            setItemMarked(((CheckableItem)items.get(index)),
                selected);
        }
        else if (selected)
        {
            if (selectedIndex != -1)
            {
                ((CheckableItem)items.get(selectedIndex)).setSelected(false);
            }

            if (index != -1)
            {
                CheckableItem newItem = (CheckableItem)items.get(index);
                newItem.setSelected(true);

                if (listHeight)
                {
                    // When the layout is valid the new item is focused and scrolled into view now;
                    // otherwise autoFocus and firstVisibleIndex hold the request until layout.
                    if (layoutValid)
                    {
                        select(index, newItem, 0);
                    }
                    else
                    {
                        autoFocus = true;
                        firstVisibleIndex = index;
                    }
                }
            }

            selectedIndex = index;
        }
        else
        {
            return;
        }

        // Rebuilds a layout that was valid so the changed check marks are drawn.
        if (layoutValid)
        {
            layoutValid = false;
            updateLayout();
        }
    }

    protected boolean handleKey(int keyCode, int gameAction)
    {
        if (items.size() == 0)
        {
            return super.handleKey(keyCode, gameAction);
        }

        // Checks for the select key before super.handleKey, which may move the focus.
        boolean isClick = getOwner().isSelectKey(keyCode, gameAction);
        boolean handled = super.handleKey(keyCode, gameAction);

        // Number keys act only when the container did not use the key.
        if (!handled)
        {
            CheckableItem item = (CheckableItem)focusedItem;

            if (isClick && (item != null))
            {
                item.activate();

                return true;
            }
            else if ((keyCode >= Canvas.KEY_NUM1) && (keyCode <= Canvas.KEY_NUM9))
            {
                // Number keys 1-9 select the item at that position
                int num = keyCode - Canvas.KEY_NUM1;

                if ((num < items.size()) && (getItem(num).focusMode != 0))
                {
                    setSelected(num, true);

                    if (autoSelect)
                    {
                        Widget owner = getOwner();

                        if (owner != null)
                        {
                            MenuCommand cmd = selectCommand;

                            if (cmd == null)
                            {
                                // With no select command set, the menu sends the shared select
                                // command from SelectScreen.
                                cmd = SelectScreen.selectCommand;
                            }

                            owner.dispatchCommand(cmd);
                        }
                    }
                    else
                    {
                        notifySelection();
                    }

                    requestRepaint();

                    return true;
                }
            }
        }

        return handled;
    }

    protected void setItemMarked(CheckableItem item, boolean selected)
    {
        item.setSelected(selected);

        if (multiSelect)
        {
            if (selected)
            {
                item.removeCommand(MARK);
                item.addCommand(UNMARK);
            }
            else
            {
                item.removeCommand(UNMARK);
                item.addCommand(MARK);
            }
        }
    }

    /**
     * On a select-key release it toggles the focused item's mark in MULTIPLE mode and selects the
     * focused item otherwise. It notifies listeners except in IMPLICIT mode. The item's action,
     * and in the implicit mode the select command, run only when the item is activatable. It
     * returns true for the select key even when no item has focus.
     */
    protected boolean handleKeyReleased(int keyCode, int gameAction)
    {
        if (getOwner().isSelectKey(keyCode, gameAction))
        {
            CheckableItem item = (CheckableItem)focusedItem;

            if (item != null)
            {
                if (multiSelect)
                {
                    setItemMarked(item, !item.selected);
                }
                else
                {
                    setSelected(focusIndex, true);
                }

                if (selectType != Choice.IMPLICIT)
                {
                    notifySelection();
                }
                if(item.activatable){
                     item.activate();             

                if (autoSelect)
                {
                    Widget owner = getOwner();

                    if (owner != null)
                    {
                        MenuCommand cmd = selectCommand;

                        if (cmd == null)
                        {
                            cmd = SelectScreen.selectCommand;
                        }

                        owner.dispatchCommand(cmd);
                    }
                }
				}
            }

            return true;
        }
        else
        {
            return super.handleKeyReleased(keyCode, gameAction);
        }
    }

    protected boolean handlePointerPressed(int x, int y)
    {
        boolean handled = super.handlePointerPressed(x, y);
        // Moves the point into content coordinates, taking scrolling into account, before testing
        // it against the focused item.
        y = y - (scrollOffset + contentY);
        x = x - contentX;
        boolean hit = handled || containsPoint(x, y, focusedItem);
        y += scrollOffset;

        if (hit)
        {
            this.pendingPress = true;
            // A tap on an item is handled as a FIRE key press, so pointer and keypad input share
            // one path.
            handled |= handleKey(0, Canvas.FIRE);
        }

        return handled;
    }

    protected boolean handlePointerReleased(int x, int y)
    {
        if (pendingPress)
        {
            pendingPress = false;

            // When the release lands outside the focused item it is consumed without selecting
            // anything, so dragging off an item cancels the tap.
            boolean handled = isOutsideFocused(x, y);

            if (!handled)
            {
                handled = handleKeyReleased(0, Canvas.FIRE);
            }

            if (handled)
            {
                return true;
            }
        }

        return super.handlePointerReleased(x, y);
    }

    /**
     * Makes the given command this menu's select and default command, removing MARK in MULTIPLE
     * mode or the earlier select commands otherwise. The menu then becomes its own command
     * listener.
     */
    public void setSelectCommand(MenuCommand command)
    {
        if (selectType == Choice.MULTIPLE)
        {
            removeCommand(MARK);
        }
        else
        {
            removeCommand(SelectScreen.selectCommand);

            if (selectCommand != null)
            {
                removeCommand(selectCommand);
            }
        }

        // The first call saves the listener from commandListener before this menu installs itself;
        // later calls keep it.
        if (listener == null)
        {
            listener = commandListener;
        }

        addCommand(command);
        selectCommand = command;
        defaultCommand = command;
        commandListener = this;
    }

    public void applyStyle(Style theme, boolean full)
    {
        super.applyStyle(theme, full);

        // Only type 1 gets the default select command, and only while it has no default command.
        if ((selectType != Choice.MULTIPLE) && 
            (defaultCommand == null) && (selectType == Choice.EXCLUSIVE))
        {
            addCommand(SelectScreen.selectCommand);
        }

        // Set again after super.applyStyle so the menu keeps receiving its own commands.
        commandListener = this;
    }

    /**
     * Takes only commands whose source is this menu; commands from other sources are ignored.
     */
    public void onAction(MenuCommand command, FormItem source)
    {
        if (source == this)
        {
            handleCommand(command);
        }
    }

    /**
     * Select commands and MARK select the focused item, and UNMARK deselects it. Other commands go
     * to the saved listener when there is one. With no focused item, or for other commands with no
     * listener, the container handles the command.
     */
    protected boolean handleCommand(MenuCommand command)
    {
        if ((command == SelectScreen.selectCommand) ||
            (command == MARK) ||
            (command == selectCommand))
        {
            if (focusIndex != -1)
            {
                setSelected(focusIndex, true);

                if (selectType != Choice.IMPLICIT)
                {
                    notifySelection();
                }

                // Returns false in the implicit auto-select mode, so the command stays unhandled
                // for the caller.
                return !autoSelect;
            }
        }
        else if (command == UNMARK)
        {
            if (focusIndex != -1)
            {
                setSelected(focusIndex, false);

                if (selectType != Choice.IMPLICIT)
                {
                    notifySelection();
                }

                return true;
            }
        }
        else if (listener != null)
        {
            listener.onAction(command, this);

            return true;
        }

        return super.handleCommand(command);
    }

    /**
     * The text of the first selected item, null when none is selected.
     */
    public String getText()
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (isSelected(i))
            {
                return getItemText(i);
            }
        }

        return null;
    }

    /**
     * Selects the item whose text equals value.
     */
    public void setValue(String value)
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (getItemText(i).equals(value))
            {
                setSelected(i, true);
                return;
            }
        }
    }

    public void setListener(ActionListener listener)
    {
        this.listener = listener;
    }
}
