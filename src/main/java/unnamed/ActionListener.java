package unnamed;

public interface ActionListener {
  /**
   * Receives the command that fired and the window it belongs to.
   */
  void onAction(MenuCommand mc, FormItem window);
}
