/*
 * Callback contract: a menu command is handled together with its context.
 */
package unnamed;

public interface ActionHandler {

    public void handle(MenuCommand command, Context context);
}
