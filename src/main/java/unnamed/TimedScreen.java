/*
 * Widget that goes back to the screen shown before it. onShow records that screen, and handle,
 * called as the fallback action or when the timeout runs out, shows it again only once. The
 * default command stays until the caller adds a command of its own and comes back when all of them
 * are removed. timeoutState -2 turns off the timeout check in onTick, and adding a second command
 * sets it back to -2.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Screen with timeout support. When the timeout runs out,
 * the previously shown screen is shown again.
 */
public class TimedScreen extends Widget implements ActionHandler {

	public final static MenuCommand defaultCommand = UiStyles.okButton;

	// state: -2=no timeout, >=0: ms timeout period
	private int timeoutState;
	/**
	 * Set in onShow; the timeout is measured from this time.
	 */
	private long lastActivity;
	private StringItem titleItem;
	private ProgressBar overlay;
	protected Context previousScreen;
	/**
	 * Counts only commands added through addCommand; the default command is not included.
	 */
	private int commandCount;
	private Style defaultSection;

/**
 * Starts without a timeout and with the default command.
 */
public TimedScreen(String title, Style style) {
	super(title, style, true);
	this.timeoutState = -2;
	super.addCommand(defaultCommand);
}

public void addCommand(MenuCommand cmd) {
	super.removeCommand(defaultCommand);
	super.addCommand(cmd);
	this.commandCount++;
	// With more than one command of its own, the screen never times out.
	if (this.commandCount > 1) this.timeoutState = -2;
}

public void removeCommand(MenuCommand cmd) {
	super.removeCommand(cmd);
	this.commandCount--;
	// When the last added command is removed, the default command is restored so the screen is
	// never left without one.
	if (this.commandCount == 0) super.addCommand(defaultCommand);
}

public void setFallbackHandler(ActionHandler h) {
	// A null handler makes this screen its own fallback, so unhandled commands go to handle.
	if (h == null) super.setFallbackHandler(this);
	else super.setFallbackHandler(h);
}

private void addTitleItem(String name, Image img, Style section) {
	if (section == null) {
		this.titleItem = new StringItem(name, img);
	} else {
		this.titleItem = new StringItem(name, img, section);
	}
	this.titleItem.focusMode = 0;
	this.list.addItem(this.titleItem);
}

public void setTitleText(String title) {
	this.setTitleWithSection(title, null);
}

public void setTitleWithSection(String title, Style section) {
	if (section == null) {
		section = this.defaultSection;
	}
	if (this.titleItem == null) {
		this.addTitleItem(title, null, section);
	} else {
		// An existing title item is restyled only when a section is available.
		if (section != null) this.titleItem.applyStyle(section);
	}
	this.titleItem.setText(title);
}

public void onTick(long now, BoundsTracker bounds) {
	super.onTick(now, bounds);
	if (this.titleItem != null) {
		this.titleItem.onTick(now, bounds);
	}
	if (this.overlay != null) {
		this.overlay.onTick(now, bounds);
	}
	// After the timeout passes, the default command fires. handle clears previousScreen, so later
	// ticks do nothing.
	if (this.timeoutState != -2 && (now - this.lastActivity) > this.timeoutState) {
		this.handle(defaultCommand, this);
	}
}

public void handle(MenuCommand cmd, Context owner) {
	// Once the previous screen has been restored, later calls do nothing.
	if (this.previousScreen == null) return;
	Context next = this.previousScreen;
	this.previousScreen = null;
	UiStyles.canvas.setCurrent(next);
}

public void onShow() {
	this.lastActivity = System.currentTimeMillis();
	// The widget title is moved into the title item on the first show and then cleared on the
	// widget.
	if (this.titleItem == null && this.getTitle() != null) {
		this.setTitleText(this.getTitle());
		this.setTitle(null);
	}
	// The previous screen is captured only once, and never as this screen or null.
	if (this.previousScreen == null) {
		Context ctx = UiStyles.canvas.getCurrent();
		if (ctx != this && ctx != null) {
			this.previousScreen = ctx;
		}
	}
	super.onShow();
}

public void setTheme(Style section) {
	super.setTheme(section);
}

}
