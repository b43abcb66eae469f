package unnamed;

import java.util.Vector;

public class PageScripts {
	
	/**
	 * Runs a script of steps, each a list [kind, params], and appends every step's value followed
	 * by a space; for example, two kind 0 steps "Hi" and "Bob" give "Hi Bob ".
	 */
	public static String runScript(PageFlow flow, Record record, Object script) {

		//current item being run
		Vector steps;
		if (script instanceof Vector) {
			steps = (Vector) script;
		} else {
			steps = ObjectUtils.asList(script);
		}
		Vector step = null;
		Vector params = null;
		int length = steps.size();
		int kind = 0;
		boolean run = true;
		String output = "";
		String fetched = "";
		for (int counter = 0; counter < length; counter++) {
			// Checked before the next step is read, so a stopping kind 4 step still has its own
			// entry appended.
			if (!run)
				break;
			run = true;
			//each item is a list of 2 elements : [0] kind / [1] (list) of parameters
			//kind 0 : straight copy
			//kind 1 : node name and field index
			step = ObjectUtils.asList(steps.elementAt(counter));
			kind = ObjectUtils.asInt(step.elementAt(0));
			params = ObjectUtils.asList(step.elementAt(1));
			int paramCount;

			// A kind with no case keeps fetched from the step before, so that value is appended
			// again.
			switch (kind) {
			case 0:
				String literal = "";
				literal = ObjectUtils.asString(params.elementAt(0));
				fetched = literal;
				break;
			case 1:
				String node = ObjectUtils.asString(params.elementAt(0));
				Record nodeRecord = lookupNode(flow, node);
				int index = ObjectUtils.asInt(params.elementAt(1));
				String fieldValue = (String) nodeRecord.getField(index);

				run = true;
				fetched = fieldValue;
				nodeRecord = null;
				break;
			case 2: //build info string using fields
				paramCount = params.size();
				// The first op reads from the record, and every later op works on the string
				// produced by the op before it.
				fetched = evaluate(flow, record, params.elementAt(0));
				if (paramCount > 1) {
					for (int i = 1; i < paramCount; i++)
						fetched = evaluate(flow, fetched, params.elementAt(i));
				}
				break;
			case 3: //data from data list elements
				paramCount = params.size();
				Record source = (Record) lookupNode(flow, ObjectUtils.asString(params.elementAt(0))).data;
				// When the node has no data record, fetched keeps the previous step's value.
				if (source != null) {
					fetched = (String) source.getField(ObjectUtils.asInt(params.elementAt(1)));
					if (paramCount > 2) {
						for (int i = 2; i < paramCount; i++)
							fetched = evaluate(flow, fetched, params.elementAt(i));
					}
				}
				break;

			case 4: //conditional : branch / jump
				// Kind 4 stops the script after this step, unless its sub-code is 0 and nothing
				// has been fetched yet; clearing fetched makes the step add only a space.
				run = false;
				switch (ObjectUtils.asInt(params.elementAt(0))) {
				case 0: //continue only while nothing was fetched
					if (fetched != null && fetched.length() > 0)
						run = false;
					else
						run = true;
					break;
				}
				fetched = "";
				break;

			}
			output = "" + output + fetched + " ";
		}
		output.trim();
		if (output.length() > 0) {
			return output;
		} else {
			return "";
		}
	}

