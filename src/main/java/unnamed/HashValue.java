/*
 * Script value that wraps a Hashtable of String keys and Reference values. It can start empty,
 * wrap an existing table, or be built from a flat list of alternating keys and values. tableOf
 * turns any reference into a hash in place and returns its table, handing back a copy when the
 * reference is constant. copy duplicates each value reference, and format renders through
 * ListNode.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HashValue implements Value {
  private Hashtable table = null;

  public HashValue() {
    table = new Hashtable();
  }

  public HashValue(Hashtable t) {
    table = t;
  }

  public HashValue(Vector ls) {
    // An odd count would leave a key with no value; four elements, k1 v1 k2 v2, give two entries.
    if (ls.size() % 2 != 0) {
      throw new ScriptException("list must have even number of elements");
    }
    // make a new hashtable with enough room
    table = new Hashtable((ls.size() >> 1) + 3);
    // elements alternate between keys and values,
    // reading 2 elements from the vector at a time
    // the values can be anything
    for (Enumeration en = ls.elements(); en.hasMoreElements();) {
      // Keys are stored by their text form, so a repeated key replaces the earlier value.
      String key = ((Reference) en.nextElement()).toString();
      Reference value = (Reference) en.nextElement();
      table.put(key, value);
    }
  }

  public String typeName() {
    return "hash";
  }

  public static Reference of(Hashtable t) {
    return new Reference(new HashValue(t));
  }

  /**
   * Replaces a non-hash value on the reference itself by reading it as a list, so later calls on
   * the same reference find a HashValue.
   */
  private static void ensureTable(Reference r) {
    if (r.getValue() instanceof HashValue)
      return;

    Vector list = ListNode.toVector(r);
    r.setValue(new HashValue(list));
  }

  public static Hashtable tableOf(Reference r) {
    ensureTable(r);
    HashValue hash = (HashValue) r.getValue();
    // A literal reference passes its literal flag on to every value in the table.
    if (r.literal) {
      for (Enumeration en = hash.table.elements(); en.hasMoreElements();) {
        Reference value = (Reference) en.nextElement();
        value.literal = true;
      }
    }
    // For constant references a copy is returned, so changes to the returned table don't reach the
    // reference's own table.
    if (r.isConstant()) {
      return ((HashValue) hash.copy()).table;
    } else {
      return hash.table;
    }
  }

  public Value copy() {
    Hashtable dup = new Hashtable();
    for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
      String key = (String) keys.nextElement();
      Reference value = (Reference) table.get(key);
      // Keys are reused as they are; each value is duplicated through Reference.copy.
      dup.put(key, value.copy());
    }
    return new HashValue(dup);
  }

  public String format() {
    ListNode list = null;
      try {
        Vector v = ListNode.toVector(new Reference(new HashValue(table)));
        list = new ListNode(v);
      } catch (ScriptException e) {
      }
    return list.format();
  }
}
