package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Static helpers for object flow states, data stores and data flow diagrams.
 */
public class ObjectFlowStateUtil {
}
