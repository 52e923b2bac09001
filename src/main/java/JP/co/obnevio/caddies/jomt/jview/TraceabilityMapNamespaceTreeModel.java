package JP.co.obnevio.caddies.jomt.jview;

/**
 * TraceabilityMapNamespaceTreeModel
 */
public class TraceabilityMapNamespaceTreeModel {
}
