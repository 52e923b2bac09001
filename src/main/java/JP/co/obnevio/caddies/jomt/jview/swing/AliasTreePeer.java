package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * The peer of the alias tree: its component is the AliasViewTree panel.
 */
public interface AliasTreePeer extends TreePeer {
}
