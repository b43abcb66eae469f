/*
 * Turns compact Record descriptions into screens, form items and menu commands. buildScreen
 * chooses a screen kind from the context hint and fills it from argument strings. createItems and
 * createItem build the form items for list screens, and addEntries with parseEntry attach the
 * commands. appendItemWith reads the "item", "style" and "type" records of a format array and
 * builds one FormItem from its type code. It adds that item to the form held in
 * session.navSlots[1].extra and appends an element record from createElement to navSlots[1].data,
 * so the two stay index-aligned. appendSortedItems repeats this once per accepted row of a table,
 * after optional sorting and filtering.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ItemBuilder {

  /**
   * Creates the screen object described by the context record and attaches
   * the commands listed in its data.
   * 
   * @param context Record
   * @param info Record[]
   */
  public static void buildScreen(Record context, Record[] info) {
    // context.data is cleared first, so the null check below always passes and any earlier screen
    // object is replaced.
    context.data = null;
    if (context.data == null) {
      Style style = context.body != null ? findStyle(context.body) : null;
      // The extra string is split by buildArray with the "0 6" layout; the record found under key
      // "0" supplies the screen arguments and the one under key "1" supplies the command entries.
      Record[] data = RecordArrays.buildArray("0 6", context.extra);
      int argsIndex = RecordArrays.indexOf(data, 0, "0");
      String[] arg = argsIndex >= 0 ? RecordArrays.toStringArray(data[argsIndex].extra) : null;
      // arglen is -1 when there are no arguments, so every arglen > n test below fails and the
      // defaults are used.
      int arglen = arg != null ? arg.length : -1;
      // The hint picks the screen kind: 1 a selection screen, 2 a text field screen, 3 a list in
      // the login style, anything else a list in the main style; a non-numeric hint throws
      // NumberFormatException.
      switch (Integer.parseInt(context.hint)) {
        case 1 :
          // Argument 0 is the selection type (default 3) and argument 1 is split again into choice
          // strings; with no choices the screen is created without items.
          int selectType = arglen > 0 ? Integer.parseInt(arg[0]) : 3;
          String[] items = arglen > 1 ? RecordArrays.toStringArray(arg[1]) : null;
          if (items != null && items.length > 0) {
            context.data = new SelectScreen(context.number, selectType, items, null, style);
          }
          else {
            context.data = new SelectScreen(context.number, selectType, style);
          }
          break;
        case 2 :
          String text = arglen > 0 ? arg[0] : "";
          int maxSize = arglen > 1 ? Integer.parseInt(arg[1]) : 30;
          // Argument 2 becomes the constraints value through orFlags; the defaults are empty text,
          // a 30-character limit and constraints 0.
          int constraints = arglen > 2 ? RecordArrays.orFlags(arg[2]) : 0;
          context.data = new TextFieldScreen(context.number, text, maxSize, constraints, style);
          break;
        case 3 :
          // createItems returns null when arg is null, so the list then receives null instead of
          // an item array.
          context.data = new ItemList(context.number, createItems(arg, info), UiStyles.loginScreen);
          break;
        default :
          context.data = new ItemList(context.number, createItems(arg, info), UiStyles.mainScreen);
          break;
      }
      int entriesIndex = RecordArrays.indexOf(data, 0, "1");
      String[] entries = entriesIndex >= 0 ? RecordArrays.toStringArray(data[entriesIndex].extra) : null;
      if (entries != null) {
        // The cast requires every screen kind created above to be a Widget; each entry is expected
        // to hold a label and a priority, as parseEntry reads them.
        addEntries((Widget) context.data, entries);
      }
    }
  }

  /**
   * Creates one FormItem for each entry of the text array.
   * 
   * @param text String[]
   * @param info Record[]
   * @return FormItem[]
   */
  public static FormItem[] createItems(String[] text, Record[] info) {
    // Returns null rather than an empty array for null text; each string is wrapped in a Record
    // with the "1 4 5 2" layout and passed to createItem, so positions in text and in the result
    // match.
    FormItem[] items = text != null ? new FormItem[text.length] : null;
    if (items != null) {
      for (int n = 0; n < text.length; n++) {
        items[n] = createItem(new Record("1 4 5 2", text[n]), info);
      }
    }
    return items;
  }

  /**
   * Passes no context record, so item types that read the context's fields (12, 15 and 16) need
   * appendItemWith instead.
   */
  public static void appendItem(PageFlow session, Record[] format) {
    appendItemWith(session, null, format);
  }

  /**
   * Appends a single FormItem to the session's form and records its format.
   * 
   * @param session PageFlow
   * @param context Record
   * @param format Record[]
   */
  public static void appendItemWith(PageFlow session, Record context, Record[] format) {
    // The form being built is the extra of navigation slot 1, and the data of the same slot holds
    // the element record for each form position.
    ItemList currentForm = (ItemList) session.navSlots[1].extra;
    // Format records are found by field 4; in the "item" record's list, position 0 is the label
    // text and position 2 is the label layout.
    Record itemSpec = RecordArrays.findFirst(format, 4, "item");
    FormItem item = null;
    Vector elements = null;
    String labelText = "";
    int labelLayout = 0;
    if (itemSpec != null) {
      elements = ObjectUtils.asList(itemSpec.data);
    }
    int elementCount = elements != null ? elements.size() : 0;
    if (elementCount > 0) {
      labelText = ObjectUtils.asString(elements.elementAt(0));
    }
    if (elementCount > 1) {
      ObjectUtils.asInt(elements.elementAt(1));
    }
    if (elementCount > 2) {
      labelLayout = ObjectUtils.asInt(elements.elementAt(2));
    }
    Record styleSpec = RecordArrays.findFirst(format, 4, "style");
    Style style = styleSpec != null ? findStyle((String) styleSpec.data) : null;
    Record typeSpec = RecordArrays.findFirst(format, 4, "type");
    // Without a "type" record, elements still holds the "item" list, so that list's first value is
    // then used as the type code.
    if (typeSpec != null) {
      elements = ObjectUtils.asList(typeSpec.data);
    }
    elementCount = elements != null ? elements.size() : 0;
    if (elementCount > 0) {
      // An unknown code or an empty type list leaves item null, and that null is still added to
      // the form below.
      switch (ObjectUtils.asInt(elements.elementAt(0))) {
        case 1 : {
          String choicelabel = "";
          if (elementCount > 1) {
            // Element 1 is a script list evaluated against the session and context to give the
            // item's text.
            choicelabel = PageScripts.evalList(session, context, ObjectUtils.asList(elements.elementAt(1)));
          }
          item = new TextItem(labelText, choicelabel, labelLayout, style);
          break;
        }
        case 10 : {
          String choicelabel = "";
          if (elementCount > 1) {
            choicelabel = PageScripts.evalList(session, context, ObjectUtils.asList(elements.elementAt(1)));
          }
          item = new TextItem(null, choicelabel);
          break;
        }
        case 11 : {
          String choicelabel = "";
          if (elementCount > 1) {
            choicelabel = PageScripts.evalList(session, context, ObjectUtils.asList(elements.elementAt(1)));
          }
          item = new TextDocument(choicelabel);
          break;
        }
        case 12 : {
          // For type 12, choices 0, 1 and 2 are scripts for the label prefix, the entry text and
          // the state; each is evaluated only when at least one more choice follows it.
          Vector choices = ObjectUtils.asList(elements.elementAt(1));
          int size = choices.size();
          String choicelabel = "";
          if (size > 1) {
            choicelabel = PageScripts.evalList(session, context, ObjectUtils.asList(choices.elementAt(0)));
          }
          // innermost first entry of the nested lists held by the context value
          String heading = ObjectUtils.asString(ObjectUtils.asList(ObjectUtils.asString(ObjectUtils.asList(
              ObjectUtils.asString(ObjectUtils.asList(ObjectUtils.asString(ObjectUtils.asList(context.data).elementAt(0)))
                  .elementAt(0))).elementAt(0))).elementAt(0));
          // For example, choicelabel "A" and heading "B" give the label "A- B".
          String entryLabel = new StringBuffer().append(choicelabel).append("- ").append(heading).toString();
          String entryText = "";
          if (size > 2) {
            entryText = PageScripts.evalList(session, context, ObjectUtils.asList(choices.elementAt(1)));
          }
          boolean unset = false;
          if (size > 3) {
            Vector state = ObjectUtils.asList(PageScripts.evalList(session, context, ObjectUtils.asList(choices.elementAt(2))));
            // The entry is unset when the evaluated state is missing, has at most one element, or
            // has "0" as its second element; with fewer than four choices it stays set.
            if (state == null || state.size() <= 1 || ObjectUtils.asString(state.elementAt(1)).equals("0")) {
              unset = true;
            }
          }
          // context.body holds a page id and a row key; that row's hint in turn names the page and
          // row of the record used to decode the text, falling back to row 0 when the key is not
          // found.
          Vector position = ObjectUtils.asList(context.body);
          Vector target = ObjectUtils.asList(RecordArrays.findFirst((Record[]) RecordArrays.findFirst(session.pagesD, 0,
              ObjectUtils.asString(position.elementAt(0))).data, 0, ObjectUtils.asString(position.elementAt(1))).hint);
          Record[] rows =
              (Record[]) RecordArrays.findFirst(session.pagesD, 0, ObjectUtils.asString(target.elementAt(0))).data;
          int row = RecordArrays.indexOf(rows, 0, ObjectUtils.asString(target.elementAt(1)));
          if (row == -1) {
            row = 0;
          }
          Record rowRecord = rows[row];
          // Only the construction happens here; the instance is not kept, and decoding goes
          // through the static decodeText.
          new FontLoader(rowRecord.number);
          String formatted = FontLoader.decodeText(rowRecord, entryText.trim());
          item = new EntryItem(entryLabel, formatted, unset);
          break;
        }
        case 13 : {
          // Type 13 follows "page row" references from the history's "message" record to a link
          // record, and from the link to a format record and to a stored text record.
          Vector messageRef = ObjectUtils.asList(RecordArrays.findFirst(session.history, 4, "message").data);
          Record messageRecord =
              RecordArrays.findFirst((Record[]) RecordArrays.findFirst(session.pagesD, 0,
                  ObjectUtils.asString(messageRef.elementAt(0))).data, 0, ObjectUtils.asString(messageRef.elementAt(1)));
          Vector typeRef = ObjectUtils.asList(messageRecord.hint);
          RecordArrays.findFirst((Record[]) RecordArrays.findFirst(session.pagesD, 0,
              ObjectUtils.asString(typeRef.elementAt(0))).data, 0, ObjectUtils.asString(typeRef.elementAt(1)));
          Vector linkRef = ObjectUtils.asList(messageRecord.body);
          Record linkRecord =
              RecordArrays.findFirst((Record[]) RecordArrays.findFirst(session.pagesD, 0,
                  ObjectUtils.asString(linkRef.elementAt(0))).data, 0, ObjectUtils.asString(linkRef.elementAt(1)));
          Vector formatRef = ObjectUtils.asList(linkRecord.hint);
          Record formatTable = RecordArrays.findFirst(session.pagesD, 0, ObjectUtils.asString(formatRef.elementAt(0)));
          Record formatRecord =
              RecordArrays.findFirst((Record[]) formatTable.data, 0, ObjectUtils.asString(formatRef.elementAt(1)));
          // If the format row is missing, the table's record labelled "default" in field 4 is used
          // with a loader named "default"; if neither exists, the body is shown undecoded with no
          // font.
          FontLoader formatter = null;
          if (formatRecord != null) {
            formatter = new FontLoader(formatRecord.number);
          }
          else {
            formatRecord = RecordArrays.findFirst((Record[]) formatTable.data, 4, "default");
            if (formatRecord != null) {
              formatter = new FontLoader("default");
            }
          }
          Vector textRef = ObjectUtils.asList(linkRecord.body);
          RmsStore store = new RmsStore();
          // The text comes from the record store "text" at the id given by element 1 of the link
          // body, and element 1 of the stored list is the displayed body.
          store.openExisting("text");
          String stored = store.readString(store.getRecord(ObjectUtils.asInt(textRef.elementAt(1))));
          store.closeStore();
          String body = ObjectUtils.asString(ObjectUtils.asList(stored).elementAt(1));
          if (formatter != null) {
            String formattedBody = FontLoader.decodeText(formatRecord, body);
            // A glyph loading failure is swallowed, so the item is still built with whatever font
            // the loader holds.
            try {
              formatter.loadGlyphs(formatRecord);
            }
            catch (Exception e) {
            }
            item = new LabelPair(formattedBody, formatter.font);
            break;
          }
          item = new LabelPair(body, null);
          break;
        }
        case 14 : {
          Record fontSpec = RecordArrays.findFirst(session.history, 4, "font");
          String fontRef;
          // A missing, null or blank font setting falls back to "110 0", which is split below into
          // page id "110" and row key "0".
          if (fontSpec != null && fontSpec.data != null && ((String) fontSpec.data).trim().length() != 0) {
            fontRef = (String) fontSpec.data;
          }
          else {
            fontRef = "110 0";
          }
          Vector fontPosition = ObjectUtils.asList(fontRef);
          Record fontRecord =
              RecordArrays.findFirst((Record[]) RecordArrays.findFirst(session.pagesD, 0,
                  ObjectUtils.asString(fontPosition.elementAt(0))).data, 0, ObjectUtils.asString(fontPosition.elementAt(1)));
          FontLoader fontFormatter = new FontLoader(fontRecord.number);
          try {
            fontFormatter.loadGlyphs(fontRecord);
          }
          catch (Exception e) {
          }
          item = new FontSampleItem(null, fontFormatter.font);
          break;
        }
        case 15 : {
          RecordArrays.findFirst(session.history, 4, "contactitem");
          // Type 15 takes its text and list type from the context's number and hint, while type 21
          // takes them from the record stored in the history under "contactitem".
          String contactText = context.number;
          String contactListType = context.hint;
          item = new TextAlert(contactText, contactListType);
          break;
        }
        case 16 : {
          // Type 16 uses the context record itself as the font record to load.
          FontLoader resourceFormatter = new FontLoader(context.number);
          try {
            resourceFormatter.loadGlyphs(context);
          }
          catch (Exception e) {
          }
          item = new FontSampleItem(resourceFormatter.name, resourceFormatter.font);
          break;
        }
        case 17 : {
          String infoText = "";
          if (elementCount > 1) {
            infoText = ObjectUtils.asString(elements.elementAt(1));
          }
          item = new TextItem(null, infoText, UiStyles.info);
          break;
        }
        case 18 :
          item = new HelpText();
          break;
        case 19 :
          item = new LogoItem();
          break;
        case 20 :
          item = new Spacer();
          break;
        case 21 : {
          Record contactItem = (Record) RecordArrays.findFirst(session.history, 4, "contactitem").data;
          String contactText = contactItem.number;
          String contactListType = contactItem.hint;
          item = new LabelItem(contactText, contactListType);
          break;
        }
        case 22 :
          item = new PhoneField();
          break;
        case 23 :
          item = new InsertNumberItem();
          break;
        case 24 :
          item = new PasswordField();
          break;
        case 25 :
          item = new MinFourDigitsHint();
          break;
        case 26 :
          item = new TickerItem();
          break;
        case 27 :
          item = new ProgressBar();
          break;
        default :
          break;
      }
    }
    // The item is added even when it is null, which keeps form positions and element records
    // aligned.
    currentForm.add(item);
    // index of the item just appended
    int itemIndex = currentForm.size() - 1;
    // The element keeps a copy of the format array and records its form position; for example, the
    // fourth item added gets the label "3".
    Record element = createElement(format);
    element.label = Integer.toString(itemIndex);
    session.navSlots[1].data = RecordArrays.appendItem((Record[]) session.navSlots[1].data, element);
  }

  /**
   * Creates and appends one form item per row of the subject's table,
   * honouring the optional sort, filter and string attributes of the format.
   * 
   * @param session PageFlow
   * @param subject Record
   * @param format Record[]
   */
  public static void appendSortedItems(PageFlow session, Record subject, Record[] format) {
    // A subject whose rows are not loaded is first filled through RecordStoreOps.dispatch; if its
    // data is still null, nothing is appended.
    if (subject.data == null) {
      RecordStoreOps.dispatch(session.pagesD, subject);
    }
    Record[] data = (Record[]) subject.data;
    if (data != null) {
      String text = "";
      // keys maps display position to row index; without a "sort" record it is the identity 0, 1,
      // 2, …, otherwise ColumnSorter.sortRows supplies the order.
      int[] keys = new int[data.length];
      int position = RecordArrays.indexOf(format, 4, "sort");
      if (position >= 0) {
        keys = ColumnSorter.sortRows(data, format[position].data, keys);
      }
      else {
        for (int k = 0; k < keys.length; k++) {
          keys[k] = k;
        }
      }
      position = RecordArrays.indexOf(format, 4, "filter");
      Vector filters = position >= 0 ? ObjectUtils.asList(format[position].data) : null;
      position = RecordArrays.indexOf(format, 4, "string");
      if (position >= 0) {
        // The template text is taken from the status field of the "string" record, not from its
        // data.
        text = (String) format[position].status;
      }
      // With no filters, accept stays true and every row is appended.
      boolean accept = true;
      for (int i = 0; i < keys.length; i++) {
        if (filters != null) {
          accept = data[keys[i]].matchesFilter(filters);
        }
        if (accept) {
          // Each row gets new Record objects built from the format records, and the per-row values
          // below are set on those rather than on format itself.
          Record[] rowFormat = new Record[format.length];
          for (int k = 0; k < format.length; k++) {
            rowFormat[k] = new Record(format[k]);
            // "string" records receive the template expanded against the current row; "classitem"
            // records receive the value stored under the key "subject-label row-label".
            if (rowFormat[k].number.equals("string")) {
              rowFormat[k].data = ExprEvaluator.expandText(session, data[keys[i]], text);
            }
            if (rowFormat[k].number.equals("classitem")) {
              String rowkey = new StringBuffer().append(subject.label).append(" ").append(data[keys[i]].label).toString();
              rowFormat[k].data = (String) ObjectUtils.getElement(rowkey);
            }
          }
          //serialize parameters for item creation
          Record[] formData = (Record[]) ObjectUtils.getElement(rowFormat);
          appendItemWith(session, data[keys[i]], formData);
        }
      }
    }
  }

  /**
   * Builds one item from a record: number is the label, body an optional style name, status the
   * arguments, and hint the kind (1 text field, 2 image, 3 choice menu, anything else plain text);
   * a null record gives null.
   */
  public static FormItem createItem(Record context, Record[] info) {
    FormItem item = null;
    if (context != null) {
      String label = context.number;
      Style style = context.body != null ? findStyle(context.body) : null;
      String[] arg = RecordArrays.toStringArray(context.status);
      switch (Integer.parseInt(context.hint)) {
        case 1 :
          String text = arg.length > 0 ? arg[0] : "";
          int maxSize = arg.length > 1 ? Integer.parseInt(arg[1]) : 30;
          int constraints = arg.length > 2 ? RecordArrays.orFlags(arg[2]) : 0;
          item = new TextField(label, text, maxSize, constraints, style);
          break;
        case 2 :
          Image icon = null;
          if (arg.length > 0) {
            try {
              // A missing or unreadable image only leaves icon null; the picture item is still
              // created.
              icon = Image.createImage(arg[0]);
            }
            catch (IOException io) {
            }
          }
          int layout = arg.length > 1 ? Integer.parseInt(arg[1]) : 0;
          String altText = arg.length > 2 ? arg[2] : "";
          int appearanceMode = arg.length > 3 ? Integer.parseInt(arg[3]) : 0;
          item = new PictureItem(label, icon, layout, altText, appearanceMode, style);
          break;
        case 3 :
          int choiceType = arg.length > 0 ? Integer.parseInt(arg[0]) : 0;
          String[] items = arg.length > 1 ? RecordArrays.toStringArray(arg[1]) : null;
          item = new MarkableMenu(label, choiceType, items, null, style);
          int height = arg.length > 3 ? Integer.parseInt(arg[3]) : -1;
          int width = arg.length > 4 ? Integer.parseInt(arg[4]) : -1;
          // Arguments 3 and 4 are percentages of the screen, read from a temporary ItemList; with
          // height 50 on a 320-pixel screen the item gets 160 pixels, and a value of 0 or less
          // becomes -1.
          if (height > 0 || width > 0) {
            ItemList screen = new ItemList("");
            height = height > 0 ? (height * screen.getScreenHeight()) / 100 : -1;
            width = width > 0 ? (width * screen.getScreenWidth()) / 100 : -1;
            item.setSize(width, height);
          }
        break;
        default :
          label = context.number;
          // label and text reuse variables declared in the earlier cases.
          text = arg.length > 0 ? arg[0] : "";
          int labelType = arg.length > 1 ? Integer.parseInt(arg[1]) : 0;
          item = new TextItem(label, text, labelType, style);
          break;
      }
    }
    return item;
  }

  /**
   * Adds one command per entry to the list.
   */
  public static void addEntries(Widget list, String[] commands) {
    for (int i = 0; i < commands.length; i++) {
      list.addCommand(parseEntry(commands[i]));
    }
  }

  /**
   * Parses a "label priority" entry into a command.
   * 
   * @param cmd
   * @return MenuCommand
   */
  public static MenuCommand parseEntry(String cmd) {
    // The entry needs at least two parts with an integer second part, or this throws; "Back 2",
    // for example, gives a command labelled Back with priority 2, and the third MenuCommand
    // argument is always 1.
    String[] cmdArg = RecordArrays.toStringArray(cmd);
    return new MenuCommand(cmdArg[0], Integer.parseInt(cmdArg[1]), 1);
  }

  public static Style findStyle(String styleLabel) {
    return UiStyles.findStyle(styleLabel);
  }

  /**
   * this method creates a new data element record that stores the form data.
   * 
   * @param data Record[]
   * @return Record
   */
  public static Record createElement(Record[] data) {
    // hint and body hold the positions of the "next" and "classitem" records as strings and stay
    // unset when those records are absent; number takes the "string" record's data.
    Record element = new Record();
    int position = RecordArrays.indexOf(data, 4, "next");
    if (position >= 0) {
      element.hint = Integer.toString(position);
    }
    position = RecordArrays.indexOf(data, 4, "classitem");
    if (position >= 0) {
      element.body = Integer.toString(position);
    }
    position = RecordArrays.indexOf(data, 4, "string");
    if (position >= 0) {
      element.number = (String) data[position].data;
    }
    element.data = new Record[data.length];
    // Only the array is new; its Record objects are the same ones the caller passed in.
    System.arraycopy(data, 0, element.data, 0, data.length);
    return element;
  }

}
