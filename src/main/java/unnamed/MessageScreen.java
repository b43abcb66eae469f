package unnamed;

/**
 * Shown when the application is started by an incoming message: a fixed notice whose OK command
 * goes to the fallback handler.
 */
public class MessageScreen extends TimedScreen {

    public MessageScreen() {
        super("Message received", UiStyles.mainScreen);
    }
}
