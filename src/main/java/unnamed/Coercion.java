package unnamed;

/**
 * Conversions of references to typed values.
 */
final class Coercion {
    /** The IntThing itself, or one parsed from the text; throws NumberFormatException otherwise. */
    static IntThing toIntThing(Reference r) {
        Value v = r.getValue();
        if (v instanceof IntThing) {
            return (IntThing) v;
        }
        return new IntThing(r.toString());
    }
}