	/**
	 * Op list is [optype, fieldIndex, subIndex...]. Any exception or a null field gives "" rather
	 * than an error.
	 */
	public static String evaluate(PageFlow flow, Object fields, Object op) {
		String output = null;
		try {
			Vector opList;
			if (op instanceof Vector) {
				opList = (Vector) op;
			} else {
				opList = ObjectUtils.asList(op);
			}
			Record target = null;

			int pageIndex, itemId;

			// A Record is used as given; otherwise fields names the record, resolved by optype: 1
			// by page and item name, 2 by page name and stored record id, and any other value as
			// an index path.
			if (fields instanceof Record) {
				target = (Record) fields;
			} else {
				// optype is parsed only when fields is not a Record, so a Record needs no valid
				// optype.
				int optype = Integer.parseInt(ObjectUtils.asString(opList.elementAt(0)));
				switch (optype) {
				case 1:
					Vector itemRef = ObjectUtils.asList(fields);
					pageIndex = RecordArrays.indexOf(flow.pagesD, 0, ObjectUtils.asString(itemRef.elementAt(0)));
					// The path handed to findItem is the two indices joined by a space, for
					// example page 3, item 5 gives "3 5".
					String catid = Integer.toString(pageIndex) + " "; //category id
					Record[] category = (Record[]) flow.pagesD[pageIndex].data;
					itemId = RecordArrays.indexOf(category, 0, ObjectUtils.asString(itemRef.elementAt(1)));
					String oid = Integer.toString(itemId);
					target = findItem(flow, catid + oid);
					break;
				case 2:
					Vector storedRef = ObjectUtils.asList(fields);
					Record categoryRecord = RecordArrays.findFirst(flow.pagesD, 0, ObjectUtils.asString(storedRef.elementAt(0)));
					itemId = ObjectUtils.asInt(storedRef.elementAt(1));
					target = RecordStoreOps.readRecord(categoryRecord, itemId);
					break;
				default:
					target = findItem(flow, (String) fields);
					break;
				}
			}

			int opSize = opList.size();
			output = (String) target.getField(ObjectUtils.asInt(opList.elementAt(1)));
			// Each index from position 2 on reads the current string as a list and takes that
			// element, going one level deeper each time.
			for (int i = 2; i < opSize; i++) {
				int j = ObjectUtils.asInt(opList.elementAt(i));
				output = ObjectUtils.asString(ObjectUtils.asList(output).elementAt(j));
			}

		} catch (Exception ex) {
			output = "";
		}
		if (output == null) {
			return "";
		} else {
			return output;
		}
	}

	/**
	 * The path's element 0 indexes pagesD and element 1 indexes that page's Record[] data; an
	 * index outside either array throws.
	 */
	public static Record findItem(PageFlow flow, String path) {
		Vector indices = ObjectUtils.asList(path);
		int pageIndex = ObjectUtils.asInt(indices.elementAt(0));
		Record[] items = (Record[]) flow.pagesD[pageIndex].data;

		int itemIndex = ObjectUtils.asInt(ObjectUtils.asList(path).elementAt(1));
		return items[itemIndex];
	}

	public static Record lookupNode(PageFlow flow, String name) {
		Record record;
		// "node" is the current window slot; any other name is looked up by field 4 of the
		// history.
		if ((name).equals("node")) {
			record = flow.navSlots[1];
		} else {
			record = RecordArrays.findFirst(flow.history, 4, name);
		}
		name = null;

		return record;
	}

	/**
	 * One element is a literal value; two or more are a node name and a field index.
	 */
	public static String evalValue(PageFlow flow, Object expression) {
		String output;
		Vector parts = ObjectUtils.asList(expression);
		int length = parts.size();
		switch (length) {
		case 1:
			output = ObjectUtils.asString(parts.elementAt(0));
			break;
		default:
			String node = ObjectUtils.asString(parts.elementAt(0));
			int field = ObjectUtils.asInt(parts.elementAt(1));
			Record record = lookupNode(flow, node);
			output = (String) record.getField(field);
			record = null;
		}
		parts = null;
		return output;
	}

	/**
	 * condition is [op, left, right, thenUpdates, elseUpdates?]; op 0 tests equal and op 1 not equal.
	 * Any other op leaves matched false.
	 */
	public static void executeIf(PageFlow flow, Vector condition) {
		String left = ObjectUtils.asString(condition.elementAt(1));
		String right = ObjectUtils.asString(condition.elementAt(2));
		left = evalValue(flow, left);
		right = evalValue(flow, right);

		boolean matched = false;
		switch (ObjectUtils.asInt(condition.elementAt(0))) {
		case 0:
			if (left.equals(right)) {
				matched = true;
			}
			break;
		case 1:
			if (!left.equals(right)) {
				matched = true;
			}
			break;

		}

		if (matched) { //apply updates if true
			applyUpdates(flow, ObjectUtils.asList(condition.elementAt(3)));
		}
		// Else-updates run only when the condition has exactly 5 elements.
		if (condition.size() == 5) {
			if (!matched) { //apply updates if false
				applyUpdates(flow, ObjectUtils.asList(condition.elementAt(4)));
			}
		}
		condition = null;
		left = null;
		right = null;
	}

