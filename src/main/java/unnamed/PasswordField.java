/*
 * A text field with fixed password masking, a 100-character limit and its own password style.
 */
package unnamed;

public class PasswordField extends TextField {

    public PasswordField() {
        super("Password :", "", 100, javax.microedition.lcdui.TextField.PASSWORD, UiStyles.passwordStyle);
    }

    public String getValue() {
        return super.getText();
    }
}
