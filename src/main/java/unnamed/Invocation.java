package unnamed;

/**
 * One parsed command call: args[0] names the command or holds an object whose class has a
 * ClassBinding, the rest are arguments; line is used in error reports.
 */
class Invocation {
  private int line = 0;
  private Invokable command = null;
  private Reference args[] = null;

  Invocation(Invokable command, Reference args[], int line) {
    this.command = command;
    this.args = args;
    this.line = line;
  }

  /**
   * Argument references are copied one by one, while the resolved command is shared with the copy.
   */
  public Invocation copy() {
    Reference[] nargs = new Reference[args.length];
    for (int i = 0; i < args.length; i++) {
      nargs[i] = args[i].copy();
    }
    return new Invocation(command, nargs, line);
  }

  // Evaluate a section of an expression (an argument)

  private static Reference evaluateArg(Interpreter interp, Reference arg)
      throws ScriptException {
    // A plain argument is returned as the same Reference and its literal flag is set in place, so
    // the stored argument itself is changed.
    Value value = arg.getValue();
    Reference r = null;
    if (value instanceof GroupNode) { // Grouping by using {}
      r = TemplateBlock.evaluateText(interp, arg);
      r.literal = true;
    } else if (value instanceof SubstExpr) { // Substitution Expression
      r = TemplateBlock.evaluateVariable(interp, arg);
    } else if (value instanceof TemplateBlock) {
      r = TemplateBlock.evaluateIf(interp, arg);
    } else {
      r = arg;
      r.literal = true;
    }
    return r;
  }

  // Execute a single command

  public Reference execute(Interpreter ip) {
    Value av = null; // Temporary AST element
    Invokable cmd = null; // The named command which was executed
    ClassBinding cb = null; // The symbol binding being invoked
    Reference recipient = null;// The object on which the command operates
    Reference ret = null; // The returned reference
    String name = null; // The name of the command
    // args must hold at least one element, since argv[0] is always evaluated.
    Reference[] argv = new Reference[args.length]; // The evaluated parameters
    boolean doCache = false; // True if we should cache the command at its node
    // Evaluate the first argument and include later

    argv[0] = evaluateArg(ip, args[0]);

    if (command == null) {
      // If there's no cached command from a previous invocation,
      // handle the first parameter to this invocation as a
      // string naming the command, or possibly an object whose
      // class has a binding which can accept function invocation (ClassBinding)

      av = argv[0].getValue();
      if (av instanceof ObjectThing) {
        // This might be a ClassBinding, so we handle it specially.
        // If the object's class has a ClassBinding we don't
        // interpret it as a command name.
        cb = ip.findHandler(((ObjectThing) av).getValue().getClass());
        if (cb != null) {
          // A class-bound call needs a method name as the second argument.
          if (args.length < 2) {
            throw new ScriptException("Class-command required methodname",line);
          }
        }
      }

      if (cb == null) {
        name = argv[0].toString();
      }

      if (name != null) {
        // Check to see what the name refers to.
        cmd = (Invokable) ip.commands.get(name);
      }
    } else {
      // A cached command was specified.
      name = argv[0].toString();
      cmd = command;
    }

    // If the command cache missed and the symbol didn't exist
    // it was mistake.
    if (cmd == null && cb == null) {
      throw new ScriptException("Command '" + name
          + "' does not exist", line);
    }

    // Intercept certain argument types and evaluate them
    // according to their special and context-sensitive
    // representations.

    try {
      // Unlike argv[0], plain later arguments are passed through without being marked literal.
      for (int j = 1; j < args.length; j++) {
        av = args[j].getValue(); // Retrieve Argument as an AST Node
        if (av instanceof GroupNode) { // Grouping by using {}
          argv[j] = TemplateBlock.evaluateText(ip, args[j]);
          argv[j].literal = true;
        } else if (av instanceof SubstExpr) { // Substitution Expression
          argv[j] = TemplateBlock.evaluateVariable(ip, args[j]);
        } else if (av instanceof TemplateBlock) {
          argv[j] = TemplateBlock.evaluateIf(ip, args[j]);
        } else {
          argv[j] = args[j];
        }
      }
    } catch (ScriptException re) {
      // Errors raised while evaluating arguments are tagged with this invocation's line.
      re.setErrorCode(this.line);
      throw re;
    }

    ret = null;
    try {
      // Invoke the command's handler
      if (cb != null) {
        // If a class binding is present, the object
        // must be handled by the binding.
        ret = cb.getHandler().resolve(ip, cb, argv);
      } else {
        ret = cmd.invoke(ip, argv);
      }
    } catch (ScriptException re) {
      // Script errors gain the command text and line as they propagate outward.
      if (argv[0] != null) {
        re.addLine(argv[0].toString(), line);
      }
      throw re;
    } catch (Exception e) {
      // Other exceptions are wrapped, e.g. an ArithmeticException with message "/ by zero" becomes
      // "Exception of type class java.lang.ArithmeticException: / by zero".
      String es = e.getMessage();
      if (es == null) {
        es = "(null exception of type " + e.getClass() + ")";
      } else {
        es = "Exception of type " + e.getClass() + ": " + es;
      }
      throw new ScriptException(es, line);
    }

    if (doCache) {
      // Replace the unknown command with
      // this one so the name resolution
      // only ever happens once
      command = cmd;
    }

    // Callers always receive a Reference, never null.
    if (ret == null) {
      return Reference.emptyValue();
    }
    return ret;
  }

  /**
   * Rebuilds source-like text: arguments separated by spaces, templates needing evaluation in
   * brackets, groups in double quotes.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("");
    char delim = ' ';
    for (int i = 0; i < args.length; i++) {
      if (i != 0) {
        sb.append(delim);
      }
      Value v = args[i].getValue();
      if (v instanceof TemplateBlock && ((TemplateBlock) v).needsEvaluation) {
        String cmd = args[i].toString();
        sb.append('[').append(cmd).append(']');
      } else if (v instanceof GroupNode) {
        sb.append('"').append(args[i].toString()).append('"');
      } else {
        ListNode.appendTo(sb, args[i]);
      }
    }
    return sb.toString();
  }

}
