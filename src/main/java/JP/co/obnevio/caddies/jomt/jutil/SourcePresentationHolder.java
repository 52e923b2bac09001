package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Holds the source presentation of a relation being created.
 */
public class SourcePresentationHolder {
}
