package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Edits the path of a relation drawn with right angles.
 */
public class RightAngleRelationMode extends RelationStrategy {
}