	/**
	 * Each entry is [kind, [node, field], valueExpr]; the node and value are resolved before kind
	 * is checked, for every kind.
	 */
	public static void applyUpdates(PageFlow flow, Vector updates) {

		int length = updates.size();
		Vector update = null;
		Vector target = null;
		int kind = 7;
		for (int j = 0; j < length; j++) {
			update = ObjectUtils.asList(updates.elementAt(j));
			target = ObjectUtils.asList(update.elementAt(1));

			String node = ObjectUtils.asString(target.elementAt(0));
			Record record = lookupNode(flow, node);
			int field = ObjectUtils.asInt(target.elementAt(1));
			node = null;
			target = null;

			String value = evalValue(flow, ObjectUtils.asString(update.elementAt(2)));

			kind = ObjectUtils.asInt(update.elementAt(0));
			switch (kind) {
			case 0:
				record.setField(field, value);
				break;
			case 1:
				//add 
				int i = Integer.parseInt((String) record.getField(field));
				i = i + Integer.parseInt(value);
				value = Integer.toString(i);
				record.setField(field, value);
				break;
			case 3:
				executeIf(flow, ObjectUtils.asList(update.elementAt(1)));
				break;
			}
		}

		updates = null;
		update = null;
		target = null;
	}

	public static void setField(PageFlow flow, Vector args) {
		String value = ObjectUtils.asString(args.elementAt(0));
		// Only the first element of the parsed list is stored.
		value = ObjectUtils.asString(ObjectUtils.parseList(value).elementAt(0));
		Vector target = ObjectUtils.asList(args.elementAt(1));
		String node = ObjectUtils.asString(target.elementAt(0));
		Record record = lookupNode(flow, node);
		int index = ObjectUtils.asInt(target.elementAt(1));
		record.setField(index, value);
		value = null;
		node = null;
		record = null;
		target = null;

	}

	/**
	 * Each entry assigns one evaluated value to one node field, in list order, so a later entry
	 * can overwrite an earlier one.
	 */
	public static void assignValues(PageFlow flow, Vector assignments) {

		//assignments = [[tofield1][fromfield1],[tofield1][fromfield1]]

		int length = assignments.size();
		String node = null;
		Vector assignment = null;
		Vector ref = null;
		Record record = null;
		int kind = 7;
		for (int j = 0; j < length; j++) {
			assignment = ObjectUtils.asList(assignments.elementAt(j));
			ref = ObjectUtils.asList(assignment.elementAt(0));
			node = ObjectUtils.asString(ref.elementAt(0));
			record = lookupNode(flow, node);
			int field = ObjectUtils.asInt(ref.elementAt(1));
			node = null;
			ref = null;
			ref = ObjectUtils.asList(assignment.elementAt(1));

			String value = evalValue(flow, ObjectUtils.asString(ref.elementAt(0)));
			record.setField(field, value);
			value = null;
			record = null;
			assignment = null;
		}
		ref = null;
		assignments = null;

	}

	public static String evalList(PageFlow flow, Record source, Object scripts) {
		String output = "";
		// A Reference is turned into its string form before being read as a list.
		if (scripts instanceof Reference) {
			scripts = ObjectUtils.asString(scripts);
		}
		Vector scriptList;
		if (scripts instanceof Vector) {
			scriptList = (Vector) scripts;
		} else {
			scriptList = ObjectUtils.asList(scripts);
		}
		String resstr = "";
		int length;

		if (scriptList != null) {
			length = scriptList.size();

			for (int counter = 0; counter < length; counter++) {
				resstr = runScript(flow, source, ObjectUtils.asList(scriptList.elementAt(counter)));
				output = "" + output + resstr + " ";
			}
		} else {
			// With no script list, field 7 of source is used as the text.
			if (source != null) {
				output = (String) source.getField(7);
			}
		}
		return output;
	}

	public static String evalCommand(PageFlow flow, Vector args) {

		// Command 0 returns a literal and 1 returns a history field; any other command returns "".
		int command = ObjectUtils.asInt(args.elementAt(0));
		String output = "";
		Vector ref = null;
		int index = -1;
		Record record = new Record();
		switch (command) {
		case 0:
			output = ObjectUtils.asString(args.elementAt(1));
			break;
		case 1:
			//record
			ref = ObjectUtils.asList(args.elementAt(1));

			record = RecordArrays.findFirst(flow.history, 4, ObjectUtils.asString(ref.elementAt(0)));

			index = ObjectUtils.asInt(ref.elementAt(1));
			output = (String) record.getField(index);
			break;

		}
		ref = null;
		record = null;

		return output;
	}

	//views

