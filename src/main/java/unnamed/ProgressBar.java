/*
 * Draws a horizontal progress bar in one of two modes, chosen by the stream flag. In value mode
 * the value is clamped to 0..maxValue and shown as a proportional fill: a clipped image, a solid
 * rectangle or a prebuilt striped buffer. Arrow keys and taps change it when enabled. In stream
 * mode the value is a state code from 0 to 3 that drives an animation in imgBuffer, and maxValue
 * is reused as the wrap limit of animPos. layout sizes the bar and builds the buffers that
 * setValue and paintItem draw, while onShow and reset add and remove the render hook that calls
 * animate.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public class ProgressBar extends FormItem {
    private static int defaultMode = 1;
    private int value;              // current value
    private String valueText;       // current value converted to string
    private int maxValue = 100;     // maximum value (drawBar divides by it)
    private boolean enabled;
    private int barColor;
    private int barStyle;           // style
    private int segmentGap;         // style dependent
    private int segmentWidth;       // style dependent
    private int trackColor;         // empty bar color
    private Image progressImg;      // progress bar image (fill)
    private int imageOffsetY;
    private Image imgBuffer;
    /**
     * Selects stream mode, in which value is a state code rather than an amount.
     */
    private boolean stream;
    private int animPos;
    private boolean labelVisible;
    private int labelColor;
    private Font labelFont;
    private int labelWidth;
    private int labelAlign;

    public void setValue(int newValue) {
        if (stream) {
            // Leaving state 2 drops the render hook even while hidden, so animate stops advancing.
            if (value == 2 && newValue != 2) {
                RenderThread.removeHook(this);
            }

            // States 0 and 1 reset the animation, 2 runs it continuously and 3 advances it one
            // step; any other value is rejected.
            if (newValue == 0) {
                animPos = 0;
            } else if (newValue == 2) {
                // The hook is added once per entry into state 2 and only while shown; otherwise
                // onShow adds it later.
                if (active && value != 2) {
                    RenderThread.addHook(this);
                }
            } else if (newValue == 1) {
                animPos = 0;
            } else {
                if (newValue != 3) {
                    throw new IllegalArgumentException();
                }

                // State 3 steps once per call and wraps above maxValue, so with maxValue 20 the
                // position goes 19, 20, 0.
                animPos++;
                if (animPos > maxValue) {
                    animPos = 0;
                }
            }
        } else {
            // Value mode clamps instead of rejecting: with the default maximum, -5 becomes 0 and
            // 150 becomes 100.
            if (newValue < 0) {
                newValue = 0;
            } else if (newValue > maxValue) {
                newValue = maxValue;
            }
        }

        value = newValue;
        valueText = Integer.toString(newValue);
        // Buffers are rebuilt here only while shown; layout rebuilds them otherwise.
        if (active) {
            if (stream) {
                redrawAnimation();
            } else {
                if (progressImg == null && barStyle != 0) {
                    createFillImage();
                }
            }
        }
        if (active) {
            requestRepaint();
        }
    }

    private void createFillImage() {
        // Takes a whole percentage first, then scales it to the bar width without the label. Value
        // 30 of 100, content 200 and label 20 give 30 * 180 / 100 = 54 pixels. Because the
        // percentage is truncated, value 1 of 3 fills 33 percent.
        int width = value * 100 / maxValue * (this.contentWidth - labelWidth) / 100;         // draw width = calc value percentage
        if (width == 0) {  // fix zero width (Image must not be 0 width or height)
            width = 1;
        }
        imgBuffer = Image.createImage(width, this.contentHeight);
        Graphics graphics = imgBuffer.getGraphics();

        if (progressImg != null) {         // use progress bar image as fill
            int imageWidth = progressImg.getWidth();

            for (int x = 0; x < width; x += imageWidth) {
                graphics.drawImage(progressImg, x, 0, Graphics.LEFT | Graphics.TOP);
            }
        } else if (barStyle == 1) {
            graphics.setColor(barColor);    // set color
            graphics.fillRect(0, 0, width, this.contentHeight);   // draw the rect

            graphics.setColor(trackColor);
            // Track-coloured stripes segmentWidth wide start at segmentGap and repeat every
            // segmentWidth + segmentGap pixels; gap 2 and width 4 put them at 2, 8 and 14.
            for (int x = segmentGap; x < width; x += segmentWidth + segmentGap) {
                graphics.fillRect(x, 0, segmentWidth, this.contentHeight);  // draw the transparent segments
            }
        } else {
            graphics.setColor(barColor);
            graphics.fillRect(0, 0, width, this.contentHeight);
        }
    }

    private void redrawAnimation() {
        Graphics g = imgBuffer.getGraphics();

        // States 0 and 1 show an empty track.
        if (value == 0 || value == 1) {
            g.setColor(trackColor);
            g.fillRect(0, 0, this.contentWidth, this.contentHeight);
        } else if (value == 2) {
            g.setColor(barColor);
            g.fillRect(0, 0, this.contentWidth, this.contentHeight);
            g.setColor(trackColor);

             // draw the transparent segments
            int segmentPeriod = segmentGap + segmentWidth;
            // Stripes start one period left of animPos so the left edge stays covered as they
            // slide; with period 6 and animPos 2 they fall at -4, 2 and 8. animate wraps animPos
            // after one period, so the pattern repeats without a jump.
            for (int x = animPos - segmentPeriod; x < this.contentWidth; x += segmentPeriod) {
                g.fillRect(x, 0, segmentWidth, this.contentHeight);
            }
        } else {
            // State 3 fills a gauge in proportion to animPos, marked by bars segmentGap wide at
            // each period. With maxValue 20, animPos 5 and width 120 it spans 25 * 120 / 100 = 30
            // pixels.
            int gaugeWidth = animPos * 100 / maxValue * this.contentWidth / 100;
            g.setColor(trackColor);
            g.fillRect(0, 0, this.contentWidth, this.contentHeight);  // blank image
            g.setColor(barColor);              // set content color

            int segmentPeriod = segmentGap + segmentWidth;
            for (int x = 0; x < gaugeWidth; x += segmentPeriod) {  // draw segments over transparent gauge
                g.fillRect(x, 0, segmentGap, this.contentHeight);
            }
        }
    }

    protected void paintItem(int x, int y, int left, int right, Graphics graphics) {
        // A left label is drawn first and shifts the bar right by labelWidth; right and centred
        // labels are drawn after the bar on the same row.
        if (labelVisible && labelAlign == 0) {   // draw label to the left of the progress bar
            graphics.setFont(labelFont);
            graphics.setColor(labelColor);
            graphics.drawString(valueText, x, y, Graphics.LEFT | Graphics.TOP);
            x = x + labelWidth;

        }

        if (stream) {
            if (progressImg != null) {
                // In stream mode an image slides across the bar by animPos pixels.
                graphics.drawImage(progressImg, x + animPos, y + imageOffsetY, Graphics.LEFT | Graphics.TOP);
            } else if (imgBuffer != null) {
                graphics.drawImage(imgBuffer, x, y + imageOffsetY, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            if (progressImg != null) {               // use progress image
                if (value != 0) {      // nothing to draw at zero value
                    // Reveals the share of the image that matches value: an 80-pixel image at 25
                    // of 100 shows 20 pixels.
                    int clipWidth = progressImg.getWidth() * value / maxValue;     // calc progress value image percentage

                    int oldClipX = graphics.getClipX();
                    int oldClipY = graphics.getClipY();
                    int oldClipW = graphics.getClipWidth();
                    int oldClipH = graphics.getClipHeight();

                    // clipRect intersects with the current clip, so the saved clip must be
                    // restored or later drawing would be cut too.
                    graphics.clipRect(x, oldClipY, clipWidth, oldClipH);    // set clip to percentage svalue of progress bar
                    graphics.drawImage(progressImg, x, y + imageOffsetY, Graphics.LEFT | Graphics.TOP);
                    graphics.setClip(oldClipX, oldClipY, oldClipW, oldClipH);   // restore graphics clip settings
                }
            } else {
                if (barStyle == 0) {                 // lcdui styled
                    int fullWidth = this.contentWidth;
                    int progressWidth;

                    // A centred label overlays the bar, so only left and right labels take width
                    // from it.
                    if (labelVisible && labelAlign != 2) {
                        fullWidth -= labelWidth;    // adjust for label
                    }
                    // With content 200, label 20 and value 50 of 100 the fill is 90 pixels, and
                    // fillRect then adds one pixel to its width and height.
                    progressWidth = fullWidth * value / maxValue;
                    graphics.setColor(barColor);
                    graphics.fillRect(x, y, progressWidth + 1, this.contentHeight + 1);
                } else {
                    // Other styles draw the prebuilt fill made by createFillImage.
                    graphics.drawImage(imgBuffer, x, y, Graphics.LEFT | Graphics.TOP);  // draw buffer
                }
            }
        }

        if (labelVisible) {
            if (labelAlign == 1) {
                graphics.setFont(labelFont);
                graphics.setColor(labelColor);
                graphics.drawString(valueText, right, y, Graphics.RIGHT | Graphics.TOP);
            } else if (labelAlign == 2) {
                graphics.setFont(labelFont);
                graphics.setColor(labelColor);
                graphics.drawString(valueText, left + ((right - left) >> 1), y, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    protected void layout(int cellWidth, int parentWidth, int parentHeight) {
        int height = 0;
        labelWidth = 0;

        // Stream mode never shows the label, so labelWidth stays 0 and the buffer spans the whole
        // content width.
        if (stream) {
            labelVisible = false;
        }

        if (labelVisible) {
            if (labelFont == null) {
                labelFont = Font.getDefaultFont();
            }
            height = labelFont.getHeight();
            // Reserves room for the widest number, that of maxValue, plus the gap; value mode
            // never exceeds it.
            labelWidth = labelFont.stringWidth(maxValue + "") + horizontalGap; // allocate width for label
        }

        if (fixedHeight > 0) {
            this.contentHeight = fixedHeight;

            if (progressImg != null) {  // set progress image vertical align
                int imgHeight = progressImg.getHeight();
                // Masking with LAYOUT_VCENTER keeps both vertical bits so BOTTOM and VCENTER can
                // be told apart; top alignment leaves imageOffsetY unchanged.
                if ((layoutFlags & Item.LAYOUT_VCENTER) == Item.LAYOUT_BOTTOM) {
                    imageOffsetY = fixedHeight - imgHeight;
                } else if ((layoutFlags & Item.LAYOUT_VCENTER) == Item.LAYOUT_VCENTER) {
                    imageOffsetY = (fixedHeight - imgHeight) / 2;
                }
            }
        } else if (progressImg != null) {
            this.contentHeight = progressImg.getHeight();     // set the bar height by the progress image
        } else {
            this.contentHeight = 10;       // default progress bar height
        }

        // The height never drops below the label font height.
        if (this.contentHeight < height) {
            this.contentHeight = height;          // set height to the label height if fixed height too small
        }

        // Width is chosen in this order: image width for a value bar with an image, a fixed width
        // plus label, the parent width when expanding, a third of it (at least 10) when shrinking,
        // and otherwise the cell width.
        if (progressImg != null && !stream && fixedWidth == 0) {
            this.contentWidth = progressImg.getWidth() + labelWidth;           // set bar width to progress image if value progress bar
        } else if (fixedWidth > 0) {
            this.contentWidth = fixedWidth + labelWidth;
        } else if (expand) {
            this.contentWidth = parentWidth;
        } else if ((layoutFlags & Item.LAYOUT_SHRINK) == Item.LAYOUT_SHRINK) {
            this.contentWidth = Math.max(parentWidth / 3, 10);
        } else {
            this.contentWidth = cellWidth;   // set to cell width by default
        }

        if (stream) {
            if (progressImg != null) {
                // maxValue becomes the wrap limit of animPos. With an image it is the content
                // width in pixels for states 0 and 2, otherwise the number of whole image widths.
                // Without an image it is a fixed 20.
                if (value == 0 || value == 2) {
                    maxValue = this.contentWidth;
                } else {
                    maxValue = this.contentWidth / progressImg.getWidth();
                }
            } else {
                maxValue = 20;
            }

            int bufferWidth = this.contentWidth - labelWidth;
            int bufferHeight = this.contentHeight;
            // createImage needs positive sizes, so an empty bar is rejected here.
            if (bufferWidth <= 0 || bufferHeight <= 0) {
                throw new IllegalArgumentException();
            }

            imgBuffer = Image.createImage(bufferWidth, bufferHeight);       // set buffer to bar size
            // Draws the current state into the new buffer before the first paint.
            redrawAnimation();
        } else {
            if (progressImg == null && barStyle != 0) {
                createFillImage();
            }
        }
    }

    public void applyStyle(Style themeDict) {
        super.applyStyle(themeDict);       // call this for anchors etc.

        // The label takes the style's font when it has one, and always takes its text colour.
        if (maxValue != -1) {
            if (themeDict.getFont() != null) {
                labelFont = themeDict.getFont();
            }
            labelColor = themeDict.getTextColor();
        }
    }

    public void applyStyle(Style themeDict, boolean forceLabel) {
        super.applyStyle(themeDict, forceLabel);  // call this for anchors etc.
    }

    protected boolean handleKey(int keyCode, int gameAction) {
        // Only an enabled value bar reacts to keys, and at either end the key is still consumed.
        if (!enabled || stream) {
            return false;
        }
        if (gameAction == Canvas.RIGHT) {   // increase value on pressing right game key
            if (value < maxValue) {
                // The field changes before the call, so setValue receives the new value and
                // redraws it before relayout.
                setValue(++value);
                relayout();
            }
            return true;
        } else if (gameAction == Canvas.LEFT) {    // decrease value on pressing left game key
            if (value > 0) {
                setValue(--value);
                relayout();
            }
            return true;
        }
        return false;
    }

    protected boolean handlePointerReleased(int x, int y) {
        if (!stream && enabled) {
            if (containsPoint(x, y)) {
                int newValue = value;

                // A tap inside the bar steps the value up by one and wraps from maxValue back to
                // 0.
                if (newValue < maxValue) {    // increase bar value until maximum is reached
                    ++newValue;
                    setValue(newValue);
                } else {
                    setValue(0);        // reset bar value
                }
                return true;
            }
        }
        return false;
    }

    public boolean animate() {
        boolean animated = super.animate();
        // Advances only in stream state 2 while shown; returning true asks for a repaint.
        if (stream && value == 2 && active) {
            animPos++;
            if (progressImg == null) {
                // Without an image the stripes wrap after one period, matching the offset used in
                // redrawAnimation.
                if (animPos > segmentGap + segmentWidth) {
                    animPos = 0;        // restart animation
                }
                redrawAnimation();
            } else {
                if (animPos > maxValue) {
                    // With an image the position restarts one image width left of the bar, so the
                    // image slides back in from the edge.
                    animPos = -progressImg.getWidth();
                }
            }
            animated = true;
        }
        return animated;
    }

    protected void reset() {
        super.reset();
        // reset and onShow tie hook removal and registration to visibility, and active gates later
        // hook changes in setValue.
        if (stream && value == 2) {
            RenderThread.removeHook(this);
        }
        active = false;
    }

    protected void onShow() {
        super.onShow();
        if (stream && value == 2) {
            RenderThread.addHook(this);
        }
        active = true;
    }
}
