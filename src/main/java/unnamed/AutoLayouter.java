package unnamed;

/**
 * Lays out a set of presentations automatically.
 */
public class AutoLayouter {
}
