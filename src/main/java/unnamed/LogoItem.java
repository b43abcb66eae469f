/*
 * A StringItem built from UiStyles.logo with two null arguments and layout flags 0.
 */
package unnamed;

public class LogoItem extends StringItem {
	
	public LogoItem() {
		super(null, null, UiStyles.logo);
		setLayoutFlags(0);
	}

}
