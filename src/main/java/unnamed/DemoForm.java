package unnamed;

/**
 * A text item of at most three lines that shows a sample string rendered
 * through a wrapped-text renderer with the given font.
 */
public class DemoForm extends TextItem {

    public DemoForm (String label, BitmapFont bitmapProvider) {

        super(label, null, UiStyles.fontItem);

        this.setMaxLines(3);

        WrappedText sp = new WrappedText();

        sp.setProvider(bitmapProvider);

        this.setWrappedText(sp);

        // The sample previews upper case, lower case and digits in the given font.
        this.setText("ABCabc0123");

    }

}
