package unnamed;

public interface ActionListener {
  /**
   * Receives the command that fired and the item it belongs to.
   */
  void onAction(MenuCommand command, FormItem source);
}
