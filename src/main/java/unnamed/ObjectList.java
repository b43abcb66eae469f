package unnamed;

import java.util.Vector;

/**
 * Growable list of objects. It delegates to a Vector through the CLDC 1.1 methods, so it runs on
 * a device as well as on the emulator.
 */
public class ObjectList {
    private final Vector elements;

    public ObjectList() {
        this.elements = new Vector();
    }

    public ObjectList(int capacity) {
        this.elements = new Vector(capacity);
    }

    public void add(Object o) {
        this.elements.addElement(o);
    }

    public Object get(int index) {
        return this.elements.elementAt(index);
    }

    public int size() {
        return this.elements.size();
    }

    /**
     * Removes the first occurrence; returns false when the object is not in the list.
     */
    public boolean remove(Object o) {
        return this.elements.removeElement(o);
    }

    public boolean contains(Object o) {
        return this.elements.contains(o);
    }

    public int indexOf(Object o) {
        return this.elements.indexOf(o);
    }

    public void clear() {
        this.elements.removeAllElements();
    }

    /**
     * Returns a new array of exactly size() elements.
     */
    public Object[] toArray() {
        Object[] a = new Object[this.elements.size()];
        this.elements.copyInto(a);
        return a;
    }

    /**
     * Fills the given array, which must hold size() elements, and returns that same array, so a
     * String[] passed in can be cast back to String[].
     */
    public Object[] toArray(Object[] a) {
        this.elements.copyInto(a);
        return a;
    }
}
