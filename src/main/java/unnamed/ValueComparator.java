package unnamed;

/** A class that can evaluate equality and ordering of two unevaluated Value things. */
public class ValueComparator {

	/**
	 * Test for reference (Value) equality or object equality.
	 */
	public static boolean valuesEqual(Reference r1, Reference r2) {
		Value x = r1.getValue();
		Value y = r2.getValue();
		if (x == y) {
			return true;
		}
		// Two ObjectThings compare by equals on their wrapped values; every other pair falls back
		// to the string order.
		if (x instanceof ObjectThing && y instanceof ObjectThing) {
			// object equality
			return ((ObjectThing)x).getValue().equals(((ObjectThing)y).getValue());
		}
		// compare string representations
		return compareValues(r1, r2) == 0;
	}

	/** Compares the string representations of two values for retrieving their order. */
	public static int compareValues(Reference r1, Reference r2) {
		// Lexicographic by UTF-16 code unit, so "10" sorts before "9".
		return r1.toString().compareTo(r2.toString());
	}
	
}
