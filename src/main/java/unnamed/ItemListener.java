package unnamed;

/**
 * Told when the user selects an item of a screen's list.
 */
public interface ItemListener {

    void itemSelected(FormItem item);
}
