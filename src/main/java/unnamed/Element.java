/*
 * Base class for drawable elements, with empty show, hide and dispose hooks. render paints only
 * when isVisible returns true, which this class never does, so a subclass must override isVisible
 * to be drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Element {

    public int zOrder = 0;

    public void render(Widget form, FormItem scene, long time,
                       BoundsTracker dirty) {
        if(isVisible()){
            this.paint(dirty, form, scene, 0, 0, 0, 0);
        }
    }

    // Marks the scene's area as dirty, or the whole container when there is no scene
    protected void paint(BoundsTracker dirty, Widget container,
                         FormItem scene,int shiftX, int xBoost, int shiftY, int yBoost) {
        if(scene != null){
            // With render's zero offsets this marks exactly the scene's width by height. A
            // positive shift trims the left or top edge, and a boost extends the right or bottom
            // edge.
            scene.markDirty(dirty,shiftX,shiftY, scene.width - shiftX + xBoost,
                    scene.height - shiftY + yBoost);
        }else{
            dirty.add(0,0,container.width,container.height);
        }
    }

    public boolean isVisible() {
        return false;
    }

    public abstract void paintArea(int x, int y, int width, int height,
                                   Graphics graph);

    public void onShow() {

    }

    public void onHide() {

    }

    public void onDispose() {

    }
}
