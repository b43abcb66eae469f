package unnamed;

import java.util.Vector;

/**
 * Data node with eight positional fields. Tables, pages, history entries and stored items are all
 * records; a hint list names which fields a list of values fills, e.g. "0 4 5" fills label, number
 * and status. A hint entry {k {inner}} fills field k with a record array parsed by the inner hint.
 */
public class Record {

    /** Field 0: key or item id. */
    public String label;

    /** Field 1: type, mode or field index. */
    public String hint;

    /** Field 2: reference, style or index text. */
    public String body;

    /** Field 3: state. */
    public String flag;

    /** Field 4: name. */
    public String number;

    /** Field 5: text before parsing, then a record array. */
    public Object status;

    /** Field 6: raw text, default store text or screen. */
    public Object extra;

    /** Field 7: value. */
    public Object data;

    public Record() {
    }

    /** Shallow copy of the eight fields. */
    public Record(Record r) {
        for (int i = 0; i < 8; i++) {
            setField(i, r.getField(i));
        }
    }

    public Record(Object hint, Object data) {
        fillFrom(hint, data);
    }

    public static Record copyOf(Record r) {
        return new Record(r);
    }

    public Object getField(int i) {
        switch (i) {
        case 0:
            return label;
        case 1:
            return hint;
        case 2:
            return body;
        case 3:
            return flag;
        case 4:
            return number;
        case 5:
            return status;
        case 6:
            return extra;
        case 7:
            return data;
        }
        return null;
    }

    public void setField(int i, Object v) {
        switch (i) {
        case 0:
            label = (String) v;
            break;
        case 1:
            hint = (String) v;
            break;
        case 2:
            body = (String) v;
            break;
        case 3:
            flag = (String) v;
            break;
        case 4:
            number = (String) v;
            break;
        case 5:
            status = v;
            break;
        case 6:
            extra = v;
            break;
        case 7:
            data = v;
            break;
        }
    }

    /** True when field i holds a value whose text equals v's. */
    public boolean matchesField(int i, Object v) {
        Object f = getField(i);
        return f != null && v != null && f.toString().equals(v.toString());
    }

    /**
     * Tests the record against a filter of pairs "fieldIndex value ...": true when every pair
     * matches.
     */
    public boolean matchesFilter(Vector filter) {
        for (int j = 0; filter != null && j + 1 < filter.size(); j += 2) {
            if (!matchesField(ObjectUtils.asInt(filter.elementAt(j)),
                    ObjectUtils.asString(filter.elementAt(j + 1)))) {
                return false;
            }
        }
        return true;
    }

    /** Sets the fields the schema names from the list text; a null text changes nothing. */
    public void fillFrom(Object schema, Object text) {
        if (schema == null || text == null) {
            return;
        }
        Vector hints = schema instanceof Vector ? (Vector) schema : ObjectUtils.asList(schema);
        Vector tokens = ObjectUtils.asList(text);
        for (int i = 0; i < hints.size() && i < tokens.size(); i++) {
            Vector h = ObjectUtils.asList(hints.elementAt(i));
            if (h.size() > 1) {
                setField(ObjectUtils.asInt(h.elementAt(0)),
                        RecordArrays.buildArray(h.elementAt(1), tokens.elementAt(i)));
            } else {
                setField(ObjectUtils.asInt(h.elementAt(0)), ObjectUtils.asString(tokens.elementAt(i)));
            }
        }
    }

    /** The fields the schema names as list text between prefix and suffix, each quoted as a list word. */
    public String format(String schema, String prefix, String suffix) {
        StringBuffer sb = new StringBuffer(prefix);
        Vector hints = ObjectUtils.asList(schema);
        for (int i = 0; i < hints.size(); i++) {
            if (i > 0) {
                sb.append(' ');
            }
            Vector h = ObjectUtils.asList(hints.elementAt(i));
            Object v = getField(ObjectUtils.asInt(h.elementAt(0)));
            if (h.size() > 1 && v instanceof Record[]) {
                Record[] rows = (Record[]) v;
                sb.append('{');
                for (int j = 0; j < rows.length; j++) {
                    sb.append(j > 0 ? " " : "").append(
                            rows[j].format(ObjectUtils.asString(h.elementAt(1)), "{", "}"));
                }
                sb.append('}');
            } else {
                ListNode.appendTo(sb, new Reference(v == null ? "" : v.toString()));
            }
        }
        return sb.append(suffix).toString();
    }

    /** The fields the schema names as one list element. */
    public String formatDefault(String schema) {
        return format(schema, "{", "}");
    }
}
