/*
 * A TextItem built from a null, the fixed string "4 digits minimum" and UiStyles.info.
 */
package unnamed;

public class MinFourDigitsHint extends TextItem {

	public MinFourDigitsHint() {
		super(null, "4 digits minimum", UiStyles.info);
	}

}
