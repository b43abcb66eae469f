package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Single shared full-screen canvas. getInstance creates it from the first MIDlet passed; later
 * calls ignore their argument.
 */
public class GameCanvas extends Canvas {
	private static GameCanvas instance = null;

	protected Context current;
	protected GameScreen gameScreen;
	protected final MIDlet midlet;

	private DisplayWrapper displayManager;

	private int width;
	private int height;

	private boolean suppressNextRelease;
	private boolean ready = true;
	
	private GameCanvas(MIDlet midlet, DisplayWrapper displayManager) {
		super();
		
		this.midlet = midlet;
		this.displayManager = displayManager;
		
        super.setFullScreenMode(true);
	}

    public static GameCanvas getInstance(MIDlet midlet) {
		if (instance == null) {
			DisplayWrapper wrapper = DisplayWrapper.create(midlet);
            instance = new GameCanvas(midlet, wrapper);
            // Creating the canvas also stores the MIDlet and the canvas in static fields of
            // UiStyles.
            UiStyles.midlet = midlet;
			UiStyles.canvas = instance;
		}
		
		return instance;
	}
    
    public int getColor(int colorSpecifier) {
    	return this.displayManager.getColor(colorSpecifier);
 	}

	public Context getCurrent() {
		return current;
	}

	public void setCurrent(Context screen) {
		// A null screen, or the screen already current, is ignored.
		if (screen == null || screen == this.current) {
			return;
		}

		// A context that is not a GameScreen hides the active game screen and hands the page to
		// the display host.
		if (!(screen instanceof GameScreen)) {
			if (this.gameScreen != null) {
				this.gameScreen.onHide();
				this.gameScreen = null;
			}
			
			this.current = screen;

			this.displayManager.setPage(screen);
		} else {
			if (this.current == screen) {
				this.repaint();
				return;
			}

			// A TimedScreen records the previously current context as previousScreen. An existing
			// value is kept.
			if (screen instanceof TimedScreen && this.current != screen) {
				TimedScreen nextPending = (TimedScreen) screen;
				if (nextPending.previousScreen == null) {
					nextPending.previousScreen = instance.current;
				}
			}

			GameScreen nextScreen = (GameScreen) screen;
			// The new screen is shown before the previous one is hidden. sizeChanged is sent only
			// once a width is known.
			if (this.isShown()) {
				if (nextScreen != null) {
					nextScreen.onShow();
				}

				if (this.width != 0) {
					screen.sizeChanged(this.width, this.height);
				}
			}

			GameScreen previous = this.gameScreen;
			this.gameScreen = nextScreen;
			this.current = screen;

			if (previous != null) {
				previous.onHide();
			}

			// Suppresses repeats and the next release, so the key that triggered the switch does
			// not reach the new screen. A new press clears the flag.
			this.suppressNextRelease = true;

			// A hidden canvas is made current through the host, and showNotify then calls onShow.
			// A visible canvas only repaints.
			if (!this.isShown()) {
				this.displayManager.setScreen(this);
			} else {
				this.repaint();
			}
		}
	}

	/**
	 * Determine if the specified event was a left softkey event.
	 *
	 * @param keyCode the key code to test.
	 * @param keyAction the game action of the key.
	 * @return true if a left softkey was pressed.
	 */
	public final boolean isLeftSoftKey(int keyCode, int keyAction) {
		// Game actions LEFT, RIGHT, UP and DOWN are never softkeys
		if (keyAction == Canvas.LEFT
				|| keyAction == Canvas.RIGHT
				|| keyAction == Canvas.UP
				|| keyAction == Canvas.DOWN) {
			return false;
		}
		// Key codes treated as the left softkey
		if (keyCode == -6) {
			return true;
		}
		if (keyCode == -21) {
			return true;
		}
		if (keyCode == 21) {
			return true;
		}
		if (keyCode == 57345) {
			return true;
		}
		if (keyCode == -1) {
			return true;
		}
		if (keyCode == -202) {
			return true;
		}
		return false;
	}

	/**
	 * Determine if the specified event was a right softkey event.
	 *
	 * @param keyCode the key code to test.
	 * @param keyAction the game action of the key.
	 * @return true if a right softkey was pressed.
	 */
	public final boolean isRightSoftKey(int keyCode, int keyAction) {
		// Game actions LEFT, RIGHT, UP and DOWN are never softkeys
		if (keyAction == Canvas.LEFT
				|| keyAction == Canvas.RIGHT
				|| keyAction == Canvas.UP
				|| keyAction == Canvas.DOWN) {
			return false;
		}
		// Key codes treated as the right softkey
		if (keyCode == -7) {
			return true;
		}
		if (keyCode == -22) {
			return true;
		}
		if (keyCode == 22) {
			return true;
		}
		if (keyCode == 57346) {
			return true;
		}
		if (keyCode == -4) {
			return true;
		}
		if (keyCode == -203) {
			return true;
		}
		return false;
	}

