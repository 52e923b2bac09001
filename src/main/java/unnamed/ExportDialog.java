/*
 * Builds a Swing tree that mirrors the element model and keeps one check state per element in a
 * shared set. The click handler writes that set, the renderer reads it and the selection walk
 * filters on it. The constructor builds the nodes recursively, checks every node and expands all
 * rows. OK and Cancel only record approval and hide the dialog, so a caller shows it and then
 * reads isApproved and getSelectedElements.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Chooses the elements of a source code export: a tree of the elements of an
 * {@link ElementTreeModel} (packages as containers) with a check box on each node. Checking a
 * package checks everything below it. All elements are checked at first.
 */
public class ExportDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final ElementTreeModel elements;

    /**
     * Check state is keyed by element rather than by tree node, so it relies on the elements'
     * equals and hashCode, and an element that appears twice in the tree has one shared state.
     */
    private final Set checked = new HashSet();

    private final JTree tree;

    private boolean approved = false;

    public ExportDialog(JFrame owner, ElementTreeModel elements, boolean modal) {
        super(owner, modal);
        this.elements = elements;
        DefaultMutableTreeNode root = createNode(elements.getRoot());
        tree = new JTree(new DefaultTreeModel(root));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new CheckRenderer());
        // The click point is mapped to a row, so a click on the name toggles as well as a click on
        // the box; a click below the last row gives a null path and is ignored.
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    toggle((DefaultMutableTreeNode) path.getLastPathComponent());
                }
            }
        });
        setAll(root, true);
        // getRowCount grows as rows expand, and the new rows come after i, so this one pass
        // expands every level.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }

        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        // When the dialog is modal, hiding it ends the caller's show call; the dialog is not
        // disposed, so its state can still be read afterwards.
        ok.addActionListener(e -> {
            approved = true;
            setVisible(false);
        });
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> {
            approved = false;
            setVisible(false);
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout());
        content.add(new JScrollPane(tree), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
    }

    /**
     * Only containers get children, so every non-container element becomes a leaf.
     */
    private DefaultMutableTreeNode createNode(Object element) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
        if (elements.isContainer(element)) {
            for (Iterator it = elements.getChildren(element).iterator(); it.hasNext();) {
                node.add(createNode(it.next()));
            }
        }
        return node;
    }

    private void toggle(DefaultMutableTreeNode node) {
        // The new state is the opposite of the clicked node's own state, whatever its children
        // hold: clicking a checked package that holds two unchecked classes unchecks all three.
        setAll(node, !checked.contains(node.getUserObject()));
        // The tree model does not change, so no event redraws the rows, and the renderer reads the
        // set again only on repaint.
        tree.repaint();
    }

    private void setAll(DefaultMutableTreeNode node, boolean on) {
        if (on) {
            checked.add(node.getUserObject());
        } else {
            checked.remove(node.getUserObject());
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            setAll((DefaultMutableTreeNode) node.getChildAt(i), on);
        }
    }

    /** Whether the dialog was closed with OK. */
    public boolean isApproved() {
        return approved;
    }

    /** The checked elements that are not containers (packages), in tree order. */
    public List getSelectedElements() {
        List result = new ArrayList();
        collect((DefaultMutableTreeNode) tree.getModel().getRoot(), result);
        return result;
    }

    /**
     * Containers are never added, but their children are still visited, so a checked class under
     * an unchecked package is returned.
     */
    private void collect(DefaultMutableTreeNode node, List result) {
        Object element = node.getUserObject();
        if (!elements.isContainer(element) && checked.contains(element)) {
            result.add(element);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collect((DefaultMutableTreeNode) node.getChildAt(i), result);
        }
    }

    /** Draws a node as a check box with the element's name. */
    private class CheckRenderer implements TreeCellRenderer {
        /**
         * One check box is reused for every row, so each call must set its text and its state
         * again.
         */
        private final JCheckBox box = new JCheckBox();

        public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Object element = ((DefaultMutableTreeNode) value).getUserObject();
            // Elements that are not UModelElement, such as a root that is not a model element,
            // show their toString, or "null" for a null element.
            String name = element instanceof UModelElement ? ((UModelElement) element).getNameString()
                    : String.valueOf(element);
            box.setText(name);
            box.setSelected(checked.contains(element));
            box.setOpaque(false);
            return box;
        }
    }
}
