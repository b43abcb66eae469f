package unnamed;

/**
 * eq a b: 1 if the values are equal (wrapped objects by equals, anything else by text), else 0.
 */
class UtilityCommands extends CommandBase {

    private UtilityCommands(int code, int min, int max) {
        super(code, min, max);
    }

    static void load(Interpreter ip) {
        ip.registerCommand("eq", new UtilityCommands(1, 2, 2));
    }

    public Reference execute(int code, Interpreter ip, Reference[] argv) {
        return IntThing.wrap(ValueComparator.valuesEqual(argv[1], argv[2]) ? 1 : 0);
    }
}
