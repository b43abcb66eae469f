/*
 * Maps script command names to numeric codes and dispatches on that code in execute. Only code 1
 * (getrmsdata, which reads a stored string record) and code 2 (unpack, which builds a record array
 * from two strings) are put in the table. The other codes act on objects held by the interpreter's
 * "context" attachment. For codes 1 and 2 the result comes back wrapped; the other known codes
 * return null, and unknown codes throw.
 */
package unnamed;

import java.util.Hashtable;

public class CkbCommands extends CommandBase {
  private static Hashtable commands = new Hashtable();
  static {
    commands.put("getrmsdata", new CkbCommands(1, 1, 1));
    commands.put("unpack", new CkbCommands(2, 2, 2));
  }

  protected CkbCommands(int code, int min, int max) {
    super(code, min, max);
  }

  public Reference execute(int code, Interpreter ip, Reference arguments[])
      throws ScriptException {

    // "context" and "process" are used only by the unregistered codes; for codes 1 and 2 they may
    // be absent.
    Record ctx = (Record) ip.getAttachment("context");
    Record process = (Record) ip.getAttachment("process");
    Record[] rtdata = (Record[]) ip.getAttachment("rtdata");
    switch (code) {
      case 1:
        // arguments[0] holds the command name, as the default error message shows, so the first
        // real argument is arguments[1].
        return ObjectThing.wrap(RmsStore.readStringRecord(ObjectUtils.asString(arguments[1])));
      case 2:
        Record[] records = null;
        records = RecordArrays.buildArray(ObjectUtils.asString(arguments[1]), ObjectUtils.asString(arguments[2]));
        return ObjectThing.wrap(records);

      case 6:  // add text
        ((ItemList)ctx.extra).addText(arguments[1].toString());
      break;

      case 7: // set title
        Widget widget = (Widget)ctx.extra;
        widget.setTitle(arguments.length>0? arguments[1].toString() : ctx.number);
      break;

      case 8:
        ItemList list = (ItemList)ctx.extra;
        list.focusItem(list.itemAt(ObjectUtils.asInt(arguments[1])));
        ((ListHandler)ctx.extra).handle(list);
      break;

      case 4:
        FormItemUtils.setItemFromData(ctx, process);
      break;

      case 5: // sel handle
        // The selected choice picks a row of ctx.data. That row's hint is then read as an index
        // into the row's own record array, and the chosen entry's data becomes the script variable
        // next.
        int selected = ((SelectScreen)ctx.extra).getSelectedChoiceIndex();
        Record[] items = (Record[]) ctx.data;
        Record row = null;
        row = items[selected];

        int entryIndex = ObjectUtils.asInt(row.hint);
        Object script = ((Record[])row.data)[entryIndex];

        if (script != null && ((Record)script).data != null) {
          ip.setVariableByName("next", ObjectThing.wrap(((Record)script).data));
        }
      break;

    default:
      throw new ScriptException("'Unknown Ckb Command'"
          + arguments[0].toString() + "' with code '" + code +
          "'.");
    }

    return null;
  }

  /**
   * Puts every entry of the static command table into the interpreter through the inherited
   * registerAll.
   */
  public static void register(Interpreter ip) {
    registerAll(ip, commands);

  }
}
