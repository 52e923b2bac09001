/*
 * Keeps stereotype-colour rows in a table model. Add appends a row with a blank name and white,
 * Color... changes the colour of the selected row, and OK, Default and Cancel close the dialog and
 * record which one was pressed. The caller compares getSelectedOption with the option getters and
 * then reads getColorMap and isApplyToAll.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import unnamed.AwtColorValue;

/**
 * Sets the body colours of elements by stereotype: a table of stereotype names and colours.
 * The buttons OK, Default (start again from no colours) and Cancel end the dialog.
 */
public class StereotypeColorDialog extends EscapeCloseDialog implements ActionListener {

    /**
     * Option codes returned by getSelectedOption; callers compare the result with the matching
     * getters.
     */
    private static final int OK = 0;

    private static final int CANCEL = 1;

    private static final int DEFAULT = 2;

    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Stereotype", "Color"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            // Only names are typed in; colours change only through the Color... button, which
            // keeps column 1 holding Color values for the casts below.
            return column == 0;
        }
    };

    private final JTable table = new JTable(model);

    private final JCheckBox applyToAll = new JCheckBox("Apply to all diagrams");

    /**
     * Stays CANCEL when the dialog is closed without a button.
     */
    private int selectedOption = CANCEL;

    public StereotypeColorDialog(Frame owner) {
        super(owner, true);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Each pair is a button label and the action command that actionPerformed handles.
        String[][] specs = {{"Add", "ADD"}, {"Color...", "COLOR"}, {"OK", "OK"}, {"Default", "DEFAULT"},
            {"Cancel", "CANCEL"}};
        for (int i = 0; i < specs.length; i++) {
            JButton button = new JButton(specs[i][0]);
            button.setActionCommand(specs[i][1]);
            button.addActionListener(this);
            buttons.add(button);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(applyToAll, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(south, BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.stereotype_color_dialog.title"));
        setSize(450, 300);
        setLocationRelativeTo(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("ADD".equals(command)) {
            model.addRow(new Object[] {"", Color.white});
            return;
        }
        if ("COLOR".equals(command)) {
            int row = table.getSelectedRow();
            if (row >= 0) {
                // Nothing happens when no row is selected; closing the chooser returns null and
                // keeps the old colour.
                Color chosen = JColorChooser.showDialog(this, "", (Color) model.getValueAt(row, 1));
                if (chosen != null) {
                    model.setValueAt(chosen, row, 1);
                }
            }
            return;
        }
        // Commits a name that is still being typed, so it reaches the model before the map is
        // read.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // Any command other than OK or DEFAULT, including CANCEL, counts as cancel.
        selectedOption = "OK".equals(command) ? OK : "DEFAULT".equals(command) ? DEFAULT : CANCEL;
        setVisible(false);
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public int getOkOption() {
        return OK;
    }

    public int getCancelOption() {
        return CANCEL;
    }

    public int getDefaultOption() {
        return DEFAULT;
    }

    /** Removes every stereotype colour. */
    public void resetToDefaults() {
        // Drops all rows and sets the option back to CANCEL.
        model.setRowCount(0);
        selectedOption = CANCEL;
    }

    public boolean isApplyToAll() {
        return applyToAll.isSelected();
    }

    /** Lower-case stereotype name to colour value. */
    public Map getColorMap() {
        Map colors = new HashMap();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Names are trimmed and lowered, so " Entity " and "entity" share one key and the
            // later row wins; blank names are left out.
            String name = String.valueOf(model.getValueAt(i, 0)).trim().toLowerCase();
            if (name.length() > 0) {
                colors.put(name, new AwtColorValue((Color) model.getValueAt(i, 1)));
            }
        }
        return colors;
    }
}
