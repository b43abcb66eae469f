package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Widget whose list is a MarkableMenu of choices. The selection type must be 1, 2 or 3, or the
 * constructor throws.
 */
public class SelectScreen extends Widget {

	public static final MenuCommand selectCommand = new MenuCommand("Select", Command.ITEM, 3);

	private MenuCommand currentCommand = selectCommand;

	/**
	 * The selection type of the choices (1, 2 or 3).
	 */
	protected int choiceType;
	/**
	 * The main list of elements on this widget; used by the selection modes.
	 */
	protected MarkableMenu choices;

	/***************
	 * CONSTRUCTOR *
	 ***************/

	public SelectScreen(String title, int type, Style style) {
		// Starts with no choices by passing empty label and icon arrays.
		this(title, type, new String[0], new Image[0], style);
	}

	/**
	 * Construct a selection widget.
	 *
	 * @param title
	 *            the page's title
	 * @param type
	 *            the selection type (1, 2 or 3)
	 * @param labels
	 *            a list of strings labeling the choices of the page (may be combined
	 *            with an icon list)
	 * @param icons
	 *            a list of icon images used to label the choices of the page (may be
	 *            combined with a list of strings)
	 */
	public SelectScreen(String title, int type, String[] labels, javax.microedition.lcdui.Image[] icons,
			Style style) {
		this(title, type, MarkableMenu.createItems(labels, icons, type, style), style);
	}

	/**
	 * Construct a selection widget.
	 *
	 * @param title
	 *            the page's title
	 * @param type
	 *            the selection type (1, 2 or 3)
	 * @param items
	 *            the initial list of choices of the page (may be empty)
	 * @param style
	 *            the style to initialize the menu's items with
	 */
	public SelectScreen(String title, int type, CheckableItem[] items, Style style) {
		super(title, style, false);

		// Any other type is rejected before choiceType or choices is set.
		if (type != Choice.EXCLUSIVE
				&& type != Choice.MULTIPLE
				&& type != Choice.IMPLICIT) {
			throw new IllegalArgumentException();
		}

		choiceType = type;

		// Construct the list of selectable items
		choices = new MarkableMenu(null, this.choiceType, items, style, true);
		// The menu shows a cursor, is owned by this widget and stays open. It is then installed as
		// the widget's list, so list and choices refer to the same menu.
		choices.autoFocus = true;
		choices.owner = this;
		choices.alwaysOpen = true;
		list = choices;
	}

	public int getSelectedChoiceIndex() {
		return choices.getSelectedIndex();
	}

	public void removeCommand(MenuCommand command) {
		// Compared by identity, so only removing the very instance held in currentCommand clears
		// it.
		if (command == currentCommand) {
			currentCommand = null;
		}
		
		super.removeCommand(command);
	}
}
