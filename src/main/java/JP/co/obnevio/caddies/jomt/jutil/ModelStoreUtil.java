package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Initializes the store of a new project.
 */
public class ModelStoreUtil {
}
