package unnamed;

/**
 * Variable commands: set name ?value?, unset name ?name ...?, global name ?name ...?.
 */
class BasicCommands extends CommandBase {

    private BasicCommands(int code, int min, int max) {
        super(code, min, max);
    }

    static void load(Interpreter ip) {
        ip.registerCommand("set", new BasicCommands(1, 1, 2));
        ip.registerCommand("unset", new BasicCommands(2, 1, -1));
        ip.registerCommand("global", new BasicCommands(3, 1, -1));
    }

    public Reference execute(int code, Interpreter ip, Reference[] argv) {
        switch (code) {
        case 1: // set: stores the value if given, and returns the variable's value
            if (argv.length == 3) {
                ip.setVariable(argv[1], argv[2]);
                return argv[2];
            }
            return ip.getVariable(argv[1]);
        case 2: // unset
            for (int i = 1; i < argv.length; i++) {
                ip.unsetVariable(argv[i]);
            }
            return null;
        default: // global: the names in the current frame refer to frame 0 from now on
            Interpreter.GLOBALREFTHING.globalRef = true;
            for (int i = 1; i < argv.length; i++) {
                ip.setVariable(argv[i], Interpreter.GLOBALREFTHING);
            }
            return null;
        }
    }
}
