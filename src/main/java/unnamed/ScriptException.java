package unnamed;

import java.util.Stack;
import java.util.Vector;

/**
 * Error info is a stack of lists. The bottom entry is {code, message[, numeric code]}. Each
 * addLine pushes {line text, line number} above it.
 */
public class ScriptException extends RuntimeException {
  /** HECL error code string */
  public String code = null;
  /** Stack containing the error info entries */
  Stack stack;

  /**
   * Reference given at construction.
   */
  Reference context = null;

  /**
   * The error message as a Reference.
   */
  Reference errorObject = null;

  /**
   * Standard error with a plain text explanation and the error code 'ERROR'.
   */
  public ScriptException(String text) {
    this(text, "ERROR", null);
  }

  /** Error with a plain text explanation and a numeric error code */
  public ScriptException(String message, int code) {
    // The numeric code goes into the third slot of the bottom entry, beside "ERROR".
    this(message, "ERROR", null);
    setErrorCode(code);
  }

  /**
   * Specific error message with specific HECL ERROR code
   */
  public ScriptException(String shortMsg, String code) {
    this(shortMsg, code, null);
  }

  ScriptException(String msg, String code, Reference ref) {
    super(msg);
    errorObject = new Reference(msg);

    context = ref;
    this.code = code;
    // initStack reads code and errorObject, so both must be assigned before this call.
    initStack(msg);
  }

  private void initStack(String msg) {
    stack = new Stack();
    Vector vec = new Vector();
    vec.addElement(new Reference( code )); // HECL error code
    vec.addElement(errorObject);
    // Push to the stack
    stack.push(new Reference(new ListNode(vec)));
  }

  public void addLine(String lineText, int lineNumber) {
    Vector vec = new Vector();
    vec.addElement(new Reference(lineText));
    vec.addElement(IntThing.wrap(lineNumber));
    // Push to the stack
    stack.push(new Reference(new ListNode(vec)));
  }

  // error info as text
  @Override
public String toString() {
    return getErrorInfo().toString();
  }

  public Reference getErrorInfo() {
    return ListNode.asReference(stack);
  }

  /**
   * Shortcut for reporting invalid args to a command.
   *
   * expects -- a list of the expected arguments or a phrase describing what
   * kind of args the command expects.
   */
  public static ScriptException wrongNumArgs(Reference[] argv, int base, String expects) {
    StringBuffer cmdNm = new StringBuffer();
    // The first base arguments name the command, capped at argv.length. For example, argv {string,
    // index}, base 1 and expects "str idx" gives: wrong # args: should be "string str idx".
    for (int i = 0; i < base && i < argv.length; i++) {
      cmdNm.append(argv[i].toString()).append(" ");
    }
    return new ScriptException("wrong # args: should be \"" + cmdNm + expects + "\"");
  }

  /** Sets a numeric error code in the first error info entry */
  public void setErrorCode(int code) {
    Vector v = ListNode.toVector((Reference) stack.elementAt(0));
    Reference codeRef = IntThing.wrap(code);
    // Appends on the first call and replaces afterwards, so the entry holds at most one code.
    if (v.size() == 2) {
      v.addElement(codeRef);
    } else {
      v.setElementAt(codeRef, 2);
    }
  }
}
