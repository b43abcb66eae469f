package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Extends Thread and starts itself in the constructor, so the event loop runs as soon as an
 * instance exists.
 */
public class Interpreter extends Thread {

	public final String prompt = "hecl> ";
	public final String continuationPrompt = "hecl+ ";
	/** Increased for every change of a stack frame. */
	public long frameVersion = 0;

	// Hashtable<String,Invokable>
	protected Hashtable commands = new Hashtable();
	// Hashtable<String,Object>
	protected Hashtable attachments = new Hashtable();
	// Stack<Hashtable<String,Reference>>
	protected Stack frames = new Stack();
	// Stack<Hashtable<String,Reference>>
	protected Stack savedFrames = new Stack();
	// Vector<BackgroundTask>
	protected Vector timerQueue = new Vector();
	// Vector<BackgroundTask>
	protected Vector readyQueue = new Vector();
	// Vector<BackgroundTask>
	protected Vector idleQueue = new Vector();
	// Hashtable<String,WaitToken>
	protected Hashtable waitTokens = new Hashtable();
	protected long idleSequence = 0;
	protected boolean running = true;
	protected long waitTimeout = 0;
	// Vector<ClassBinding>
	protected Vector handlers = new Vector();
	// Hashtable<Class,ClassBinding>
	protected Hashtable handlerCache = new Hashtable();
	
	final static Reference GLOBALREFTHING = new Reference("");
	
	public Interpreter() {
		// create a default variable frame
		frames.push(new Hashtable());
		// register built-ins
		registerBuiltins();
		// Called last, after the base frame and builtins exist, because run() begins stepping at
		// once.
		start();
	}
	
	/**
	 * Picks the binding whose type is the most specific supertype of clazz and caches it per
	 * class; a class with no match is rescanned on every call.
	 */
	ClassBinding findHandler(Class clazz) {
		// find the closest matching class handler
		ClassBinding best = (ClassBinding)handlerCache.get(clazz);
		if (best == null) {
			int len = handlers.size();
			ClassBinding binding;
			for (int a = 0; a < len; a++) {
				binding = (ClassBinding)handlers.elementAt(a);
				Class btype = binding.getType();
				if (btype.isAssignableFrom(clazz)) {
					// match
					if (best == null) {
						best = binding;
					} else {
						// compare specificity - assume the binding for the
						// most specific class is correct
						if (best.getType().isAssignableFrom(btype)) {
							best = binding;
						}
					}
				}
			}
			if (best != null) {
				handlerCache.put(clazz, best);
			}
		}
		return best;
	}
	
	
	/** registers a new command implementation under the given name. */
	public synchronized String registerCommand(String name, Invokable inv) {
		commands.put(name, inv);
		return name;
	}
	
	/** Set an interpreter-level variable. */
	public synchronized void setAttachment(String key, Object value) {
		attachments.put(key, value);
	}

	/** Retrieve an interpreter-level variable. */
	public synchronized Object getAttachment(String key) {
		return attachments.get(key);
	}
	
	/** Unwraps the given reference and evaluates it. */
	public synchronized Reference evaluate(Reference ref) {
		return TemplateBlock.resolveOf(this, ref).evaluate(this);
	}

	/** Append a task to the idle queue. */
	public BackgroundTask scheduleIdle(Reference ref) {
		// Idle tasks carry the current idleSequence as their timestamp; runIdle takes one only
		// once the sequence has reached that value.
		return insertEvent(idleQueue, new BackgroundTask(ref, idleSequence, "idle"), -1);
	}

	/** Evaluate an expression in an outer stack frame. */
	public Reference evalInFrame(Reference ref, int level) {
		Reference r = null;
		Vector saved = new Vector();
		int len = frames.size();
		int pos = 0;
		// figure out the level
		if (level >= 0) {
			pos = level;
		} else {
			// level >= 0 counts from the bottom frame, negative from the top: with 5 frames, level
			// -1 gives pos 3 and the top frame is set aside.
			pos = len - 1 + level;
		}
		// save the frames above the level
		for (int a = len - 1; a > pos; a--) {
			saved.addElement(popFrame());
		}
		ScriptException failure = null;
		try {
			r = evaluate(ref);
		} catch (ScriptException ex) {
			failure = ex;
		}
		// unsave the frames again, in reverse order
		for (int a = saved.size() - 1; a >= 0; a--) {
			pushFrame((Hashtable)saved.elementAt(a));
		}
		if (failure != null) {
			throw failure;
		}
		return r;
	}

	
	/** Find an event matching the given name. */
	public synchronized BackgroundTask findEvent(String name) {
		// Timed tasks are searched before idle ones and the first name match wins; the ready queue
		// is not searched.
		int len = timerQueue.size();
		int idleLen;
		BackgroundTask task = null;
		for (int pos = 0; pos < len; pos++) {
			task = (BackgroundTask)timerQueue.elementAt(pos);
			if (name.equals(task.getName())) {
				return task;
			}
		}
		idleLen = idleQueue.size();
		for (int pos = 0; pos < idleLen; pos++) {
			task = (BackgroundTask)idleQueue.elementAt(pos);
			if (name.equals(task.getName())) {
				return task;
			}
		}
		return null;
	}
	
