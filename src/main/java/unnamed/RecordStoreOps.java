/*
 * Loads, parses and saves tables kept in the MIDP record store through RmsStore, each table being
 * a Record whose status holds its settings, extra its raw text and data its parsed rows. dispatch
 * moves a table through the stages kept in flag by calling load, applySchema, applyConstructor and
 * resolveLinks in turn. The last two also dispatch the tables they point to, so callers pass the
 * whole records array. The writing methods rewrite the store, and deleteRecord, removeItem and
 * encodeSelectionWith then clear flag so the next dispatch reads the table again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreOps extends Record  
{
	/*
	 * Loading stages, kept in Record.flag:
	 * null: not loaded, "0": raw data loaded, "1": schema applied,
	 * "2": constructor references filled, "3"/"4": links resolved ("3" also while a
	 * constructor is applied).
	 */
    public static void dispatch( Record[] records, Record record )
    {
        // The stages are separate ifs, not else-ifs, so one call carries a record as far as each
        // stage advances flag. A stage that leaves flag unchanged stops the chain there, as load
        // does when nothing was read and applySchema does without a schema.
        if ( record.flag == null )
        {
            load( record );
        }

        if ( record.flag != null && record.flag.equals( "0" ) )
        {
            applySchema( record );
        }

        if ( record.flag != null && record.flag.equals( "1" ) )
        {
            applyConstructor( records, record );
        }

        if ( record.flag != null && record.flag.equals( "2" ) )
        {
            resolveLinks( records, record );
        }
    }

    /**
     * Passes append false, so the whole text goes to RmsStore.writeRecord under the table's number
     * instead of being added as a new record.
     */
    public static void writeDefault( Record record )
    {
        write( record, false );
    }

    /**
     * With append true, record.extra is added as one new record in the table's store, matching
     * tables whose rows are read one per store record. With false, the whole text is handed to
     * RmsStore.writeRecord.
     */
    public static void write( Record record, boolean append )
    {
        RmsStore store = new RmsStore();
        byte[] bytes = store.writeString( ( String ) record.extra );

        if ( append )
        {
            store.openQuietly( record.number );
            store.addRecord( bytes );
            store.closeStore();
            store = null;
        }
        else
        {
            store.writeRecord( record.number, ObjectUtils.asString( record.extra ) );
        }

        store = null;
    }

    /**
     * Reads the store record with the given id into a new row. It uses the schema from the status
     * entry whose column 4 is logic, or a fixed default schema when none is set. The table's
     * cached rows are not consulted, and status must already be parsed.
     */
    public static Record readRecord( Record record, int recordId )
    {
        Record[] logic = ( Record[] ) RecordArrays.findFirst( ( Record[] ) record.status, 4, "logic" ).data;
        int schemaIndex = RecordArrays.indexOf( logic, 4, "schema" );
        String schema = schemaIndex >= 0 ? ObjectUtils.asString( logic[schemaIndex].data ) : "0  7";
        Record result = new Record();
        result.fillFrom( schema, RmsStore.readRecord( record.number, recordId ) );
        return result;
    }

    /**
     * Reads every record of the table's store into one row each. With a schema, the row's fields
     * are filled from the record text. Without one, the row gets the record id as its label and
     * the parsed element as its data. The raw text is dropped once parsed. The array is sized from
     * numRecords before enumeration starts.
     */
    private static Record[] readAllRecords( Record record )
    {
        RmsStore store = new RmsStore();
        store.openQuietly( record.number );
        store.enumerateRecords();
        int count = 0;
        Record[] logic = ( Record[] ) RecordArrays.findFirst( ( Record[] ) record.status, 4, "logic" ).data;
        int schemaIndex = RecordArrays.indexOf( logic, 4, "schema" );
        String schema = schemaIndex >= 0 ? ObjectUtils.asString( logic[schemaIndex].data ) : null;
        Record[] items = new Record[store.enumeration.numRecords()];
        int index = -1;

        while ( true )
        {
            while ( true )
            {
                // This is the only exit: flag is set to 4 and the store is closed. load then
                // overwrites flag with 0, because the returned array is never null.
                if ( !store.enumeration.hasNextElement() )
                {
                    record.flag = "4";
                    store.closeStore();
                    store = null;
                    return items;
                }

                try
                {
                    // The index and the new row are set before the read, so a record that throws
                    // still leaves a row holding whatever was set before the failure, and
                    // enumeration goes on with the next record.
                    ++index;
                    items[index] = new Record();
                    int id = store.enumeration.nextRecordId();
                    items[index].extra = store.readString( store.store.getRecord( id ) );
                    if ( schema != null )
                    {
                        items[index].fillFrom( schema, ( String ) items[index].extra );
                    }
                    else
                    {
                        items[index].label = Integer.toString( id );
                        items[index].data = ObjectUtils.getElement( items[index].extra );
                    }

                    items[index].extra = null;
                }
                catch ( RecordStoreNotOpenException notOpen )
                {
                }
                catch ( RecordStoreException storeError )
                {
                	
                }
                catch ( Exception error )
                {
                }
            }
        }
    }

    /**
     * Parses status on first use, then reads the table. Tables with a storeitems setting get one
     * row per store record. Others get their whole text in extra for applySchema to split. flag
     * becomes 0 only when something was read, so a missing store record leaves flag null and
     * dispatch runs no later stage.
     */
    public static void load( Record record )
    {
        // status starts as a settings string and is replaced by the parsed array, so later calls
        // skip this step and the Record[] casts elsewhere hold.
        if ( record.status instanceof String )
        {
            record.status = RecordArrays.buildArray( ObjectUtils.asList( "1 4 {7 {1 4 7}}" ), record.status );
        }

        if ( RecordArrays.indexOf( ( Record[] ) RecordArrays.findFirst( ( Record[] ) record.status, 4, "logic" ).data, 4, "storeitems" ) >= 0 )
        {
            record.data = readAllRecords( record );
            if ( record.data != null )
            {
                record.flag = "0";
            }
        }
        else
        {
            record.extra = RmsStore.readStringRecord( record.number );
            if ( record.extra != null )
            {
                record.flag = "0";
            }
        }
    }

    /**
     * Takes the first status entry as the logic list, so that entry must come first in the parsed
     * settings. Without a schema, flag stays 0 and dispatch runs no later stage for this table.
     */
    private static void applySchema( Record record )
    {
        Record[] logic = ( Record[] ) ( ( Record[] ) record.status )[0].data;
        String schema = null;
        int schemaIndex = RecordArrays.indexOf( logic, 4, "schema" );
        if ( schemaIndex >= 0 )
        {
            schema = ObjectUtils.asString( logic[schemaIndex].data );
        }

        if ( schema != null )
        {
            record.data = RecordArrays.buildArray( schema, ( String ) record.extra );
            record.flag = "1";
        }
    }

    /**
     * Turns the constructor setting into references, each naming another table in body and a field
     * of this table's rows in hint. Each named table is dispatched first so its rows exist. body
     * is then replaced by that table's index in records, or -1 when no table has that key in
     * column 0, and fillReferences works from these indexes. flag ends at 2 with or without a
     * constructor.
     */
    private static void applyConstructor( Record[] records, Record record )
    {
        Record[] logic = ( Record[] ) ( ( Record[] ) record.status )[0].data;
        Vector columns = ObjectUtils.asList( "1 2" );
        Record constructor = RecordArrays.findFirst( logic, 4, "constructor" );
        if ( constructor != null )
        {
            Record[] references = RecordArrays.buildArray( columns, ObjectUtils.asList( constructor.data ) );
            // Set before the loop to a flag dispatch runs no stage for, so a reference back to this
            // table does not apply its constructor again.
            record.flag = "3";

            for ( int i = 0; i < references.length; ++i )
            {
                int target = RecordArrays.indexOf( records, 0, references[i].body );
                if ( target >= 0 )
                {
                    dispatch( records, records[target] );
                }

                references[i].body = Integer.toString( target );
            }

            fillReferences( ( Record[] ) record.data, references, records );
        }

        record.flag = "2";
    }

    /**
     * Appends links computed from the linkref setting to field 7 of every row. A null flag is
     * treated as 0, so dispatch skips load and starts at applySchema on whatever extra holds.
     * dispatch itself calls back here once the record reaches 2, so after that call flag may
     * already be 4 and the block below is skipped.
     */
    public static void resolveLinks( Record[] records, Record record )
    {
        if ( record.flag == null )
        {
            record.flag = "0";
        }

        if ( Integer.parseInt( record.flag ) < 2 )
        {
            dispatch( records, record );
        }

        if ( record.flag.equals( "2" ) )
        {
            Record[] logic = ( Record[] ) ( ( Record[] ) record.status )[0].data;
            Record linkref = RecordArrays.findFirst( logic, 4, "linkref" );
            // Set to 3 before the rows are processed, so filterValues, which only dispatches
            // tables below stage 2, does not start this table's linking again.
            record.flag = "3";
            if ( linkref != null )
            {
                // Each link carries a field index in hint and a list of step specs in extra.
                Record[] links = RecordArrays.buildArray( "1 6", ( String ) linkref.data );
                Record[] items = ( Record[] ) record.data;

                for ( int i = 0; i < items.length; ++i )
                {
                    String ref = buildRef( records, items[i], links );
                    // Example: a buildRef result of {2 {0 3}} becomes {{2 {0 3}}}, and field 7
                    // holding x becomes x {{2 {0 3}}}.
                    ref = new StringBuffer().append( "{" ).append( ref ).toString();
                    ref = new StringBuffer().append( ref ).append( "}" ).toString();
                    String field = (String) items[i].getField( 7 );
                    field = new StringBuffer().append( field ).append( " " ).append( ref.trim() ).toString();
                    items[i].setField( 7, field );
                }
            }

            record.flag = "4";
        }

    }

    /**
     * For each link, starts from the row's value in the link's field and runs it through the
     * link's steps in turn, each filterValues result becoming the next step's input. A chain stops
     * early once the value is null or empty. result is shared across links, and the returned
     * reference is formatted from the last result and the last step of the final link.
     */
    private static String buildRef( Record[] records, Record item, Record[] links )
    {
        String result = "";
        Vector steps = null;

        for ( int i = 0; i < links.length; ++i )
        {
            int fieldIndex = ObjectUtils.asInt( links[i].hint );
            steps = ObjectUtils.asList( links[i].extra );
            String value = (String) item.getField( fieldIndex );

            int step = 0;

            for ( ; step < steps.size() && ( value != null ) && value.length() > 0; value = result, ++step )
            {
                result = filterValues( records, value, ObjectUtils.asString( steps.elementAt( step ) ) );
            }
        }
        return formatRef( records, result, steps.elementAt( steps.size() - 1 ) );
    }

    /**
     * spec lists a table key, a list of field indexes and a result field. Each row of that table
     * in which any listed field equals any input value adds its result field, and duplicates are
     * then removed. Example: values 5 7 against rows whose field 3 is 5, 9 and 7, with result
     * field 0 holding a, b and a, yields a.
     */
    private static String filterValues( Record[] records, String values, String spec )
    {
        Vector parts = ObjectUtils.asList( spec );
        String found = "";
        int target = RecordArrays.indexOf( records, 0, ObjectUtils.asString( parts.elementAt( 0 ) ) );
        // The table must reach stage 2 before its rows are read. If it still has not, matching is
        // skipped and the result is empty.
        if ( ObjectUtils.asInt( records[target].flag ) < 2 )
        {
            dispatch( records, records[target] );
        }

        if ( ObjectUtils.asInt( records[target].flag ) > 1 )
        {
            int resultField = ObjectUtils.asInt( parts.elementAt( 2 ) );
            Vector fieldList = ObjectUtils.asList( parts.elementAt( 1 ) );
            int[] fields = new int[fieldList.size()];

            for ( int i = 0; i < fields.length; ++i )
            {
                fields[i] = ObjectUtils.asInt( fieldList.elementAt( i ) );
            }

            Vector valueList = ObjectUtils.asList( values );
            String[] wanted = new String[valueList.size()];

            for ( int i = 0; i < wanted.length; ++i )
            {
                wanted[i] = ObjectUtils.asString( valueList.elementAt( i ) );
            }

            Record source = records[target];
            Record[] sourceItems = ( Record[] ) source.data;
            if ( sourceItems == null )
            {
                dispatch( records, source );
                sourceItems = ( Record[] ) source.data;
            }

            if ( sourceItems != null )
            {
                Record[] matched = new Record[sourceItems.length];

                for ( int i = 0; i < sourceItems.length; ++i )
                {
                    for ( int j = 0; j < fields.length; ++j )
                    {
                        String fieldValue = ( String ) sourceItems[i].getField( fields[j] );

                        for ( int k = 0; k < wanted.length; ++k )
                        {
                            // matched marks a row once its result is added, so a row matching on
                            // several fields or values contributes only once.
                            if ( matched[i] == null && fieldValue.equals( wanted[k] ) )
                            {
                                found = new StringBuffer().append( found ).append( ( String ) sourceItems[i].getField( resultField ) ).append( " " ).toString();
                                matched[i] = sourceItems[i];
                            }

                            if ( matched[i] != null )
                            {
                                break;
                            }
                        }
                    }
                }
            }
        }

        return uniqueTokens( found );
    }

    /**
     * Looks up each value in column 0 of the target table's rows. Example: a target table at index
     * 2, with values 7 9 found at rows 0 and 3, gives {2 {0 3}}. A value that is not found puts -1
     * in its place.
     */
    private static String formatRef( Record[] records, String values, Object spec )
    {
        int target = RecordArrays.indexOf( records, 0, ObjectUtils.asString( ObjectUtils.asList( spec ).elementAt( 0 ) ) );
        String targetText = Integer.toString( target );
        Record[] items = ( Record[] ) records[target].data;
        Vector valueList = ObjectUtils.asList( values );
        String indexes = "";

        for ( int i = 0; i < valueList.size(); ++i )
        {
            int itemIndex = RecordArrays.indexOf( items, 0, ObjectUtils.asString( valueList.elementAt( i ) ) );
            indexes = new StringBuffer().append( indexes ).append( Integer.toString( itemIndex ) ).append( " " ).toString();
        }

        return new StringBuffer().append( "{" ).append( targetText ).append( " {" ).append( indexes.trim() ).append( "}}" ).toString();
    }

    /**
     * Keeps the first occurrence of each token, in order: a b a c gives a b c. seen has one slot
     * per token, so a new token always finds a free slot before the inner loop reaches the end of
     * the array.
     */
    private static String uniqueTokens( String text )
    {
        ObjectUtils.asList( text );
        Vector tokens = ObjectUtils.asList( text );
        String result = "";
        String[] seen = new String[tokens.size()];

        for ( int i = 0; i < tokens.size(); ++i )
        {
            String token = ObjectUtils.asString( tokens.elementAt( i ) );

            for ( int j = 0; j <= seen.length && !token.equals( seen[j] ); ++j )
            {
                if ( seen[j] == null )
                {
                    seen[j] = token;
                    result = new StringBuffer().append( result ).append( token ).append( " " ).toString();
                    break;
                }
            }
        }

        return result.trim();
    }

    /**
     * Appends to each row's text one pair per reference, holding the table index and a row index,
     * with an extra pair of braces around them when there are several. The row's value in the hint
     * field is trimmed, and if it holds a space only the text after the first space is the key.
     * For a storeitems table the key itself is used as the index. Otherwise the key is looked up
     * in column 0 of that table's rows, giving -1 when absent.
     */
    private static void fillReferences( Record[] items, Record[] references, Record[] records )
    {
        for ( int i = 0; i < items.length; ++i )
        {
            String text = references.length > 1 ? "{" : "";

            for ( int j = 0; j < references.length; ++j )
            {
                if ( j > 0 )
                {
                    text = new StringBuffer().append( text ).append( " " ).toString();
                }
                
                text = new StringBuffer().append( text ).append( "{" ).append( references[j].body ).append( " " ).toString();
                int target = Integer.parseInt( references[j].body );
                Record[] logic = target >= 0 ? ( Record[] ) ( ( Record[] ) records[target].status )[0].data : null;
                String value = (String)items[i].getField( Integer.parseInt( references[j].hint ) );
                value = value.trim();

                String key;
                if ( value.indexOf( " " ) > 0 )
                {
                    key = value.substring( value.indexOf( " " ) + 1 );
                }
                else
                {
                    key = value;
                }

                if ( RecordArrays.findFirst( logic, 4, "storeitems" ) != null )
                {
                    target = Integer.parseInt( key );
                }
                else if ( target >= 0 )
                {
                    target = RecordArrays.indexOf( ( Record[] ) records[target].data, 0, key );
                }

                // Example: one reference to table 3 with field value x 12, and row 12 at index 5,
                // adds {3 5}. Two references give {{3 5} {4 0}}.
                text = new StringBuffer().append( text ).append( Integer.toString( target ) ).append( "}" ).toString();
            }

            if ( references.length > 1 )
            {
                text = new StringBuffer().append( text ).append( "}" ).toString();
            }
            
            // Row data is treated as text. Trimming drops the leading space when the row's text
            // was empty.
            items[i].data = new StringBuffer().append( ( String ) items[i].data ).append( " " ).append( text ).toString();
            items[i].data = ( ( String ) items[i].data ).trim();
        }

    }
 
    /**
     * Rewrites one element of the table's stored text from the in-memory row at the same index.
     * The stored text is read fresh and split into elements, the row is reformatted with the
     * schema, and every element is rewrapped as {...} and written back. Example: elements a b c
     * with index 1 give {a} {new} {c}. A schema setting must exist, and flag is left as it is.
     */
    public static void updateElement( Record record, int index )
    {
        String schema = ( String ) RecordArrays.findFirst( ( Record[] ) ( (Record[]) record.status )[0].data, 4, "schema" ).data;
        Vector elements = ObjectUtils.asList( RmsStore.readStringRecord( record.number ) );
        elements.setElementAt( ( ( Record[] ) record.data )[index].format( schema, "", "" ), index );
        int size = elements.size();
        String text = "";

        for ( int i = 0; i < size; ++i )
        {
            text = new StringBuffer().append( text ).append( "{" ).append( ObjectUtils.asString( elements.elementAt( i ) ) ).append( "} " ).toString();
        }

        record.extra = text;
        writeDefault( record );
    }

    /**
     * Finds the table whose given column equals key, brings it through dispatch and returns its
     * rows.
     */
    public static Record[] findItems( Record[] records, int column, String key )
    {
        Record record = RecordArrays.findFirst( records, column, key );
        dispatch( records, record );
        return ( Record[] ) record.data;
    }

    public static String encodeSelection( Record[] records, Record record, Object value )
    {
        // Dispatched before the schema is read, because getSchemaOrDefault needs status already
        // parsed by load.
        dispatch( records, record );
        return encodeSelectionWith( records, record, value, getSchemaOrDefault( record ) );
    }

    /**
     * Saves value, which is either a row or raw text, into the table and returns the table's label
     * and the id used, such as T 12. Stored tables add the text as one new store record. Other
     * tables append it to their whole text and rewrite that text.
     */
    public static String encodeSelectionWith( Record[] records, Record record, Object value, String schema )
    {
        dispatch( records, record );
        boolean stored = hasStoreItems( record );
        Record item = value instanceof Record ? ( Record ) value : null;
        // Stored tables take the store's next record id. Others get an id from the current data
        // below when the item has no label yet, and keep -1 otherwise.
        int id = stored ? nextRecordId( record ) : -1;
        String text = value instanceof Record ? null : ( String ) value;
        if ( value instanceof Record )
        {
            if ( item.label == null )
            {
                if ( stored )
                {
                    item.label = Integer.toString( id );
                    text = item.format( schema, "", "" );
                }
                else
                {
                    item.label = RecordArrays.nextId( ( Record[] ) record.data );
                    id = Integer.parseInt( item.label );
                    text = item.formatDefault( schema );
                }
            }
            else
            {
                text = stored ? item.format( schema, "", "" ) : item.formatDefault( schema );
            }
        }

        // Stored tables write only the new item's text. Other tables add it after the existing
        // text with a space, or start with it when extra is null.
        record.extra = stored ? text : ( record.extra != null ? new StringBuffer().append( ( String ) record.extra ).append( " " ).append( text ).toString() : text );
        write( record, stored );
        // Cleared after the write so the dispatch below reads the table from the store again
        // instead of keeping the old rows.
        record.flag = null;
        dispatch( records, record );
        return new StringBuffer().append( record.label ).append( " " ).append( Integer.toString( id ) ).toString();
    }

    /**
     * Rows are formatted with the table's schema or the default one, and strings pass through
     * unchanged.
     */
    public static String resolveValue( Record record, Object value )
    {
        String schema = getSchemaOrDefault( record );
        String text;
        if ( value instanceof Record )
        {
            text = ( ( Record ) value ).formatDefault( schema );
        }
        else
        {
            text = ( String ) value;
        }

        return text;
    }

    /**
     * spec holds a table key, matched in column 0 of pagesD, and a store record id. The record is
     * removed straight from the store and the cached rows are left alone. flag is cleared so the
     * next dispatch reloads the table.
     */
    public static void deleteRecord( PageFlow flow, String spec )
    {
        Vector parts = ObjectUtils.asList( spec );
        Record record = RecordArrays.findFirst( flow.pagesD, 0, ObjectUtils.asString( parts.elementAt( 0 ) ) );
        RmsStore store = new RmsStore();
        store.openExisting( record.number );
        store.deleteRecord( ObjectUtils.asInt( parts.elementAt( 1 ) ) );
        Record[] items = ( Record[] ) record.data;
        store.closeStore();
        store = null;
        record.flag = null;
        System.gc();
    }

    /**
     * spec holds a table key and a row key. The row index is found in record.data after load,
     * while the elements come from the text load just read, so both must list rows in the same
     * order. The text is rewritten without that element. An unknown row key gives -1, and then
     * every element is kept.
     */
    public static void removeItem( PageFlow flow, String spec )
    {
        Vector parts = ObjectUtils.asList( spec );
        Record record = RecordArrays.findFirst( flow.pagesD, 0, ObjectUtils.asString( parts.elementAt( 0 ) ) );
        load( record );
        int index = RecordArrays.indexOf( ( Record[] ) record.data, 0, ObjectUtils.asString( parts.elementAt( 1 ) ) );
        Vector elements = ObjectUtils.parseList( record.extra );
        String text = "";

        int i;
        for ( i = 0; i < index; ++i )
        {
            text = new StringBuffer().append( text ).append( "{" ).append( elements.elementAt( i ) ).append( "} " ).toString();
        }

        for ( i = index + 1; i < elements.size(); ++i )
        {
            text = new StringBuffer().append( text ).append( "{" ).append( elements.elementAt( i ) ).append( "} " ).toString();
        }

        record.extra = text;
        writeDefault( record );
        record.flag = null;
        System.gc();
    }

    public static void replaceItem( PageFlow flow, String spec, Record item )
    {
        replaceItem( flow.pagesD, spec, item );
    }

    /**
     * Replaces the element at the row's index with item's text from resolveValue, keeping the
     * other elements wrapped in braces. Nothing is written when item equals the current row by
     * Record.equals. An unknown row key gives index -1, and reading items[index] then throws.
     */
    public static void replaceItem( Record[] records, String spec, Record item )
    {
        Vector parts = ObjectUtils.asList( spec );
        Record target = RecordArrays.findFirst( records, 0, ObjectUtils.asString( parts.elementAt( 0 ) ) );
        load( target );
        Record[] items = ( Record[] ) target.data;
        int index = RecordArrays.indexOf( items, 0, ObjectUtils.asString( parts.elementAt( 1 ) ) );
        Vector current = ObjectUtils.parseList( target.extra );
        if ( !item.equals( items[index] ) )
        {
            String replacement = resolveValue( target, item );
            String text = "";
            Vector elements = ObjectUtils.parseList( target.extra );

            int i;
            for ( i = 0; i < index; ++i )
            {
                text = new StringBuffer().append( text ).append( "{" ).append( elements.elementAt( i ) ).append( "} " ).toString();
            }

            // The replacement goes in exactly as resolveValue returned it, without the braces
            // added around the kept elements.
            text = new StringBuffer().append( text ).append( replacement ).append( " " ).toString();

            for ( i = index + 1; i < elements.size(); ++i )
            {
                text = new StringBuffer().append( text ).append( "{" ).append( elements.elementAt( i ) ).append( "} " ).toString();
            }

            target.extra = text;
            writeDefault( target );
        }

        System.gc();
    }

    /**
     * Finds the status entry whose column 1 is 6 and reads the schema from its logic list. When
     * either is missing, the fixed default schema string is returned.
     */
    private static String getSchemaOrDefault( Record record )
    {
        String schema = null;
        int index = RecordArrays.indexOf( ( Record[] ) record.status, 1, "6" );
        Record[] logic;
        int schemaIndex;
        if ( index >= 0 )
        {
            logic = ( Record[] ) ( ( Record[] ) record.status )[index].data;
            schemaIndex = RecordArrays.indexOf( logic, 4, "schema" );
            schema = schemaIndex >= 0 ? ObjectUtils.asString( logic[schemaIndex].data ) : null;
        }

        return schema != null ? schema : "0 1 2 3 4 5 6 7";
    }

    /**
     * True only when that same status entry exists and its list has a storeitems setting in column
     * 4.
     */
    private static boolean hasStoreItems( Record record )
    {
        int index = RecordArrays.indexOf( ( Record[] ) record.status, 1, "6" );
        if ( index >= 0 )
        {
            index = RecordArrays.indexOf( ( Record[] ) ( ( Record[] ) record.status )[index].data, 4, "storeitems" );
        }

        return index >= 0;
    }

    /**
     * Returns the id the store will give its next added record, as reported by
     * RecordStore.getNextRecordID, or -1 if the store raises a record store exception. The store
     * is closed either way.
     */
    private static int nextRecordId( Record record )
    {
        RmsStore store = new RmsStore();
        store.openQuietly( record.number );
        int id = -1;

        try
        {
            id = store.store.getNextRecordID();
        }
        catch ( RecordStoreNotOpenException notOpen )
        {
            notOpen.printStackTrace();
        }
        catch ( RecordStoreException storeError )
        {
            storeError.printStackTrace();
        }

        store.closeStore();
        store = null;
        return id;
    }
}
