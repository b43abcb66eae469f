/*
 * Navigation controller that loads /app1.ckb into record arrays, checks a license, then moves
 * between pages held in three slots (previous, current, next). goNext, goBack and navigateTo move
 * pages through the slots and the back stack, and around each move runScripts runs the current
 * page's scripts for a mode number. setPosition only fills the next slot; finishLoad then runs the
 * leaving page's mode 1 scripts, shifts the slots, rebuilds history and runs the new page's mode 0
 * scripts. tempRecord and tempPages are scratch fields shared by several private methods, and each
 * of them clears them when done.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import m837783.CoreMidlet;

// Navigation controller
public class PageFlow extends Record {

	// Fields
	public Record currentItem = null;

	/**
	 * pagesA to pagesE are built in the midlet constructor from sections 0, 1, 2, 4 and 5 of the
	 * loaded data; pagesB is the page list indexed by a page's body.
	 */
	public Record[] pagesA = null;
	public Record[] pagesB = null;
	public Record[] pagesC = null;
	public Record[] pagesD = null;
	public Record[] pagesE = null;

	/**
	 * Slot 2 holds a page only between setPosition and shiftSlots, or for a moment inside goBack.
	 */
	public Record[] navSlots = null;  // [prev, current, next]
	/**
	 * Rebuilt by buildHistory for the current page; its entries are looked up by field 4 for the
	 * keys "back", "next" and "noreg".
	 */
	public Record[] history = null;
	public Record tempRecord = null;
	public Record[] tempPages = null;

	/**
	 * Receives its commands and the "echo" attachment in registerEcho.
	 */
	public Interpreter interpreter = new Interpreter();

	public CoreMidlet midlet;

	/**
	 * In the midlet constructor this is the same Stack as data.
	 */
	public Stack backStack = null;

	public void reset() {
		// The stack is emptied before data is dropped because both refer to the same Stack object.
		backStack.removeAllElements();
		this.data = null;

		pagesA = null;
		pagesB = null;
		pagesC = null;
		pagesD = null;
		pagesE = null;
		navSlots = null;
		history = null;
		tempRecord = null;
		tempPages = null;
		interpreter = null;
	}

	// Constructors
	public PageFlow() {
		// This form builds only status, the slots and pagesD; it does no license check and loads
		// no page.
		super();
		this.number = "app1";
		this.status = RecordArrays.buildArray("0 4 5", ObjectUtils.readText("/" + number + ".ckb"));

		this.navSlots = new Record[3];
		this.pagesD = RecordArrays.buildArray("0 1 2 4 5 6",
			ObjectUtils.asList(((Record[])this.status)[4].status));
	}

	public PageFlow(CoreMidlet midlet) {
		super();
		this.label = "0";
		this.number = "app1";

		this.status = RecordArrays.buildArray("0 4 5",
			ObjectUtils.readText("/" + number + ".ckb"));

		this.data = new Stack();
		this.midlet = midlet;
		// The back stack and data share one object, so changes through either are seen by both.
		this.backStack = (Stack)this.data;

		Record fl = new Record();
		fl.flag = "1";

		this.pagesD = RecordArrays.buildArray("0 1 2 4 5 6",
			ObjectUtils.asList(((Record[])this.status)[4].status));
		this.navSlots = new Record[3];

		// On a failed check the result record becomes the current page with an AccessDeniedScreen
		// in extra, and no other page arrays are built.
		Record licResult = LicenseChecker.checkLicense(this.pagesD);
		if (!licResult.flag.equals("1")) {
			Object widget = null;
			String flagLabel = (String)licResult.data;
			AccessDeniedScreen denied = new AccessDeniedScreen();
			this.navSlots[1] = licResult;
			this.navSlots[1].extra = denied;
		} else {
			this.pagesA = RecordArrays.buildArray("0 4 5",
				ObjectUtils.asList(((Record[])this.status)[0].status));
			this.pagesB = RecordArrays.buildArray("0 1 2 4 5",
				ObjectUtils.asList(((Record[])this.status)[1].status));
			this.pagesC = RecordArrays.buildArray("0 1 4 6 2",
				ObjectUtils.asList(((Record[])this.status)[2].status));
			this.pagesE = RecordArrays.buildArray("0 4",
				ObjectUtils.asList(((Record[])this.status)[5].status));

			// Dropped once every section has been copied into its own array.
			this.status = null;

			// Commands are registered before any script can run in finishLoad.
			this.registerEcho();
			this.loadFonts();

			Record introRec = PageScripts.getPasswordEntry(this);
			int startIdx = 1;
			// Start at pagesB[1], or at pagesB[0] when the password entry's flag is "2".
			if (introRec.flag.equals("2")) startIdx = 0;

			this.setPosition(this.pagesB[startIdx].label);
			this.finishLoad();
		}
	}

	// Store default records missing from storage,
	// then build the font images if none are stored yet.
	private void loadFonts() {
		RmsStore store = new RmsStore();

		// A pagesD record with non-empty extra gets its default written when no record stores
		// exist at all or none matches its number; extra is then cleared for every record, written
		// or not.
		for (int i = 0; i < this.pagesD.length; i++) {
			if (this.pagesD[i].extra != null && ((String)this.pagesD[i].extra).length() > 0) {
				if (RecordStore.listRecordStores() == null)
					RecordStoreOps.writeDefault(this.pagesD[i]);
				else if (!store.exists(this.pagesD[i].number))
					RecordStoreOps.writeDefault(this.pagesD[i]);
			}
			this.pagesD[i].extra = null;
		}

		// Font images are built only when no "fontimage" store exists; a font that fails to load
		// is printed and the loop goes on with the next.
		if (!store.exists("fontimage")) {
			this.tempRecord = RecordArrays.findFirst(this.pagesD, 4, "font");
			RecordStoreOps.dispatch(this.pagesD, this.tempRecord);
			this.tempPages = (Record[])this.tempRecord.data;

			for (int i = 0; i < this.tempPages.length; i++) {
				try {
					new FontLoader(this.tempRecord.number)
						.loadFont(this.pagesD, this.tempPages[i].number);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Finalize page load: run scripts, build choices, shift slots
	private void finishLoad() {
		// Mode 1 scripts run on the page being left, before the slots shift.
		if (this.navSlots[1] != null) {
			this.runScripts(1);
		}

		// When the target's pagesB entry has hint "3", its screen is built from the pagesC entry
		// whose field 0 matches the entry's body; data is cleared first so buildScreen starts
		// empty, and the result goes into the next slot's extra.
		if (this.pagesB[ObjectUtils.asInt(this.navSlots[2].body)].hint.equals("3")) {
			this.navSlots[2].extra = null;
			this.tempRecord = RecordArrays.findFirst(this.pagesC, 0,
				this.pagesB[ObjectUtils.asInt(this.navSlots[2].body)].body);
			this.tempRecord.data = null;
			ItemBuilder.buildScreen(this.tempRecord, this.pagesE);
			this.navSlots[2].extra = this.tempRecord.data;
			this.tempRecord = null;
		}

		this.shiftSlots();
		// History is rebuilt only after the shift, so it belongs to the new current page.
		this.restoreState();
		this.runScripts(0);
	}

	public Record getCurrentPage() {
		return this.navSlots[1];
	}

	public void handleItem(Record item) {
		this.dispatchAction(item.hint);
	}

	public void dispatchAction(String commandType) {
		int type = -1;
		// The hint must be a numeric LCDUI command type, or parseInt throws NumberFormatException;
		// types other than BACK, EXIT and OK are ignored.
		type = Integer.parseInt(commandType);
		switch (type) {
			case Command.BACK:
			case Command.EXIT:
				this.goBack();
				return;
			case Command.OK:
				this.goNext();
				return;
		}
	}

	// Shift page slots: push a copy of the current page to the back stack, advance
	private void shiftSlots() {
		this.navSlots[0] = null;
		// A page that still carries a flag is never kept as the previous page.
		if (this.navSlots[1] != null && this.navSlots[1].flag == null) {
			this.navSlots[0] = (Record)ObjectUtils.getElement(this.navSlots[1]);
		}

		this.navSlots[1] = (Record)ObjectUtils.getElement(
			this.navSlots[2]);

		this.navSlots[2] = null;

		// The history checked here still belongs to the page being left, since restoreState runs
		// after this shift; a "noreg" entry keeps the page off the back stack.
		if (this.navSlots[0] != null && RecordArrays.indexOf(
			this.history, 4, "noreg") < 0) {
			this.backStack.push(this.navSlots[0]);
		}
	}

	private void setPosition(String menuKey) {
		this.navSlots[2] = new Record();
		this.navSlots[2].hint = menuKey;
		// The next slot keeps the key in hint and the pagesB index of the entry with that key in
		// field 0, as a string, in body.
		this.navSlots[2].body = Integer.toString(
			RecordArrays.indexOf(this.pagesB, 0, menuKey));
	}

	private void runScripts(int mode) {
		this.tempRecord = null;
		this.tempPages = null;
		if (this.navSlots[1] == null ||
			this.navSlots[1].status == null) return;

		// The page's scripts sit in the data of its status entry whose field 0 is "8"; only those
		// whose field 1 equals the mode run.
		this.tempRecord = RecordArrays.findFirst(
			(Record[])this.navSlots[1].status, 0, "8");
		if (this.tempRecord != null) {
			this.tempPages = (Record[])ObjectUtils.getElement(this.tempRecord.data);
		}

		this.tempRecord = null;
		if (this.tempPages == null || this.tempPages.length <= 0) return;

		this.tempPages = RecordArrays.filterItems(
			this.tempPages, 1, Integer.toString(mode));

		// A script that changes the page rebuilds tempPages, so the loop keeps its own list.
		Record[] scripts = this.tempPages;
		if (scripts != null && scripts.length > 0) {
			try {
				for (int i = 0; i < scripts.length; i++) {
					this.currentItem = scripts[i];
					this.evaluateScript(scripts[i].data);
					this.currentItem = null;
				}
			} catch (Exception e) {}
		}

		this.tempPages = null;
	}

	private void registerEcho() {
		Initializer.initAll(this.interpreter);
		this.interpreter.setAttachment("echo", this);
	}

	private void evaluateScript(Object script) {
		Reference ref = ObjectThing.wrap(script);
		try {
			this.interpreter.evaluate(ref);
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	private void restoreState() {
		Record[] prevHistory = null;
		if (this.history != null) {
			prevHistory = (Record[])ObjectUtils.getElement(this.history);
		}

		this.history = this.buildHistory();
		// New entries with body "1" or "3" take the data of the previous history entry with the
		// same number in field 4, if that entry's body is "2" or "3"; for example a "1" entry
		// keeps the data stored by a "2" entry of the same name.
		if (prevHistory == null || this.history == null) {}
		else {
			String base = "2";
			String key = base.equals("1") ? "2" : "1";

			for (int i = 0; i < this.history.length; i++) {
				if (this.history[i].body.equals(key) ||
					this.history[i].body.equals("3")) {
					this.tempRecord = RecordArrays.findFirst(
						prevHistory, 4, this.history[i].number);
					if (this.tempRecord == null ||
						!this.tempRecord.body.equals(base) &&
						!this.tempRecord.body.equals("3")) continue;
					this.history[i].data = this.tempRecord.data;
				}
			}
		}
		this.tempPages = null;
		this.tempRecord = null;
	}

	private Record[] buildHistory() {
		Record[] result = null;
		if (this.navSlots[1] != null) {
			// Entries come from the current page's pagesB status; each entry's number is parsed
			// with the field list of the pagesA entry matching its label, then cleared.
			this.tempPages = RecordArrays.buildArray("0 4",
				ObjectUtils.asList(this.pagesB[Integer.parseInt(
					this.navSlots[1].body)].status));

			for (int i = 0; i < this.tempPages.length; i++) {
				this.tempPages[i].data = RecordArrays.buildArray(
					(String)this.pagesA[RecordArrays.indexOf(
						this.pagesA, 0, this.tempPages[i].label)].status,
					this.tempPages[i].number);
				this.tempPages[i].number = null;
			}

			this.tempRecord = RecordArrays.findFirst(
				this.tempPages, 0, "6");

			if (this.navSlots[1].status == null) {
				this.navSlots[1].status = this.tempPages;
			} else {
				// The current page's "6" entry is replaced by the newly built one, while its other
				// status entries are kept.
				this.navSlots[1].status = RecordArrays.removeMatching(
					(Record[])this.navSlots[1].status, 0, "6");
				if (this.tempRecord != null) {
					this.navSlots[1].status = RecordArrays.appendItem(
						(Record[])this.navSlots[1].status, this.tempRecord);
				}
			}

			this.tempPages = (Record[])this.navSlots[1].status;

			// The result joins the data of the "6" entry with that of the "9" entry; tempPages is
			// left pointing at the page's status for restoreState to clear.
			if (this.tempRecord != null) {
				result = (Record[])this.tempRecord.data;
			}

			this.tempRecord = RecordArrays.findFirst(
				this.tempPages, 0, "9");
			if (this.tempRecord != null) {
				result = RecordArrays.concatArrays(result,
					(Record[])this.tempRecord.data);
			}
		}
		return result;
	}

	// Go back in navigation — restore from back stack
	public void goBack() {
		int backIdx = -1;
		if (this.history != null) {
			// A "back" entry names the pagesB index to return to; entries are popped until the
			// stack top's hint equals it.
			backIdx = RecordArrays.indexOf(
				this.history, 4, "back");
			if (backIdx >= 0) {
				backIdx = ObjectUtils.asInt(
					this.history[backIdx].data);
			}
		}

		if (backIdx >= 0) {
			while (!this.backStack.isEmpty() && !((Record)
				this.backStack.peek()).hint.equals(Integer.toString(backIdx))) {
				this.backStack.pop();
			}
		}

		this.navSlots[2] = (Record)ObjectUtils.getElement(
			this.navSlots[0]);

		this.navSlots[0] = null;

		if (this.backStack.size() > 0) {
			this.navSlots[0] = (Record)ObjectUtils.getElement(
				this.backStack.peek());
		}

		// For example, with stack [A, B] and slots [B, C, empty], B is popped and becomes the
		// current page, leaving stack [A].
		if (this.backStack.size() > 0) {
			this.backStack.pop();
		}

		// Mode 3 scripts run while slot 1 still holds the page being left.
		this.runScripts(3);

		this.navSlots[2] = this.navSlots[0] != null ? (Record)
			ObjectUtils.getElement(
			this.navSlots[0]) : null;

		this.navSlots[1] = (Record)
			ObjectUtils.getElement(this.navSlots[2]);

		if (this.navSlots[0] != null) {
			this.history = this.buildHistory();
		}

		this.navSlots[2] = null;
	}

	// Navigate forward to the next page
	public void goNext() {
		// Mode 2 scripts run on the current page before it is left.
		this.runScripts(2);

		if (this.navSlots[1].flag == null) {
			int nextIdx = RecordArrays.indexOf(this.history,
				4, "next");
			int menuIdx;

			if (nextIdx < 0) {
				int currentIdx = Integer.parseInt(this.navSlots[1].body);
				// Without a "next" entry the following pagesB entry is taken, staying on the last:
				// with 6 pages, body "4" gives 5 and body "5" stays at 5.
				menuIdx = currentIdx < this.pagesB.length - 1
					? currentIdx + 1 : currentIdx;
			} else {
				menuIdx = RecordArrays.indexOf(this.pagesB,
					0, this.history[nextIdx].data);
			}

			this.setPosition(this.pagesB[menuIdx].label);
			this.finishLoad();
		} else if (Integer.parseInt(this.navSlots[1].flag) < 0) {
			this.backStack.removeAllElements();
			this.navSlots[1] = null;
		} else {
			this.runScripts(4);
			// Other flags run mode 4 scripts, and flag "0" with an empty stack leaves no current
			// page.
			if (this.backStack.isEmpty() && this.navSlots[1].flag.equals("0")) {
				this.navSlots[1] = null;
			}
		}

		if (this.navSlots[1] != null) {
			// Clearing the flag makes the next goNext take the normal forward path.
			this.navSlots[1].flag = null;
		}
	}

	// Navigate to a specific page by key and mode.
	public void navigateTo(String modeStr, String targetKey) {
		this.runScripts(4);

		int mode = Integer.parseInt(modeStr);
		// Modes 0 and 1 pop the stack until its top's hint equals targetKey.
		if (mode < 2) {
			while (!this.backStack.isEmpty() && !((Record)
				this.backStack.peek()).hint.equals(targetKey)) {
				this.backStack.pop();
			}
		}

		this.navSlots[2] = null;
		this.navSlots[1] = null;
		this.navSlots[0] = null;
		this.history = null;

		switch (mode) {
			case 0:
				// Mode 0 also pops the target, makes the entry below it current and queues
				// targetKey as next; finishLoad is not called here.
				if (this.backStack.size() > 0) {
					this.backStack.pop();

					this.navSlots[1] = !this.backStack.isEmpty() ? Record.copyOf(
						(Record)this.backStack.peek()) : null;

					this.history = this.buildHistory();
				}
				this.setPosition(targetKey);
				break;
			case 1:
				// Mode 1 makes the target entry current without popping it; other modes get an
				// empty page.
				if (this.backStack.size() > 0) {
					this.navSlots[1] = !this.backStack.isEmpty() ? Record.copyOf((Record)
						this.backStack.peek()) : null;

					this.history = this.buildHistory();
				}
				break;
		}

		if (this.navSlots[1] == null) {
			this.navSlots[1] = new Record();
		}

		// The mode becomes the page's flag, so the next goNext takes its flag branch instead of
		// moving forward.
		this.navSlots[1].flag = modeStr;
	}
}
