package unnamed;

/**
 * Writes XMI.
 */
public class XmiWriter {
}
