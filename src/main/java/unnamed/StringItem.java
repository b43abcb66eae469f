/*
 * Lays out and paints a text item with an optional image. layout sizes the text around the image,
 * stores the image position in imageX and imageY and the text's vertical shift in textOffsetY, and
 * grows contentWidth and contentHeight to cover both. paintItem reads those fields to draw the
 * image and then moves the text origin or borders out of its way. applyStyle can replace the image
 * from a path in the style; setImage calls invalidate and setAlignment clears layoutValid.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Label with an optional image. Alignment LEFT puts the image at x 0, RIGHT puts it after the
 * text, and other values stack it above or below the text, with BOTTOM placing it at the bottom.
 */
public class StringItem extends TextItem {
   protected Image image;
    protected int alignment = Graphics.LEFT;
    protected int imageHeight;
    protected int imageWidth;
    protected int textOffsetY;
    protected boolean showText = true;
    protected int imageX;
    protected int imageY;

    public StringItem(String text,Image image) {
        this(null,text,image,null);
    }
    public StringItem(String text,Image image, Style style) {
        this(null,text,image,style);
    }

    public StringItem(String label, String text, Image image, Style style) {
        super(label, text, 1, style);
        if (image != null) {
            this.setImage(image);
        }
    }

    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
            if (image != null){
                this.imageWidth=this.image.getWidth();
                this.imageHeight = this.image.getHeight();
                int ty = 0;
                if((this.alignment==Graphics.LEFT)||(this.alignment==Graphics.RIGHT)){
                    // image beside the text
                    this.imageWidth=this.imageWidth+this.horizontalGap;
                    firstLineWidth-=this.imageWidth;
                    int textWidth=availWidth-this.imageWidth;
                    if(showText) {
                        super.layout(firstLineWidth, textWidth, availHeight);
                    }else{
                        this.contentWidth=0;
                        this.contentHeight=this.imageHeight;
                    }
                    if(this.imageHeight>this.contentHeight){
                        int v;
                        // Bits 0x30 of layoutFlags place the shorter part vertically: 0 or 0x30
                        // centre it, 0x20 aligns it to the bottom and 0x10 to the top. For image
                        // 30 and text 10, centring gives textOffsetY 10 and bottom gives 20.
                        v=this.layoutFlags&0x30;
                        if((v==0x30)||(v==0)) {
                            this.textOffsetY = (this.imageHeight -this.contentHeight)/2;
                        }else if(v==0x20) {
                            this.textOffsetY=this.imageHeight-this.contentHeight;
                        } else {
                            this.textOffsetY=0;
                        }
                        this.contentHeight=this.imageHeight;
                    }else if(this.contentHeight>this.imageHeight){
                        this.textOffsetY=0;
                        int v;
                        v=this.layoutFlags&0x30;
                        if((v==0x30)||(v==0)) {
                            ty = (this.contentHeight - this.imageHeight)/2;
                        }else if(v==0x20) {
                            ty=this.contentHeight-this.imageHeight;
                        }
                    } else {
                        this.textOffsetY=0;
                    }
                    // An expanded RIGHT item gives the whole first line to the text, so the image,
                    // placed at imageX equal to firstLineWidth, sits at the right edge.
                    if((this.expand)&&(this.alignment==Graphics.RIGHT)){
                        this.contentWidth=firstLineWidth;
                    }
                    this.contentWidth=this.contentWidth+this.imageWidth;
                }else{
                    // image above or below the text
                    this.imageHeight=this.imageHeight+this.verticalGap;
                    if(showText) {
                        super.layout(firstLineWidth, availWidth, availHeight);
                    }else{
                        this.contentHeight=0;
                        this.contentWidth=0;
                    }
                    this.contentHeight=this.contentHeight+this.imageHeight;
                    // The width is the larger of the image width (without the gap) and the text
                    // width.
                    this.contentWidth=(this.imageWidth>this.contentWidth)?this.imageWidth:this.contentWidth;
                }
                if(this.alignment==Graphics.LEFT) {
                    this.imageX=0;
                }else if(this.alignment==Graphics.RIGHT) {
                    this.imageX=firstLineWidth;
                }else if(this.expand) {
                    // When expanded, the image is centred over the full width. For example,
                    // firstLineWidth 100 and image 40 give imageX 30.
                    this.imageX =(firstLineWidth-this.imageWidth)>>1;
                }else {
                    // Without expand the image is centred within the content, for example content
                    // 60 and image 40 give imageX 10.
                    this.imageX = (this.contentWidth -this.imageWidth)>>1;
                }
                if(this.alignment==Graphics.BOTTOM) {
                    // ty is always 0 for BOTTOM, so the image starts imageHeight (image plus gap)
                    // above the end of the content.
                    this.imageY=ty+(this.contentHeight-this.imageHeight);
                }else {
                    this.imageY=ty;
                }
            } else {
                // Without an image only the text is laid out, and showText false collapses the
                // item to zero size.
                if (showText) {
                    super.layout(firstLineWidth, availWidth, availHeight);
                } else {
                    contentWidth = 0;
                    contentHeight = 0;
                }
            }



    }



    /**
     * paints the image and the text
     */
    protected void paintItem(int x, int y, int leftBorder, int rightBorder, Graphics graph) {
        if (image != null) {
            // The image is drawn at the offsets computed by layout, relative to the item's origin.
            graph.drawImage(image,x+this.imageX,y+this.imageY, Graphics.TOP|Graphics.LEFT);
            if(this.alignment==Graphics.LEFT){
                // LEFT shifts both the text origin and the left border by image plus gap. RIGHT
                // only narrows the right border, TOP moves the text below the image plus gap, and
                // BOTTOM or any other value leaves the text at the original origin.
                x+=this.imageWidth;
                leftBorder+=this.imageWidth;
                y+=this.textOffsetY;
            } else if(this.alignment==Graphics.RIGHT) {
                rightBorder-=this.imageWidth;
                y+=this.textOffsetY;
            } else if(this.alignment==Graphics.TOP) {
                y+=this.imageHeight;
            }
        }

        // With showText false only the image is painted.
        if(this.showText){
            super.paintItem(x,y,leftBorder,rightBorder,graph);
        }
    }


    public void applyStyle(Style style) {
        super.applyStyle(style);
        // A non-null string from the style is treated as an image path.
        String path = style.getString(6);
        if (path != null) {
            FormItem child = this;
            FormItem ancestor = this.parent;
            // Walks up to the nearest Container ancestor. child ends as the item directly below it
            // on this item's branch, and resolvePath uses it. If no ancestor is a Container, the
            // path is used unchanged.
            while (ancestor != null) {
                if (ancestor instanceof Container){
                    break;
                }
                child = ancestor;
                if (ancestor.parent == null) break;
                ancestor = ancestor.parent;
            }
            if (ancestor instanceof Container) {
                path = ((Container) ancestor).resolvePath(path, child);
            }
            try {
                // A null result or an IOException keeps the current image.
                Image img = UiStyles.loadImage(path, this, true);
                if (img != null) {
                    image = img;
                }
            } catch (IOException e) {

            }
        }
    }

    public void applyStyle(Style s, boolean full) {
        super.applyStyle(s, full);
    }
    public void setImage(Image image) {
        this.setImage(image,null);
    }
    public void setImage(Image image, Style style) {
        // Setting the same image again without a different style does nothing. A new style is
        // applied first, so any image it loads is then replaced by the argument.
        if ((image!=this.image)||((style!=null)&&(style!=this.style))) {
            if(style!=null){
                this.applyStyle(style);
            }
            this.image=image;
            this.invalidate();
        }
    }

    public void setAlignment(int alignment) {
        // Only the alignment changes and layoutValid is cleared; positions are recomputed by
        // layout, not here.
        this.alignment=alignment;
        this.layoutValid=false;
    }


}
