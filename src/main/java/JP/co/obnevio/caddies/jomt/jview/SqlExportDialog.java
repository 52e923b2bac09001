package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Frame;
import java.util.List;

/**
 * Asks for the SQL file and the ER entities whose tables are written. Result 1 is OK.
 */
public class SqlExportDialog extends AbstractProjectDialog {

    private final javax.swing.JTextField fileField;

    public SqlExportDialog(Frame owner, String fileName) {
        super(owner instanceof javax.swing.JFrame ? (javax.swing.JFrame) owner : null);
        fileField = new javax.swing.JTextField(fileName != null ? fileName : "", 30);
        buildContent();
        for (int i = 0; i < boxes.size(); i++) {
            ((javax.swing.JCheckBox) boxes.get(i)).setSelected(true);
        }
        getContentPane().add(ConversionDialog.createFileRow(
                MessageDialogs.getString("app", "ui.dialog.file.label"), fileField, true),
                java.awt.BorderLayout.NORTH);
        setTitle(MessageDialogs.getString("app", "ui.sql_export_dialog.title"));
    }

    @Override
    protected boolean isCandidate(UModelElement element) {
        return element instanceof EREntity;
    }

    /** 1 when OK was pressed with a file. */
    public int getResult() {
        return isApproved() && getFilePath().length() > 0 ? 1 : 0;
    }

    public String getFilePath() {
        return fileField.getText().trim();
    }

    public List getEntities() {
        return getSelectedElements();
    }
}
