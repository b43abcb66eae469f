package unnamed;

/**
 * uplevel ?level? script (level N counts up from the current frame, default 1; #N counts from
 * frame 0) and rename oldname newname.
 */
class ScriptCommands extends CommandBase {

    private ScriptCommands(int code, int min, int max) {
        super(code, min, max);
    }

    static void load(Interpreter ip) {
        ip.registerCommand("uplevel", new ScriptCommands(1, 1, 2));
        ip.registerCommand("rename", new ScriptCommands(2, 2, 2));
    }

    public Reference execute(int code, Interpreter ip, Reference[] argv) {
        switch (code) {
        case 1: { // uplevel
            String level = argv.length == 3 ? argv[1].toString() : "1";
            int pos = level.startsWith("#") ? Integer.parseInt(level.substring(1))
                    : ip.frames.size() - 1 - Integer.parseInt(level);
            return ip.evalInFrame(argv[argv.length - 1], pos);
        }
        default: // rename
            ip.renameCommand(argv[1].toString(), argv[2].toString());
            return null;
        }
    }
}
