package unnamed;

/**
 * Base of the command-line argument processors.
 */
public abstract class CommandLineCommand {
}
