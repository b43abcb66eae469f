/*
 * Forwards each menu command to the wrapped widget's handleCommand and ignores the context.
 */
package unnamed;

class CommandRelay implements ActionHandler {

  private final Widget list;

  CommandRelay(Widget list) {
    this.list = list;
  }

  @Override
  public void handle(MenuCommand command , Context context) {
        list.handleCommand(command);
  }
}
