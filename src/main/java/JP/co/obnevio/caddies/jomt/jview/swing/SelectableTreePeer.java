package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * The peer of a selectable (check box) tree: its component is the SelectableTree.
 */
public interface SelectableTreePeer extends TreePeer {
}
