/*
 * Shows a title and body joined by a newline; updateText rebuilds the text after either field
 * changes.
 */
package unnamed;

public class TextAlert extends TextItem {
  String title, body;

  public TextAlert(String title, String body) {
    super(null, null, UiStyles.contact);

    setMode(3);

    this.title = title;
    this.body = body;

    updateText();
  }

  void updateText() {
    setText(title + "\n" + body);
  }
}
