/*
 * Builds a structure tree that holds only namespaces. Its TreeUtil returns null from
 * createTreeNode for any element that is not a UNamespace. Nodes are created from the root's
 * element only when the root is a JomtTreeNode holding a PresentationHolder whose element is a
 * namespace.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import javax.swing.tree.TreeNode;

/**
 * The tree of the namespaces a traceability map can be made for: the structure tree with only
 * namespaces.
 */
public class TraceabilityMapNamespaceTreeModel extends StructureTreeModel {

    public TraceabilityMapNamespaceTreeModel(TreeNode root) {
        super(root);
        // The filtering TreeUtil is installed before createTreeNodes runs, so the filter applies
        // to every node built here.
        setTreeUtil(new TreeUtil() {
            @Override
            public JomtTreeNode createTreeNode(java.util.Map condition,
                    JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement element) {
                return element instanceof UNamespace ? super.createTreeNode(condition, element) : null;
            }
        });
        Object rootElement = rootElement(root);
        if (rootElement instanceof UNamespace) {
            createTreeNodes((UNamespace) rootElement);
        }
    }

    /**
     * Returns null for any other root, and in that case no child nodes are built.
     */
    private static Object rootElement(TreeNode root) {
        if (root instanceof JomtTreeNode && ((JomtTreeNode) root).getUserObject()
                instanceof JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder) {
            return ((JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder) ((JomtTreeNode) root)
                    .getUserObject()).getElement();
        }
        return null;
    }
}
