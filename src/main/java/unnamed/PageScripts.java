/*
 * Interprets list-shaped scripts against a PageFlow to build display strings and change record
 * fields, and holds the handlers behind the message, contact and PIN screens. runScript walks a
 * list of [kind, params] steps and joins each step's text with spaces. evaluate, findItem,
 * lookupNode and evalValue resolve references to records in flow.pagesD, flow.history or
 * navSlots[1]. executeIf and applyUpdates call each other for conditional field updates. The
 * screen handlers share state through named entries in flow.history such as "message",
 * "messageitem", "contact", "contactitem", "font", "text" and "settitle", so what one handler
 * writes there is what a later handler reads.
 */
package unnamed;

import java.util.Vector;

public class PageScripts {
	
	/**
	 * Each step is [kind, params]: kind 0 copies a literal, 1 reads a field of a named node, 2
	 * chains evaluate starting from record, 3 chains evaluate from a field of a node's data
	 * record, and 4 may stop the loop. For example, steps yielding "a" and then "b" produce "a b
	 * ".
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
		// run is cleared only by a kind 4 step; the check at the top of the next iteration then
		// ends the loop, after that step has already appended its space.
		boolean run = true;
		String output = "";
		// fetched carries over between steps, so a step whose kind the switch does not handle
		// appends the previous step's text again.
		String fetched = "";
		for (int counter = 0; counter < length; counter++) {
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
				// The field value is cast to String, so a field holding another type throws
				// ClassCastException.
				String fieldValue = (String) nodeRecord.getField(index);

				run = true;
				fetched = fieldValue;
				nodeRecord = null;
				break;
			case 2: //build info string using fields
				paramCount = params.size();
				// Param 0 is resolved against the incoming record, and every later param is
				// applied to the previous string result, so params [a, b] give
				// evaluate(evaluate(record, a), b).
				fetched = evaluate(flow, record, params.elementAt(0));
				if (paramCount > 1) {
					for (int i = 1; i < paramCount; i++)
						fetched = evaluate(flow, fetched, params.elementAt(i));
				}
				break;
			case 3: //data from data list elements
				paramCount = params.size();
				// Param 0 names a node whose data must be a Record, param 1 picks the starting
				// field, and params from index 2 onward are chained through evaluate as in kind 2.
				// If that data is null, fetched keeps the previous step's value.
				Record source = (Record) lookupNode(flow, ObjectUtils.asString(params.elementAt(0))).data;
				if (source != null) {
					fetched = (String) source.getField(ObjectUtils.asInt(params.elementAt(1)));
					if (paramCount > 2) {
						for (int i = 2; i < paramCount; i++)
							fetched = evaluate(flow, fetched, params.elementAt(i));
					}
				}
				break;

			case 4: //conditional : branch / jump
				run = false;
				// Only sub-op 0 is handled: the script continues when the text fetched so far is
				// null or empty and stops after a non-empty one. Any other sub-op always stops it.
				switch (ObjectUtils.asInt(params.elementAt(0))) {
				case 0: //continue only while nothing was fetched
					if (fetched != null && fetched.length() > 0)
						run = false;
					else
						run = true;
					break;
				}
				// The branch step contributes no text of its own, only the separating space
				// appended below.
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
	 * Resolves a target record, then reads a field from it. fields may be a Record used directly,
	 * or a reference handled by op[0]: 1 looks up page and item keys as indices, 2 reads a stored
	 * record by page key and id through RecordStoreOps, and any other value treats fields as a
	 * findItem path. op[1] picks the field, and each later op element indexes into the list form
	 * of the current string, so op [0, 3, 2] takes element 2 of field 3.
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

			if (fields instanceof Record) {
				target = (Record) fields;
			} else {
				// When fields is not a Record, op[0] must parse as an integer; otherwise the
				// NumberFormatException is caught below and the result is empty.
				int optype = Integer.parseInt(ObjectUtils.asString(opList.elementAt(0)));
				switch (optype) {
				case 1:
					Vector itemRef = ObjectUtils.asList(fields);
					pageIndex = RecordArrays.indexOf(flow.pagesD, 0, ObjectUtils.asString(itemRef.elementAt(0)));
					// The page index and item index are joined with a space into the same two-part
					// path that findItem splits again.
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
			// A null target or a bad index throws here and ends in the empty result from the
			// catch.
			output = (String) target.getField(ObjectUtils.asInt(opList.elementAt(1)));
			for (int i = 2; i < opSize; i++) {
				int j = ObjectUtils.asInt(opList.elementAt(i));
				output = ObjectUtils.asString(ObjectUtils.asList(output).elementAt(j));
			}

		} catch (Exception ex) {
			output = "";
		}
		// A null field value also maps to the empty string, so callers always receive a non-null
		// String.
		if (output == null) {
			return "";
		} else {
			return output;
		}
	}

	/**
	 * path holds a page index, then an item index, in the space-joined form evaluate builds; the
	 * page's data must be a Record array. For "2 5" it returns element 5 of page 2's items, and an
	 * out-of-range index throws.
	 */
	public static Record findItem(PageFlow flow, String path) {
		Vector indices = ObjectUtils.asList(path);
		int pageIndex = ObjectUtils.asInt(indices.elementAt(0));
		Record[] items = (Record[]) flow.pagesD[pageIndex].data;

		int itemIndex = ObjectUtils.asInt(ObjectUtils.asList(path).elementAt(1));
		return items[itemIndex];
	}

