package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ItemBuilder {

  /**
   * Creates the screen object described by the context record and attaches
   * the commands listed in its data.
   * 
   * @param context ContextRecord
   * @param info ContextRecord[]
   */
  public static void buildChoice(ContextRecord context, ContextRecord[] info) {
    context.value = null;
    if (context.value == null) {
      Style style = context.ref != null ? findStyle(context.ref) : null;
      ContextRecord[] data = ArrayUtil.buildArray("0 6", context.data);
      int dataz = ArrayUtil.indexOf(data, 0, "0");
      String[] arg = dataz >= 0 ? ArrayUtil.toStringArray(data[dataz].data) : null;
      int arglen = arg != null ? arg.length : -1;
      switch (Integer.parseInt(context.type)) {
        case 1 :
          int cursordepth = arglen > 0 ? Integer.parseInt(arg[0]) : 3;
          String[] items = arglen > 1 ? ArrayUtil.toStringArray(arg[1]) : null;
          if (items != null && items.length > 0) {
            context.value = new Cursor(context.name, cursordepth, items, null, style);
          }
          else {
            context.value = new Cursor(context.name, cursordepth, style);
          }
          break;
        case 2 :
          String text = arglen > 0 ? arg[0] : "";
          int maxSize = arglen > 1 ? Integer.parseInt(arg[1]) : 30;
          int flagz = arglen > 2 ? ArrayUtil.orFlags(arg[2]) : 0;
          context.value = new TextSource(context.name, text, maxSize, flagz, style);
          break;
        case 3 :
          createItems(arg, info);
          context.value = new ScreenForm(context.name, Resources.altScreen);
          break;
        default :
          createItems(arg, info);
          context.value = new ScreenForm(context.name, Resources.mainScreen);
          break;
      }
      int entriesz = ArrayUtil.indexOf(data, 0, "1");
      String[] entries = entriesz >= 0 ? ArrayUtil.toStringArray(data[entriesz].data) : null;
      if (entries != null) {
        addEntries((CommandList) context.value, entries);
      }
    }
  }

  /**
   * Creates one FormItem for each entry of the text array.
   * 
   * @param text String[]
   * @param font ContextRecord[]
   * @return FormItem[]
   */
  public static FormItem[] createItems(String[] text, ContextRecord[] font) {
    FormItem[] items = text != null ? new FormItem[text.length] : null;
    if (items != null) {
      for (int n = 0; n < text.length; n++) {
        items[n] = createItem(new ContextRecord("1 4 5 2", text[n]), font);
      }
    }
    return items;
  }

  public static void appendItem(Session session, ContextRecord[] format) {
    appendItemWith(session, null, format);
  }

  /**
   * Appends a single FormItem to the session's form and records its format.
   * 
   * @param session Session
   * @param context ContextRecord
   * @param format ContextRecord[]
   */
  public static void appendItemWith(Session session, ContextRecord context, ContextRecord[] format) {
    ScreenForm currentForm = (ScreenForm) session.forms[1].data;
    ContextRecord itemSpec = ArrayUtil.findFirst(format, 4, "item");
    FormItem item = null;
    Vector elements = null;
    String labelText = "";
    int labelLayout = 0;
    if (itemSpec != null) {
      elements = CodecUtil.asList(itemSpec.value);
    }
    int elementn = elements != null ? elements.size() : 0;
    if (elementn > 0) {
      labelText = CodecUtil.asString(elements.elementAt(0));
    }
    if (elementn > 1) {
      CodecUtil.asInt(elements.elementAt(1));
    }
    if (elementn > 2) {
      labelLayout = CodecUtil.asInt(elements.elementAt(2));
    }
    ContextRecord styleSpec = ArrayUtil.findFirst(format, 4, "style");
    Style style = styleSpec != null ? findStyle((String) styleSpec.value) : null;
    ContextRecord typeSpec = ArrayUtil.findFirst(format, 4, "type");
    if (typeSpec != null) {
      elements = CodecUtil.asList(typeSpec.value);
    }
    elementn = elements != null ? elements.size() : 0;
    if (elementn > 0) {
      switch (CodecUtil.asInt(elements.elementAt(0))) {
        case 1 : {
          String choicelabel = "";
          if (elementn > 1) {
            choicelabel = ScriptFunctions.evalList(session, context, CodecUtil.asList(elements.elementAt(1)));
          }
          item = new Label(labelText, choicelabel, labelLayout, style);
          break;
        }
        case 10 : {
          String choicelabel = "";
          if (elementn > 1) {
            choicelabel = ScriptFunctions.evalList(session, context, CodecUtil.asList(elements.elementAt(1)));
          }
          item = new PlainTextItem(choicelabel);
          break;
        }
        case 11 : {
          String choicelabel = "";
          if (elementn > 1) {
            choicelabel = ScriptFunctions.evalList(session, context, CodecUtil.asList(elements.elementAt(1)));
          }
          item = new TextDocument(choicelabel);
          break;
        }
        case 12 : {
          Vector choices = CodecUtil.asList(elements.elementAt(1));
          int size = choices.size();
          String choicelabel = "";
          if (size > 1) {
            choicelabel = ScriptFunctions.evalList(session, context, CodecUtil.asList(choices.elementAt(0)));
          }
          // innermost first entry of the nested lists held by the context value
          String heading = CodecUtil.asString(CodecUtil.asList(CodecUtil.asString(CodecUtil.asList(
              CodecUtil.asString(CodecUtil.asList(CodecUtil.asString(CodecUtil.asList(context.value).elementAt(0)))
                  .elementAt(0))).elementAt(0))).elementAt(0));
          String entryLabel = new StringBuffer().append(choicelabel).append("- ").append(heading).toString();
          String entryText = "";
          if (size > 2) {
            entryText = ScriptFunctions.evalList(session, context, CodecUtil.asList(choices.elementAt(1)));
          }
          boolean unset = false;
          if (size > 3) {
            Vector state = CodecUtil.asList(ScriptFunctions.evalList(session, context, CodecUtil.asList(choices.elementAt(2))));
            if (state == null || state.size() <= 1 || CodecUtil.asString(state.elementAt(1)).equals("0")) {
              unset = true;
            }
          }
          Vector position = CodecUtil.asList(context.ref);
          Vector target = CodecUtil.asList(ArrayUtil.findFirst((ContextRecord[]) ArrayUtil.findFirst(session.tables, 0,
              CodecUtil.asString(position.elementAt(0))).value, 0, CodecUtil.asString(position.elementAt(1))).type);
          ContextRecord[] rows =
              (ContextRecord[]) ArrayUtil.findFirst(session.tables, 0, CodecUtil.asString(target.elementAt(0))).value;
          int row = ArrayUtil.indexOf(rows, 0, CodecUtil.asString(target.elementAt(1)));
          if (row == -1) {
            row = 0;
          }
          ContextRecord rowRecord = rows[row];
          new TextFormatter(rowRecord.name);
          String formatted = TextFormatter.apply(rowRecord, entryText.trim());
          item = new EntryItem(entryLabel, formatted, unset);
          break;
        }
        case 13 : {
          Vector messageRef = CodecUtil.asList(ArrayUtil.findFirst(session.settings, 4, "message").value);
          ContextRecord messageRecord =
              ArrayUtil.findFirst((ContextRecord[]) ArrayUtil.findFirst(session.tables, 0,
                  CodecUtil.asString(messageRef.elementAt(0))).value, 0, CodecUtil.asString(messageRef.elementAt(1)));
          Vector typeRef = CodecUtil.asList(messageRecord.type);
          ArrayUtil.findFirst((ContextRecord[]) ArrayUtil.findFirst(session.tables, 0,
              CodecUtil.asString(typeRef.elementAt(0))).value, 0, CodecUtil.asString(typeRef.elementAt(1)));
          Vector linkRef = CodecUtil.asList(messageRecord.ref);
          ContextRecord linkRecord =
              ArrayUtil.findFirst((ContextRecord[]) ArrayUtil.findFirst(session.tables, 0,
                  CodecUtil.asString(linkRef.elementAt(0))).value, 0, CodecUtil.asString(linkRef.elementAt(1)));
          Vector formatRef = CodecUtil.asList(linkRecord.type);
          ContextRecord formatTable = ArrayUtil.findFirst(session.tables, 0, CodecUtil.asString(formatRef.elementAt(0)));
          ContextRecord formatRecord =
              ArrayUtil.findFirst((ContextRecord[]) formatTable.value, 0, CodecUtil.asString(formatRef.elementAt(1)));
          TextFormatter formatter = null;
          if (formatRecord != null) {
            formatter = new TextFormatter(formatRecord.name);
          }
          else {
            formatRecord = ArrayUtil.findFirst((ContextRecord[]) formatTable.value, 4, "default");
            if (formatRecord != null) {
              formatter = new TextFormatter("default");
            }
          }
          Vector textRef = CodecUtil.asList(linkRecord.ref);
          StoreAccess store = new StoreAccess();
          store.open("text");
          String stored = store.asText(store.getRecord(CodecUtil.asInt(textRef.elementAt(1))));
          store.close();
          String body = CodecUtil.asString(CodecUtil.asList(stored).elementAt(1));
          if (formatter != null) {
            String formattedBody = TextFormatter.apply(formatRecord, body);
            try {
              formatter.load(formatRecord);
            }
            catch (Exception e) {
            }
            item = new StyledTextItem(formattedBody, formatter.resource);
            break;
          }
          item = new StyledTextItem(body, null);
          break;
        }
        case 14 : {
          ContextRecord fontSpec = ArrayUtil.findFirst(session.settings, 4, "font");
          String fontRef;
          if (fontSpec != null && fontSpec.value != null && ((String) fontSpec.value).trim().length() != 0) {
            fontRef = (String) fontSpec.value;
          }
          else {
            fontRef = "110 0";
          }
          Vector fontPosition = CodecUtil.asList(fontRef);
          ContextRecord fontRecord =
              ArrayUtil.findFirst((ContextRecord[]) ArrayUtil.findFirst(session.tables, 0,
                  CodecUtil.asString(fontPosition.elementAt(0))).value, 0, CodecUtil.asString(fontPosition.elementAt(1)));
          TextFormatter fontFormatter = new TextFormatter(fontRecord.name);
          try {
            fontFormatter.load(fontRecord);
          }
          catch (Exception e) {
          }
          item = new FontItem(fontFormatter.resource);
          break;
        }
        case 15 : {
          ArrayUtil.findFirst(session.settings, 4, "contactitem");
          String contactText = context.name;
          String contactListType = context.type;
          item = new ContactEntry(contactText, contactListType);
          break;
        }
        case 16 : {
          TextFormatter resourceFormatter = new TextFormatter(context.name);
          try {
            resourceFormatter.load(context);
          }
          catch (Exception e) {
          }
          item = new ResourceItem(resourceFormatter.name, resourceFormatter.resource);
          break;
        }
        case 17 : {
          String infoText = "";
          if (elementn > 1) {
            infoText = CodecUtil.asString(elements.elementAt(1));
          }
          item = new InfoItem(infoText);
          break;
        }
        case 18 :
          item = new ItemType18();
          break;
        case 19 :
          item = new ItemType19();
          break;
        case 20 :
          item = new ItemType20();
          break;
        case 21 : {
          ContextRecord contactItem = (ContextRecord) ArrayUtil.findFirst(session.settings, 4, "contactitem").value;
          String contactText = contactItem.name;
          String contactListType = contactItem.type;
          item = new ContactDetail(contactText, contactListType);
          break;
        }
        case 22 :
          item = new ItemType22();
          break;
        case 23 :
          item = new ItemType23();
          break;
        case 24 :
          item = new ItemType24();
          break;
        case 25 :
          item = new ItemType25();
          break;
        case 26 :
          item = new ItemType26();
          break;
        case 27 :
          item = new ItemType27();
          break;
        default :
          break;
      }
    }
    currentForm.append(item);
    // index of the item just appended
    int n = currentForm.size() - 1;
    ContextRecord element = createElement(format);
    element.id = Integer.toString(n);
    session.forms[1].value = ArrayUtil.appendItem((ContextRecord[]) session.forms[1].value, element);
  }

  /**
   * Creates and appends one form item per row of the subject's table,
   * honouring the optional sort, filter and string attributes of the format.
   * 
   * @param session Session
   * @param subject ContextRecord
   * @param format ContextRecord[]
   */
  public static void appendSortedItems(Session session, ContextRecord subject, ContextRecord[] format) {
    if (subject.value == null) {
      RecordStoreOps.dispatch(session.tables, subject);
    }
    ContextRecord[] data = (ContextRecord[]) subject.value;
    if (data != null) {
      String text = "";
      int[] keys = new int[data.length];
      int position = ArrayUtil.indexOf(format, 4, "sort");
      if (position >= 0) {
        keys = ColumnSorter.sortRows(data, format[position].value, keys);
      }
      else {
        for (int k = 0; k < keys.length; k++) {
          keys[k] = k;
        }
      }
      position = ArrayUtil.indexOf(format, 4, "filter");
      Vector filters = position >= 0 ? CodecUtil.asList(format[position].value) : null;
      position = ArrayUtil.indexOf(format, 4, "string");
      if (position >= 0) {
        text = (String) format[position].text;
      }
      boolean accept = true;
      for (int i = 0; i < keys.length; i++) {
        if (filters != null) {
          accept = data[keys[i]].parseRow(filters);
        }
        if (accept) {
          ContextRecord[] formatz = new ContextRecord[format.length];
          for (int k = 0; k < format.length; k++) {
            formatz[k] = new ContextRecord(format[k]);
            if (formatz[k].name.equals("string")) {
              formatz[k].value = TextExpander.expand(session, data[keys[i]], text);
            }
            if (formatz[k].name.equals("classitem")) {
              String rowkey = new StringBuffer().append(subject.id).append(" ").append(data[keys[i]].id).toString();
              formatz[k].value = (String) CodecUtil.getElement(rowkey);
            }
          }
          //serialize parameters for item creation
          ContextRecord[] formData = (ContextRecord[]) CodecUtil.getElement(formatz);
          appendItemWith(session, data[keys[i]], formData);
        }
      }
    }
  }

  public static FormItem createItem(ContextRecord context, ContextRecord[] info) {
    FormItem item = null;
    if (context != null) {
      String label = context.name;
      Style style = context.ref != null ? findStyle(context.ref) : null;
      String[] arg = ArrayUtil.toStringArray(context.text);
      switch (Integer.parseInt(context.type)) {
        case 1 :
          String text = arg.length > 0 ? arg[0] : "";
          int maxSize = arg.length > 1 ? Integer.parseInt(arg[1]) : 30;
          int flagz = arg.length > 2 ? ArrayUtil.orFlags(arg[2]) : 0;
          item = new TextFieldItem(label, text, maxSize, flagz, style);
          break;
        case 2 :
          Image icon = null;
          if (arg.length > 0) {
            try {
              icon = Image.createImage(arg[0]);
            }
            catch (IOException io) {
            }
          }
          int layout = arg.length > 1 ? Integer.parseInt(arg[1]) : 0;
          String altText = arg.length > 2 ? arg[1] : "";
          int appearanceMode = arg.length > 3 ? Integer.parseInt(arg[2]) : 0;
          item = new PictureItem(label, icon, layout, altText, appearanceMode, style);
          break;
        case 3 :
          int choiceType = arg.length > 0 ? Integer.parseInt(arg[0]) : 0;
          String[] items = arg.length > 1 ? ArrayUtil.toStringArray(arg[1]) : null;
          item = new ChoiceList(label, choiceType, items, null, style);
          int fWidth = arg.length > 3 ? Integer.parseInt(arg[3]) : -1;
          int fHeight = arg.length > 4 ? Integer.parseInt(arg[4]) : -1;
          if (fWidth > 0 || fHeight > 0) {
            ScreenForm f = new ScreenForm("");
            fWidth = fWidth > 0 ? (fWidth * f.getHeight()) / 100 : -1;
            fHeight = fHeight > 0 ? (fHeight * f.getWidth()) / 100 : -1;
            item.setSize(fHeight, fWidth);
          }
        break;
        default :
          label = context.name;
          text = arg.length > 0 ? arg[0] : "";
          int labelType = arg.length > 1 ? Integer.parseInt(arg[1]) : 0;
          item = new Label(label, text, labelType, style);
          break;
      }
    }
    return item;
  }

  /**
   * Adds one command per entry to the list.
   */
  public static void addEntries(CommandList list, String[] commands) {
    for (int i = 0; i < commands.length; i++) {
      list.addCommand(parseEntry(commands[i]));
    }
  }

  /**
   * Parses a "label priority" entry into a command.
   * 
   * @param cmd
   * @return Command2
   */
  public static Command2 parseEntry(String cmd) {
    String[] cmdArg = ArrayUtil.toStringArray(cmd);
    return new Command2(cmdArg[0], Integer.parseInt(cmdArg[1]), 1);
  }

  public static Style findStyle(String arg) {
    String styleLabel = arg;
    return Resources.findStyle(styleLabel);
  }

  /**
   * this method creates a new data element record that stores the form data.
   * 
   * @param data ContextRecord[]
   * @return ContextRecord
   */
  public static ContextRecord createElement(ContextRecord[] data) {
    ContextRecord context = new ContextRecord();
    int nextPosition = ArrayUtil.indexOf(data, 4, "next");
    if (nextPosition >= 0) {
      context.type = Integer.toString(nextPosition);
    }
    nextPosition = ArrayUtil.indexOf(data, 4, "classitem");
    if (nextPosition >= 0) {
      context.ref = Integer.toString(nextPosition);
    }
    nextPosition = ArrayUtil.indexOf(data, 4, "string");
    if (nextPosition >= 0) {
      context.name = (String) data[nextPosition].value;
    }
    context.value = new ContextRecord[data.length];
    System.arraycopy(data, 0, context.value, 0, data.length);
    return context;
  }

}
