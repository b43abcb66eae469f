/*
 * Container holding a title label and a value label, both created with the key text in the
 * message-body style. Only the title takes the given bitmap font, and getText reads the title
 * alone.
 */
package unnamed;

public class LabelPair extends Container {
    TextItem titleLabel;
    TextItem valueLabel;

    public LabelPair(String key, BitmapFont font) {
        super(false);       // container with two labels
        titleLabel = new TextItem(null, key, UiStyles.messageBody);
        valueLabel = new TextItem(null, key, UiStyles.messageBody);

        // set alternative font
        if (font != null) {
            WrappedText wrapping = new WrappedText();
            wrapping.setProvider(font);
            titleLabel.setWrappedText(wrapping);
        }

        addItem(titleLabel);
        addItem(valueLabel);
    }

    public String getText() {
        // text of the title label
        return titleLabel.getText();
    }

}
