package unnamed;

import java.util.Vector;

/**
 * Orders table rows by the text of one field. The spec is "field" or "field desc".
 */
public class ColumnSorter {

    /** Returns the row positions in sorted order in keys, which must have one slot per row. */
    public static int[] sortRows(Record[] rows, Object spec, int[] keys) {
        Vector parts = ObjectUtils.asList(spec);
        int field = ObjectUtils.asInt(parts.elementAt(0));
        boolean descending = parts.size() > 1 && ObjectUtils.asString(parts.elementAt(1)).equals("desc");
        for (int i = 0; i < keys.length; i++) {
            int j = i;
            for (; j > 0 && before(rows[i], rows[keys[j - 1]], field, descending); j--) {
                keys[j] = keys[j - 1];
            }
            keys[j] = i;
        }
        return keys;
    }

    private static boolean before(Record a, Record b, int field, boolean descending) {
        Object x = a.getField(field);
        Object y = b.getField(field);
        int c = (x == null ? "" : x.toString()).compareTo(y == null ? "" : y.toString());
        return descending ? c > 0 : c < 0;
    }
}
