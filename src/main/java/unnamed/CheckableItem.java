package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a radio graphic (kind 1) or a checkbox graphic (kind 2) to the left of the ImageItem
 * content. Any other kind lays out and paints exactly like a plain ImageItem.
 */
public class CheckableItem extends StringItem {


    /**
     * The four graphics are static and shared by every instance. Each is drawn once, on first
     * need, in the color of the instance that creates it.
     */
    private static Image selectedRadioImage;

    private static Image unselectedRadioImage;

    private static Image crossedBoxImage;

    private static Image emptyBoxImage;

    // flag indicating whether we're rendering a checkbox style item
    private boolean checkbox;

    // default images for the selected and unselected states
    private Image selectedImage;

    private Image unselectedImage;

    // is the checkbox currently checked?
    public boolean selected;

    private Image currentImage;

    // how far to shift the title/label to the right of the check image
    private int labelOffsetX;

    // vertical offset of the title/label
    private int labelOffsetY;

    // whether a check graphic is drawn (radio or checkbox kind)
    public boolean checkable;

    // 1 for a radio item, 2 for a checkbox item
    private int kind;

    // color to use for drawing check graphics
    private int color;

    // if true, no default graphic is created for the unselected state
    private boolean noUnselectedImage;

    // if true, no default graphic is created for the selected state
    private boolean noSelectedImage;

    // vertical offset of the check graphic
    private int checkY;


    public CheckableItem(String label, Image icon, int kind, Style style) {
        super(label, icon, style);
        this.kind = kind;
        // Only kinds 1 and 2 get a check graphic; the checkbox flag further picks the box style
        // over the radio style.
        this.checkable = (kind == Choice.EXCLUSIVE || kind == Choice.MULTIPLE);
        this.checkbox = (kind == Choice.MULTIPLE);
        this.focusMode = 3;
    }


    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        if (!this.checkable) {
            // use the standard layout mechanism if we're not checkbox enabled
            super.layout(firstLineWidth, availWidth, availHeight);
            return;
        }

        // create the default selected/unselected thumbnail images if necessary
        if (this.selectedImage == null && !noSelectedImage) {
            this.selectedImage = createSelectedImage();
        }

        if (this.unselectedImage == null && !noUnselectedImage) {
            this.unselectedImage = createUnselectedImage();
        }

        // the thumbnail gets the width of the wider image
        int thumbnailWidth = (this.selectedImage == null) ? 0 : this.selectedImage.getWidth();

        // unselectedImage is only read when noUnselectedImage is false, which is exactly when it
        // was created above.
        if (!noUnselectedImage && this.unselectedImage.getWidth() > thumbnailWidth) {
            thumbnailWidth = this.unselectedImage.getWidth();
        }

        // allow some space between the thumbnail and the label
        thumbnailWidth += this.horizontalGap;
        // For a 12px checkbox and a gap of 2, the label starts 14px to the right.
        this.labelOffsetX = thumbnailWidth;

        // how much vertical space do the thumbnails get?
        int thumbnailHeight = (this.selectedImage == null) ? 0 : this.selectedImage.getHeight();

        if (!noUnselectedImage && this.unselectedImage.getHeight() > thumbnailHeight) {
            thumbnailHeight = this.unselectedImage.getHeight();
        }

        // do the default layout in the space left beside the check graphic
        super.layout(firstLineWidth - thumbnailWidth, availWidth - thumbnailWidth, availHeight);

        // add space on left to compensate for check graphics
        this.contentX += thumbnailWidth;

