package unnamed;

public class IntThing extends IntExpr {
	/**
	 * These shared instances can be changed with setValue, and a change shows everywhere they are
	 * used.
	 */
	public static IntThing ZERO = new IntThing(0);
	public static IntThing ONE = new IntThing(1);
	public static IntThing MINUS_ONE = new IntThing(-1);

	private int value;

	public IntThing() {
		this.value = 0;
	}

	public IntThing(int value) {
		this.value = value;
	}

	public IntThing(String str) {
		// Throws NumberFormatException for a string that is not a decimal int.
		this.setValue(Integer.parseInt(str));
	}

	public String typeName() {
		return "int";
	}

	/** Wrap an int in an IntThing Reference. */
	public static Reference wrap(int value) {
		return new Reference(new IntThing(value));
	}

	/** Unwrap an IntThing Reference into an int. */
	public static int unwrap(Reference value) {
		return Coercion.toIntThing(value).intValue();
	}

	/** Returns the value this IntThing represents. */
	public int intValue() {
		return value;
	}

	/** Set the value of this IntThing. */
	public void setValue(int value) {
		this.value = value;
	}

	// -- Value ---------------------------------------------------

	public Value copy() {
		// The copy is independent; setValue on it leaves this value unchanged.
		return new IntThing(value);
	}

	public String format() {
		return Integer.toString(value);
	}

}
