package unnamed;

/**
 * Single-method callback receiving a MenuCommand and a Context.
 */
public interface ActionHandler {

    public void handle(MenuCommand mc, Context c);
}
