package unnamed;

import javax.microedition.lcdui.TextBox;

/**
 * A simple implementation of a TextBox
 */
public class TextBoxScreen extends TextBox implements Context {

    /**
     * Call with screen information (title, text data, size of text data, constraints)
     *
     * @param title
     * @param contents
     * @param maxSize
     * @param constraints
     */
    public TextBoxScreen(String title, String contents, int maxSize, int constraints) {

        super(title, contents, maxSize, constraints);

    }


    /**
     * Direct pass-through for addCommand.
     *
     * @param command - command to be used as entry in menu
     */
    @Override
    public void addCommandItem(MenuCommand command) {

        // MenuCommand goes straight to TextBox.addCommand.
        super.addCommand(command);

    }


    /**
     * Pass in an ActionHandler to process any commands that were linked with the menu.
     *
     * @param bodyHandler
     */
    public void setListener(ActionHandler bodyHandler) {

        // Commands go through a CommandDispatcher bound to this screen. This replaces any listener
        // set before, since a Displayable holds only one.
        super.setCommandListener(new CommandDispatcher(bodyHandler, this));

    }


    /**
     * Ignores screen size changes.
     *
     * @param width
     * @param height
     */
    public void sizeChanged(int width, int height) {

    }


}
