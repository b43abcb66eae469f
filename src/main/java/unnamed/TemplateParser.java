/*
 * Splits script text into commands, each a Vector of Reference objects with one literal Reference
 * per word, and parse() gathers them into a TemplateBlock tagged with their starting line.
 * parseInput dispatches on each character. Text, variable and bracket parts of a word build up in
 * pieces, and flushPiece turns them into one Reference in results. finishPiece saves pieces,
 * parses a nested variable or bracket into a fresh vector, then appends the result. Bracket
 * contents are parsed again by a new parser over the collected text. All of this state lives in
 * fields shared across calls, together with the reader r.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/** A basic parser that deals with quoting and escaping in a
 * very flexible way. Can produce either literal values or syntax
 * trees as output.
 */
public class TemplateParser
{
  /**
   * References for the command being read; readSegment replaces it, and each flushPiece adds
   * exactly one entry.
   */
  protected Vector results;

  public boolean hasMore() { return (! r.atEnd); }

  protected CharReader r;

  public TemplateParser()
  {
  }

  protected Interpreter interpreter = null;
  protected String source;
  protected TextBuffer textBuf;
  /**
   * Stays true while every character appended to the current text buffer is a digit or '.'; reset
   * whenever a new buffer opens.
   */
  protected boolean numericOnly = true;
  /**
   * True while textBuf is the last piece and receives appended characters; cleared after a
   * substitution so later text starts a new piece.
   */
  protected boolean bufferOpen = false;
  protected Vector pieces; // of Value
  /**
   * When true, a closed square bracket is kept as text and its trailing character is checked like
   * a brace's.
   */
  protected boolean parsingList = false;

  public TemplateParser(Interpreter interpreter, String source)
  {
    this.interpreter = interpreter;
    this.source = source;
    this.r = new CharReader(this.source);
  }

  /** Reads one command from the source. Returns a Vector of
   * Reference objects, or null if the command is empty.
   */
  public Vector readSegment()
  {
    results = new Vector();
    resetPieces();

    // parseUnquoted sets this when a word ends at a newline, '\r' or ';'.
    r.failed = false;
    parseInput(r);
    if (results.size() > 0)
      return results;
    return null;
  }

  public TemplateBlock parse() {
    TemplateBlock syntaxTree = new TemplateBlock();
    while (hasMore()) {
      // The line is taken before reading, so it is the command's first line, counted by consumed
      // '\n'.
      int line = r.line;
      Vector v = readSegment();
      if (v != null) {
        int count = v.size();
        if (count == 0) continue;
        Reference[] items = new Reference[count];
        for (int i = 0; i < count; i++) {
          items[i] = (Reference) v.elementAt(i);
        }
        syntaxTree.addElement(interpreter, items, line);
      }
    }
    return syntaxTree;
  }

  protected void resetPieces()
  {
    pieces = new Vector();
    bufferOpen = false;
  }

  protected void flushPiece()
  {
    // One piece gives a single literal, several give a group, none gives empty text. For example
    // "12" is one all-digit piece and becomes an IntThing reference.
    if (pieces.size() == 1) {
      Value v = (Value) pieces.elementAt(0);

      // Numeric optimization.
      Reference lit = null;
      // numericOnly only means digits and dots. If the conversion throws NumberFormatException, as
      // "1.2.3" might, or the number does not format back to the same text, as "0123", the text
      // literal is used.
      if (numericOnly) {
        String numStr = v.format();
        try {
          lit = new Reference(new IntThing(numStr));
          lit.literal = true;
          if (!lit.toString().equals(numStr)) lit = null;
        } catch (NumberFormatException ex) { }
      }

      if (lit == null) {
        lit = new Reference(v);
        lit.literal = true;
      }

      results.addElement(lit);
    } else if (pieces.size() > 1) {

      // For example a$b yields a text piece "a" and a SubstExpr "b"; each is wrapped as a literal
      // and the two are joined in one group.
      Vector cookedPieces = new Vector();

      for (Enumeration e = pieces.elements(); e.hasMoreElements(); ) {
        Value v = (Value) e.nextElement();
        Reference lit = new Reference(v);
        cookedPieces.addElement(lit.asLiteral());
      }

      results.addElement(GroupNode.newGroup(cookedPieces).asLiteral());
    } else {
      // Reached for an empty quoted string "", which appends no piece.
      Reference emptyRef = new Reference("");
      results.addElement(emptyRef.asLiteral());
    }

    // Reset for the next segment.
    resetPieces();
  }

