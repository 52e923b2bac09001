package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Search engine helpers for the nodes of activity diagram templates.
 */
public class ActivityDiagramTemplate {
}
