/*
 * A modal dialog with a file path field, a browse button and OK/cancel buttons, all handled by one
 * listener. Browse fills the field, OK writes the report and hides the dialog, and any other
 * command only hides it. The report walks the current project's model tree depth first. For each
 * ER entity it prints the entity's name, then each attribute on a tab-indented line, then a blank
 * line.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Writes the entity report of the project (each ER entity with its attributes) to a text file.
 */
public class EntityReportDialog extends EscapeCloseDialog implements ActionListener {

    private final JTextField fileField = new JTextField(30);

    protected EntityReportDialog(JFrame owner) {
        super(owner, true);
        // The distinct "BROWSE" command tells this button apart from OK and cancel, which share
        // the same listener.
        JButton browse = new JButton("...");
        browse.setActionCommand("BROWSE");
        browse.addActionListener(this);
        JPanel row = new JPanel(new BorderLayout());
        row.add(new JLabel("File "), BorderLayout.WEST);
        row.add(fileField, BorderLayout.CENTER);
        row.add(browse, BorderLayout.EAST);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(row, BorderLayout.NORTH);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.entity_report_dialog.title"));
        pack();
    }

    public static EntityReportDialog createDialog(JFrame owner) {
        return new EntityReportDialog(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("BROWSE".equals(e.getActionCommand())) {
            JFileChooser chooser = new JFileChooser();
            // The typed path is replaced only when the save dialog is approved, so cancelling the
            // chooser keeps the field as it was.
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                fileField.setText(chooser.getSelectedFile().getPath());
            }
            return;
        }
        if ("OK".equals(e.getActionCommand())) {
            // A path that is empty or only whitespace leaves the dialog open and writes nothing.
            if (fileField.getText().trim().length() == 0) {
                return;
            }
            try {
                writeReport(new File(fileField.getText().trim()));
            } catch (IOException ex) {
                // After a write failure the error is shown and the dialog stays open, so another
                // path can be tried.
                MessageDialogs.showException(ex);
                return;
            }
        }
        // Reached after a successful write, or for any command other than BROWSE and OK.
        setVisible(false);
    }

    private static void writeReport(File file) throws IOException {
        Project project = ProjectHolder.getCurrentProject();
        // The file is created or truncated and written as UTF-8, and try-with-resources closes it
        // even if writing throws. With no current project, an empty file is still left behind.
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(
                Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8))) {
            if (project != null) {
                write(ModelAccess.getProjectModel(project.doc), out);
            }
        }
    }

    private static void write(UModelElement element, PrintWriter out) {
        // An entity is printed before its owned elements. If the entity is also a namespace, the
        // check below walks into its children as well.
        if (element instanceof EREntity) {
            EREntity entity = (EREntity) element;
            out.println(entity.getNameString());
            List attributes = entity.getStructuralFeatures();
            for (int i = 0; i < attributes.size(); i++) {
                // The cast assumes every structural feature is a UModelElement.
                out.println("\t" + ((UModelElement) attributes.get(i)).getNameString());
            }
            out.println();
        }
        // Recurses through the owned elements and skips anything that is not a model element.
        // Example: a package holding entity E with attributes a and b writes "E", "\ta", "\tb" and
        // an empty line.
        if (element instanceof UNamespace) {
            List owned = ((UNamespace) element).getAllOwnedElements();
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i) instanceof UModelElement) {
                    write((UModelElement) owned.get(i), out);
                }
            }
        }
    }
}
