/*
 * Contract for script values: a type name, a text form, and a copy.
 */
package unnamed;

public interface Value {

  public String typeName();

  public String format();

  public Value copy();
}