	public static void updateMessageView(PageFlow flow, Record[] record2) {

		//set "message"
		// find messageitem
		//          contact

		Record l;
		Record m;
		l = flow.navSlots[1]; //window
		Widget c = (Widget) l.extra;

		m = RecordArrays.findFirst(flow.history, 4, "message");
		Vector v = ObjectUtils.asList(m.data); // record path
		m = RecordArrays.findFirst(flow.pagesD, 0, ObjectUtils.asString(v.elementAt(0)));
		l = RecordArrays.findFirst((Record[]) m.data, 0, ObjectUtils.asString(v.elementAt(1)));

		//set messageitem record
		//find the messageitem and set its data
		int x = RecordArrays.indexOf(flow.history, 4, "messageitem");
		if (x >= 0) {
			flow.history[x].data = l;
		}
		//set contact 
		x = RecordArrays.indexOf(flow.history, 4, "contact");
		flow.history[x].data = l.hint;

		v = ObjectUtils.asList(l.hint);
		m = RecordArrays.findFirst(flow.pagesD, 0, ObjectUtils.asString(v.elementAt(0)));
		l = RecordArrays.findFirst((Record[]) m.data, 0, ObjectUtils.asString(v.elementAt(1)));

		// getrecord pointed to find contactitem
		//*set contactitem record from indexed contact list
		x = RecordArrays.indexOf(flow.history, 4, "contactitem");
		if (x >= 0) {
			flow.history[x].data = l;
		}
	}

	/**
	 * The action code is the body of the selected menu row's option whose field 1 is "2". Codes: 0
	 * reply, 1 reply to all, 2 delete, 3 set contact; anything else goes back.
	 */
	public static void handleMessageAction(PageFlow flow, Record[] record2) {
		//set "contact"
		// find contactitem and set its contents

		Record c;
		c = flow.navSlots[1]; //window
		Widget i = (Widget) c.extra;
		int x = i.getSelectedIndex();
		Vector v = null;

		Record[] options = (Record[]) ((Record[]) flow.navSlots[1].data)[x].data; //view menu data
		Record m = RecordArrays.findFirst(flow.history, 4, "message");
		x = RecordArrays.indexOf(options, 1, "2");
		Record l = (Record) RecordArrays.findFirst(flow.history, 4, "messageitem").data; //set by selection screen
		Record l2 = (Record) RecordArrays.findFirst(flow.history, 4, "contactitem").data; //set by unpackmessage
		Record l3;

		// The item's body is the path to its thread.
		v = ObjectUtils.asList(l.body);
		l3 = RecordArrays.findFirst(flow.pagesD, 0, ObjectUtils.asString(v.elementAt(0)));
		l3 = RecordArrays.findFirst((Record[]) l3.data, 0, ObjectUtils.asString(v.elementAt(1)));
		//l3 is the thread

		switch (Integer.parseInt(options[x].body)) {
		case 0:
			//reply
			//change to send view, pad = message id
			x = RecordArrays.indexOf(flow.history, 4, "contact"); //send screen data
			if (x >= 0) {
				flow.history[x].data = l.hint;
			}
			x = RecordArrays.indexOf(flow.history, 4, "text");
			if (x >= 0) {
				flow.history[x].data = null;
			}
			x = RecordArrays.indexOf(flow.history, 4, "font"); //sending screen
			if (x >= 0) {
				flow.history[x].data = l3.hint;
			}

			x = RecordArrays.indexOf(flow.history, 4, "settitle"); //title
			if (x >= 0) {
				// The title stays null when the contact has no number.
				flow.history[x].data = (l2.number != null ? "Reply to " + l2.number : l2.number);
			}
			break;
		case 1:
			//reply to all
			x = RecordArrays.indexOf(flow.history, 4, "contact");
			if (x >= 0) {
				flow.history[x].data = null;
			}
			ObjectUtils.asList(l3.body);
			x = RecordArrays.indexOf(flow.history, 4, "text");
			if (x >= 0) {
				flow.history[x].data = null;
			}
			x = RecordArrays.indexOf(flow.history, 4, "font");
			if (x >= 0) {
				flow.history[x].data = null;
			}
			x = RecordArrays.indexOf(flow.history, 4, "settitle");
			if (x >= 0) {
				flow.history[x].data = null;
			}
			break;
		case 2:
			//delete
			RecordStoreOps.deleteRecord(flow, l3.body); //thread
			RecordStoreOps.removeItem(flow, l.body); //item
			RecordStoreOps.removeItem(flow, (String) m.data);
			flow.navigateTo("0", ((Record) flow.backStack.peek()).hint);
			break;
		case 3:
			x = RecordArrays.indexOf(flow.history, 4, "contact");
			flow.history[x].data = l.hint;
			break;
		default:
			flow.navigateTo("0", ((Record) flow.backStack.peek()).hint);
			break;
		}
	}

