/*
 * A modal dialog that shows a read-only table of the current project's ER data types, filled by
 * reload from the ERDataTypeProperty singleton. Changing the template in the combo box stores the
 * new template name in the property and then reloads. Set as Default builds a command for the data
 * type of the selected row and hands it to unnamed.PopupPositioner.getInstance().execute. Restore
 * Defaults runs the restore command the same way and then reloads. Row i of the table always shows
 * types.get(i), so reload must replace the list and the rows together.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the ER data types of the project with their length and precision settings, and lets the
 * user choose the data type template (DBMS) the settings come from, the default data type, or
 * restore the data types of the template.
 */
public class ERDataTypeDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * isCellEditable returns false for every cell, so the values change only when reload refills
     * the model. The columns are, in order, the type name, length, precision and default length.
     */
    private final DefaultTableModel model = new DefaultTableModel(
            new Object[] {"Data Type", "Length", "Precision", "Default"}, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    /** The data type of each row. */
    private List types = new java.util.ArrayList();

    public ERDataTypeDialog(Frame owner) {
        super(owner, "ER Data Types", true);
        final ERDataTypeProperty property = ERDataTypeProperty.getInstance();
        final JComboBox templates = new JComboBox(property.getTemplateNames());
        // The current template is selected before the listener is added, so this first selection
        // does not call setTemplateName or reload.
        templates.setSelectedItem(property.getTemplateName());
        templates.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The name must be stored before reload runs, because reload reads the lengths and
                // precisions from the property and these follow the chosen template.
                property.setTemplateName((String) templates.getSelectedItem());
                reload();
            }
        });
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(new JLabel("Template:"));
        north.add(templates);
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        final JTable table = new JTable(model);
        JButton setDefault = new JButton("Set as Default");
        setDefault.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // getSelectedRow returns -1 when no row is selected, so without a selection the
                // button does nothing.
                if (table.getSelectedRow() >= 0) {
                    JP.co.obnevio.caddies.jomt.jcontrol.SetERDefaultDataTypeCommand command =
                            new JP.co.obnevio.caddies.jomt.jcontrol.SetERDefaultDataTypeCommand();
                    // The selected view row is used directly as an index into types. This works
                    // because reload adds rows in list order and the table has no row sorter, so
                    // view rows and model rows line up.
                    command.setClassifier((UClassifier) types.get(table.getSelectedRow()));
                    unnamed.PopupPositioner.getInstance().execute(command);
                }
            }
        });
        JButton restore = new JButton("Restore Defaults");
        restore.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                unnamed.PopupPositioner.getInstance().execute(
                        new JP.co.obnevio.caddies.jomt.jcontrol.RestoreDefaultERDataTypeCommand());
                // Reloads after the command so that the table shows the restored values.
                reload();
            }
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(setDefault);
        south.add(restore);
        south.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Fills the table before the dialog is sized and placed, so it opens already populated.
        reload();
        setSize(480, 380);
        setLocationRelativeTo(owner);
    }

    private void reload() {
        // Clears the rows first, so that with no open project the table stays empty.
        model.setRowCount(0);
        Project project = ProjectHolder.getCurrentProject();
        if (project == null) {
            return;
        }
        ERDataTypeProperty property = ERDataTypeProperty.getInstance();
        types = ERUtilities.getERDataTypes(project.doc);
        for (int i = 0; i < types.size(); i++) {
            String name = ((UClassifier) types.get(i)).getNameString();
            // Every value is looked up by the type's name. Two types with the same name would
            // therefore show the same settings.
            model.addRow(new Object[] {name, property.getLength(name), property.getPrecision(name),
                    property.getDefaultLength(name)});
        }
    }
}
