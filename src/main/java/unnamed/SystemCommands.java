package unnamed;

import java.util.Vector;

/**
 * Event commands: after ms script, after idle script, after cancel id, after info ?id?;
 * bgerror message (run when a background script fails); twait name (serves events until tnotify
 * name signals the token).
 */
class SystemCommands extends CommandBase {

    private SystemCommands(int code, int min, int max) {
        super(code, min, max);
    }

    static void load(Interpreter ip) {
        ip.registerCommand("after", new SystemCommands(1, 1, 2));
        ip.registerCommand("bgerror", new SystemCommands(2, 1, 1));
        ip.registerCommand("twait", new SystemCommands(3, 1, 1));
        ip.registerCommand("tnotify", new SystemCommands(4, 1, 1));
    }

    public Reference execute(int code, Interpreter ip, Reference[] argv) {
        switch (code) {
        case 1: { // after: scheduling returns the task name, which cancel and info take
            String sub = argv[1].toString();
            if (sub.equals("idle")) {
                return new Reference(ip.scheduleIdle(argv[2]).getName());
            }
            if (sub.equals("cancel")) {
                ip.cancelTimer(argv[2].toString());
                ip.cancelIdle(argv[2].toString());
                return null;
            }
            Vector v = new Vector();
            if (sub.equals("info") && argv.length == 2) {
                // the names of all pending tasks
                Vector tasks = ip.pendingEvents();
                for (int i = 0; i < tasks.size(); i++) {
                    v.addElement(new Reference(((BackgroundTask) tasks.elementAt(i)).getName()));
                }
                return ListNode.asReference(v);
            }
            if (sub.equals("info")) {
                // the script and the kind (timer or idle) of one pending task
                BackgroundTask task = ip.findEvent(argv[2].toString());
                if (task == null) {
                    throw new ScriptException("event \"" + argv[2] + "\" doesn't exist");
                }
                v.addElement(task.getScript());
                v.addElement(new Reference(task.getGroup()));
                return ListNode.asReference(v);
            }
            return new Reference(ip.scheduleAfter(argv[2], IntThing.unwrap(argv[1])).getName());
        }
        case 2: // bgerror
            System.out.println(argv[1].toString());
            return null;
        case 3: // twait
            ip.addWaitToken(argv[1].toString());
            return null;
        default: // tnotify
            ip.signalWaitToken(argv[1].toString());
            return null;
        }
    }
}
