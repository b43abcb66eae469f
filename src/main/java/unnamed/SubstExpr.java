/*
 * Value for a ${name} reference that caches its variable lookup for as long as the interpreter's
 * frameVersion stays the same. evaluateSubst first turns a reference's value into a SubstExpr,
 * keeping its text as the variable name. A temporary result is replaced in the interpreter by a
 * non-temporary copy, and that copy is returned.
 */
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

private static void ensureSubst(Interpreter interpreter, Reference ref) {
	if (!(ref.getValue() instanceof SubstExpr)) {
		ref.setValue(new SubstExpr(ref.toString()));
	}
}

public static Reference evaluateSubst(Interpreter interpreter, Reference expr) throws ScriptException {
	SubstExpr.ensureSubst(interpreter, expr);
	SubstExpr subst = (SubstExpr)expr.getValue();
	// A change of frameVersion forces a fresh lookup by name.
	if (subst.lastVersion != interpreter.frameVersion) {
		subst.cachedValue = interpreter.getVariableByName(subst.expression);
		subst.lastVersion = interpreter.frameVersion;
	}
	// A temporary value is stored back under the name as a non-temporary copy, so the caller gets
	// a value that stays in the variable.
	if (subst.cachedValue.temporary) {
		Reference cloned = subst.cachedValue.copy();
		cloned.temporary = false;
		interpreter.setVariableByName(subst.expression, cloned);
		return cloned;
	}
	return subst.cachedValue;
}

public Value copy() {
	return new SubstExpr(expression);
}

public String format() {
	return "${" + this.expression + "}";
}

}
