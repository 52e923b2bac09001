/*
 * Builds a modal dialog that lists every package found by walking the current project's model
 * tree, with a file field above the list and buttons below it. The constructor fills the list and
 * preselects its first entry. Pressing a button records the result and hides the dialog, after
 * which the caller reads getResult, getFileName and getSelectedPackages.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Asks for the RTF document file and the package whose contents are documented. Result 1 is OK.
 */
public class RtfExportDialog extends EscapeCloseDialog implements ActionListener {

    private final JTextField fileField;

    private final JList packageList;

    /**
     * Becomes 1 only after OK with a non-blank file name, and stays 0 on Cancel or when the dialog
     * is closed some other way.
     */
    private int result = 0;

    public RtfExportDialog(Frame owner, String fileName) {
        super(owner, true);
        fileField = new JTextField(fileName != null ? fileName : "", 30);
        // Stays empty when no project is open, which leaves an empty list with no selection.
        List packages = new ArrayList();
        Project project = ProjectHolder.getCurrentProject();
        if (project != null) {
            collect(ModelAccess.getProjectModel(project.doc), packages);
        }
        packageList = new JList(packages.toArray());
        if (!packages.isEmpty()) {
            // Preselects the first package found, which is the model root itself when that root is
            // a package.
            packageList.setSelectedIndex(0);
        }
        packageList.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(JList l, Object v, int i,
                    boolean s, boolean f) {
                super.getListCellRendererComponent(l, v, i, s, f);
                // Shows the element's display text instead of its toString.
                setText(ElementPresenter.getDisplayText(v, true));
                return this;
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(ConversionDialog.createFileRow(
                MessageDialogs.getString("app", "ui.dialog.file.label"), fileField, true),
                BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(packageList), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.rtf_export_dialog.title"));
        setSize(450, 350);
    }

    /**
     * Walks the model depth first and adds packages in pre-order, so a package comes before the
     * packages it owns. Namespaces that are not packages are still descended so that nested
     * packages are found. Owned items that are not model elements are skipped.
     */
    private static void collect(UModelElement element, List packages) {
        if (element instanceof UPackage) {
            packages.add(element);
        }
        if (element instanceof UNamespace) {
            List owned = ((UNamespace) element).getAllOwnedElements();
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i) instanceof UModelElement) {
                    collect((UModelElement) owned.get(i), packages);
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A whitespace-only file name counts as empty because getFileName trims, so OK with a
        // blank field gives 0.
        result = "OK".equals(e.getActionCommand()) && getFileName().length() > 0 ? 1 : 0;
        setVisible(false);
    }

    public int getResult() {
        return result;
    }

    public String getFileName() {
        return fileField.getText().trim();
    }

    /** The chosen package, or null. */
    public UPackage getSelectedPackages() {
        // Null when the list is empty or nothing is selected.
        return (UPackage) packageList.getSelectedValue();
    }
}