        // align the check graphic and the content vertically according to the alignment flags
        if (this.contentHeight < thumbnailHeight) {
            // the content is shorter than the thumbnail: position the content
            // beside the thumbnail and grow to the thumbnail's height

            this.checkY = 0;

            // TOP is tested before BOTTOM; with neither flag the item is centered.
            if ((this.layoutFlags & Graphics.TOP) == Graphics.TOP) {
                this.labelOffsetY = 0;
            } else if ((this.layoutFlags & Graphics.BOTTOM) == Graphics.BOTTOM) {
                this.labelOffsetY = thumbnailHeight - this.contentHeight;
            } else {
                this.labelOffsetY = (thumbnailHeight - this.contentHeight) / 2;
            }

            // adjust our actual height to correspond to the thumbnail
            this.contentHeight = thumbnailHeight;
        } else {
            // we're at least as tall as the thumbnail: position the thumbnail
            if ((this.layoutFlags & Graphics.TOP) == Graphics.TOP) {
                this.checkY = 0;
            } else if ((this.layoutFlags & Graphics.BOTTOM) == Graphics.BOTTOM) {
                this.checkY = this.contentHeight - thumbnailHeight;
            } else {
                this.checkY = (this.contentHeight - thumbnailHeight) / 2;
            }

            this.labelOffsetY = 0;
        }

        // Runs after the images exist, so a setSelected call made before the first layout is
        // picked up here.
        if (this.selected) {
            this.currentImage = selectedImage;
        } else {
            this.currentImage = unselectedImage;
        }
    }


    private Image createSelectedImage() {
        if (this.checkbox) {
            if (crossedBoxImage == null) {
                // A 12x12 box with a double outline plus both corner-to-corner diagonals.
                crossedBoxImage = Image.createImage(12, 12);

                Graphics g = crossedBoxImage.getGraphics();
                g.setColor(this.color);

                // outer rectangle
                g.drawRect(0, 0, 11, 11);
                g.drawRect(1, 1, 9, 9);

                // "X"
                g.drawLine(0, 0, 11, 11);
                g.drawLine(11, 0, 0, 11);
            }

            return crossedBoxImage;
        } else {
            if (selectedRadioImage == null) {
                // An 11x11 tile filled with the item color, then a white disc; the selected state
                // adds a centered 5px dot.
                selectedRadioImage = Image.createImage(11, 11);

                Graphics g = selectedRadioImage.getGraphics();
                g.setColor(this.color);
                g.fillRect(0, 0, 12, 12);

                g.setColor(0xffffff);
                g.fillArc(1, 1, 9, 9, 0, 360);

                g.setColor(this.color);
                g.fillArc(3, 3, 5, 5, 0, 360);
            }

            return selectedRadioImage;
        }
    }


    private Image createUnselectedImage() {
        if (this.checkbox) {
            if (emptyBoxImage == null) {
                emptyBoxImage = Image.createImage(12, 12);

                Graphics g = emptyBoxImage.getGraphics();
                g.setColor(this.color);

                // outer rectangle
                g.drawRect(0, 0, 11, 11);
                g.drawRect(1, 1, 9, 9);
            }

            return emptyBoxImage;
        } else {
            if (unselectedRadioImage == null) {
                unselectedRadioImage = Image.createImage(11, 11);

                Graphics g = unselectedRadioImage.getGraphics();
                g.setColor(this.color);
                g.fillRect(0, 0, 12, 12);

                g.setColor(0xffffff);
                g.fillArc(1, 1, 9, 9, 0, 360);
            }

            return unselectedRadioImage;
        }
    }


    protected void paintItem(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        if (this.checkable) {
            // draw the check graphic
            if (this.currentImage != null) {
                // currentImage stays null until layout, so nothing is drawn before then.
                g.drawImage(this.currentImage, x, y + this.checkY,
                        Graphics.LEFT | Graphics.TOP);
            }

            // shift region to accommodate check graphic
            x += this.labelOffsetX;
            leftBorder += this.labelOffsetX;
            y += this.labelOffsetY;
        }

        // draw the rest of the item
        super.paintItem(x, y, leftBorder, rightBorder, g);
    }


    public void applyStyle(Style style) {
        // apply the style normally
        super.applyStyle(style);

        if (this.checkable) {
            // look up the owner's style
            Style orgStyle = (this.owner != null) ? this.owner.theme : null;
        }
    }


    /**
     * Swaps the graphic immediately, so the next paint shows the new state without a relayout.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;

        if (this.selected) {
            this.currentImage = this.selectedImage;
        } else {
            this.currentImage = this.unselectedImage;
        }
    }

}
