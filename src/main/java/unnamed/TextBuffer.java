/*
 * Mutable text value with the type name string. create wraps a new buffer in a Reference, treating
 * null as empty text. toText first replaces any other value held by the Reference with a
 * TextBuffer built from its string form.
 */
package unnamed;

public class TextBuffer implements Value
{
    private StringBuffer buffer;

    public TextBuffer()
    {
        this( (String) null );
    }

    public TextBuffer( String text )
    {
        this.buffer = text != null ? new StringBuffer( text ) : new StringBuffer();
    }

    /**
     * Shares the given buffer, so appends made through either side show up in both.
     */
    public TextBuffer( StringBuffer buffer )
    {
        this.buffer = buffer;
    }

    public String typeName()
    {
        return "string";
    }

    public static Reference create( String text )
    {
        return new Reference( new TextBuffer( text != null ? text : "" ) );
    }

    private static void ensureBuffer( Reference reference )
    {
        if ( !( reference.getValue() instanceof TextBuffer ) )
        {
            reference.setValue( new TextBuffer( reference.toString() ) );
        }

    }

    public static String toText( Reference reference )
    {
        ensureBuffer( reference );
        return reference.toString();
    }

    /**
     * Copies the contents into a new buffer, so later appends to one never reach the other.
     */
    public Value copy()
    {
        return new TextBuffer( new StringBuffer( this.buffer.toString() ) );
    }

    public String format()
    {
        return this.buffer.toString();
    }

    public void append( char character )
    {
        this.buffer.append( character );
    }
}
