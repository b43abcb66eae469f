package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A command whose instances share one execute method and differ by code. invoke checks the
 * argument count (not counting the command name) against min and max; a negative bound is not
 * checked.
 */
public abstract class CommandBase implements Invokable {
    private int code;
    private int min;
    private int max;

    protected CommandBase(int code, int min, int max) {
        this.code = code;
        this.min = min;
        this.max = max;
    }

    public abstract Reference execute(int code, Interpreter ip, Reference[] argv)
            throws ScriptException;

    public Reference invoke(Interpreter ip, Reference[] argv) throws ScriptException {
        Interpreter.checkArgCount(argv, min, max);
        return execute(code, ip, argv);
    }

    /** Registers every command of the table (name to Invokable) in the interpreter. */
    public static void registerAll(Interpreter ip, Hashtable cmds) {
        for (Enumeration e = cmds.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            ip.registerCommand(name, (Invokable) cmds.get(name));
        }
    }
}
