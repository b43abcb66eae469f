package unnamed;

/**
 * Text item showing a fixed input hint in the info style.
 */
public class InsertNumberItem extends TextItem {
    public InsertNumberItem ()
    {
        super(null, "Insert +39335...", UiStyles.info);
    }

}
