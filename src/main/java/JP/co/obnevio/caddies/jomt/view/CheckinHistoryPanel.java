package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import unnamed.ProjectHistoryInfo;

/**
 * Check-in history of the history dialog: a table of the history entries (date, id, comment),
 * the buttons that page through the history (FIRST, PREVIOUS, NEXT, LATEST, handled by the
 * dialog) and the choice to include the sub packages.
 */
public class CheckinHistoryPanel extends JPanel {

    /** Header of the date column; the dialog finds the entry of a row by this column. */
    public static final String dateLabel =
        localize("ui.ws_history_dialog.table.header.date.label");

    private static final String idLabel =
        localize("ui.ws_history_dialog.table.header.id.label");

    private static final String commentLabel =
        localize("ui.ws_history_dialog.table.header.comment.label");

    private final WorkspaceHistoryDialog dialog;

    private ProjectHistoryInfo[] items = new ProjectHistoryInfo[0];

    private final JTable table;

    private final DefaultTableModel tableModel;

    private final JCheckBox subDirectoryBox;

    public CheckinHistoryPanel(WorkspaceHistoryDialog dialog) {
        super(new BorderLayout());
        this.dialog = dialog;
        tableModel = new DefaultTableModel(new Object[] {dateLabel, idLabel, commentLabel}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel navigation = new JPanel(new FlowLayout(FlowLayout.LEFT));
        subDirectoryBox = new JCheckBox(localize("ui.ws_history_dialog.button.sub_directory.label"));
        navigation.add(subDirectoryBox);
        navigation.add(createButton("|<", "FIRST"));
        navigation.add(createButton("<", "PREVIOUS"));
        navigation.add(createButton(">", "NEXT"));
        navigation.add(createButton(">|", "LATEST"));
        add(navigation, BorderLayout.SOUTH);
    }

    private JButton createButton(String label, String command) {
        JButton button = new JButton(label);
        button.setActionCommand(command);
        button.addActionListener(dialog);
        return button;
    }

    private static String localize(String key) {
        return ResourceManager.getInstance().getString(key);
    }

    /**
     * @return the history table; its rows are the entries in the order of getItems
     */
    public JTable getTable() {
        return table;
    }

    public ProjectHistoryInfo[] getItems() {
        return items;
    }

    /**
     * Sets the shown entries; setupTable fills the table from them.
     */
    public void setItems(ProjectHistoryInfo[] entries) {
        items = entries == null ? new ProjectHistoryInfo[0] : entries;
    }

    /**
     * Rebuilds the table rows from the entries.
     */
    public void setupTable() {
        tableModel.setRowCount(0);
        for (int i = 0; i < items.length; i++) {
            ProjectHistoryInfo entry = items[i];
            tableModel.addRow(new Object[] {
                entry.getDate(),
                entry.getUniqueID(),
                WorkspaceHistoryDialog.convertBrToNewline(entry.getDescription())});
        }
    }

    /**
     * @return true when the history of the sub packages is to be included
     */
    public boolean isSubDirectorySelected() {
        return subDirectoryBox.isSelected();
    }
}
