package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Edits the path of a curved relation.
 */
public class NormalCurveRelationMode extends NormalRelationMode {
}
