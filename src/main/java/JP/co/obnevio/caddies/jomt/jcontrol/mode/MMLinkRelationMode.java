package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Edits the path of a mind map link.
 */
public class MMLinkRelationMode extends RelationStrategy {
}
