/*
 * Builds on the project dialog's element selection, offering only ER entities, and adds a file row
 * plus a grid of export options read from the "ui.export_sql." settings. Three tables drive the
 * options: on/off flags, choice lists, and switch-plus-text pairs. Each table produces controls
 * kept in parallel lists in table order. When OK is pressed, storeOptions writes every control
 * back under the same keys before the base class handles the event; callers then read getResult,
 * getFilePath and getEntities.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the SQL file, the ER entities whose tables are written and the options of the export
 * (the settings "ui.export_sql.*" the SQL exporter reads; OK stores them). Result 1 is OK.
 */
public class SqlExportDialog extends AbstractProjectDialog {

    /**
     * Prepended to every key in the three tables below, so "drop_table" is stored as
     * "ui.export_sql.drop_table".
     */
    private static final String PREFIX = "ui.export_sql.";

    /** Switches: setting key (after the prefix) and label. */
    private static final String[][] FLAGS = {
        {"drop_table", "DROP TABLE statements"},
        {"use_only_create_table", "Keys inside CREATE TABLE"},
        {"foreign_key", "Foreign keys"},
        {"inversion_entry", "Indexes (inversion entries)"},
        {"model_type.selected", "Logical names"},
    };

    /** Choices: setting key (after the prefix), label and the values. */
    private static final Object[][] CHOICES = {
        {"alternate_key.selected", "Alternate keys", new String[] {
            "export_unique_constraint_statement", "export_create_unique_index_statement", "not_export"}},
        {"drop_table_constraint.selected", "DROP TABLE option", new String[] {
            "add_none", "add_cascade_constraints", "add_casade"}},
        {"entity.comment_combo.selected", "Table comments", new String[] {
            "definition_combo.none", "definition_combo.definition", "definition_combo.logical_name",
            "definition_combo.physical_name"}},
        {"attribute.comment_combo.selected", "Column comments", new String[] {
            "definition_combo.none", "definition_combo.definition", "definition_combo.logical_name",
            "definition_combo.physical_name"}},
    };

    /** Switches with a text: setting key (after the prefix; the text is key + ".text") and label. */
    private static final String[][] TEXTS = {
        {"name_is_enclosed_with", "Enclose names with"},
        {"separator_string", "Statement separator"},
    };

    private final JTextField fileField;

    /**
     * Index i holds the box for FLAGS[i]; storeOptions relies on this order.
     */
    private final List flagBoxes = new ArrayList();

    /**
     * Index i holds the combo for CHOICES[i].
     */
    private final List choiceBoxes = new ArrayList();

    /**
     * Index i of textBoxes and of textFields both belong to TEXTS[i].
     */
    private final List textBoxes = new ArrayList();

    private final List textFields = new ArrayList();

    public SqlExportDialog(Frame owner, String fileName) {
        // An owner that is not a JFrame is passed on as null.
        super(owner instanceof javax.swing.JFrame ? (javax.swing.JFrame) owner : null);
        fileField = new JTextField(fileName != null ? fileName : "", 30);
        buildContent();
        // Runs after buildContent and ticks every check box in boxes.
        for (int i = 0; i < boxes.size(); i++) {
            ((JCheckBox) boxes.get(i)).setSelected(true);
        }
        // Inserted at index 0 so the file row sits first in the content pane, ahead of what
        // buildContent added.
        getContentPane().add(ConversionDialog.createFileRow(
                MessageDialogs.getString("app", "ui.dialog.file.label"), fileField, true),
                BorderLayout.NORTH, 0);
        setTitle(MessageDialogs.getString("app", "ui.sql_export_dialog.title"));
        setSize(450, 600);
    }

