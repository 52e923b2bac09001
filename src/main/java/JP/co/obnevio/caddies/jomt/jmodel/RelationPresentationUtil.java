package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Static helpers for the points and ends of relation presentations.
 */
public class RelationPresentationUtil {
}
