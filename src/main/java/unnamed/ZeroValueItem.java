package unnamed;

public class ZeroValueItem extends StringItem {
	
	public ZeroValueItem() {
		super(null, null, UiStyles.logo);
		// Cleared to 0 after construction, overriding any flags the superclass constructor set.
		setLayoutFlags(0);
	}

}
