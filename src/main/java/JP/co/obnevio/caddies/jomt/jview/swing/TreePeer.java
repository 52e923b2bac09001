package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * The peer of a tree view of the project view: its Swing component (the JTree, or the panel of
 * the alias tree).
 */
public interface TreePeer {

    Object getComponent();
}
