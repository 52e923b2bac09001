package unnamed;

/**
 * Converts XMI.
 */
public interface XmiConverter {
}