	/** Returns all currently scheduled (timed or idle) events. */
	public synchronized Vector pendingEvents() {
		int len = timerQueue.size();
		int idleLen;
		Vector result = new Vector();
		for (int pos = 0; pos < len; pos++) {
			result.addElement(timerQueue.elementAt(pos));
		}
		idleLen = idleQueue.size();
		for (int pos = 0; pos < idleLen; pos++) {
			result.addElement(idleQueue.elementAt(pos));
		}
		return result;
	}
	
	public BackgroundTask scheduleAfter(Reference ref, int interval) {
		// add an event to the timed queue, sorted by time
		BackgroundTask task = null;
		synchronized (timerQueue) {
			int len = timerQueue.size();
			int pos = 0;
			long timestamp = System.currentTimeMillis() + interval;
			task = new BackgroundTask(ref, timestamp, "timer");
			// find an appropriate position within the queue
			while (pos < len && ((BackgroundTask)timerQueue.elementAt(pos)).getTimestamp()
										<= timestamp)
				pos++;
			task = insertEvent(timerQueue, task, pos);
		}
		return task;
	}
	
	public void cancelTimer(String name) {
		removeEvent(timerQueue, name);
	}
	
	public void cancelIdle(String name) {
		removeEvent(idleQueue, name);
	}

	public void cancelReady(String name) {
		removeEvent(readyQueue, name);
	}
	
	/** Run a single event from the ready, timed or idle queue. */
	public boolean step(int fetchFlags) {
		// flags 0 and 1 select the default
		if ((fetchFlags & ~1) == 0)
			fetchFlags = -2;
		// read ready queue, then timer queue, then the idle queue
		// this outer loop will run until a due event is run or the
		// timeout elapses
		long now = 0;
		// Flags: 1 skips waiting, 2 runs the idle queue, 4 polls the timer queue; 0 or 1 alone
		// become -2, which sets every bit except 1.
		int waits = 0;
		while (true) {
			BackgroundTask task = null;
			// Ready tasks are taken regardless of timestamp (now -1) and always go first.
			if ((task = pollDue(readyQueue, -1)) != null)
				return runEvent(task);
			// no ready task, try timed queue
			now = System.currentTimeMillis();
			if ((fetchFlags & 4) != 0
					&& (task = pollDue(timerQueue, now)) != null)
				return runEvent(task);
			if ((fetchFlags & 1) != 0) {
				// no waiting requested
				waitTimeout = 0;
			} else {
				// sleep at most one second, or until the first timer is due
				waitTimeout = 1000;
				synchronized (this) {
					if (timerQueue.size() > 0) {
						task = (BackgroundTask)timerQueue.elementAt(0);
						// Waits only until the earliest timer, and at most the second; a due or
						// overdue one gives zero or less, which ends the loop without sleeping.
						waitTimeout = Math.min(waitTimeout, task.getTimestamp() - now);
					}
				}
			}
			if ((fetchFlags & 2) != 0) {
				// run idle queue when asked to
				runIdle();
			}
			
			// At most one wait per call: after it the ready and timer queues are checked once
			// more, then the loop ends.
			if (waits > 0)
				break;
			if (waitTimeout <= 0) {
				// time limit reached
				break;
			}
			// wait until next timeout
			Thread.yield();
			synchronized (this) {
				try {
					// Waiting on this releases the monitor, so synchronized methods can run
					// meanwhile; an interrupt just ends the wait.
					wait(waitTimeout);
				} catch (InterruptedException ex) {}
				waits++;
			}
			// proceed with ready and timeout tests!
		}
		// False means no ready or timer task ran; an idle task may still have run.
		return false;
	}
	
