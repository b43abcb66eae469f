package unnamed;

import java.util.Enumeration;
import java.util.Vector;

// a reference to multiple references to values
public class GroupNode implements Value {
    /**
     * Holds Reference elements. The constructor keeps the given Vector itself.
     */
    protected Vector children = null; // Reference elements


    public GroupNode(Vector children) {
        this.children = children;
    }

    public static Reference newGroup(Vector children) {
        return new Reference(new GroupNode(children));
    }

    public String typeName() {
        return "group";
    }


    /**
     * Turns a non-group value into a group in place. A TemplateBlock goes into a new child Reference.
     * Anything else is replaced by a new Reference to its text.
     */
    private static void ensureGroup(Reference ref) {
        Value value = ref.getValue();
        if (!(value instanceof GroupNode)) {
            Vector children = new Vector();

            if (value instanceof TemplateBlock) {
                children.addElement(new Reference(value));
            } else {
                children.addElement(new Reference(ref.toString()));
            }
            ref.setValue(new GroupNode(children));
        }
    }

    /**
     * Returns the live Vector, so changes to it alter the group.
     */
    public static Vector getChildren(Reference ref) {
        ensureGroup(ref);
        return ((GroupNode) ref.getValue()).children;
    }

    /**
     * Each child is copied through Reference.copy.
     */
    public Value copy() {
        Vector children = new Vector();

        for (Enumeration e = this.children.elements(); e.hasMoreElements();) {
            Reference child = (Reference) e.nextElement();
            children.addElement(child.copy());
        }
        return new GroupNode(children);
    }

    /**
     * Joins the children with no separator. An empty group gives "".
     */
    public String format() {
        StringBuffer buffer = new StringBuffer("");
        int size = children.size();
        Reference ref = null;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ref = (Reference) children.elementAt(i);
                buffer.append(ref.toString());
            }
        }
        return buffer.toString();
    }
}