  protected void appendChar(char c)
  {
    // The first character, or the first one after a substitution, opens a new TextBuffer piece.
    if (! bufferOpen) {
      textBuf = new TextBuffer();
      numericOnly = true;
      bufferOpen = true;
      pieces.addElement(textBuf);
    }

    if (numericOnly) {
      if (! (Character.isDigit(c) || c == '.')) {
        numericOnly = false;
      }
    }
    textBuf.append(c);
  }

  protected void pushBracket()
  {
    finishPiece(1);
  }

  public void pushVariable()
  {
    finishPiece(0);
  }

  protected final static char[] NEWLINE = new char[] {'\n'};


  /** 0 parses a variable name, any other value a bracketed command. */
  public void finishPiece(int kind) {
    // Save the current pieces.
    Vector oldPieces = pieces;

    // The nested parse writes into a fresh vector, so only its own output is copied back into the
    // saved pieces.
    resetPieces();

    // Parse the variable or bracket.
    if (kind == 0) {
      parseWord(r);
    } else {
      parseBrackets(r);
    }

    // Append the parsed pieces to the saved ones.
    for (Enumeration e = pieces.elements(); e.hasMoreElements(); ) {
      oldPieces.addElement((Value) e.nextElement());
    }

    // Continue parsing.
    bufferOpen = false;
    // bufferOpen is already false here, so text after $x starts a new buffer rather than extending
    // the text before it.
    pieces = oldPieces;
  }


  public void parseInput(CharReader r)
  {
    char c;
    while (true) {
      c = r.nextChar();
      // Done is checked after the read, so the character returned at end of input is dropped.
      if (r.isDone()) {
        break;
      }
      switch (c) {
      case ' ':
      case '\t':
        // Ignore all blanks.
        break;

      case '\n':
        // The line count rises here because the newline ends the command; parse reads r.line
        // before the next one.
        r.line++;
        return;

      case '\r':
        return;

      case ';':
        return;

      case '#':
        // '#' starts a comment only as the first word of a command; elsewhere, as in echo #x, it
        // is literal text "#x".
        if (results.size() == 0) {
          skipComment(r);
          return;
        }
        appendChar(c);
        parseUnquoted(r);
        flushPiece();
        break;

      case '"':
        parseQuoted(r);
        flushPiece();
        break;

      case '$':
        // Pushed back so parseUnquoted reads the '$' itself and calls pushVariable.
        r.back();
        parseUnquoted(r);
        flushPiece();
        break;

      case '[':
        parseBrackets(r);
        flushPiece();
        break;

      case '{':
        parseBraces(r);
        flushPiece();
        break;

      case '\\':
        // parseEscape returns true for a line continuation or end of input, leaving no word to
        // flush; otherwise the escaped character is already appended and the word goes on.
        if (! parseEscape(r)) {
          parseUnquoted(r);
          flushPiece();
        }
        break;

      default:
        appendChar(c);
        parseUnquoted(r);
        flushPiece();
        break;
      }
    }
  }

  private void skipComment(CharReader r)
  {
    while (true) {
      char c = r.nextChar();
      if (c == '\n') {
        r.line++;
        return;
      }
      if (c == '\r') {
        return;
      }
      if (r.isDone()) {
        return;
      }
    }
  }

