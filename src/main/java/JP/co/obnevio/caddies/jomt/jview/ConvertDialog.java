/*
 * Shows a modal table with one row per given line: a check box, the read-only line text, a kind
 * picked from localized labels that depend on the diagram type, and a free package name. The
 * buttons from ConversionDialog.createButtons report to actionPerformed, which commits any open
 * cell edit, records whether the command was "OK" and hides the dialog. After it closes, the three
 * getters read the same checked rows in row order, so their lists line up index by index, or they
 * all return null when the dialog was not approved.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Converts pasted text lines to model elements: per line whether it is converted, the kind of
 * element and the package it goes into.
 */
public class ConvertDialog extends EscapeCloseDialog implements ActionListener {

    private static final String PREFIX = "ui.mindmap_topic_uml_convert.";

    private final DefaultTableModel tableModel;

    private final JTable table;

    private final List lines;

    private boolean approved = false;

    public ConvertDialog(JFrame owner, List lines, String diagramType) {
        super(owner, true);
        this.lines = new ArrayList(lines);
        String[] kinds = kindsFor(diagramType);
        tableModel = new DefaultTableModel(new Object[] {"", "Text", "Kind", "Package"}, 0) {
            @Override
            public Class getColumnClass(int column) {
                // Declaring column 0 as Boolean makes JTable render and edit it as a check box.
                return column == 0 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the text column is read-only; the check box, kind and package can be
                // edited.
                return column != 1;
            }
        };
        for (int i = 0; i < this.lines.size(); i++) {
            String line = String.valueOf(this.lines.get(i));
            // A blank or whitespace-only line, such as "  ", trims to empty and starts unchecked;
            // every row starts with the first kind of the list.
            tableModel.addRow(new Object[] {Boolean.valueOf(line.trim().length() > 0), line,
                kinds[0], ""});
        }
        table = new JTable(tableModel);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        // The kind cell is edited through a combo box holding the same localized kinds.
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox(kinds)));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(localize("ui.mindmap_topic_uml_convert_dialog.title"));
        setSize(500, 350);
    }

    private static String localize(String key) {
        return MessageDialogs.getString("app", key);
    }

    /** The localized kinds a line can become on the diagram type. */
    private static String[] kindsFor(String diagramType) {
        String[] keys;
        // For "UseCase Diagram" the kinds are usecase, actor and class, so rows default to the
        // usecase label; any type not listed here falls to the last branch, which starts with
        // class.
        if ("UseCase Diagram".equals(diagramType)) {
            keys = new String[] {"usecase", "actor", "class"};
        } else if ("Component Diagram".equals(diagramType) || "Deployment Diagram".equals(diagramType)) {
            keys = new String[] {"component", "artifact", "class", "interface"};
        } else if ("CompositeStructure Diagram".equals(diagramType)) {
            keys = new String[] {"structure_class", "class", "interface"};
        } else {
            keys = new String[] {"class", "interface", "actor", "usecase"};
        }
        String[] kinds = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            kinds[i] = localize(PREFIX + keys[i] + ".label");
        }
        return kinds;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Commits an edit still in progress, such as a package name being typed, so that the value
        // is in the model before the columns are read.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // Any command other than "OK" counts as a cancel.
        approved = "OK".equals(e.getActionCommand());
        setVisible(false);
    }

    private List column(int column) {
        // Returning null rather than an empty list lets callers tell a cancel apart from OK with
        // no row checked.
        if (!approved) {
            return null;
        }
        List values = new ArrayList();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (Boolean.TRUE.equals(tableModel.getValueAt(i, 0))) {
                values.add(tableModel.getValueAt(i, column));
            }
        }
        return values;
    }

    /** The lines to convert; null when cancelled. */
    public List getSelectedLines() {
        return column(1);
    }

    /** The kinds of the lines to convert. */
    public List getSelectedTypes() {
        return column(2);
    }

    /** The package names of the lines to convert. */
    public List getSelectedDirections() {
        return column(3);
    }
}
