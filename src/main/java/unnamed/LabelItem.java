package unnamed;

public class LabelItem extends TextItem {
    String title;
	String text;

	public LabelItem(String t, String label_ ) {
		super(null,null,UiStyles.contact);
		this.title=t;
		this.text=label_;
		// Text reaches the label only through updateText, so later text changes must call it
		// again.
		this.updateText();
	}
	void updateText(){
		this.setText(this.text);
	}
}
