/*
 * Fills an interpreter with the commands of CkbCommand and then CkbCommands, either on
 * construction or through the static initAll.
 */
package unnamed;

/**
 * Registers all command handlers into an interpreter.
 */
public class Initializer {

	private Interpreter interpreter;

public Initializer(Interpreter interpreter) {
	this.interpreter = interpreter;
	Initializer.initAll(this.interpreter);
}

public static void initAll(Interpreter interpreter) {
	try {
		CkbCommand.registerCommands(interpreter);
		CkbCommands.register(interpreter);
	}
	catch (Exception e) {
		// The exception is only printed, so if the first registration throws, the second one is
		// skipped.
		System.out.println(e.toString());
	}
}

}
