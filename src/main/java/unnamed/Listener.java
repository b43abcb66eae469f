package unnamed;

/**
 * Marker for objects that take part in the application's event handling.
 */
public interface Listener {
}
