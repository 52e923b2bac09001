package unnamed;

/**
 * Sets up what must exist before any other class of the program loads.
 */
public class EarlyInitializer {
}
