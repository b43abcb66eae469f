package unnamed;

import javax.microedition.lcdui.Command;

/**
 * LCDUI Command that keeps its own copies of labels, type and priority.
 */
public class MenuCommand extends Command {

	private String labelText;
	private int commandType;
	private int priority;
	private int shortPriority = 5;
	private int altPriority = 5;
	private Style section;
	private String shortLabel;

public MenuCommand(String name, int type, int priority) {
	this(name, name, type, priority, null);
}

/**
 * The three-argument form uses name as both shortLabel and longLabel.
 */
public MenuCommand(String shortLabel, String longLabel,
		int type, int priority, Style section) {
	super(shortLabel, longLabel, type, priority);
	this.shortLabel = shortLabel;
	this.labelText = longLabel;
	this.commandType = type;
	this.priority = priority;
	this.section = section;
}

/** Returns the short label */
public String getLabel() {
	// This returns the short label passed in, not the long label.
	return this.shortLabel;
}

/** Returns the long label */
public String getLongLabel() {
	return this.labelText;
}

public int getCommandType() {
	return this.commandType;
}

public int getPriority() {
	return this.priority;
}

}
