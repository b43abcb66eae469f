package unnamed;

/**
 * A mutable cell holding one Value. Values are converted in place (text to list, hash, code or
 * substitution), so the held value can be replaced.
 */
public class Reference {
    /** Marks source-code literals and argument words; a literal is copied before it is stored. */
    public boolean literal;
    /** A temporary value is stored uncopied and replaced by a copy on its first read. */
    public boolean temporary;
    /** A variable with globalRef set is unset in frame 0 as well. */
    public boolean globalRef;

    private Value value;

    public Reference(String s) {
        value = new TextBuffer(s);
    }

    public Reference(Value v) {
        value = v;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value v) {
        value = v;
    }

    /** A copy of the value, with all flags cleared. */
    public Reference copy() {
        return new Reference(value.copy());
    }

    /** Marks this reference literal and returns it. */
    public Reference asLiteral() {
        literal = true;
        return this;
    }

    public boolean isConstant() {
        return literal;
    }

    public boolean needsCopy() {
        return literal;
    }

    /** A fresh empty string on every call, since callers change what they get. */
    public static Reference emptyValue() {
        return new Reference("");
    }

    /** The plain text of the value, without list quoting. */
    public String toString() {
        return value.format();
    }
}
