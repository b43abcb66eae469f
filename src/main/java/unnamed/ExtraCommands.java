package unnamed;

/**
 * Hash commands: hash list (a new hash from alternating keys and values), hget hash key (the
 * value, or empty when the key is absent), hset hash key value (returns the value).
 */
class ExtraCommands extends CommandBase {

    private ExtraCommands(int code, int min, int max) {
        super(code, min, max);
    }

    static void load(Interpreter ip) {
        ip.registerCommand("hash", new ExtraCommands(1, 1, 1));
        ip.registerCommand("hget", new ExtraCommands(2, 2, 2));
        ip.registerCommand("hset", new ExtraCommands(3, 3, 3));
    }

    public Reference execute(int code, Interpreter ip, Reference[] argv) {
        switch (code) {
        case 1: // hash
            return new Reference(new HashValue(ListNode.toVector(argv[1])));
        case 2: // hget
            return (Reference) HashValue.tableOf(argv[1]).get(argv[2].toString());
        default: // hset
            HashValue.tableOf(argv[1]).put(argv[2].toString(), argv[3]);
            return argv[3];
        }
    }
}
