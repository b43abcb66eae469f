package unnamed;

/**
 * Editable text item. FIRE on the focused field opens a TextBoxScreen with its text; OK writes the
 * edited text back and the screen comes back. With the PASSWORD constraint (65536) the text is
 * shown masked.
 */
public class TextField extends TextItem implements ActionHandler {
    /** lcdui TextField.PASSWORD. */
    private static final int PASSWORD = javax.microedition.lcdui.TextField.PASSWORD;

    private final int maxSize;
    private final int constraints;
    private TextBoxScreen editor;
    private Widget screen;

    public TextField(String label, String text, int maxSize, int constraints, Style style) {
        super(label, text, 3, style);
        this.maxSize = maxSize;
        this.constraints = constraints;
    }

    protected String displayText() {
        String t = this.getText();
        if (t == null || (this.constraints & PASSWORD) == 0) {
            return t;
        }
        char[] masked = new char[t.length()];
        for (int i = 0; i < masked.length; i++) {
            masked[i] = '*';
        }
        return new String(masked);
    }

    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        Widget w = this.getOwner();
        if (w != null && w.isSelectKey(keyCode, gameAction)) {
            this.resetState();
            this.edit(w);
            return true;
        }
        return super.handleKeyReleased(keyCode, gameAction);
    }

    /**
     * Shows the editor in place of the screen w.
     */
    private void edit(Widget w) {
        String t = this.getText();
        this.editor = new TextBoxScreen(this.name != null ? this.name : "", t != null ? t : "",
                this.maxSize, this.constraints);
        this.editor.addCommandItem(UiStyles.okButton);
        this.editor.addCommandItem(UiStyles.cancelButton);
        this.editor.setListener(this);
        this.screen = w;
        UiStyles.canvas.setCurrent(this.editor);
    }

    /**
     * OK takes the edited text; any command returns to the screen.
     */
    public void handle(MenuCommand command, Context context) {
        if (command == UiStyles.okButton) {
            this.setText(this.editor.getString());
        }
        this.editor = null;
        UiStyles.canvas.setCurrent(this.screen);
    }
}