  private static boolean isLetter(char c)
  {
    return ((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'));
  }

  private static boolean isDigit(char c)
  {
    return ((c >= '0') && (c <= '9'));
  }

  private static String HEX_DIGITS = "0123456789ABCDEFabcdef";

  private static boolean isHexDigit(char c)
  {
    return HEX_DIGITS.indexOf(c) >= 0;
  }

  private static String SAFE_CHARS = "_/@:-";

  private static boolean isSafeChar(char c)
  {
    return SAFE_CHARS.indexOf(c) >= 0;
  }

  private void parseWord(CharReader r)
  {
    char c = r.nextChar();
    if (c == '{') {
      parseRawBraces(r);
    } else {
      // Names take ASCII letters, digits and _/@:-; in $a-b.c the name is "a-b" and the '.' is
      // pushed back.
      while (isLetter(c) || isDigit(c) || isSafeChar(c)) {
        appendChar(c);
        c = r.nextChar();
      }
      if (! r.isDone()) {
        r.back();
      }
    }

    // A '$' with no name after it stays literal text.
    if (pieces.size() == 0) { appendChar('$'); return; }
    // The name text just collected in the last piece is replaced by a SubstExpr for that name.
    Value v = new SubstExpr(textBuf.format());
    pieces.setElementAt(v, pieces.size()-1);
  }

  protected void parseBraces(CharReader r )
  {
    parseBalanced(r, true, false);
  }

  protected void parseRawBraces(CharReader r )
  {
    parseBalanced(r, true, true);
  }

  protected void parseBrackets(CharReader r )
  {
    parseBalanced(r, false, false);
  }

  protected void parseBalanced(CharReader r, boolean curly, boolean raw)
  {
    char open, close;
    
    if (curly) {
      open = '{';
      close = '}';
    } else {
      open = '[';
      close = ']';
    }

    // Depth starts at 1 because the caller has already consumed the opening delimiter.
    int depth = 1;
    char c, lastc = 0;

    while (true) {
      c = r.nextChar();
      if (r.isDone()) {
        break;
      }
      if (c == '\n') {
        r.line++;
      }

      // Escaped brackets don't count.
      if (curly || (lastc != '\\')) {
        if (c == open) {
          depth++;
        } else if (c == close) {
          depth--;
        }
      }

      if (depth == 0) {
        if (curly || parsingList) {
          // After a closing brace the next character must be a blank, newline, ';' or 0, else an
          // error is thrown. Raw braces from ${name} skip this check. The character is pushed back
          // either way, so parseInput still sees the terminator.
          c = r.nextChar();
          if (! raw) {
            if (! ((c == ' ') ||
                   (c == '\t') ||
                   (c == '\n') ||
                   (c == '\r') ||
                   (c == ';') ||
                   (c == 0))) {
              throw rethrow(new ScriptException("Extra characters after close-brace"));
            }
          }
          r.back();
        }
        if (! curly && ! parsingList) {
          // An empty bracket adds no piece, so it gives empty text.
          if (pieces.size() == 0) return;
          // Convert to template.
          TemplateParser parser = new TemplateParser(interpreter, textBuf.format());
          TemplateBlock block = parser.parse();
          block.needsEvaluation = true;

          pieces.setElementAt(block, pieces.size()-1);
        }
        return;
      }

      // The closing delimiter at depth 0 is never appended; nested delimiters are kept as text.
      appendChar(c);
      lastc = c;
    }

    // Reached when input ends before the depth returns to 0.
    throw rethrow(new ScriptException("Unbalanced " + (curly ? "{}" : "[]"),
                                      "PARSE_ERROR"));
 }

  protected void parseQuoted(CharReader r )
  {
    while (true) {
      char c = r.nextChar();
      if (r.isDone()) {
        return;
      }
      switch (c) {
      case '"':
        // Clearing this keeps a quoted "12" as text rather than a number.
        numericOnly = false;
        return;

      case '$':
        pushVariable();
        break;

      case '[':
        pushBracket();
        break;

      case '\\':
        // The result is ignored: inside quotes a backslash-newline simply vanishes and the string
        // continues.
        parseEscape(r);
        break;

      default:
        appendChar(c);
        break;
      }
    }
  }

  protected void parseUnquoted(CharReader r )
  {
    while (true) {
      char c = r.nextChar();
      if (r.isDone()) {
        return;
      }

      switch (c) {
      case '$':
        pushVariable();
        break;

      case '[':
        pushBracket();
        break;

      case '\\':
        if (parseEscape(r)) {
          return;
        }
        break;

      case ' ':
      case '\t':
        return;

      case '\n':
        // Falls through, so a newline is counted and then, like '\r' and ';', consumed here with
        // failed set.
        r.line++;
      case '\r':
      case ';':
        r.failed = true;
        return;

      default:
      appendChar(c);
        break;
      }
    }
  }

  protected boolean parseEscape(CharReader r )
  {
    char c = r.nextChar();
    if (r.isDone()) {
      return true;
    }

    switch (c) {
    case '\n':
      return true;

    case '\r':
      c = r.nextChar();
      // A '\r' followed by '\n' is taken as one continuation; any other character is pushed back.
      if (c != '\n') {
        r.back();
      }
      return true;

    case 'n':
      appendChar(NEWLINE[0]);
      break;

    case 'r':
      appendChar('\r');
      break;

    case 't':
      appendChar('\t');
      break;
    case 'u':
        {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < 4; i++) {
          c = r.nextChar();
          if (r.isDone()) { return true; }
          if (isHexDigit(c)) {
            sb.append(c);
          } else {
            r.back();
            break;
          }
        }
        try {
          appendChar((char) Integer.parseInt(sb.toString(), 16));
        } catch (NumberFormatException ex) {
          throw rethrow(new ScriptException("illegal unicode escape: \\u" + sb));
        }
        }
      break;

    default:
      appendChar(c);
      break;
    }
    return false;
  }

  /** Throws the given exception without declaring it. */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The unchecked cast lets a checked exception escape undeclared; callers write throw
    // rethrow(...) so the compiler sees the statement end the flow.
    throw (T) thrown;
  }
}
