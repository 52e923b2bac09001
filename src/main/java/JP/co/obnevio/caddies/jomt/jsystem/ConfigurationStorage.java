package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * Stores named configuration values.
 */
public interface ConfigurationStorage {
}
