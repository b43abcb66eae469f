package unnamed;

/**
 * A class used as Hashtable value by Interpreter for identifying/queueing signals
 * for the wait token methods.
 */
public class WaitToken {
	/** true until the token has been signaled */
	public volatile boolean pending;

	/**
	 * Starts true, and addWaitToken keeps serving events while it stays true.
	 */
	protected WaitToken() {
		pending = true;
	}
}
