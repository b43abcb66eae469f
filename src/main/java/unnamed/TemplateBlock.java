/*
 * Holds a block of code for a script interpreter as a list of Invocations, reported with the type
 * name "code". evaluate runs the invocations in order and returns the last result, or the empty
 * value when there are none. resolveOf turns a reference's value into a block once and stores it
 * back in the reference, so later calls reuse it. evaluateText builds a string from a group's
 * children, recursing into nested groups, substituting variables and evaluating nested blocks that
 * are flagged for it. copy duplicates each invocation and the flag.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class TemplateBlock implements Value {
  private Vector elements;
  
  /**
   * Tells evaluateIf whether a nested block is run by the interpreter or inserted as text.
   */
  public boolean needsEvaluation = false;
  
  TemplateBlock() {
    this.elements = new Vector();
  }
  
  TemplateBlock(Vector elements) {
    this.elements = elements;
  }
  
  public String typeName() {
    return "code";
  }
  
  // Replaces the reference's value by a code block built from its list items or parsed from its text
  private static void resolve(Interpreter interpreter, Reference reference) {
    Value nodeValue = reference.getValue();
    // A value that is already a block is left as it is, so repeated calls do not parse it again.
    if (nodeValue instanceof TemplateBlock)
      return; 
    TemplateBlock templateBlock;
    if (nodeValue instanceof ListNode) {
      templateBlock = new TemplateBlock();
      Vector vector = ListNode.toVector(reference);
      int size = vector.size();
      Reference[] references = new Reference[size];
      for (int i = 0; i < size; i++)
        references[i] = (Reference)vector.elementAt(i); 
      // A list becomes a single invocation whose words are the list items. The line number -1
      // marks it as having no source line.
      templateBlock.addElement(interpreter, references, 
          -1);
    } else {
      TemplateParser templateParser = new TemplateParser(interpreter, reference.toString());
      templateBlock = templateParser.parse();
    } 
    // Stores the block in the reference, so the next resolve call returns at once.
    reference.setValue(templateBlock);
  }
  
  public static TemplateBlock resolveOf(Interpreter interpreter, Reference reference) {
    resolve(interpreter, reference);
    return (TemplateBlock)reference.getValue();
  }
  
  protected static Reference evaluateIf(Interpreter interpreter, Reference reference) {
    TemplateBlock templateBlock = (TemplateBlock)reference.getValue();
    // A block not flagged for evaluation returns its own reference, which evaluateText then
    // appends as text.
    return templateBlock.needsEvaluation ? interpreter.evaluate(reference) : reference;
  }
  
  protected static Reference evaluateVariable(Interpreter interpreter, Reference reference) throws ScriptException {
    return SubstExpr.evaluateSubst(interpreter, reference);
  }
  
  protected static Reference evaluateText(Interpreter interpreter, Reference reference) throws ScriptException {
    // Reads the value first, which converts the reference to a group before its children are read.
    reference.getValue();
    StringBuffer stringBuffer = new StringBuffer("");
    Vector vector = GroupNode.getChildren(reference);
    Enumeration enumeration = vector.elements();
    while (enumeration.hasMoreElements()) {
      Reference child = (Reference)enumeration.nextElement();
      Value nodeValue = child.getValue();
      if (nodeValue instanceof GroupNode) {
        stringBuffer.append(evaluateText(interpreter, child).toString());
      } else if (nodeValue instanceof SubstExpr) {
        stringBuffer.append(evaluateVariable(interpreter, child).toString());
      } else if (nodeValue instanceof TemplateBlock) {
        stringBuffer.append(evaluateIf(interpreter, child).toString());
      } else {
        stringBuffer.append(child.toString());
      } 
    } 
    return new Reference(stringBuffer.toString());
  }
  
  public void addElement(Interpreter interpreter, Reference[] references, int line) {
    Invocation invocation = new Invocation(null, references, 
        line);
    this.elements.addElement(invocation);
  }
  
  public synchronized Reference evaluate(Interpreter interpreter) {
    Reference reference = null;
    Enumeration enumeration = this.elements.elements();
    while (enumeration.hasMoreElements()) {
      Invocation invocation = (Invocation)enumeration.nextElement();
      // Each invocation runs in order, and only the last result is kept.
      reference = invocation.execute(interpreter);
    } 
    if (reference == null)
      reference = Reference.emptyValue(); 
    return reference;
  }
  
  public String format() {
    int count = 0;
    StringBuffer stringBuffer = new StringBuffer();
    Enumeration enumeration = this.elements.elements();
    while (enumeration.hasMoreElements()) {
      Invocation invocation = (Invocation)enumeration.nextElement();
      // Puts a newline before each invocation except the first, so three invocations give
      // "a\nb\nc" with no trailing newline.
      if (count > 0) {
        stringBuffer.append("\n");
      } else {
        count++;
      } 
      stringBuffer.append(invocation.toString());
    } 
    return stringBuffer.toString();
  }
  
  public Value copy() {
    Vector vector = new Vector();
    Enumeration enumeration = this.elements.elements();
    while (enumeration.hasMoreElements()) {
      Invocation invocation = (Invocation)enumeration.nextElement();
      vector.addElement(invocation.copy());
    } 
    TemplateBlock block = new TemplateBlock(vector);
    // Keeps the evaluation flag, so the copy is treated by evaluateIf the same way as the
    // original.
    block.needsEvaluation = needsEvaluation;
    return block;
  }
}
