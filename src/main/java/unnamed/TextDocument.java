package unnamed;

/** A read-only text item using the button style. */
public class TextDocument extends TextItem
{

  public TextDocument(String text)
  {
    // Passes a null first argument; alignment is then fixed at 3.
    super(null, text, UiStyles.button);

    setAlignment(3);
  }
}
