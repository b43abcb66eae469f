package unnamed;

public class PhoneField extends TextField {
  public PhoneField() {
    // Uses the shared password style and starts with an empty value.
    super("Phone:", "", 32, 0, UiStyles.passwordStyle);
    setMode(3);
  }
}
