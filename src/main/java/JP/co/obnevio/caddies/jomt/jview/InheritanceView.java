package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * The inheritance tab of the project view: the classifiers of the structure tree's selection
 * with their super types (type 0) or their sub types (type 1).
 */
public class InheritanceView extends TreeUIView {

    public static final int SUPER_TYPE = 0;

    public static final int SUB_TYPE = 1;

    private int inheritanceType = SUPER_TYPE;

    private UClassifier target;

    public InheritanceView() {
        super(new JTree(new DefaultTreeModel(new JomtTreeNode(""))));
        panel.addHierarchyListener(new java.awt.event.HierarchyListener() {
            @Override
            public void hierarchyChanged(java.awt.event.HierarchyEvent e) {
                if ((e.getChangeFlags() & java.awt.event.HierarchyEvent.SHOWING_CHANGED) != 0
                        && panel.isShowing()) {
                    followStructureTree();
                }
            }
        });
    }

    /**
     * Shows the hierarchy of the first classifier selected in the structure tree (the tab is
     * brought up to date whenever it is shown).
     */
    private void followStructureTree() {
        MainFrame frame = MainFrame.getInstance();
        StructureView tree = frame != null ? frame.getTreeView() : null;
        if (tree == null) {
            return;
        }
        List selected = tree.getSelectedElements();
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i) instanceof UClassifier) {
                if (selected.get(i) != target) {
                    setTarget((UClassifier) selected.get(i));
                }
                return;
            }
        }
    }

    /**
     * A right click offers the choice between super types and sub types (their commands reach
     * this tab through the current diagram editor, so they wait for one to be open).
     */
    @Override
    public void mouseReleased(java.awt.event.MouseEvent e) {
        super.mouseReleased(e);
        if (e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(e)) {
            unnamed.PopupMenu popup = new unnamed.PopupMenuFactory().create("projectview.popupmenu.inheritance");
            java.awt.Component[] items = ((javax.swing.JPopupMenu) popup.getComponent()).getComponents();
            for (int i = 0; i < items.length; i++) {
                items[i].setEnabled(MainFrame.getInstance().getCurrentEditor() != null);
            }
            popup.showAt(e.getComponent(), e.getX(), e.getY());
        }
    }

    @Override
    public String getViewTitle() {
        return "Inheritance";
    }

    public int getInheritanceType() {
        return inheritanceType;
    }

    /** Shows super types (0) or sub types (1) and rebuilds the tree. */
    public void setInheritanceType(int type) {
        inheritanceType = type;
        rebuild();
    }

    /** Shows the hierarchy of the classifier. */
    public void setTarget(UClassifier classifier) {
        target = classifier;
        rebuild();
    }

    private void rebuild() {
        JomtTreeNode root;
        if (target == null) {
            root = new JomtTreeNode("");
        } else {
            root = new JomtTreeNode(new PresentationHolder(target));
            addRelatives(root, target, 0);
        }
        tree.setModel(new DefaultTreeModel(root));
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    private void addRelatives(JomtTreeNode node, UModelElement element, int depth) {
        if (!(element instanceof UGeneralizableElement) || depth > 32) {
            return;
        }
        UGeneralizableElement general = (UGeneralizableElement) element;
        List relations = inheritanceType == SUPER_TYPE ? general.getGeneralizations()
                : general.getSpecializations();
        for (int i = 0; i < relations.size(); i++) {
            UGeneralization g = (UGeneralization) relations.get(i);
            UModelElement other = inheritanceType == SUPER_TYPE ? g.getSupertype() : g.getSubtype();
            if (other == null) {
                continue;
            }
            JomtTreeNode child = new JomtTreeNode(new PresentationHolder(other));
            node.add(child);
            addRelatives(child, other, depth + 1);
        }
    }
}
