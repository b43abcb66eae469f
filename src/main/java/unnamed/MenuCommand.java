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
	private String labelKey;

public MenuCommand(String name, int type, int priority) {
	this(name, name, type, priority, null);
}

/**
 * key is the short label and label is the long one. The three-argument form uses name for both.
 */
public MenuCommand(String key, String label,
		int type, int priority, Style section) {
	super(key, label, type, priority);
	this.labelKey = key;
	this.labelText = label;
	this.commandType = type;
	this.priority = priority;
	this.section = section;
}

/** Returns the short label */
public String getLabel() {
	// This returns the key passed in, not the long label.
	return this.labelKey;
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
