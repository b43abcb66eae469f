/*
 * Lays out a title with a bitmap font and draws it onto a picture item's image through that
 * image's own graphics, at offset 10, 20.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TitleOverlay {
    private BitmapFont font;
    private Label label;
    private Graphics graphics;

    public TitleOverlay (String title, BitmapFont font, PictureItem targetImage)
    {
        // create title Label
        this.font = font;
        label = font.layout(title);

        int firstLineWidth = 100; 
        int maxWidth = 188;

        // place the title
        label.configure(firstLineWidth, maxWidth, 2, 4);
        graphics = targetImage.getImage().getGraphics();
    }

    public void draw () {
        label.draw(10, 20, graphics);
    }
}