    /** The export options, set from the current settings. */
    @Override
    protected JComponent createOptionPanel() {
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 2));
        for (int i = 0; i < FLAGS.length; i++) {
            // A missing setting leaves the box unticked, and so does any value other than "true"
            // in any letter case.
            JCheckBox box = new JCheckBox(FLAGS[i][1], setting(FLAGS[i][0]) != null
                && Boolean.valueOf(setting(FLAGS[i][0])).booleanValue());
            flagBoxes.add(box);
            panel.add(box);
        }
        // Pads the two-column grid with an empty cell when the flag count is odd, so each choice
        // label and its combo start a new row; the five flags here need one padding cell.
        if (FLAGS.length % 2 != 0) {
            panel.add(new JLabel());
        }
        // the choices are setting values; they show as the words of "ui.sql_export_dialog.<value>"
        javax.swing.ListCellRenderer words = new javax.swing.DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(javax.swing.JList l, Object v,
                    int index, boolean selected, boolean focus) {
                // Renders a stored value such as "add_none" as the message
                // "ui.sql_export_dialog.add_none", while the combo's items stay the raw values
                // that storeOptions saves.
                return super.getListCellRendererComponent(l,
                        MessageDialogs.getString("app", "ui.sql_export_dialog." + v), index, selected, focus);
            }
        };
        for (int i = 0; i < CHOICES.length; i++) {
            String[] values = (String[]) CHOICES[i][2];
            JComboBox box = new JComboBox(values);
            box.setRenderer(words);
            String current = setting((String) CHOICES[i][0]);
            // With no stored setting the first value is chosen; a stored value not among the
            // values leaves the combo's first item selected.
            box.setSelectedItem(current != null ? current : values[0]);
            choiceBoxes.add(box);
            panel.add(new JLabel((String) CHOICES[i][1]));
            panel.add(box);
        }
        for (int i = 0; i < TEXTS.length; i++) {
            // Boolean.valueOf reads a missing setting as false, so the switch starts off, and a
            // missing text starts empty.
            JCheckBox box = new JCheckBox(TEXTS[i][1], Boolean.valueOf(setting(TEXTS[i][0])).booleanValue());
            String text = setting(TEXTS[i][0] + ".text");
            JTextField field = new JTextField(text != null ? text : "", 5);
            textBoxes.add(box);
            textFields.add(field);
            panel.add(box);
            panel.add(field);
        }
        return panel;
    }

    private static String setting(String key) {
        return AppContext.ConfigSettings.getString(PREFIX + key);
    }

    /** OK stores the options in the settings before the dialog closes. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Accepts either the OK button or an "OK" action command, and stores the options before
        // super.actionPerformed so they are saved before the dialog closes.
        if (e.getSource() == okButton || "OK".equals(e.getActionCommand())) {
            storeOptions();
        }
        super.actionPerformed(e);
    }

    /**
     * Writes flags and switches as "true" or "false", each choice as its raw value, and each text
     * under its key plus ".text". For example, TEXTS[1] writes "ui.export_sql.separator_string"
     * and "ui.export_sql.separator_string.text".
     */
    private void storeOptions() {
        for (int i = 0; i < FLAGS.length; i++) {
            AppContext.ConfigSettings.setString(PREFIX + FLAGS[i][0],
                String.valueOf(((JCheckBox) flagBoxes.get(i)).isSelected()));
        }
        for (int i = 0; i < CHOICES.length; i++) {
            AppContext.ConfigSettings.setString(PREFIX + CHOICES[i][0],
                String.valueOf(((JComboBox) choiceBoxes.get(i)).getSelectedItem()));
        }
        for (int i = 0; i < TEXTS.length; i++) {
            AppContext.ConfigSettings.setString(PREFIX + TEXTS[i][0],
                String.valueOf(((JCheckBox) textBoxes.get(i)).isSelected()));
            AppContext.ConfigSettings.setString(PREFIX + TEXTS[i][0] + ".text",
                ((JTextField) textFields.get(i)).getText());
        }
    }

    @Override
    protected boolean isCandidate(UModelElement element) {
        // Only ER entities are offered for selection.
        return element instanceof EREntity;
    }

    /** 1 when OK was pressed with a file. */
    public int getResult() {
        // A blank or whitespace-only path gives 0 even after OK.
        return isApproved() && getFilePath().length() > 0 ? 1 : 0;
    }

    public String getFilePath() {
        return fileField.getText().trim();
    }

    public List getEntities() {
        return getSelectedElements();
    }
}
