package JP.co.obnevio.caddies.jomt.jutil;

/**
 * The pending action and event of the relation mode.
 */
public class RelationModeState {
}
