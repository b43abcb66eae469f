/*
 * Serves as the base for contexts drawn on the shared GameCanvas, which forwards paint, key,
 * pointer, show, hide and size callbacks to the current game screen. Subclasses override only the
 * hooks they need. The helper methods delegate to the canvas singleton; the key helpers need
 * GameCanvas.getInstance to have run first, while requestRepaint does nothing without a canvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen implements Context {
	
	protected GameScreen() {
	}
	
	public int toKeyCode(int gameAction) {
        return GameCanvas.peekInstance().getKeyCode(gameAction);
    }
	
    public String keyName(int keyCode) {
        return GameCanvas.peekInstance().getKeyName(keyCode);
    }
    
    /**
     * Routed through GameCanvas.getGameAction, so a left or right softkey reported as FIRE comes
     * back as 0.
     */
    public int toGameAction(int keyCode) {
        return GameCanvas.peekInstance().getGameAction(keyCode);
    }
    
    protected void onKeyPressed(int keyCode) {}
    
    protected void onKeyRepeated(int keyCode) {}

    protected void onKeyReleased(int keyCode) {}

    protected void onPointerPressed(int x, int y) {}

    protected void onPointerReleased(int x, int y) {}

    protected void onPointerDragged(int x, int y) {}
    
    public final void requestRepaint() {
        GameCanvas canvas = GameCanvas.peekInstance();
        if (canvas != null) {
            canvas.refresh();
        }
    }
    
    protected void onShow() {}
    
    protected void onHide() {}
    
    /**
     * Called from the canvas's paint only while this screen is the active game screen.
     */
    protected abstract void paintContent(Graphics g);
    
    public void sizeChanged(int w, int h) {}
    
    public boolean isCanvasShown() {
        return GameCanvas.isCanvasShown();
    }
    
    public int getScreenWidth() {
        return GameCanvas.getScreenWidth();
    }
    
    public int getScreenHeight() {
        return GameCanvas.getScreenHeight();
    }
}
