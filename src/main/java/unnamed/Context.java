package unnamed;

/**
 * Something GameCanvas can make current: a screen drawn on the canvas (GameScreen) or another
 * Displayable such as TextBoxScreen.
 */
public interface Context {

    /**
     * The display area is now width by height pixels.
     */
    void sizeChanged(int width, int height);

    /**
     * Adds a command to this context's menu.
     */
    void addCommandItem(MenuCommand command);
}
