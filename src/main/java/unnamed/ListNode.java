package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A list value over a Vector of Reference. The constructor keeps the given Vector itself.
 */
public class ListNode implements Value {
    private Vector items;

    public ListNode(Vector v) {
        items = v;
    }

    public String typeName() {
        return "list";
    }

    /** The elements joined by single spaces, each quoted so that toVector reads it back. */
    public String format() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(' ');
            }
            appendTo(sb, (Reference) items.elementAt(i));
        }
        return sb.toString();
    }

    public Value copy() {
        Vector v = new Vector();
        for (int i = 0; i < items.size(); i++) {
            v.addElement(((Reference) items.elementAt(i)).copy());
        }
        return new ListNode(v);
    }

    /**
     * Returns the live Vector of the list, converting the reference's value in place: a hash gives
     * alternating keys and values, anything else is parsed from its text.
     */
    public static Vector toVector(Reference r) {
        Value value = r.getValue();
        if (value instanceof ListNode) {
            return ((ListNode) value).items;
        }
        Vector v = new Vector();
        if (value instanceof HashValue) {
            Hashtable table = HashValue.tableOf(r);
            for (Enumeration e = table.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                v.addElement(new Reference(key));
                v.addElement(table.get(key));
            }
        } else {
            Vector parsed = new TokenListParser(r.toString()).readSegment();
            if (parsed != null) {
                v = parsed;
            }
        }
        r.setValue(new ListNode(v));
        return v;
    }

    public static Reference asReference(Vector v) {
        return new Reference(new ListNode(v));
    }

    /**
     * Appends the text of r as one list word: {} when empty, in braces when it holds blanks or
     * special characters and its braces balance, otherwise in quotes with backslash escapes.
     */
    public static void appendTo(StringBuffer sb, Reference r) {
        String s = r.toString();
        if (s.length() == 0) {
            sb.append("{}");
            return;
        }
        boolean special = false;
        int depth = 0;
        for (int i = 0; i < s.length() && depth >= 0; i++) {
            char c = s.charAt(i);
            if (" \t\n\r{}[]$;\"\\".indexOf(c) >= 0) {
                special = true;
            }
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            }
        }
        if (!special) {
            sb.append(s);
        } else if (depth == 0) {
            sb.append('{').append(s).append('}');
        } else {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\n') {
                    sb.append("\\n");
                } else if (c == '\r') {
                    sb.append("\\r");
                } else if (c == '\t') {
                    sb.append("\\t");
                } else {
                    if ("\\\"$[]".indexOf(c) >= 0) {
                        sb.append('\\');
                    }
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
