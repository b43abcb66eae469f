package unnamed;

/**
 * ${var} expression — caches variable lookup until version changes.
 */
public class SubstExpr implements Value {

	// cache fields
	public long lastVersion = -1L;
	private Reference cachedValue = null;
	private String expression = null;

public SubstExpr() {
}

public SubstExpr(String expr) {
	this.expression = expr;
}

public String typeName() {
	return "subst";
}

/**
 * On first use the reference's value is replaced by a SubstExpr of its text, so later calls skip
 * this.
 */
private static void ensureSubst(Interpreter bus, Reference ref) {
	if (!(ref.getValue() instanceof SubstExpr)) {
		ref.setValue(new SubstExpr(ref.toString()));
	}
}

public static Reference evaluateSubst(Interpreter bus, Reference expr) throws ScriptException {
	SubstExpr.ensureSubst(bus, expr);
	SubstExpr val = (SubstExpr)expr.getValue();
	// The variable is looked up again only when the interpreter's frameVersion changes.
	if (val.lastVersion != bus.frameVersion) {
		val.cachedValue = bus.getVariableByName(val.expression);
		val.lastVersion = bus.frameVersion;
	}
	// A temporary value is never returned directly. A non-temporary copy is stored under the same
	// name and returned.
	if (val.cachedValue.temporary) {
		Reference cloned = val.cachedValue.copy();
		cloned.temporary = false;
		bus.setVariableByName(val.expression, cloned);
		return cloned;
	}
	return val.cachedValue;
}

public Value copy() {
	return new SubstExpr(expression);
}

public String format() {
	return "${" + this.expression + "}";
}

}
