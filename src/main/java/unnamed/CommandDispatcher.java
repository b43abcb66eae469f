package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * A CommandListener that forwards to another target.
 */
public class CommandDispatcher implements CommandListener {
    /**
     * The handler the commands are forwarded to.
     */
    ActionHandler target;
    Context screen;

    /**
     * Create a CommandDispatcher.
     *
     * @param target the target ActionHandler.
     * @param screen the screen passed along with each command.
     */
    public CommandDispatcher(ActionHandler target, Context screen) {
        this.target = target;
        this.screen = screen;
    }

    /**
     * Act on the specified command.
     *
     * @param command the Command executed.
     * @param disp    the Displayable the Command was triggered on.
     */
    public void commandAction(Command command, Displayable disp) {
        // Commands that are not MenuCommands are ignored. The Displayable argument is never used;
        // the screen given at construction is passed instead.
        if (command instanceof MenuCommand) {
            target.handle((MenuCommand) command, screen);
        }

    }
}
