package unnamed;

/**
 * Forwards every command to the list and drops the context argument.
 */
class CommandRelay implements ActionHandler {

  private final CommandList list;

  CommandRelay(CommandList list) {
    this.list = list;
  }

  @Override
  public void handle(Command2 command , Context prev) {
        list.deliverCommand(command);
  }
}