	/* Wait tokens are used for waiting for external requests. 
	 * They are removed when signaled. */
	
	/** Create a wait token and wait for it to become signalled. */
	public void addWaitToken(String tok) throws ScriptException {
		// Blocks the caller, serving events through step(-2) until signalWaitToken clears the
		// flag; a duplicate name throws before anything is stored.
		WaitToken wtok = null;
		boolean waiting = false;
		synchronized (this) {
			if (waitTokens.containsKey(tok))
				throw new ScriptException("Wait token '" + tok + "' already exists.");
			wtok = new WaitToken();
			waitTokens.put(tok, wtok);
			waiting = true;
		}
		// serve events until the token is signaled
		while (waiting) {
			synchronized (this) {
				// Read under the same lock signalWaitToken holds while clearing the flag.
				waiting = wtok.pending;
			}
			if (waiting)
				step(-2);
		}
	}
	
	/** Remove the given wait token and signal completion. */
	public void signalWaitToken(String tok) throws ScriptException {
		// Removing the entry lets a later addWaitToken reuse the same name.
		synchronized (this) {
			WaitToken wtok = (WaitToken)waitTokens.get(tok);
			if (wtok == null)
				throw new ScriptException("No wait token '" + tok + "'.");
			// signal completion
			wtok.pending = false;
			// remove from table
			waitTokens.remove(tok);
		}
	}
	
	
	public void run() {
		// running is checked only between steps.
		while (running) {
			step(-2);
		}
	}

	// --------------------------------------------------------
	// internals
	// --------------------------------------------------------
	
	private void registerBuiltins() {
		// pull various builtins into the command table
		BasicCommands.load(this);
		ExtraCommands.load(this);
		ScriptCommands.load(this);
		SystemCommands.load(this);
		UtilityCommands.load(this);
		
		// register any stray builtins
		commands.put("puts", new PutsCommand());
	}
	
	/** Renames a command in the internal table. */
	public synchronized void renameCommand(String oldname, String newname)
			throws ScriptException {
		Invokable inv = (Invokable)commands.get(oldname);
		if (inv == null)
			throw new ScriptException("Command " + oldname + " does not exist");
		commands.remove(oldname);
		commands.put(newname, inv);
	}
	
	/** Enter a new variable frame. */
	public synchronized void pushNewFrame() {
		pushFrame(new Hashtable());
	}
	
	/** Leave the current variable frame. */
	public synchronized Hashtable popFrame() {
		return (Hashtable)frames.pop();
	}

	/** Restore the given variable frame. */
	public synchronized void pushFrame(Hashtable frame) {
		// frameVersion changes on pushes and variable writes, not on pops.
		frameVersion++;
		frames.push(frame);
	}
	
	/** Decode the frame level and return the existing frame object. */
	private Hashtable frameAt(int level) {
		// A negative level means the top frame; level 0 is the global frame at the bottom.
		return level < 0 ? (Hashtable)frames.peek() :
				(Hashtable)frames.elementAt(level);
	}

	/** Look up a variable value from the top stack frame. */
	public Reference getVariable(Reference ref) throws ScriptException {
		return lookupVariable(ref.toString(), -1);
	}
	
	/** Look up a variable value from the top stack frame. */
	public Reference getVariableByName(String name) throws ScriptException {
		return lookupVariable(name, -1);
	}

	/** Look up a variable value from the given stack frame. */
	public synchronized Reference lookupVariable(String name, int level) throws ScriptException {
		Reference r = (Reference)frameAt(level).get(name);
		// A GLOBALREFTHING entry redirects the lookup to the same name in frame 0.
		if (r == GLOBALREFTHING) {
			r = (Reference)frameAt(0).get(name);
			if (r == GLOBALREFTHING) {
				// this should never happen
				System.err.println("Unexpected GLOBALREFTHING in globalhash");
				r = null;
			}
		}
		if (r == null) {
			throw new ScriptException("Variable " + name + " does not exist");
		}
		return r;
	}
	
	public void setVariable(Reference ref, Reference val) {
		setVariableByName(ref.toString(), val);
	}
	
	public void setVariableByName(String name, Reference val) {
		setVariableAt(name, val, -1);
	}
	
