package unnamed;

/**
 * Shows the bundled help resource; read failures only print the stack trace.
 */
public class HelpText extends TextItem {
	
	public HelpText() {
		super(null, null, UiStyles.messageBody);
		setTitle("Help:");
		ResourceReader rsuite = new ResourceReader();
		try {
			byte[] b;
			b = rsuite.readBytes("/help.ckb");
			setText(new String(b));
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
