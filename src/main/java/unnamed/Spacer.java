package unnamed;

/**
 * A TextItem displaying a single space character.
 */
public class Spacer extends TextItem {

  /**
   * The text is assigned after construction; both leading constructor arguments are null.
   */
  public Spacer() {
    super(null, null, UiStyles.defaultStyle);
    setText(" ");
  }

}
