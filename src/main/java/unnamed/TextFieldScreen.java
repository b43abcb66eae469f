/*
 * Widget holding one text field built from the given text, size limit and constraints, named after
 * the label when one is given; getText returns the field's text.
 */
package unnamed;

public class TextFieldScreen extends Widget
{
    protected TextField textModel;

    public TextFieldScreen( String label, String text, int maxSize, int constraints, Style style )
    {
        super( label, style, true );
        this.textModel = new TextField(null, text, maxSize, constraints, style);
        
        if (label != null)
        {
            this.textModel.name = label;
        }
        
        this.list.addItem( this.textModel );
    }
    
    public String getText()
    {
      return this.textModel.getText();
    }
}
