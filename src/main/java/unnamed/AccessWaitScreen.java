package unnamed;

/**
 * A screen shown while waiting for access.
 */
public class AccessWaitScreen extends ItemList {
    /**
     * Create an AccessWaitScreen.
     */
    public AccessWaitScreen() {
        super("Access to", UiStyles.mainScreen);

        // Items appear in the order added: the zero-value item first, then the wait text.
        add(new LogoItem());
        add(new TextItem(" ", "Wait please ...", UiStyles.wait));
    }


}
