package unnamed;

public class TextAlert extends TextItem {
  String title, body;

  public TextAlert(String _title, String _body) {
    super(null, null, UiStyles.contact);

    setMode(3);

    title = _title;
    body = _body;

    // Must run after title and body are set. A null part shows as "null".
    updateText();
  }

  void updateText() {
    setText(title + "\n" + body);
  }
}
