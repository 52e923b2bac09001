package unnamed;

/**
 * Base of the factories that create the peers of presentations.
 */
public abstract class BasePeerFactory {
}
