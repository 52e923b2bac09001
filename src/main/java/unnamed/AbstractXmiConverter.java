package unnamed;

/**
 * Base of the converters that turn a foreign XMI dialect into the program's XMI, line by line.
 */
public abstract class AbstractXmiConverter implements XmiConverter {
}
