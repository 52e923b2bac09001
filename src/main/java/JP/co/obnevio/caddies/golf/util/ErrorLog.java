package JP.co.obnevio.caddies.golf.util;

/**
 * The report of a check: its message lines and its errors. ModelValidationCommand writes the
 * progress of a model check to it and reads back whether errors were reported; installed as the
 * error writer of the model, it also receives the errors the model classes find.
 */
public interface ErrorLog extends MessageLogger {

    /** Adds a message line. */
    void log(String message);

    /** Whether an error was reported. */
    boolean hasErrors();
}
