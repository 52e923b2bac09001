package JP.co.obnevio.caddies.jomt.jsystem.core;

/**
 * Reads the connection settings of the collaboration server.
 */
public class ResourceLookup {
}
