package unnamed;

/**
 * Callable the interpreter can invoke with reference arguments. Failures are reported by throwing
 * ScriptException.
 */
public interface Invokable {
    /**
     * Invoke the function with the specified arguments.
     *
     * @param interpreter the interpreter.
     * @param args        the function arguments.
     * @return the returned value.
     * @throws ScriptException on any error.
     */
    Reference invoke(Interpreter interpreter, Reference[] args) throws ScriptException;
}
