package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Reads the program's resource strings and typed settings by key.
 */
public class ResourceStrings {
}
