package unnamed;

/**
 * puts text: prints the text on a line of its own.
 */
class PutsCommand implements Invokable {
    public Reference invoke(Interpreter ip, Reference[] argv) {
        System.out.println(argv[1].toString());
        return null;
    }
}
