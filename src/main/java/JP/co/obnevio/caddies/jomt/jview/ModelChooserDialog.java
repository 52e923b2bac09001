/*
 * Lets the user pick model elements from a project tree in a modal dialog, laid out one of two
 * ways: a dependency chooser with a stereotype field, or a module chooser whose tree sits inside a
 * given frame. Both use buttons from ConversionDialog.createButtons wired to actionPerformed,
 * which records whether OK was pressed and hides the dialog. After the dialog closes, the getters
 * read the tree selection. Through chosen, they keep only nodes that hold a PresentationHolder
 * whose element passes the filter, so they give results only once OK has been pressed.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Chooses model elements in a tree of the project (the targets of a dependency, with its
 * stereotype, or a module).
 */
public class ModelChooserDialog extends EscapeCloseDialog implements ActionListener {

    private final JTree tree;

    private final ChooserFilter filter;

    private final JTextField stereotypeField = new JTextField(15);

    private boolean approved = false;

    /** The dependency chooser. */
    public ModelChooserDialog(JFrame owner, ChooserOptions options, TreeChooserModel model,
            ChooserFilter filter, UModelElement supplier, boolean reversed, String stereotype,
            String title) {
        super(owner, true);
        this.filter = filter;
        tree = new StructureViewTree(model);
        // Multiple selection is allowed unless an options object exists and says otherwise; a null
        // options object leaves discontiguous selection on.
        tree.getSelectionModel().setSelectionMode(options != null && !options.isMultipleSelection()
                ? TreeSelectionModel.SINGLE_TREE_SELECTION
                : TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        stereotypeField.setText(stereotype != null ? stereotype : "");
        JPanel south = new JPanel(new BorderLayout());
        JPanel row = new JPanel(new BorderLayout());
        row.add(new JLabel("Stereotype "), BorderLayout.WEST);
        row.add(stereotypeField, BorderLayout.CENTER);
        south.add(row, BorderLayout.NORTH);
        south.add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        layout(tree, south, title);
    }

    /** The module chooser. */
    public ModelChooserDialog(Frame owner, ModelSelectionTree selectionTree,
            StructureTreeModel model, JomtFrame frame, String title) {
        super(owner, true);
        // With no filter, chosen accepts every element found in the selection.
        this.filter = null;
        tree = selectionTree;
        tree.setModel(model);
        // The tree goes into the given frame, which is then placed in the dialog's centre; the
        // layout helper is not used for this form.
        frame.add(new JScrollPane(tree), BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(frame, BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(title);
        setSize(350, 450);
    }

    private void layout(JTree chooserTree, JPanel south, String title) {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(chooserTree), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setTitle(title);
        setSize(350, 450);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any action command other than "OK" leaves approved false, and approved always reflects
        // the latest button pressed.
        approved = "OK".equals(e.getActionCommand());
        setVisible(false);
    }

    private static UElement elementOf(Object node) {
        // Returns null for nodes that are not JomtTreeNode or whose user object is not a
        // PresentationHolder, and chosen and select skip those nodes.
        if (node instanceof JomtTreeNode
                && ((JomtTreeNode) node).getUserObject() instanceof PresentationHolder) {
            return ((PresentationHolder) ((JomtTreeNode) node).getUserObject()).getElement();
        }
        return null;
    }

    private List chosen() {
        List result = new ArrayList();
        // When the dialog is not approved, paths is null and the loop is skipped, so a cancelled
        // dialog yields an empty list; an empty selection does the same.
        TreePath[] paths = approved ? tree.getSelectionPaths() : null;
        for (int i = 0; paths != null && i < paths.length; i++) {
            UElement element = elementOf(paths[i].getLastPathComponent());
            if (element != null && (filter == null || filter.accept(element))) {
                result.add(element);
            }
        }
        return result;
    }

    /** The first chosen element, or null. */
    public Object getSelectedElement() {
        List result = chosen();
        return result.isEmpty() ? null : result.get(0);
    }

    /** The ids of the chosen elements; null when cancelled. */
    public String[] getSelectedIds() {
        // Unlike getSelectedElement, which gives null in both cases, this separates cancel (null)
        // from OK with nothing accepted (an empty array).
        if (!approved) {
            return null;
        }
        List result = chosen();
        String[] ids = new String[result.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((UElement) result.get(i)).getId();
        }
        return ids;
    }

    /** Selects the node of the element with the id. */
    public void select(String id) {
        Object root = tree.getModel().getRoot();
        if (!(root instanceof JomtTreeNode) || id == null) {
            return;
        }
        // Walks the whole tree breadth first and adds every matching node to the selection without
        // clearing it, so earlier selections remain and every node with that id gets selected.
        Enumeration e = ((JomtTreeNode) root).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            JomtTreeNode node = (JomtTreeNode) e.nextElement();
            UElement element = elementOf(node);
            if (element != null && id.equals(element.getId())) {
                TreePath path = new TreePath(node.getPath());
                tree.addSelectionPath(path);
                tree.scrollPathToVisible(path);
            }
        }
    }

    public void setStereotype(String stereotype) {
        stereotypeField.setText(stereotype != null ? stereotype : "");
    }

    public String getSelectedStereotype() {
        // Trimmed, so a field holding only spaces gives an empty string.
        return stereotypeField.getText().trim();
    }

    public String getStereotypeName() {
        return getSelectedStereotype();
    }
}
