/*
 * Implements named script commands that a page interpreter can call to read and change the
 * on-screen form, the navigation history and the stored page data. The static table maps each
 * command name to one shared instance that carries its numeric code, and registerCommands hands
 * that table to the interpreter. When a command runs, execute gets the PageFlow attached to the
 * interpreter under "echo" and switches on the code. Most branches work on navSlots[1], whose
 * extra holds the widget on screen, and on the PageFlow's history and pagesD arrays. Because one
 * instance serves every call of a name, the items, node, key and position fields are scratch state
 * that persists between calls unless a branch clears it.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class CkbCommand extends CommandBase {
	/**
	 * These scratch fields are written and read by several branches and by getItems. setlistitems
	 * and listitemnext null them when done, while branches such as additem and itemnext leave
	 * their last values for the next call.
	 */
	private Record[] items = null;
	private Record node = null;
	private String key = null;
	private int position = -1;

	/**
	 * Maps each command name to its instance and is filled once by the static block. The three
	 * constructor values go to CommandBase unchanged, and the first is the code that execute
	 * switches on.
	 */
	private static Hashtable commandTable = new Hashtable();

	static {
		commandTable.put("getloginkey",new CkbCommand(1,0,0));
		commandTable.put("getitemvalue",new CkbCommand(2,0,1));
		commandTable.put("setlistitems",new CkbCommand(3,0,2));
		commandTable.put("setlistitem",new CkbCommand(4,0,0));
		commandTable.put("listitemnext",new CkbCommand(5,0,2));
		commandTable.put("insformstring",new CkbCommand(6,1,1));
		commandTable.put("settitle",new CkbCommand(7,0,1));
		commandTable.put("setformcuritm",new CkbCommand(8,1,1));
		commandTable.put("setitemvalue",new CkbCommand(9,1,3));
		commandTable.put("getclass",new CkbCommand(10,1,2));
		commandTable.put("getclassitem",new CkbCommand(11,2,2));
		commandTable.put("getfield",new CkbCommand(12,1,1));
		commandTable.put("getfieldbyvar",new CkbCommand(13,2,2));
		commandTable.put("addtextitem",new CkbCommand(14,0,6));
		commandTable.put("sendsms",new CkbCommand(16,0,0));
		commandTable.put("setvarsfromdisplay",new CkbCommand(18,1,1));
		commandTable.put("addimageitem",new CkbCommand(20,2,2));
		commandTable.put("addcommand",new CkbCommand(21,2,2));
		commandTable.put("addclassitem",new CkbCommand(22,2,3));
		commandTable.put("changeclassitem",new CkbCommand(23,5,5));
		commandTable.put("deleteclassitem",new CkbCommand(24,2,2));
		commandTable.put("return",new CkbCommand(25,0,3));
		commandTable.put("displaymessage",new CkbCommand(26,2,2));
		commandTable.put("downloadfont",new CkbCommand(27,2,2));
		commandTable.put("displayfont",new CkbCommand(28,1,1));
		commandTable.put("getresource",new CkbCommand(30,1,1));
		commandTable.put("setvarvalue",new CkbCommand(31,1,1));
		commandTable.put("compare",new CkbCommand(32,1,1));
		commandTable.put("deleteitem",new CkbCommand(33,1,1));
		commandTable.put("additem",new CkbCommand(34,0,0));
		commandTable.put("itemnext",new CkbCommand(35,0,1));
		commandTable.put("additems",new CkbCommand(36,0,1));
		commandTable.put("unpackmessage",new CkbCommand(37,0,0));
		commandTable.put("messagecmd",new CkbCommand(38,0,0));
		commandTable.put("unpackcontact",new CkbCommand(39,0,0));
		commandTable.put("contactcmd",new CkbCommand(40,0,0));
		commandTable.put("updatecontact",new CkbCommand(41,0,1));
		commandTable.put("setitemvalsfromclsitem",new CkbCommand(42,1,3));
		commandTable.put("updatepassword",new CkbCommand(43,0,0));
		commandTable.put("getpassword",new CkbCommand(44,0,0));
	}

	protected CkbCommand(int code, int type, int numArguments){
		super(code, type, numArguments);
	}
	
	/**
	 * arguments[0] holds the command name, which is printed in the error for an unknown code, so
	 * script parameters start at arguments[1]. Only getitemvalue returns a value; every other
	 * handled branch returns null after its side effects.
	 */
	public Reference execute(int code, Interpreter interpreter, Reference[] arguments){
		PageFlow ckb = (PageFlow) interpreter.getAttachment("echo");
		// slot.extra is the displayed widget and is cast to ItemList or Widget as each branch
		// needs. slot.data is indexed by the list's selected index, and slot.status is read as a
		// Record array.
		Record slot = ckb.navSlots[1];
		Record current = ckb.currentItem;
		switch (code) {
		case 1:{ // "getloginkey"
			// store the login key in the "key" variable
			String loginKey = (String) PageScripts.getPasswordEntry(ckb).data;
			int ix = RecordArrays.indexOf(ckb.history, 4, "key");
			ckb.history[ix].data = loginKey;
			break;
		}
		case 2:{ // "getitemvalue"
			// get the value of the item index on the current form
			
			String text = "";
			ItemList list = (ItemList) slot.extra;
			
			// Items that are neither a TextField nor a TextItem yield an empty string.
			FormItem item = list.itemAt(ObjectUtils.asInt(arguments[1]));
			if(item instanceof TextField){
				text = ((TextField)item).getText();
			}
			else if(item instanceof TextItem){
				text = ((TextItem)item).getText();
			}

			return TextBuffer.create(text);
		}
		case 3:{ //"setlistitems"
			key = (arguments.length > 1) ? (ObjectUtils.asString(arguments[1])) : "class";
			// The history entry named by arguments[1], default class, holds the class node in its
			// data. A null node skips the expansion.
			node = (Record) RecordArrays.findFirst(ckb.history, 4, key).data;
			if (node != null) {
				items = getItems(current);
				key = (arguments.length > 2) ? (ObjectUtils.asString(arguments[2])) : "classitem";
				// A fixed record is put into the settings taken from the current item before
				// expandItems uses them together with node.
				items = RecordArrays.putItem(items, 4, new Record("1 4", "8 classitem"));
				FormItemUtils.expandItems(ckb, node,items);
			}
			// The fields are cleared so the shared instance carries nothing into the next call.
			items = null;
			node = null;
			key = null;
			break;
		}
		case 4:{ //"setlistitem"
			node = RecordArrays.findFirst((Record[]) slot.status, 0, "8");
			if (node != null) {
				items = (Record[]) ObjectUtils.getElement(node.data);
			}
			node = null;
			// When the slot entry was found, items is replaced by the current item's settings
			// before addItem, so the slot entry's own array is not passed on.
			if (items != null) {
				items = getItems(current);
				FormItemUtils.addItem(slot,items);
			}
			items = null;
			break;
		}
		case 5:{ //"listitemnext"
			// position first holds the selected list index, which picks the row in slot.data. It
			// is then reused for the index of an entry inside that row.
			position = ((ItemList)slot.extra).getSelectedIndex();
			key = (arguments.length > 1) ? (ObjectUtils.asString(arguments[1])) : "classitem";
			items = (Record[]) slot.data;
			items = (Record[]) items[position].data;
			// If no entry matches key, the entry found for classitem is used instead and its
			// number field is set to key. Example: with key customer and a row holding only
			// classitem, that entry's number becomes customer.
			position = RecordArrays.indexOf(items, 4, key);
			if (position < 0)
				position = RecordArrays.indexOf(items, 4, "classitem");
			if (position >= 0)
				items[position].number = key;
			// A record built from fixed text gets getElement of the row's array in field 7 and is
			// appended. The row's entries are then merged into history with mergeArrays using 4
			// and 7.
			node = new Record(" 1 3 4", "0 0 previous");
			node.setField(7, ObjectUtils.getElement(items));
			items = RecordArrays.appendItem(items, node);
			ckb.history = RecordArrays.mergeArrays(ckb.history, items, 4, 7);
			items = null;
			node = null;
			key = null;
			break;
		}
		case 6:{ // "insformstring"
			// Insert the indicated string into the current form.
			ItemList list = (ItemList) slot.extra;
				list.addText(arguments[1].toString());
			break;
		}
		case 7: {//"settitle"
			// Set the current forms title indicated by the title parameter
			Widget displayable = (Widget) slot.extra;
			// Without an argument, the slot's number is used as the title.
			String title = arguments.length > 1 ? arguments[1].toString() : slot.number;
			displayable.setTitle(title); 
			
			items = getItems(current);
			// A string entry in the current item's settings, when present, is evaluated by
			// PageScripts.evalList and replaces the title set just above.
			if(items != null){
				int ix = RecordArrays.indexOf(items, 4, "string");
				if(ix >= 0){
					String literal = (String) items[ix].data;
					title = PageScripts.evalList(ckb, null, literal);
					displayable.setTitle(title);
				}
			}
			break;
		}
		case 8: { //"setformcuritm"
			// Set the item command notification to the current form.
	
			ItemList displayable = (ItemList) slot.extra;
			FormItem item = displayable.itemAt(ObjectUtils.asInt(arguments[1]));
			
			displayable.focusItem(item);
			
			break;
		}
		case 9:{ //"setitemvalue"
			// Set the value of the item index on the indicated form -notify
			// on change and expand key or index key or use literal
			String expandKey = "";
			// With two parameters, arguments[2] is written as a literal. With three, it instead
			// names a history entry and arguments[3] selects which of its fields to write. With
			// only arguments[1], the item is set to an empty string.
			if (arguments.length > 2)
				expandKey = ObjectUtils.asString(arguments[2]);
			if (arguments.length > 3)
				expandKey = (String) RecordArrays.findFirst(ckb.history, 4, expandKey).getField(ObjectUtils.asInt(arguments[3]));
			
			ItemList displayable = (ItemList) slot.extra;
			FormItem item = displayable.itemAt(ObjectUtils.asInt(arguments[1]));
			// Items of any other type are left unchanged.
			if(item instanceof TextField){
				((TextField)item).setText(expandKey);
			}
			else if(item instanceof TextItem){
				((TextItem) item).setText(expandKey);
			}
			else if(item instanceof MarkableMenu){
				((MarkableMenu)item).setValue(expandKey);
			}
			break;
		}
		case 10:{ //"getclass"
			key = null;
			// arguments[1], default class, names the history entry that receives the page.
			// arguments[2], or else arguments[1] again, names the page in pagesD.
			key = (arguments.length > 1) ? (ObjectUtils.asString(arguments[1])) : "class";
			position = RecordArrays.indexOf(ckb.history, 4, key);
			if (position >= 0) {
				key = (arguments.length > 2) ? (ObjectUtils.asString(arguments[2])) : (ObjectUtils.asString(arguments[1]));
				Record page = RecordArrays.findFirst(ckb.pagesD, 4, key);
				if (page != null) {
					// The page is dispatched through RecordStoreOps first. The history then stores
					// Record.copyOf(page) rather than the pagesD entry itself.
					RecordStoreOps.dispatch(ckb.pagesD, page);
					ckb.history[position].data = Record.copyOf(page);
				}
			}
			break;
		}
		case 11: { //"getclassitem"
			Record classItem = null;
			// arguments[1] names a history entry whose data is a two-element list: a page id in
			// pagesD and an item id inside that page's data. Any other list size leaves classItem
			// null, and the command does nothing.
			position = RecordArrays.indexOf(ckb.history, 4, ObjectUtils.asString(arguments[1]));
			if (position >= 0) {
				Vector argVector = ObjectUtils.asList((String) ckb.history[position].data);
				if (argVector.size() == 2) {
					items = (Record[]) ckb.pagesD[RecordArrays.indexOf(ckb.pagesD, 0, ObjectUtils.asString(argVector
							.elementAt(0)))].data;
					classItem = RecordArrays.findFirst(items, 0, ObjectUtils.asString(argVector
							.elementAt(1)));
				}
			}
			if (classItem != null) {
				// arguments[2] is a list of [variable, expression] pairs. Each expression is
				// evaluated against the class item, and the result is set as an interpreter
				// variable and also as the data of the history entry with that name, if one
				// exists.
				Vector argVector = ObjectUtils.asList(arguments[2]);
				Object[] objects = new Object[argVector.size()];
				argVector.copyInto(objects);
				for (int i = 0; i < objects.length; i++) {
					argVector = ObjectUtils.asList(objects[i]);
					String argVar = ObjectUtils.asString(argVector.elementAt(0));
					String dataField = ExprEvaluator.evaluateList(
							ckb.pagesD, classItem, ObjectUtils.asString(argVector
									.elementAt(1)));
					interpreter.setVariableByName(argVar, ObjectUtils
							.asValue(dataField));
					position = RecordArrays.indexOf(ckb.history, 4, argVar);
					if (position >= 0) {
						ckb.history[position].data = dataField;
					}
				}
			}
			break;
		}
		case 13: { //"getfieldbyvar"
			break;
		}
		case 14:{ //"addtextitem"
			// Add an item to the current select list using the type
			// argument ...
			// str1 ... 1=textitem index descVar expandkey
			// 2=textfield index label strDefault expandkey fieldlen itemtype
			int type = 1;
			String index = "";
			String description = "";
			ItemList displayable = (ItemList) slot.extra;
			FormItem displayItem = null;
			if (arguments.length > 1)
				type = ObjectUtils.asInt(arguments[1]);
			if (arguments.length > 2)
				index = ObjectUtils.asString(arguments[2]);
			if (arguments.length > 3)
				description = ObjectUtils.asString(arguments[3]);
			items = getItems(current);
			// A string entry in the current item's settings overrides arguments[3], after
			// ExprEvaluator.expandText has expanded it.
			int ix = RecordArrays.indexOf(items, 4, "string");
			if(ix >= 0){
				description = ExprEvaluator.expandText(ckb, null, (String) items[ix].data);
			}
			switch (type) {
			case 1: {
				// With arguments[4], description is reused as the name of a history entry, and its
				// field arguments[4] becomes the text. A space and a newline are then appended.
				if(arguments.length > 4){
					description = ((String)RecordArrays.findFirst(ckb.history, 4, description).getField(ObjectUtils.asInt(arguments[4])));
				}
				description += " \n";
				displayItem = new TextItem(index, description);
				break;
			}
			case 2: {
				// The lookup only happens with more than six arguments. The last two arguments are
				// always the two integers passed to TextField, so their positions shift with the
				// count; with seven arguments they are arguments[5] and arguments[6].
				if(arguments.length > 6)
					description = (String) RecordArrays.findFirst(ckb.history, 4, description).getField(ObjectUtils.asInt(arguments[4]));
				displayItem = new TextField(index, description,
						ObjectUtils.asInt(arguments[arguments.length - 2]),
						ObjectUtils.asInt(arguments[arguments.length - 1]), null);
				break;
			}
			default:
				break;
			}
			
			displayable.add(displayItem);

			break;
		}
		case 16:{ //"sendsms"
			// Send the current message text
			ckb.midlet.connectionHandler.sendFromStore(ckb);
			break;
		}
		case 18:{ //"setvarsfromdisplay"
			// Set local variable from an indicated form value
			Widget displayable = (Widget) slot.extra;
			// arguments[1] is a list of entries shaped [[variable, optional fieldIndex],
			// itemIndex]. Variables missing from history are skipped.
			Vector argVector = ObjectUtils.asList(arguments[1]);
			String argVar = null;
			String dataField = null;
			int i = -1;
			// dataFieldIndex starts at 7 and is only ever overwritten, so a field index given in
			// one entry also applies to later entries that omit it.
			int dataFieldIndex = 7;
			int size = argVector.size();
			for (i = 0; i < size; i++) {
				Vector entry = ObjectUtils.asList(argVector.elementAt(i));
				Vector target = ObjectUtils.asList(entry.elementAt(0));
				argVar = ObjectUtils.asString(target.elementAt(0));
				int ix = RecordArrays.indexOf(ckb.history, 4, argVar);
				if (ix >= 0) {
					if (target.size() > 1) {
						dataFieldIndex = ObjectUtils.asInt(target.elementAt(1));
					}
					// A TextFieldScreen supplies its whole text and the item index is ignored. Any
					// other widget is read at that index through FormItemUtils.getFormText.
					dataField = (displayable instanceof TextFieldScreen) ? ((TextFieldScreen) displayable).getText() : 
						FormItemUtils.getFormText(displayable, ObjectUtils.asInt(entry.elementAt(1)));
					ckb.history[ix].setField(dataFieldIndex, dataField);
				}
			}
			break;
		}
		case 20:{ //"addimageitem"
			String label = ObjectUtils.asString(arguments[1]);
			ItemList displayable = (ItemList) slot.extra;
			Image img = null;
			
			try {
				// arguments[2] is a resource path for Image.createImage. If loading throws, the
				// stack trace is printed and the PictureItem is built with a null image. The label
				// is also passed as the last constructor argument.
				img = Image.createImage(ObjectUtils.asString(arguments[2]));
			} catch (IOException e) {
				e.printStackTrace();
			}	
			displayable.add(new PictureItem(label, img, 0, label));
			break;
		}
		case 21:{ //"addcommand"
			// Add a command to the current form (str1 -- label str2 --
			// expandkey)
			Widget displayable = (Widget) slot.extra;
			// The command's id comes from arguments[2], and Command.SCREEN sets its type.
			displayable.addCommand(new MenuCommand(ObjectUtils.asString(arguments[1]), ObjectUtils.asInt(arguments[2]), Command.SCREEN));
			break;
		}
		case 22:{ //"addclassitem"
			// Add a class item to the indicated class using the given
			// variable name and default values given
			String recordText = null;
			String value = null;
			String newId = null;
			Vector argVector = null;
			int i = -1;
			int size = -1;
			// arguments[1] names the class in pagesD. If nothing matches, the command does
			// nothing.
			Record classNode = RecordArrays.findFirst(ckb.pagesD, 4, ObjectUtils.asString(
					 arguments[1]));
			if (classNode != null) {
				RecordStoreOps.dispatch(ckb.pagesD, classNode);
				// The new id is one above the largest id among the class rows, so a maximum of 7
				// gives 8. maxId must return text that parses as an integer, or parseInt throws.
				i = Integer.parseInt(RecordArrays.maxId((Record[]) classNode.data));
				recordText = Integer.toString(1 + i);
				newId = recordText;
				argVector = ObjectUtils.asList(arguments[2]);
				size = argVector.size();
				if (size > 0) {
					Object[] objects = new Object[size];
					argVector.copyInto(objects);
					for (i = 0; i < objects.length; i++) {
						argVector = ObjectUtils.asList(objects[i]);
						value = "";
						// A one-element entry is a literal value. A two-element entry names a
						// history entry and the index of the field to copy from it.
						if (argVector.size() == 1) {
							value = ObjectUtils.asString(argVector.elementAt(0));
						} else {
							value = (String) RecordArrays.findFirst(ckb.history, 4,
									ObjectUtils.asString(argVector.elementAt(0)))
									.getField(
											ObjectUtils.asInt(argVector
													.elementAt(1)));
							if (value == null)
								value = "{}";
							if (value.indexOf(" ") > -1) {
								value = "{" + value + "}";
							}
						}
						value = value.trim();
						if (value.length() == 0)
							value = "{}";
						// recordText collects the record text. Values that contain spaces
						// are wrapped in braces, and null or empty values become "{}". With id 8
						// and values abc and "a b", the record is "{8 abc {a b}}", and it is
						// appended to extra separated by a space.
						recordText = recordText + " " + value;
					}
				}
				recordText = "{" + recordText.trim() + "}";
				// The brace-wrapped record is appended to extra, space-separated, and written back
				// with writeDefault. flag is cleared afterwards.
				classNode.extra = (classNode.extra != null) ? classNode.extra + " " + recordText : recordText;
				RecordStoreOps.writeDefault(classNode);
				classNode.flag = null;
				// The optional arguments[3] is [variable, fieldIndex]. The new id is stored in
				// that field of the named history entry, so the script can refer to the row it
				// just added.
				if (arguments.length > 3) {
					argVector = ObjectUtils.asList(arguments[3]);
					if (ckb.history != null && ckb.history.length > 0) {
						int ix = RecordArrays.indexOf(ckb.history, 4, ObjectUtils
								.asString(argVector.elementAt(0)));
						if (ix >= 0) {
							ckb.history[ix].setField(ObjectUtils.asInt(argVector
									.elementAt(1)), newId);
						}
					}
				}
			}
			break;
		}
		case 23:{ //"changeclassitem"
			// If the source varaible does not match the destination
			// variable, change the class page value the destination
			// indexKey
			// with the destination index key matching the source
			// variable
			Widget displayable = (Widget) slot.extra;
			// arguments[1] is the form item index, and arguments[2] is [variable, fieldIndex]
			// giving the stored value. The class is rewritten only when the form text differs from
			// that value.
			String formText = FormItemUtils.getFormText(displayable, ObjectUtils
					.asInt(arguments[1]));
			Vector argVector = ObjectUtils.asList(arguments[2]);
			int i = RecordArrays.indexOf(ckb.history, 4, ObjectUtils.asString(argVector
							.elementAt(0)));
			String value = (String) ckb.history[i].getField(ObjectUtils
					.asInt(argVector.elementAt(1)));

			if (!(formText.equals(value))) {
				
				Record classNode = RecordArrays.findFirst(ckb.pagesD, 4, ObjectUtils.asString(
						 arguments[3]));
				argVector = ObjectUtils.asList(arguments[4]);
				// arguments[4] names the history field that holds the row id. j becomes that row's
				// index in the class rows and is also used as the position of its text in extra.
				int j = RecordArrays.indexOf(ckb.history, 4, ObjectUtils.asString(argVector
								.elementAt(0)));
				String strValue = (String) ckb.history[j].getField(ObjectUtils
								.asInt(argVector.elementAt(1)));

				Record[] rows = (Record[]) classNode.data;

				j = RecordArrays.indexOf(
						rows, 0, strValue);
				Record row = rows[j];
				// extra is loaded from storage when it is not yet in memory, because the rewrite
				// below parses it.
				if (classNode.extra == null)
					RecordStoreOps.load(classNode);
				// The schema comes from the settings of the first status record, and formatDefault
				// renders the changed row with it. arguments[5] is the row field that receives the
				// form text.
				String schema = (String) RecordArrays.findFirst((Record[]) ((Record[]) classNode.status)[0].data,
						4, "schema").data;
				row.setField(ObjectUtils.asInt(arguments[5]), formText);
				value = row.formatDefault(schema);
				strValue = "";
				argVector = ObjectUtils.parseList(classNode.extra);
				// extra is rebuilt entry by entry with the reformatted row at place j, which
				// relies on extra listing rows in the same order as classNode.data. Example:
				// entries a, b and c with j at 1 give "{a} V {c} ", where V is the formatted row.
				for (i = 0; i < j; i++) {
					strValue = strValue + "{"
							+ argVector.elementAt(i) + "} ";
				}
				strValue = strValue + value + " ";
				for (i = j + 1; i < argVector.size(); i++) {
					strValue = strValue + "{"
							+ argVector.elementAt(i) + "} ";
				}
				classNode.extra = strValue;
				RecordStoreOps.writeDefault(classNode);
				System.gc();
			}
			break;
		}
		case 24:{ //"deleteclassitem"
			// Delete the indicated class item matching the given value
			Record classNode = RecordArrays.findFirst(ckb.pagesD, 4, ObjectUtils.asString(arguments[1]));
			Vector argVector = ObjectUtils.asList(arguments[2]);
			int j = RecordArrays.indexOf(ckb.history, 4, ObjectUtils.asString(argVector.elementAt(0)));
			// The row id comes from the history field named by arguments[2], and j is that row's
			// index in the class rows.
			j = RecordArrays.indexOf((Record[]) classNode.data, 0,
					(String) ckb.history[j].getField(ObjectUtils.asInt(argVector.elementAt(1))));
			if (classNode.extra == null) {
				RecordStoreOps.load(classNode);
			}
			String strValue = "";
			argVector = ObjectUtils.parseList(classNode.extra);
			// Every entry of extra except the one at position j is kept. Example: a, b and c with
			// j at 0 give "{b} {c} ". If no row matches, j is -1 and all entries are kept.
			for (int i = 0; i < j; i++) {
				strValue = strValue + "{"
						+ argVector.elementAt(i) + "} ";
			}
			for (int i = j + 1; i < argVector.size(); i++) {
				strValue = strValue + "{"
						+ argVector.elementAt(i) + "} ";
			}
			classNode.extra = strValue;
			RecordStoreOps.writeDefault(classNode);
			classNode.flag = null;
			System.gc();
			break;
		}
		case 25:{ //"return"
			// Return to the indexed page or the root page if none given
			Vector arglist = (arguments.length > 1) ? ObjectUtils
					.asList(arguments[1])
					: null;
			// Without arguments[1] the mode is "0"; otherwise PageScripts.evalCommand computes it
			// from that list. The target is arguments[2], or else the hint of the record on top of
			// backStack, which is peeked and not popped.
			String mode = "0";
			if (arglist != null)
				mode = PageScripts.evalCommand(ckb, arglist);
			ckb.navigateTo(mode,
					arguments.length > 2 ? ObjectUtils.asString(arguments[2])
							: ((Record) ckb.backStack.peek()).hint);
			break;
		}
		case 26:{ // "displaymessage"
			// Display the current message and using the indicated key
			// integer to locate the messag to get and the index output key
			ItemList list = (ItemList) slot.extra;
			// The lookups run in two steps. The message entry's data is a [pageId, itemId] pair
			// naming an item in pagesD, and that item's body is another such pair naming the item
			// whose body and hint are rendered with arguments[2].
			node = RecordArrays.findFirst(ckb.history, 4, "message");
			Vector argVector = ObjectUtils.asList(node.data);
			node = RecordArrays.findFirst(ckb.pagesD, 0, ObjectUtils.asString(argVector
					.elementAt(0)));
			items = (Record[]) node.data;
			node = RecordArrays.findFirst(items, 0, ObjectUtils.asString(argVector
					.elementAt(1)));
			argVector = ObjectUtils.asList(node.body);
			node = RecordArrays.findFirst(ckb.pagesD, 0, ObjectUtils.asString(argVector
					.elementAt(0)));
			items = (Record[]) node.data;
			node = RecordArrays.findFirst(items, 0, ObjectUtils.asString(argVector
					.elementAt(1)));
			PageRenderer.renderStoredText(ckb, node.body, node.hint, list, ObjectUtils.asInt(arguments[2]));
			break;
		}
		case 27:{ //"downloadfont"
			// Same lookup and rendering as "displaymessage"
			ItemList list = (ItemList) slot.extra;
			node = RecordArrays.findFirst(ckb.history, 4, "message");
			Vector argVector = ObjectUtils.asList(node.data);
			node = RecordArrays.findFirst(ckb.pagesD, 0, ObjectUtils.asString(argVector
					.elementAt(0)));
			items = (Record[]) node.data;
			node = RecordArrays.findFirst(items, 0, ObjectUtils.asString(argVector
					.elementAt(1)));
			argVector = ObjectUtils.asList(node.body);
			node = RecordArrays.findFirst(ckb.pagesD, 0, ObjectUtils.asString(argVector
					.elementAt(0)));
			items = (Record[]) node.data;
			node = RecordArrays.findFirst(items, 0, ObjectUtils.asString(argVector
					.elementAt(1)));
			PageRenderer.renderStoredText(ckb, node.body, node.hint, list, ObjectUtils.asInt(arguments[2]));
			break;
		}
		case 28:{ //"displayfont"
			// Display characters using the character map of the font
			// named by the "font" variable
			ItemList list = (ItemList) slot.extra;
			// The font entry's data is a [pageId, itemId] pair naming the font record. That
			// record's status settings hold the characterMap text that renderText draws using the
			// font.
			node = RecordArrays.findFirst(ckb.history, 4, "font");
			Vector argVector = ObjectUtils.asList(node.data);
			node = RecordArrays.findFirst(ckb.pagesD, 0, ObjectUtils.asString(argVector
					.elementAt(0)));
			items = (Record[]) node.data;
			node = RecordArrays.findFirst(items, 0, ObjectUtils.asString(argVector
					.elementAt(1)));
			Record font = node;
			items = (Record[]) node.status;
			node = RecordArrays.findFirst(items, 4, "characterMap");
			PageRenderer.renderText(ckb, (String) node.data, font, list, ObjectUtils.asInt(arguments[1]));
			break;
		}
		case 30:{ //"getresource"
			// This command and the next two parse arguments[1] into a list and hand it, with the
			// PageFlow, to PageScripts.
			PageScripts.assignValues(ckb, ObjectUtils.asList(arguments[1]));
			break;
		}
		case 31:{ //"setvarvalue"
			PageScripts.setField(ckb, ObjectUtils.asList(arguments[1]));
			break;
		}
		case 32:{ //"compare"
			PageScripts.executeIf(ckb, ObjectUtils.asList(arguments[1]));
			break;
		}
		case 33:{ //"deleteitem"
			ItemList list = (ItemList) slot.extra;
			try{
				// Any exception, such as one from a non-numeric or out-of-range index, is caught
				// and ignored.
				list.removeAt(Integer.parseInt(ObjectUtils.asString(arguments[1])));
			}
			catch(Exception e){
				
			}
			break;
		}
		case 34:{ // "additem"
			// Unlike several other branches, items is not cleared afterwards, so it keeps the
			// current item's settings.
			items = getItems(current);
			ItemBuilder.appendItem(ckb, items);
			break;
		}
		case 35:{ //"itemnext"
			// Follows the same steps as listitemnext but uses local variables, so only position
			// and key are left in the shared fields.
			position = ((ItemList) slot.extra).getSelectedIndex();
			key = (arguments.length > 1) ? (ObjectUtils.asString(arguments[1])) : "classitem";
			Record[] classItems = (Record[]) ((Record[]) slot.data)[position].data;
			position = RecordArrays.indexOf(classItems, 4, key);
			if (position < 0)
				position = RecordArrays.indexOf(classItems, 4, "classitem");
			if (position >= 0)
				classItems[position].number = key;
			Record previous = new Record(" 1 3 4", "0 0 previous");
			previous.setField(7, ObjectUtils.getElement(classItems));
			Record[] merged = RecordArrays.appendItem(classItems, previous);
			ckb.history = RecordArrays.mergeArrays(ckb.history, merged, 4, 7);
			break;
		}
		case 36:{ // "additems"
			key = (arguments.length > 1) ? (ObjectUtils.asString(arguments[1])) : "class";
			// As in setlistitems, the history entry named by arguments[1], default class, holds
			// the class node. Here the settings and the node go to ItemBuilder.appendSortedItems
			// instead of expandItems.
			Record classNode = (Record) RecordArrays.findFirst(ckb.history, 4, key).data;
			if (classNode != null) {
				items = getItems(current);
				key = (arguments.length > 2) ? (ObjectUtils.asString(arguments[2])) : "classitem";
				ItemBuilder.appendSortedItems(ckb,classNode,RecordArrays.putItem(items, 4, new Record("1 4", "8 classitem")));
			}
			break;
		}
		case 37:{ //"unpackmessage"
			// Each of these four commands passes the current item's settings to a PageScripts
			// handler and reads no arguments.
			PageScripts.updateMessageView(ckb,getItems(current));
			break;
		}
		case 38:{ //"messagecmd"
			PageScripts.handleMessageAction(ckb,getItems(current));
			break;
		}
		case 39:{ //"unpackcontact"
			PageScripts.updateContactView(ckb,getItems(current));
			break;
		}
		case 40:{ //"contactcmd"
			PageScripts.handleContactAction(ckb,getItems(current));
			break;
		}
		case 41:{ //"updatecontact"
			// When arguments[1] is absent, an empty key is passed.
			key = arguments.length > 1 ? (ObjectUtils.asString(arguments[1])) : "";
			PageScripts.updateContact(ckb,getItems(current), key);
			break;
		}
		case 42:{ //"setitemvalsfromclsitem"
			// Set the value of the item index from the given class item and field on the indicated form
			String var = (arguments.length > 2) ? (ObjectUtils.asString(arguments[2])) : "classitem";
			// arguments[2], default classitem, names a history entry whose data must be a Record.
			// Its field arguments[3] is written into form item arguments[1], with the same type
			// handling as setitemvalue. Nothing happens when the entry or its data is missing.
			node = RecordArrays.findFirst(ckb.history, 4, var);
			if(node != null && node.data != null){
				node = (Record) node.data;
				String value = (String) node.getField(ObjectUtils.asInt(arguments[3])); 
				ItemList list = (ItemList) slot.extra;
				
				FormItem item = list.itemAt(ObjectUtils.asInt(arguments[1]));
				if(item instanceof TextField){
					((TextField)item).setText(value);
				}
				else if(item instanceof TextItem){
					((TextItem) item).setText(value);
				}
				else if(item instanceof MarkableMenu){
					((MarkableMenu)item).setValue(value);
				}
			}
			break;
		}
		case 43:{ // "updatepassword"
			// Both password commands take an optional key from arguments[1], default empty, and
			// pass it to PageScripts with the current item's settings.
			key = (arguments.length > 1) ? (ObjectUtils.asString(arguments[1])) : "";
			items = getItems(current);
			PageScripts.savePassword(ckb,items, key);
			break;
		}
		case 44:{ // "getpassword"
			key = (arguments.length > 1) ? (ObjectUtils.asString(arguments[1])) : "";
			items = getItems(current);
			PageScripts.showPin(ckb,items, key);
			break;
		}
		default:
			// A ScriptException is thrown for any code that has no case in this switch.
			throw new ScriptException("'Unknown Ckb Command'" + arguments[0].toString()
					+ "' with code '" + code + "'.");
		}
		return null;
	}
	

	public static void registerCommands( Interpreter interpreter){
		// Passes the whole name-to-instance table, together with the interpreter, to
		// CommandBase.registerAll.
		CommandBase.registerAll( interpreter, commandTable); 
	}
	
	/**
	 * Returns the array stored in the current item's status. When that array has an entry found by
	 * indexOf with 1 and "9", the array in that entry's data is returned instead. A null status
	 * gives null. The result is also left in the shared items field, which callers then reassign
	 * or clear.
	 */
	private Record[] getItems(Record currentItem){
		items = null;
		int index = -1;
		if (currentItem.status != null) {
			items = (Record[]) currentItem.status;
			if (items != null) {
				index = RecordArrays.indexOf(items, 1, "9");
				if (index >= 0)
					items = (Record[]) items[index].data;
			}
		}
		return items;
	}
}
