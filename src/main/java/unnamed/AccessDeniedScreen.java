/*
 * Builds a screen showing a logo and a fixed notice that the application cannot be used on this
 * device, with only an exit command.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public class AccessDeniedScreen extends ItemList {

    /* Information text */
    private TextItem body;

    public AccessDeniedScreen() {
        super("Access To", UiStyles.mainScreen);
        add(new LogoItem());
        this.body = new TextItem(" ", "You cannot use ExampleApp on this device. Contact info@exampleapp.example for information.", UiStyles.wait);
        this.add(this.body);
        addCommand(new MenuCommand("EXIT", Command.EXIT, 1));
    }
}
