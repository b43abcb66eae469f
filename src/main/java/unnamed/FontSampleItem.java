package unnamed;

/**
 * A text item of at most three lines that shows a sample string rendered
 * through a wrapped-text renderer with the given font.
 */
public class FontSampleItem extends TextItem {

    public FontSampleItem (String label, BitmapFont bitmapProvider) {

        super(label, null, UiStyles.fontItem);
        // a font row is chosen from a list, like the other rows with a focused style
        setMode(3);

        this.setMaxLines(3);

        WrappedText wrapping = new WrappedText();

        wrapping.setProvider(bitmapProvider);

        this.setWrappedText(wrapping);

        // The sample previews upper case, lower case and digits in the given font.
        this.setText("ABCabc0123");

    }

}
