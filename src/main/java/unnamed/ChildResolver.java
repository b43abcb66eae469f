/*
 * Resolves a reference from an interpreter, a class binding and argument references.
 */
package unnamed;

public interface ChildResolver {
  public Reference resolve(Interpreter interpreter, ClassBinding binding, Reference[] args);
}
