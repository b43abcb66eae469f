package unnamed;

/**
 * A size as a percentage or an absolute value.
 */
public class Measure {
	private int base;
	private boolean isPercent;

	public Measure(int base, boolean isPercent) {
		this.base = base;
		this.isPercent = isPercent;
	}

	/**
	 * Return the size as an integer. A percentage is taken of the given total;
	 * an absolute value is returned as is.
	 */
	public int resolve(int total) {
		if (this.isPercent) {
			// Integer division truncates: 33 percent of 250 gives 8250/100 = 82. A large total
			// times base can overflow int.
			return (total * base) / 100;
		} else {
			return base;
		}
	}
}
