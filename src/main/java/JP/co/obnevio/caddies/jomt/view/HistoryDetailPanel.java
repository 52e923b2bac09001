package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import unnamed.ModelHistoryInfo;

/**
 * Details of a history entry in the history dialog: a caption (the entry) over a table of the
 * model histories of the entry (model, type, version, status, user, date).
 */
public class HistoryDetailPanel extends JPanel {

    private ModelHistoryInfo[] histories;

    private final JLabel captionLabel = new JLabel(" ");

    private final DefaultTableModel tableModel;

    public HistoryDetailPanel() {
        super(new BorderLayout());
        tableModel = new DefaultTableModel(new Object[] {
            localize("ui.ws_history_dialog.table.header.model.label"),
            localize("ui.ws_history_dialog.table.header.type.label"),
            localize("ui.ws_history_dialog.table.header.version.label"),
            localize("ui.ws_history_dialog.table.header.status.label"),
            localize("ui.ws_history_dialog.table.header.user.label"),
            localize("ui.ws_history_dialog.table.header.date.label")}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        add(captionLabel, BorderLayout.NORTH);
        add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
    }

    private static String localize(String key) {
        return ResourceManager.getInstance().getString(key);
    }

    /**
     * Sets the model histories to show; null clears them. refresh shows them.
     */
    public void setHistories(ModelHistoryInfo[] histories) {
        this.histories = histories;
    }

    public void setCaption(String caption) {
        captionLabel.setText(caption == null || caption.length() == 0 ? " " : caption);
    }

    /**
     * Rebuilds the table from the histories.
     */
    public void refresh() {
        tableModel.setRowCount(0);
        if (histories != null) {
            for (int i = 0; i < histories.length; i++) {
                ModelHistoryInfo h = histories[i];
                if (h == null) {
                    continue;
                }
                tableModel.addRow(new Object[] {
                    h.getModelName(), h.getModelType(), h.getModelVersion(),
                    h.getStatus(), h.getUserName(), h.getDate()});
            }
        }
        revalidate();
        repaint();
    }
}
