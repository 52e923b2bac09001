/*
 * Shows a set of "::" separated full names as a single-selection tree and reports each newly
 * selected node to the lock dialog as a full name. The constructor turns each non-null name into a
 * chain of nodes under the root through addPath, opens every row, then selects the target's node
 * found by findPath, or else the root. splitPath drops the first segment of a name because the
 * root already stands for it, and valueChanged puts the root's name back in front when it joins a
 * path.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.ModelInfo;

/**
 * Tree of the lockable packages of the lock dialog, built from their "::" separated full names
 * under a root named after the project. Selecting a node selects the package of that full name
 * in the dialog.
 */
class TargetTree extends JTree implements TreeSelectionListener {
    final ProjectLockDialog dialog;

    TargetTree(String rootName, String[] fullNames, ProjectLockDialog dialog,
               Object selectedTarget) {
        super(new DefaultTreeModel(new DefaultMutableTreeNode(rootName)));
        this.dialog = dialog;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        for (int i = 0; i < fullNames.length; i++) {
            if (fullNames[i] != null) {
                addPath(root, fullNames[i]);
            }
        }
        ((DefaultTreeModel) getModel()).reload();
        // getRowCount grows as rows open, so the loop also reaches the rows revealed by earlier
        // expansions and opens every level of the tree.
        for (int i = 0; i < getRowCount(); i++) {
            expandRow(i);
        }
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root is the fallback when the target is not a ModelInfo or when its full name has no
        // node in the tree.
        TreePath initial = new TreePath(root);
        if (selectedTarget instanceof ModelInfo) {
            TreePath found = findPath(root, ((ModelInfo) selectedTarget).getFullName());
            if (found != null) {
                initial = found;
            }
        }
        setSelectionPath(initial);
        scrollPathToVisible(initial);
        // The listener is added after the initial selection, which the dialog already knows.
        addTreeSelectionListener(this);
    }

    private void addPath(DefaultMutableTreeNode root, String fullName) {
        DefaultMutableTreeNode node = root;
        // Nodes are reused by name at each level, so "P::a::b" and "P::a::c" share the node a, and
        // a repeated name adds nothing.
        List segments = splitPath(fullName);
        for (int i = 0; i < segments.size(); i++) {
            String segment = (String) segments.get(i);
            DefaultMutableTreeNode child = findChild(node, segment);
            if (child == null) {
                child = new DefaultMutableTreeNode(segment);
                node.add(child);
            }
            node = child;
        }
    }

    private TreePath findPath(DefaultMutableTreeNode root, String fullName) {
        if (fullName == null) {
            return null;
        }
        DefaultMutableTreeNode node = root;
        List segments = splitPath(fullName);
        for (int i = 0; i < segments.size(); i++) {
            // A segment with no matching child ends the search with null; a name with only the
            // project segment gives the root's path.
            node = findChild(node, (String) segments.get(i));
            if (node == null) {
                return null;
            }
        }
        return new TreePath(node.getPath());
    }

    private DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String name) {
        Enumeration e = parent.children();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
            // The first child with the name is returned; addPath keeps names unique under each
            // parent.
            if (name.equals(child.getUserObject())) {
                return child;
            }
        }
        return null;
    }

    /**
     * The first segment of a full name is the project itself, the root of the tree.
     */
    private List splitPath(String fullName) {
        List result = new ArrayList();
        // StringTokenizer treats each ':' as a delimiter and skips empty tokens, so "P::a::b"
        // gives P, a, b, and the leading P is dropped.
        StringTokenizer st = new StringTokenizer(fullName, "::");
        if (st.hasMoreTokens()) {
            st.nextToken();
        }
        while (st.hasMoreTokens()) {
            result.add(st.nextToken());
        }
        return result;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        // The new lead path is null when the selection is cleared, and the dialog is then not
        // called.
        if (path == null) {
            return;
        }
        StringBuilder name = new StringBuilder();
        Object[] nodes = path.getPath();
        // Joins every node from the root down, so node b under a gives "rootName::a::b" and the
        // root alone gives just the root name.
        for (int i = 0; i < nodes.length; i++) {
            if (i > 0) {
                name.append("::");
            }
            name.append(((DefaultMutableTreeNode) nodes[i]).getUserObject());
        }
        dialog.selectTarget(name.toString());
    }
}
