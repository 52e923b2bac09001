/*
 * A structure tree that can redraw one classifier's node and can report the model elements behind
 * its selected nodes. refresh asks a StructureTreeModel for the classifier's node and fires
 * nodeChanged on it. When the model is of another kind or has no node for the classifier, it
 * repaints the whole tree instead. selectedIterator unwraps the PresentationHolder user objects of
 * the selected nodes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of classifiers and their contents.
 */
public class ClassifierView extends StructureTree {

    public ClassifierView(TreeModel model) {
        super(model);
    }

    /** Redraws the node of the classifier (its name or contents changed). */
    public void refresh(UClassifier classifier) {
        // Only a StructureTreeModel can map the classifier to its node.
        if (getModel() instanceof StructureTreeModel) {
            JomtTreeNode node = ((StructureTreeModel) getModel()).getTreeNode(classifier);
            if (node != null) {
                ((StructureTreeModel) getModel()).nodeChanged(node);
                // Returning here stops a targeted node update from also repainting the whole tree.
                return;
            }
        }
        repaint();
    }

    /** The elements of the selected nodes. */
    public Iterator selectedIterator() {
        List result = new ArrayList();
        TreePath[] paths = getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected, and the null check in the loop
        // condition then gives an empty iterator.
        for (int i = 0; paths != null && i < paths.length; i++) {
            Object node = paths[i].getLastPathComponent();
            // Nodes of other types, or whose user object is not a PresentationHolder, are skipped,
            // so the result can be shorter than the selection.
            if (node instanceof JomtTreeNode
                    && ((JomtTreeNode) node).getUserObject() instanceof PresentationHolder) {
                result.add(((PresentationHolder) ((JomtTreeNode) node).getUserObject()).getElement());
            }
        }
        return result.iterator();
    }
}
