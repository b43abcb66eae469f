/*
 * TextItem in the contact style that shows the text given at construction by passing it to
 * setText.
 */
package unnamed;

public class LabelItem extends TextItem {
    String title;
	String text;

	public LabelItem(String title, String text ) {
		super(null,null,UiStyles.contact);
		this.title=title;
		this.text=text;
		this.updateText();
	}
	void updateText(){
		this.setText(this.text);
	}
}
