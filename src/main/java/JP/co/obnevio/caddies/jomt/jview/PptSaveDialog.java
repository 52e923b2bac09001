/*
 * Modal dialog with one file path field, preset to the given name, and OK/Cancel buttons. OK with
 * a non-blank path gives result 1; getFilePath then gives the trimmed path.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Asks for the PowerPoint file a mind map is exported to. Result 1 is OK.
 */
public class PptSaveDialog extends EscapeCloseDialog implements ActionListener {

    protected final JTextField fileField;

    protected int result = 0;

    public PptSaveDialog(Frame owner, String fileName) {
        super(owner, true);
        // A null name shows an empty field, 30 columns wide.
        fileField = new JTextField(fileName != null ? fileName : "", 30);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(ConversionDialog.createFileRow(
                MessageDialogs.getString("app", "ui.dialog.file.label"), fileField, true),
                BorderLayout.NORTH);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.ppt_save_dialog.title"));
        pack();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // OK with an empty or whitespace-only path gives 0, the same as Cancel. The dialog hides
        // in every case.
        result = "OK".equals(e.getActionCommand()) && getFilePath().length() > 0 ? 1 : 0;
        setVisible(false);
    }

    public int getResult() {
        return result;
    }

    public String getFilePath() {
        // Surrounding blanks are removed, so "  map.ppt " gives "map.ppt".
        return fileField.getText().trim();
    }
}
