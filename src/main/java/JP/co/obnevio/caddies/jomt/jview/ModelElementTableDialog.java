/*
 * Shows a modal dialog with one file path row, where the path is typed or picked with a save
 * chooser, above a row of buttons, and writes the table to that file when OK is pressed. The
 * subclass's write does the writing, and it can use getRows to turn the table's presentations into
 * lists of cell values. Browsing only fills the path field. OK with a path calls write and then
 * hides the dialog. If write throws, the error is shown and the dialog stays open so the path can
 * be changed. Any other command hides the dialog without writing.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Writes a model element table (requirement table) to a file chosen in the dialog.
 */
public abstract class ModelElementTableDialog extends EscapeCloseDialog implements ActionListener {

    protected final UModelElementTable table;

    protected final JTextField fileField = new JTextField(30);

    /**
     * The table may be null; in that case getRows gives no rows. The button row is passed this
     * dialog, and actionPerformed handles its commands.
     */
    protected ModelElementTableDialog(JFrame owner, UModelElementTable table) {
        super(owner, true);
        this.table = table;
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
        pack();
    }

    /** The rows of the table: id, name, and whether each column is shown. */
    protected List getRows() {
        // A null table gives an empty list. Presentations that are not IUPresentation, or that
        // have no model, are skipped, so the row count can be lower than the presentation count.
        List rows = new ArrayList();
        if (table == null) {
            return rows;
        }
        List presentations = table.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            Object p = presentations.get(i);
            UModelElement model = p instanceof IUPresentation ? ((IUPresentation) p).getModel() : null;
            if (model == null) {
                continue;
            }
            // Each row holds the id and then the name, and only the columns the table shows; with
            // both hidden, every row is an empty list.
            List row = new ArrayList();
            if (table.isIdVisible()) {
                row.add(model.getId());
            }
            if (table.isNameVisible()) {
                row.add(model.getNameString());
            }
            rows.add(row);
        }
        return rows;
    }

    /** Writes the rows to the file. */
    protected abstract void write(File file) throws Exception;

    @Override
    public void actionPerformed(ActionEvent e) {
        // Browsing returns before the hide at the end, so the dialog stays open for OK.
        if ("BROWSE".equals(e.getActionCommand())) {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                fileField.setText(chooser.getSelectedFile().getPath());
            }
            return;
        }
        // A blank or all-space path skips write and falls through to hide the dialog, just as a
        // non-OK command does.
        if ("OK".equals(e.getActionCommand()) && fileField.getText().trim().length() > 0) {
            try {
                write(new File(fileField.getText().trim()));
            } catch (Exception ex) {
                MessageDialogs.showException(ex);
                // Returning here skips the hide, so the typed path survives for another try.
                return;
            }
        }
        setVisible(false);
    }
}
