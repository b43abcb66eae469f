package unnamed;

/**
 * Registers all command handlers into an interpreter.
 */
public class Initializer {

	private Interpreter bootBus;

public Initializer(Interpreter bootBus) {
	this.bootBus = bootBus;
	Initializer.initAll(this.bootBus);
}

/**
 * A failure is printed and not thrown, and registrations after the failing call are skipped.
 */
public static void initAll(Interpreter bus) {
	try {
		CkbCommand.registerCommands(bus);
		CkbCommands.register(bus);
	}
	catch (Exception e) {
		System.out.println(e.toString());
	}
}

}
