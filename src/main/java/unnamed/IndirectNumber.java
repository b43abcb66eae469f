package unnamed;

/** Small class for holding the resolved value of an indirect integer (i.e. soft buttons). */
public class IndirectNumber {
	/** the number, or the logical key when indirect */
	private int value;
	// whether the value must be translated into a key code
	private boolean indirect;
	/** cached value */
	private transient Integer cachedValue = null;
	
	/**
	 * Create an indirectNumber wrapper.
	 */
	public IndirectNumber(int value, boolean indirect) {
		this.value = value;
		this.indirect = indirect;
	}

	
	/** Returns a cached copy of the value that is fetched once and then remembered. */
	public Integer getCachedValue() {
		// Resolved on the first call only; later key mapping changes are not seen, and a throwing
		// resolve caches nothing.
		if (cachedValue == null)
			cachedValue = new Integer(resolve());
		return cachedValue;
	}
	
	/** Return the (resolved) integer represented by this object. */
	public int resolve() {
		if (!indirect)
			return value;
		
		// -1 is returned as is, without needing a display holder.
		if (value == -1) {
			// pass -1 straight through
			return -1;
		}		
		
		GameCanvas canvas = UiStyles.canvas;
		// Indirect values need the display holder; without it this throws, which toString catches.
		if (canvas == null)
			throw new IllegalStateException();

		// translate logical event to actual key code
		return canvas.getColor(value);
	}
	
	/** Returns the resolved value in hexadecimal notation. */
	public String toString() {
		try {
			return Integer.toHexString(resolve());
		} catch (IllegalStateException ex) {
			return super.toString();
		}
	}
	
	/**
	 * Leaves value 0 and indirect false, so resolve returns 0.
	 */
	public IndirectNumber() {}
	
}
