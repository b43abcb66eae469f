/*
 * Pairs a class with a child resolver; both are exposed only through getters.
 */
package unnamed;

public class ClassBinding {
    private Class type;
    private ChildResolver handler;

    public Class getType() {
        return type;
    }

    public ChildResolver getHandler() {
        return handler;
    }
}