	/**
	 * Does nothing when "contact" is missing or holds no path.
	 */
	public static void updateContactView(PageFlow flow, Record[] record2) {
		Record l;
		Record m;
		l = flow.navSlots[1]; //window
		Widget c = (Widget) l.extra;

		m = RecordArrays.findFirst(flow.history, 4, "contact");
		if (m != null) {
			if (m.data != null) {
				Vector v = ObjectUtils.asList(m.data); // record path
				m = RecordArrays.findFirst(flow.pagesD, 0, ObjectUtils.asString(v.elementAt(0)));
				l = RecordArrays.findFirst((Record[]) m.data, 0, ObjectUtils.asString(v.elementAt(1)));

				//find the contactitem and set its data
				int x = RecordArrays.indexOf(flow.history, 4, "contactitem");
				if (x >= 0) {
					flow.history[x].data = l;
				}
			}
		}
	}

	/**
	 * An empty reference takes number and hint from form fields 0 and 1; a non-empty one copies
	 * the selected contact and takes its data from "font" when that is non-empty.
	 */
	public static void updateContact(PageFlow flow, Record[] record2, String reference) {

		//set contact data

		Record l;
		Record m;
		String s = null;

		l = new Record();
		m = null;
		if (reference == null || reference.length() == 0) {
			Widget c = (Widget) flow.navSlots[1].extra;

			l.number = FormItemUtils.getFormText(c, 0);
			l.hint = FormItemUtils.getFormText(c, 1);

		}
		// Null texts become "" so the equals checks below cannot throw.
		if (l.number == null)
			l.number = "";
		if (l.hint == null)
			l.hint = "";

		m = RecordArrays.findFirst(flow.pagesD, 4, "contact"); //contacts; has records
		Record l2 = RecordArrays.findFirst(flow.history, 4, "contactitem");
		Record contactlist = RecordArrays.findFirst(flow.history, 4, "contact");
		Record l3 = (Record) l2.data; //set by selection screen
		// edit existing or save as new?

		if (reference != null && reference.length() > 0) {
			l.number = l3.number;
			l.hint = l3.hint;
			int x = RecordArrays.indexOf(flow.history, 4, "font");
			if (x >= 0) {
				s = (String) flow.history[x].data;
				if (s != null && s.length() > 0) {
					l.data = s;
				} else {
					l.data = l3.data;
				}
			}
		}

		// An existing contact is rewritten only if hint, number or data changed, keeping its
		// label; otherwise a new entry is encoded and its path stored.
		if (l3 != null) {
			boolean f = false;
			if (!l.hint.equals(l3.hint))
				f = true;
			if (!l.number.equals(l3.number))
				f = true;

			String s1 = "";
			s1 = (l.data != null ? (String) l.data : "");
			String s2 = (l3.data != null ? (String) l3.data : "");
			if (!s1.equals(s2))
				f = true;

			if (f) {
				l.label = l3.label;
				RecordStoreOps.replaceItem(flow, (String) contactlist.data, l);
			}
		} else {
			contactlist.data = RecordStoreOps.encodeSelection(flow.pagesD, m, l);
		}

		Vector v = ObjectUtils.asList(contactlist.data);
		// The label is taken from element 1 of the stored path.
		l.label = ObjectUtils.asString(v.elementAt(1));
		v = null;

		int x = RecordArrays.indexOf(flow.history, 4, "contactitem");
		flow.history[x].data = l;

		x = RecordArrays.indexOf(flow.history, 4, "contact");
		flow.history[x].data = contactlist.data;
		//contactlist.data is indexes
		l = null;
		l = null;
		m = null;
		l3 = null;
		l2 = null;
		contactlist = null;
		s = null;

	}

