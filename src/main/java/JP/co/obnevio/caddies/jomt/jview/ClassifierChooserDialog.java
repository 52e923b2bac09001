/*
 * A modal dialog that shows the given model in a StructureViewTree and, on OK, takes the element
 * the selection listener reports as the choice. The listener both follows the tree selection and
 * answers getSelected in actionPerformed. Only the "OK" command yields a result. When
 * namespaces-only is on, a choice that is not a UNamespace is cleared. getRootNode builds a
 * chooser root from the current project's model, or an empty-named node when there is none.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * Lets the user choose a classifier or namespace from a tree of the project.
 */
public class ClassifierChooserDialog extends EscapeCloseDialog implements ActionListener {

    private final TargetSelectionListener listener;

    private final ClassifierChooserOptions options;

    private Object selected;

    public ClassifierChooserDialog(JFrame owner, TargetSelectionListener listener,
            StructureTreeModel model, ClassifierChooserOptions options, String title) {
        super(owner, true);
        this.listener = listener;
        this.options = options;
        JTree tree = new StructureViewTree(model);
        // The same listener object must serve as the tree's selection listener and as the source
        // read in actionPerformed, or OK would report a stale or empty choice.
        tree.addTreeSelectionListener(listener);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        // The shared button row sends "OK" and "CANCEL" as action commands to this dialog.
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(title);
        setSize(350, 450);
        setLocationRelativeTo(owner);
    }

    /** The root node (the project's root model) for a chooser tree. */
    public static TreeNode getRootNode() {
        Project project = ProjectHolder.getCurrentProject();
        // Without a current project, or without a project model, the root falls back to a plain
        // node with an empty-string user object.
        UModelElement root = project != null ? ModelAccess.getProjectModel(project.doc) : null;
        JomtTreeNode node = root != null ? new JomtTreeNode(new PresentationHolder(root))
                : new JomtTreeNode("");
        node.setModelType("model");
        return node;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reset first, so Cancel or any other command yields null even after an earlier OK.
        selected = null;
        if ("OK".equals(e.getActionCommand())) {
            selected = listener.getSelected();
            // Null options means no restriction. With namespacesOnly on, a null or non-namespace
            // choice counts as no choice.
            if (options != null && options.isNamespacesOnly() && !(selected instanceof UNamespace)) {
                selected = null;
            }
        }
        // The dialog is only hidden, so getSelectedElement still returns the choice afterwards.
        setVisible(false);
    }

    /** The chosen element, or null when cancelled. */
    public Object getSelectedElement() {
        return selected;
    }
}
