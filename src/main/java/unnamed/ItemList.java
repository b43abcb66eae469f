/*
 * List widget that keeps FormItems in the inherited list, filled at construction or one item at a
 * time, and asks for a repaint after each add or remove while its canvas is shown.
 */
package unnamed;

/**
 * Simple scrollable item list widget.
 */
public class ItemList extends Widget {

public ItemList(String title) {
	this(title, null, null);
}

public ItemList(String title, Style style) {
	this(title, null, style);
}

public ItemList(String title, FormItem[] items, Style style) {
	super(title, style, true);
	if (items != null) {
		for (int i = 0; i < items.length; ++i) {
			FormItem item = items[i];
			this.list.addItem(item);
		}
	}
}

public int add(FormItem item) {
	return addWithStyle(item, null);
}

public int addWithStyle(FormItem item, Style style) {
	item.owner = this;
	this.list.addItem(item);
	// A null style leaves the item with its own styling.
	if (style != null) item.applyStyle(style);
	if (this.isCanvasShown()) this.requestRepaintOrDefer();
	// Items are appended, so this is the new item's index: the third item added to an empty list
	// returns 2.
	return this.list.size() - 1;
}

public int addText(String text) {
	return this.addWithStyle(new TextItem(null, text), null);
}

public void removeAt(int index) {
	this.list.removeItem(index);
	if (this.isCanvasShown()) this.requestRepaintOrDefer();
}

public FormItem itemAt(int index) {
	return this.list.getItem(index);
}

public int size() {
	return this.list.size();
}

}
