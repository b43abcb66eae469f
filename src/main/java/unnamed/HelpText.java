/*
 * Builds a help text item titled "Help:" whose body is the bundled /help.ckb resource read as a
 * string, printing the stack trace if the read fails.
 */
package unnamed;

public class HelpText extends TextItem {
	
	public HelpText() {
		super(null, null, UiStyles.messageBody);
		setTitle("Help:");
		ResourceReader reader = new ResourceReader();
		try {
			byte[] bytes;
			bytes = reader.readBytes("/help.ckb");
			setText(new String(bytes));
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