	/**
	 * Codes: 2 delete, 5 nothing here, 6 copy the selection into the send screen, 7 blank entries;
	 * anything else goes back.
	 */
	public static void handleContactAction(PageFlow flow, Record[] record2) {
		//set "contact"
		// find contactitem and set its contents

		Record c;
		c = flow.navSlots[1]; //window
		Widget i = (Widget) c.extra;
		int x = i.getSelectedIndex();
		Vector v = null;

		Record[] options = (Record[]) ((Record[]) flow.navSlots[1].data)[x].data; //view menu data
		x = RecordArrays.indexOf(options, 1, "2");
		Record l = RecordArrays.findFirst(flow.history, 4, "contact"); //mapped
		Record l2 = (Record) RecordArrays.findFirst(flow.history, 4, "contactitem").data; //selected node

		switch (Integer.parseInt(options[x].body)) {
		case 2:
			//delete
			RecordStoreOps.removeItem(flow, (String) l.data);
			flow.navigateTo("0", ((Record) flow.backStack.peek()).hint);
			break;
		case 5:
			//update contact
			//post action changes screen to edit info screen
			break;
		case 6:
			//copy presever current type
			x = RecordArrays.indexOf(flow.history, 4, "contact"); //send screen data
			if (x >= 0) {
				flow.history[x].data = l.data;
			}

			x = RecordArrays.indexOf(flow.history, 4, "contactitem"); //send screen data
			if (x >= 0) {
				flow.history[x].data = l2;
			}
			x = RecordArrays.indexOf(flow.history, 4, "settitle"); //title
			if (x >= 0) {
				flow.history[x].data = l2.number;
			}
			break;
		case 7:
			//set blank and name
			x = RecordArrays.indexOf(flow.history, 4, "contact"); //send screen data
			if (x >= 0) {
				flow.history[x].data = null;
			}

			x = RecordArrays.indexOf(flow.history, 4, "contactitem"); //send screen data
			if (x >= 0) {
				//set to blank node
				flow.history[x].data = null;
			}
			x = RecordArrays.indexOf(flow.history, 4, "settitle"); //title
			if (x >= 0) {
				flow.history[x].data = "";
			}

			break;
		default:
			flow.navigateTo("0", ((Record) flow.backStack.peek()).hint);
			break;
		}
	}

	//editor
	public static void showPin(PageFlow flow, Record[] record2, String reference) {

		FormItem d = ((ItemList) (Widget) flow.navSlots[1].extra).itemAt(0); //first item of the item list

		String s = "";
		Record r = getPasswordEntry(flow);

		// Flag "0" means no stored PIN, so the bundled default is shown; a read failure leaves the
		// text empty.
		if (!(r.flag).equals("0")) {
			s = (String) r.data;
		} else {
			ResourceReader rsuite = new ResourceReader();
			try {
				byte[] b = rsuite.readBytes("/pin.ckb");
				s = new String(b);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		((TextField) d).setText(s);

		d = null;
	}

	public static Record getPasswordEntry(PageFlow flow) {

		Record c, m;
		m = RecordArrays.findFirst(flow.pagesD, 4, "global");
		// m.data is read as a Record[] only after dispatch.
		RecordStoreOps.dispatch(flow.pagesD, m);
		c = RecordArrays.findFirst((Record[]) m.data, 4, "password");
		m = null;
		return c;
	}

	public static void savePassword(PageFlow flow, Record[] record2, String reference) {

		Widget c = (Widget) flow.navSlots[1].extra;
		Record l = null, l2, l3;
		Vector dataValue = null;

		String s1, s2;
		s1 = FormItemUtils.getFormText(c, 0);
		s2 = null;
		if (s1 == null)
			s1 = "";

		l2 = RecordArrays.findFirst(flow.pagesD, 4, "global");
		l3 = RecordArrays.findFirst((Record[]) l2.data, 4, "password");
		// Works on a copy, so the stored entry changes only through replaceItem.
		l = new Record();
		l.label = l3.label;
		l.flag = l3.flag;
		l.number = l3.number;
		l.data = l3.data;

		if ((l.flag).equals("0")) {
			ResourceReader rsuite = new ResourceReader();
			try {
				byte[] b = rsuite.readBytes("/pin.ckb");
				s2 = new String(b);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			s2 = (l.data != null ? (String) l.data : "");
		}
		// Flag "1" marks an empty PIN and "2" a set one; the key is the global label, a space,
		// then the entry label.
		if (!s2.equals(s1)) { //only store if different
			l.data = s1;
			if (s1.equals("")) {
				l.flag = "1";
			} else {
				l.flag = "2";
			}
			//replace item
			RecordStoreOps.replaceItem(flow, (String) l2.label + " " + l.label, l);
		}

		l = null;
		l2 = null;
		dataValue = null;
	}

}
