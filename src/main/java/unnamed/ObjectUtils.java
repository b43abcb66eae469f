package unnamed;

import java.util.Vector;

public class ObjectUtils {
    public static String asString  (Object o)
    {
        return TextBuffer.toText(ObjectThing.wrap(o));
    }

    /**
     * Returns -1 both on failure and for a real -1, so callers cannot tell them apart.
     */
    public static int asInt(Object o) {
        Reference ref = ObjectThing.wrap(o); // get the reference
        int number = -1;
        try {
            number = IntThing.unwrap(ref);
        }
        catch (Exception e) {
            // 'o' was not an Integer
            System.out.println(e.getMessage());
        }
        return number;
    }

    /**
     * Null when the value is not a list; only the message is printed.
     */
    public static Vector asList(Object o) {
        Reference ref = ObjectThing.wrap(o);
        Vector v = null;
        try {
            v = ListNode.toVector(ref);
        }
        catch (Exception e) {
            // 'o' was not a list
            System.out.println(e.getMessage());
        }
        return v; 
    }
    
    /**
     * Any failure is swallowed and gives null.
     */
    public static Object getElement(Object o) {
        Reference ref = ObjectThing.wrap(o);
        Object unwrapped = null;
        try { 
           unwrapped = ObjectThing.unwrap(ref); // e.g. if it is (contains an) int
        }
        catch (Exception e) {
        }
        return unwrapped;
    }    

    /**
     * Parse a brace-delimited Hecl List contained in a string to a Vector which
     * contains the elements.
     *
    param hl   the Hecl List
      return  elements as a Java Vector.
    */

    public static Vector parseList(Object o) {
        // The text is parsed as a script inside braces by a fresh interpreter on each call.
        // Unbalanced braces make it fail, which yields an empty Vector rather than null.
        Reference ref = ObjectThing.wrap(o);
        String script = "set list {" + TextBuffer.toText(ref) + "}";
        Reference r = new Reference(script);
        Vector v = new Vector();

        try {
           Interpreter engine = new Interpreter();
           engine.running = false; // only evaluate is used; this ends the engine's event thread
           engine.evaluate(r);
           v = ListNode.toVector(engine.getVariableByName("list"));
        }
        catch (Exception e) {
                System.err.println(e);
        }

        return v;
    }

    /**
     * Helper method to read a text resource.
     *
     * @param scriptName script located in resources
     * @return String with script or null if it was not found
     */
    public static String readText(String scriptName) {
        // Null when the resource is missing or unreadable. Bytes are decoded with the platform
        // default encoding.
        String script = null;
        byte[] scriptBuffer = null;
        try {
            scriptBuffer = new ResourceReader().readBytes(scriptName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (scriptBuffer != null) {
            script = new String(scriptBuffer); // get the chars from the buffer
        }
        return script;
    }


   /**
    * Returns null both for a missing resource and for an empty list, never an empty Vector.
    */
   public static Vector parseListString(String resourceName) {
        Vector list = null;
        byte[] listData = null;

        // get data from resource
        try {
            listData = new ResourceReader().readBytes(resourceName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // convert data to list
        if (listData != null) {
            list = asList(new String(listData)); // get the chars from the buffer
        }

        // only return a non-empty list or null
        if (list != null && list.isEmpty()) {
            list = null;
        }
        
        return list;
    }

   
   /**
    * 
    * @param val the value to wrap and return as a Reference to it
    * @return the value as a Reference
    */
   public static Reference asValue(Object val) {
       return ObjectThing.wrap(val);
   }

}
