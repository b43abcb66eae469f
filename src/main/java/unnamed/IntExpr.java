/*
 * Abstract integer value whose subclasses supply copy, format and intValue, while fromValue turns
 * any reference into one by parsing its text when it does not already hold an IntExpr.
 */
package unnamed;

/**
 * Integer expression value.
 */
public abstract class IntExpr implements Value {

public abstract Value copy();

public abstract String format();

public static boolean isIntExpr(Reference ref) {
	return ref.getValue() instanceof IntExpr;
}

public abstract int intValue();

public static IntExpr fromValue(Reference ref) {
	if (IntExpr.isIntExpr(ref)) {
		return (IntExpr)ref.getValue();
	}
	String text = ref.toString();
	try {
		return new IntThing(text);
	}
	catch (NumberFormatException numberFormatException) {
		// Text that does not parse gives the fixed value 9999999 instead of an error.
		return new IntThing("9999999");
	}
}

}