	/**
	 * Determine if the specified key is reserved; no key currently is.
	 */
	public final boolean isReservedKey(int keyCode, int keyAction) {
		// Always false, so isSoftKey reduces to the left and right softkey checks.
		return false;
	}

	public boolean isSoftKey(int keyCode, int keyAction) {
		return isLeftSoftKey(keyCode, keyAction)
				|| isRightSoftKey(keyCode, keyAction)
				|| isReservedKey(keyCode, keyAction);
	}
	
	public int getGameAction(int keyCode) {
    	// A softkey reported as FIRE returns 0 so it is not also treated as FIRE. FIRE is not one
    	// of the excluded directions, so the key-code checks still apply.
    	int orgAction = super.getGameAction(keyCode);
    			
		// A softkey reported as FIRE gets game action 0
		if (orgAction == Canvas.FIRE) {
			if (isLeftSoftKey(keyCode,orgAction) || isRightSoftKey(keyCode,orgAction) ) { 
				return 0;
			}
		}
		return orgAction;
	}

	protected void paint(Graphics graphics) {
		if (this.gameScreen != null) {
			this.gameScreen.paintContent(graphics);
		}
	}

	public static GameCanvas peekInstance() {
		return instance;
	}

	public static boolean isCanvasShown() {
		if (instance != null) {
			return instance.isShown();
		} else {
			return false;
		}
	}

	protected void hideNotify() {
		if (this.gameScreen != null) {
			this.gameScreen.onHide();
		}
	}

	protected void showNotify() {
		super.setFullScreenMode(true);
		// These calls are made for their side effect: they cache the width and height while those
		// are still zero, before the size is passed on.
		getScreenWidth();
		getScreenHeight();

		if (this.gameScreen != null) {

			this.gameScreen.onShow();
			if (this.width != 0) {
				this.gameScreen.sizeChanged(this.width, this.height);
			}
		}
	}

	protected void keyPressed(int keyCode) {
		this.suppressNextRelease = false;
		if (this.gameScreen != null) {
			this.gameScreen.onKeyPressed(keyCode);
		}
	}

	protected void keyRepeated(int keyCode) {
		if (this.gameScreen != null) {
			if (this.suppressNextRelease) {
				return;
			}

			this.gameScreen.onKeyRepeated(keyCode);
		}
	}

	protected void keyReleased(int keyCode) {
		if (this.suppressNextRelease) {
			this.suppressNextRelease = false;
		} else if (this.gameScreen != null) {
			this.gameScreen.onKeyReleased(keyCode);
		}

	}

	protected void pointerPressed(int x, int y) {
		if (this.gameScreen != null) {
			this.gameScreen.onPointerPressed(x, y);
		}
	}

	protected void pointerReleased(int x, int y) {
		if (this.gameScreen != null) {
			this.gameScreen.onPointerReleased(x, y);
		}
	}

	protected void pointerDragged(int x, int y) {
		if (this.gameScreen != null) {
			this.gameScreen.onPointerDragged(x, y);
		}
	}
	
	public void sizeChanged(int newWidth, int newHeight) {
		setSize(newWidth, newHeight, false);
	}

	public void setSize(int newWidth, int newHeight, boolean notify) {
		this.width = newWidth;
		this.height = newHeight;
		if (this.gameScreen != null) {
			this.gameScreen.sizeChanged(newWidth, newHeight);
		}
		
		repaint();
	}

	public static int getScreenHeight() {
		// A zero height counts as unknown and is queried from the canvas again. Returns 0 when no
		// canvas exists.
		int h = 0;
		if (instance != null) {
			h = instance.height;
			if (h == 0) {
				h = instance.getHeight();
				instance.height = h;
			}
		}

		return h;
	}

	public static int getScreenWidth() {
		int w = 0;
		if (instance != null) {
			w = instance.width;
			if (w == 0) {
				w = instance.getWidth();
				instance.width = w;
			}
		}
		return w;
	}

	public void repaintRegion(int x, int y, int width, int height) {
		this.repaint(x, y, width, height);
	}

	public void refresh() {
		this.repaint();
	}
}
