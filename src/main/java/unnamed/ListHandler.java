package unnamed;

/**
 * Receives a list whose selection was set by a script command.
 */
public interface ListHandler {
    void handle(ItemList list);
}
