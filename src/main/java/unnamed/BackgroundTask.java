package unnamed;

import java.util.Vector;

/**
 * BackgroundTask: runs a Hecl script in a given interpreter. <br>
 * <br>
 *
 * Errors are reported to the script's bgerror command if reporting is
 * enabled.
 */

public class BackgroundTask {
    /**
     * Groups are taken back out at the last '#', so group names may contain '#' themselves.
     */
    protected final char separator = '#';
    protected Reference script;
    protected long timestamp;
    protected String name;
    protected Reference result = null;
    protected Exception error = null;
    protected boolean reportErrors = true;
    protected volatile boolean finished = false;
    protected static long counter;

    /**
     * BackgroundTask <br>
     * <br>
     *
     * @param script: Script to be executed.
     */
    public BackgroundTask(Reference script, long timestamp, String group) {
        this.script = script;
        this.timestamp = timestamp;
        // The counter is shared by all tasks. A null group gives names like "task#1".
        this.name = (group != null ? group : "task") + separator + (++counter);
    }

    /** Execute the script */
    public Reference run(Interpreter engine) {
        try {
            result = engine.evalInFrame(script, 0); // Main code execution
        } catch (Exception e) {
            error = e;
            // bgerror is run as the command list [bgerror, message]; if that fails too, it is only
            // logged.
            if (reportErrors) { // Escalate to bgerror
                try {
                    e.printStackTrace();
                    Vector bgError = new Vector();
                    bgError.addElement(new Reference("bgerror"));
                    bgError.addElement(new Reference(e.toString()));
                    engine.evalInFrame(ListNode.asReference(bgError), 0);
                } catch (Exception ne) {
                    // Severe error --- could not even report the error directly
                    System.err.println("Hecl severe bg error: " + e.getMessage());
                    ne.printStackTrace();
                }
            }
        } finally {
            // Set in finally, so waiters synchronized on this task wake on errors too. They should
            // loop on isFinished.
            synchronized (this) {
                finished = true;
                this.notifyAll();
            }
        }
        // Null on error; the exception stays in error.
        return result;
    }

    public String getGroup() {
        // For example, "net#a#7" gives "net#a".
        return name.substring(0, name.lastIndexOf(separator));
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Reference getScript() {
        return script;
    }

    /** set when run() has completed for any reason */
    public boolean isFinished() {
        return finished;
    }

    public String getName() {
        return name;
    }
}
