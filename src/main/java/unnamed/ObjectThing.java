package unnamed;

/**
 * Value that holds an arbitrary Java object, which may be null.
 */
public class ObjectThing implements Value {

	private Object value;

	public ObjectThing() {
	}

	public ObjectThing(Object value) {
		this.value = value;
	}

	public String typeName() {
		return "object";
	}

	public Object getValue() {
		return value;
	}

	/** Wrap a Java object in a Reference. */
	public static Reference wrap(Object value) {
		return new Reference(new ObjectThing(value));
	}

	/**
	 * Unwrap an Reference containing a ObjectThing into a regular Java object.
	 *
	 * @throws ScriptException
	 *             if the unwrapped object is not an ObjectThing.
	 */
	public static java.lang.Object unwrap(Reference v) throws ScriptException {
		Value o = v.getValue();
		if (!(o instanceof ObjectThing)) {
			throw new ScriptException("cannot transform " + v.toString() + " into an ObjectThing");
		}
		// Returns null when the wrapped object was null.
		return ((ObjectThing) o).value;
	}

	public Value copy() {
		// Only the wrapper is new; the copy holds the same object.
		return new ObjectThing(value);
	}

	public String format() {
		// A null object formats as the text "null".
		return this.value != null ? this.value.toString() : "null";
	}
}