	public synchronized void setVariableAt(String name, Reference val, int level) {
		// variable standins can be used in order to refer to variables that
		// may not exist when the command is created, but surely will at runtime
		// i.e. global variables
		Hashtable frame = frameAt(level);
		frameVersion++;
		
		// Values that need copying are copied before being stored, so the variable holds its own
		// copy.
		if (val.needsCopy()) {
			try {
				val = val.copy();
			} catch (ScriptException ex) {
				System.err.println("Interp.java: This can never happen!");
			}
		}
		if (val == GLOBALREFTHING) {
			// do not copy the standin into its own table
			if (frame != frameAt(0)) {			
				frame.put(name, val);
			}
		} else {
			// Writing a name marked global in this frame updates frame 0 and keeps the marker in
			// place.
			if (frame.containsKey(name) && ((Reference)frame.get(name)) == GLOBALREFTHING) {
				frame = frameAt(0);
			}
			frame.put(name, val);
		}
	}
	
	/** Unset a variable in the top stack frame. */
	public void unsetVariable(Reference ref) throws ScriptException {
		unsetVariableAt(ref.toString(), -1);
	}

	public synchronized void unsetVariableAt(String name, int level) throws ScriptException {
		Hashtable frame = frameAt(level);
		Reference r = (Reference)frame.get(name);
		if (r != null) {
			frameVersion++;
			frame.remove(name);
			// A reference with globalRef set is removed from frame 0 as well.
			if (r.globalRef) {
				// global reference: remove it from the global frame too
				Hashtable gframe = frameAt(0);
				if ((Reference)gframe.get(name) != null) {
					gframe.remove(name);
				}
			}
		} else {
			throw new ScriptException("Variable " + name + " does not exist");
		}
	}
	
	/** Check if the number of provided arguments is correct. */
	public static void checkArgCount(Reference argv[], int min, int max)
			throws ScriptException {
		// argv[0] is the command itself, so argv of length 3 gives argc 2; a negative min or max
		// disables that bound.
		int argc = argv.length - 1;
		if (min >= 0 && argc < min) {
			throw new ScriptException("Too few arguments, at least " + min + " arguments required.");
		} else if (max >=0 && argc > max) {
			throw new ScriptException("Bad argument count, max. " + max + " arguments allowed.");
		}
	}

	// --------------------------------------------------------
	// *** Event queue implementation ***
	// --------------------------------------------------------

	/** Return a ready task, or null if not available. */
	protected synchronized BackgroundTask pollDue(Vector queue, long now) {
		BackgroundTask task = null;
		if (queue.size() > 0) {
			task = (BackgroundTask)queue.elementAt(0);
			// A negative now takes the head unconditionally; otherwise the head is removed only
			// when due. Only the head is examined, so the queue must be ordered.
			if (now >= 0 && task.getTimestamp() > now) {
				task = null;
			} else {
				queue.removeElementAt(0);
			}
		}
		return task;
	}
	
	/** Run a task from the idle queue. */
	protected boolean runIdle() {
		BackgroundTask task;
		long seq;
		synchronized (this) {
			if (idleQueue.size() > 0) {
				// Each call advances the sequence, and an empty idle queue resets it to 0.
				seq = idleSequence++;
			} else {
				idleSequence = 0;
				return false;
			}
		}
		if ((task = pollDue(idleQueue, seq)) != null)
			task.run(this);
		// don't pause the wait loop while idle tasks remain
		if (idleQueue.size() > 0)
			waitTimeout = 0;
		return true;
	}

	/** Insert the given task in the given queue. */
	private BackgroundTask insertEvent(Vector queue,
			BackgroundTask task, int pos) {
		synchronized (queue) {
			if (pos < 0) {
				queue.addElement(task);
			} else {
				queue.insertElementAt(task, pos);
			}
		}
		return task;
	}

	/** Remove the first pending instance of the given task. */
	private synchronized void removeEvent(Vector queue, String name) {
		int len = queue.size();
		for (int pos = 0; pos < len; pos++) {
			if (name.equals(((BackgroundTask)queue.elementAt(pos)).getName())) {
				queue.removeElementAt(pos);
				break;
			}
		}
	}
	
	/** Run a task. */
	private boolean runEvent(BackgroundTask task) {
		// Exceptions from a task are dropped so the loop keeps running, and the task still counts
		// as run.
		try {
			task.run(this);
		} catch (Exception ex) {
			// nothing
		}
		return true;
	}
}
