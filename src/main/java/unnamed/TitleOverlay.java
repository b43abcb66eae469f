package unnamed;

import javax.microedition.lcdui.Graphics;

public class TitleOverlay {
    private BitmapFont owner;
    private Label label;
    private Graphics graphics;

    /**
     * The label paints into the target image's own Graphics, changing the image itself rather than
     * the screen.
     */
    public TitleOverlay (String title, BitmapFont owner, ImageItem2 targetImage)
    {
        // create title Label
        this.owner = owner;
        label = owner.layout(title);

        int maxTextSize = targetImage.getContentWidth() - 20;

        int centerX = 100; 
        int centerY = 188;

        // place the title
        label.configure(centerX, centerY, 2, 4);
        graphics = targetImage.getImage().getGraphics();
    }

    public void draw () {
        label.draw(10, 20, graphics);
    }
}
