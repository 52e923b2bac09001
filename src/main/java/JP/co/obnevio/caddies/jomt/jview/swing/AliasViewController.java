/*
 * Shows an AliasViewTree as a tree tab titled "Alias", built on the tree's structure tree.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.AliasViewTree;
import JP.co.obnevio.caddies.jomt.jview.TreeUIView;

/**
 * The alias tab of the project view.
 */
public class AliasViewController extends TreeUIView {

    private final AliasViewTree aliasTree;

    public AliasViewController(AliasViewTree aliasTree) {
        super(aliasTree.getStructureTree());
        this.aliasTree = aliasTree;
        // Only a SwingTreePeer is given the whole alias panel as its component; with any other
        // peer the panel is not attached.
        if (getUiViewPeer() instanceof SwingTreePeer) {
            ((SwingTreePeer) getUiViewPeer()).setComponent(aliasTree);
        }
    }

    public AliasViewTree getTreeView() {
        return aliasTree;
    }

    @Override
    public String getViewTitle() {
        return "Alias";
    }
}
