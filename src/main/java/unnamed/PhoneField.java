/*
 * Text field preset with the "Phone:" label, the LCDUI ANY constraint and the password style.
 */
package unnamed;

public class PhoneField extends TextField {
  public PhoneField() {
    super("Phone:", "", 32, javax.microedition.lcdui.TextField.ANY, UiStyles.passwordStyle);
    setMode(3);
  }
}
