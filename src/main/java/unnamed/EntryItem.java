package unnamed;

/**
 * A row of a message list: the label ("contact- date") above a preview of the text. The label of
 * an unread message is drawn in the message label style, that of a read one like the text.
 */
public class EntryItem extends TextItem {

    public EntryItem(String label, String text, boolean unread) {
        super(label, text, 3, UiStyles.message);
        if (!unread) {
            this.labelStyle = null;
        }
    }
}