	/**
	 * The name "node" is special and returns navSlots[1], the record the handlers below mark as
	 * the window; every other name is searched in flow.history.
	 */
	public static Record lookupNode(PageFlow flow, String name) {
		Record record;
		if ((name).equals("node")) {
			record = flow.navSlots[1];
		} else {
			record = RecordArrays.findFirst(flow.history, 4, name);
		}
		name = null;

		return record;
	}

	/**
	 * A one-element expression is returned as a literal; two or more elements are read as [node
	 * name, field index] and resolve to that node's field, so ["contact", 3] gives field 3 of the
	 * contact entry.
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
		// Both operands go through evalValue, so each may be a literal or a [node, field]
		// reference before being compared as strings.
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
	 * Each update is [kind, [node, field], value]: kind 0 stores the evaluated value, kind 1 adds
	 * it as an integer to the field's current text, so "4" plus "3" stores "7", and kind 3 runs
	 * element 1 as a condition through executeIf. Other kinds change nothing.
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
			// The target record, field index and value are resolved for every update before its
			// kind is read, kind 3 included.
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
				// Kind 3 lets nested update lists call executeIf, which in turn calls applyUpdates
				// again.
				executeIf(flow, ObjectUtils.asList(update.elementAt(1)));
				break;
			}
		}

		updates = null;
		update = null;
		target = null;
	}

	/**
	 * args[0] is parsed as a list and only its first element is stored, into the [node, field]
	 * target given by args[1].
	 */
	public static void setField(PageFlow flow, Vector args) {
		String value = ObjectUtils.asString(args.elementAt(0));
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
	 * Each assignment pairs a [node, field] target with a source whose first element goes through
	 * evalValue; every assignment does its own node lookup.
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

	/**
	 * Runs each script in the list through runScript against source and joins the results with
	 * single spaces; since runScript already ends with a space, results "a " and "b " give "a  b
	 * ".
	 */
	public static String evalList(PageFlow flow, Record source, Object scripts) {
		String output = "";
		// A Reference is first turned into its string form so it can be split into a script list
		// below.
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

	/**
	 * Command 0 returns args[1] as text, and command 1 reads the field at [history name, field
	 * index] given by args[1]; any other command yields an empty string.
	 */
	public static String evalCommand(PageFlow flow, Vector args) {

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

	public static void updateMessageView(PageFlow flow, Record[] items) {

		//set "message"
		// find messageitem
		//          contact

		Record item;
		Record node;
		item = flow.navSlots[1]; //window
		Widget screen = (Widget) item.extra;

		// Follows two stored [page key, item key] paths: the "message" entry's data leads to the
		// message item, whose hint leads in turn to the contact item. The results go into the
		// "messageitem", "contact" and "contactitem" history entries for later screens to read.
		node = RecordArrays.findFirst(flow.history, 4, "message");
		Vector path = ObjectUtils.asList(node.data); // record path
		node = RecordArrays.findFirst(flow.pagesD, 0, ObjectUtils.asString(path.elementAt(0)));
		item = RecordArrays.findFirst((Record[]) node.data, 0, ObjectUtils.asString(path.elementAt(1)));

		//set messageitem record
		//find the messageitem and set its data
		int x = RecordArrays.indexOf(flow.history, 4, "messageitem");
		if (x >= 0) {
			flow.history[x].data = item;
		}
		//set contact 
		x = RecordArrays.indexOf(flow.history, 4, "contact");
		// The contact entry receives the raw hint path, while contactitem below receives the
		// record that path resolves to.
		flow.history[x].data = item.hint;

		path = ObjectUtils.asList(item.hint);
		node = RecordArrays.findFirst(flow.pagesD, 0, ObjectUtils.asString(path.elementAt(0)));
		item = RecordArrays.findFirst((Record[]) node.data, 0, ObjectUtils.asString(path.elementAt(1)));

		// getrecord pointed to find contactitem
		//*set contactitem record from indexed contact list
		x = RecordArrays.indexOf(flow.history, 4, "contactitem");
		if (x >= 0) {
			flow.history[x].data = item;
		}
	}

	/**
	 * The window's selected menu row supplies an options array, and the option whose column 1 is
	 * "2" carries the action number in its body: 0 reply, 1 reply to all, 2 delete, 3 set the
	 * contact, and anything else returns to the page held in the entry peeked from backStack.
	 */
	public static void handleMessageAction(PageFlow flow, Record[] items) {
		//set "contact"
		// find contactitem and set its contents

		Record slot;
		slot = flow.navSlots[1]; //window
		Widget screen = (Widget) slot.extra;
		int x = screen.getSelectedIndex();
		Vector path = null;

		// x first holds the window's selected row and is then reused for the index of the action
		// option.
		Record[] options = (Record[]) ((Record[]) flow.navSlots[1].data)[x].data; //view menu data
		Record message = RecordArrays.findFirst(flow.history, 4, "message");
		x = RecordArrays.indexOf(options, 1, "2");
		Record messageItem = (Record) RecordArrays.findFirst(flow.history, 4, "messageitem").data; //set by selection screen
		Record contactItem = (Record) RecordArrays.findFirst(flow.history, 4, "contactitem").data; //set by unpackmessage
		Record thread;

		// messageItem.body holds a [page key, item key] path to the thread record, resolved in two
		// findFirst steps.
		path = ObjectUtils.asList(messageItem.body);
		thread = RecordArrays.findFirst(flow.pagesD, 0, ObjectUtils.asString(path.elementAt(0)));
		thread = RecordArrays.findFirst((Record[]) thread.data, 0, ObjectUtils.asString(path.elementAt(1)));

		switch (Integer.parseInt(options[x].body)) {
		case 0:
			//reply
			//change to send view, pad = message id
			x = RecordArrays.indexOf(flow.history, 4, "contact"); //send screen data
			if (x >= 0) {
				flow.history[x].data = messageItem.hint;
			}
			x = RecordArrays.indexOf(flow.history, 4, "text");
			if (x >= 0) {
				flow.history[x].data = null;
			}
			x = RecordArrays.indexOf(flow.history, 4, "font"); //sending screen
			if (x >= 0) {
				flow.history[x].data = thread.hint;
			}

			x = RecordArrays.indexOf(flow.history, 4, "settitle"); //title
			if (x >= 0) {
				// A null contact number leaves the title null rather than building "Reply to
				// null".
				flow.history[x].data = (contactItem.number != null ? "Reply to " + contactItem.number : contactItem.number);
			}
			break;
		case 1:
			//reply to all
			x = RecordArrays.indexOf(flow.history, 4, "contact");
			if (x >= 0) {
				flow.history[x].data = null;
			}
			ObjectUtils.asList(thread.body);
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
			RecordStoreOps.deleteRecord(flow, thread.body); //thread
			RecordStoreOps.removeItem(flow, messageItem.body); //item
			RecordStoreOps.removeItem(flow, (String) message.data);
			flow.navigateTo("0", ((Record) flow.backStack.peek()).hint);
			break;
		case 3:
			x = RecordArrays.indexOf(flow.history, 4, "contact");
			flow.history[x].data = messageItem.hint;
			break;
		default:
			flow.navigateTo("0", ((Record) flow.backStack.peek()).hint);
			break;
		}
	}

	/**
	 * When the "contact" history entry holds a path, resolves it to the contact record and stores
	 * that record in "contactitem"; a missing entry or null data leaves contactitem unchanged.
	 */
	public static void updateContactView(PageFlow flow, Record[] items) {
		Record item;
		Record node;
		item = flow.navSlots[1]; //window
		Widget screen = (Widget) item.extra;

		node = RecordArrays.findFirst(flow.history, 4, "contact");
		if (node != null) {
			if (node.data != null) {
				Vector path = ObjectUtils.asList(node.data); // record path
				node = RecordArrays.findFirst(flow.pagesD, 0, ObjectUtils.asString(path.elementAt(0)));
				item = RecordArrays.findFirst((Record[]) node.data, 0, ObjectUtils.asString(path.elementAt(1)));

				//find the contactitem and set its data
				int x = RecordArrays.indexOf(flow.history, 4, "contactitem");
				if (x >= 0) {
					flow.history[x].data = item;
				}
			}
		}
	}

	/**
	 * Builds a new contact from the two form fields when reference is empty, or from the selected
	 * contactitem and the "font" entry otherwise. An existing selection is replaced in storage
	 * only when number, hint or data differ; with no selection, the contact is added through
	 * encodeSelection and the returned path is kept in "contact". Both history entries then point
	 * at the new contact and its path.
	 */
	public static void updateContact(PageFlow flow, Record[] items, String reference) {

		//set contact data

		Record contact;
		Record contacts;
		String font = null;

		contact = new Record();
		contacts = null;
		if (reference == null || reference.length() == 0) {
			Widget screen = (Widget) flow.navSlots[1].extra;

			contact.number = FormItemUtils.getFormText(screen, 0);
			contact.hint = FormItemUtils.getFormText(screen, 1);

		}
		// Null form text becomes empty, so the equals checks below never call a method on a null
		// field of the new contact.
		if (contact.number == null)
			contact.number = "";
		if (contact.hint == null)
			contact.hint = "";

		contacts = RecordArrays.findFirst(flow.pagesD, 4, "contact"); //contacts; has records
		Record contactItemVar = RecordArrays.findFirst(flow.history, 4, "contactitem");
		Record contactlist = RecordArrays.findFirst(flow.history, 4, "contact");
		Record selected = (Record) contactItemVar.data; //set by selection screen
		// edit existing or save as new?

		if (reference != null && reference.length() > 0) {
			contact.number = selected.number;
			contact.hint = selected.hint;
			int x = RecordArrays.indexOf(flow.history, 4, "font");
			if (x >= 0) {
				font = (String) flow.history[x].data;
				// A non-empty font overrides the selected contact's data, while an empty or null
				// one keeps it.
				if (font != null && font.length() > 0) {
					contact.data = font;
				} else {
					contact.data = selected.data;
				}
			}
		}

		if (selected != null) {
			boolean changed = false;
			if (!contact.hint.equals(selected.hint))
				changed = true;
			if (!contact.number.equals(selected.number))
				changed = true;

			String newData = "";
			// Null data on either side counts as empty, so null against "" is not treated as a
			// change.
			newData = (contact.data != null ? (String) contact.data : "");
			String oldData = (selected.data != null ? (String) selected.data : "");
			if (!newData.equals(oldData))
				changed = true;

			if (changed) {
				// The replacement keeps the selected record's label.
				contact.label = selected.label;
				RecordStoreOps.replaceItem(flow, (String) contactlist.data, contact);
			}
		} else {
			contactlist.data = RecordStoreOps.encodeSelection(flow.pagesD, contacts, contact);
		}

		Vector path = ObjectUtils.asList(contactlist.data);
		// Element 1 of the stored path, the item key, becomes the new contact's label.
		contact.label = ObjectUtils.asString(path.elementAt(1));
		path = null;

		int x = RecordArrays.indexOf(flow.history, 4, "contactitem");
		flow.history[x].data = contact;

		x = RecordArrays.indexOf(flow.history, 4, "contact");
		flow.history[x].data = contactlist.data;
		//contactlist.data is indexes
		contact = null;
		contact = null;
		contacts = null;
		selected = null;
		contactItemVar = null;
		contactlist = null;
		font = null;

	}

	/**
	 * Uses the same option lookup as handleMessageAction: action 2 deletes the item at the
	 * "contact" path and goes back, 5 does nothing here, 6 copies the current path and record into
	 * the entries with the number as title, 7 clears them with an empty title, and anything else
	 * goes back.
	 */
	public static void handleContactAction(PageFlow flow, Record[] items) {
		//set "contact"
		// find contactitem and set its contents

		Record slot;
		slot = flow.navSlots[1]; //window
		Widget screen = (Widget) slot.extra;
		int x = screen.getSelectedIndex();

		Record[] options = (Record[]) ((Record[]) flow.navSlots[1].data)[x].data; //view menu data
		x = RecordArrays.indexOf(options, 1, "2");
		Record contact = RecordArrays.findFirst(flow.history, 4, "contact"); //mapped
		Record contactItem = (Record) RecordArrays.findFirst(flow.history, 4, "contactitem").data; //selected node

		switch (Integer.parseInt(options[x].body)) {
		case 2:
			//delete
			RecordStoreOps.removeItem(flow, (String) contact.data);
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
				flow.history[x].data = contact.data;
			}

			x = RecordArrays.indexOf(flow.history, 4, "contactitem"); //send screen data
			if (x >= 0) {
				flow.history[x].data = contactItem;
			}
			x = RecordArrays.indexOf(flow.history, 4, "settitle"); //title
			if (x >= 0) {
				flow.history[x].data = contactItem.number;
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
	public static void showPin(PageFlow flow, Record[] items, String reference) {

		// The first item of the window's item list is cast to TextField below to receive the PIN.
		FormItem field = ((ItemList) flow.navSlots[1].extra).itemAt(0); //first item of the item list

		String pin = "";
		Record entry = getPasswordEntry(flow);

		// Flag "0" selects the bundled /pin.ckb resource, and a failed read leaves an empty PIN;
		// savePassword only writes flags "1" or "2", so after a save the stored data is shown.
		if (!(entry.flag).equals("0")) {
			pin = (String) entry.data;
		} else {
			ResourceReader reader = new ResourceReader();
			try {
				byte[] bytes = reader.readBytes("/pin.ckb");
				pin = new String(bytes);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		((TextField) field).setText(pin);

		field = null;
	}

	public static Record getPasswordEntry(PageFlow flow) {

		Record entry, globals;
		globals = RecordArrays.findFirst(flow.pagesD, 4, "global");
		// globals.data is read as a Record[] only after dispatch.
		RecordStoreOps.dispatch(flow.pagesD, globals);
		entry = RecordArrays.findFirst((Record[]) globals.data, 4, "password");
		globals = null;
		return entry;
	}

	/**
	 * Compares the form's PIN with the current one, which is the /pin.ckb resource while the flag
	 * is "0" and the stored data otherwise. Only when they differ does it store a copy of the
	 * entry holding the new PIN, with flag "1" for an empty PIN and "2" otherwise, under the key
	 * made of the global page label, a space and the entry label.
	 */
	public static void savePassword(PageFlow flow, Record[] items, String reference) {

		Widget screen = (Widget) flow.navSlots[1].extra;
		Record entry = null, globals, stored;

		String pin, currentPin;
		pin = FormItemUtils.getFormText(screen, 0);
		currentPin = null;
		if (pin == null)
			pin = "";

		globals = RecordArrays.findFirst(flow.pagesD, 4, "global");
		// Unlike getPasswordEntry, this reads globals.data without calling dispatch first, so that
		// data must already be a Record array.
		stored = RecordArrays.findFirst((Record[]) globals.data, 4, "password");
		// A fresh Record is filled from the stored entry, so the stored one is not modified here
		// before replaceItem.
		entry = new Record();
		entry.label = stored.label;
		entry.flag = stored.flag;
		entry.number = stored.number;
		entry.data = stored.data;

		if ((entry.flag).equals("0")) {
			ResourceReader reader = new ResourceReader();
			try {
				byte[] bytes = reader.readBytes("/pin.ckb");
				currentPin = new String(bytes);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			currentPin = (entry.data != null ? (String) entry.data : "");
		}
		if (!currentPin.equals(pin)) { //only store if different
			entry.data = pin;
			if (pin.equals("")) {
				entry.flag = "1";
			} else {
				entry.flag = "2";
			}
			//replace item
			RecordStoreOps.replaceItem(flow, globals.label + " " + entry.label, entry);
		}

		entry = null;
		globals = null;
	}

}
