package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.ProjectStyleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetProjectPropertyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.BaseFigure;
import unnamed.PopupPositioner;

/**
 * Shows the current project's own settings (the project style keys of ProjectStyleCommand) with
 * the project's values, refreshed each time it is shown. The user changes them (a boolean as a
 * check box, a combobox by its choices, others as text); OK sets them as the settings and keeps
 * them in the project (SetProjectPropertyCommand, mode "system"), then applies them to the
 * diagrams as opening a project does.
 */
public class ProjectPropertyDialog extends EscapeCloseDialog {

    private static final long serialVersionUID = 1L;

    private static final String SELECTED = ".selected";

    private static ProjectPropertyDialog instance;

    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Key", "Value"}, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }
    };

    private final JTable table = new JTable(model) {
        private static final long serialVersionUID = 1L;

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            return getValueAt(row, column) instanceof Boolean ? getDefaultRenderer(Boolean.class)
                    : super.getCellRenderer(row, column);
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            if (getValueAt(row, column) instanceof Boolean) {
                return getDefaultEditor(Boolean.class);
            }
            String key = (String) getValueAt(row, 0);
            if (key.endsWith(SELECTED)) {
                return new DefaultCellEditor(new JComboBox(ConfigSettings.getStringArray(setting(key))));
            }
            return super.getCellEditor(row, column);
        }
    };

    private ProjectPropertyDialog(Frame owner) {
        super(owner, true);
        setTitle("Project Properties");
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                apply();
                setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(520, 400);
        setLocationRelativeTo(owner);
    }

    /** The dialog of the window (created once), filled with the current project's settings. */
    public static synchronized ProjectPropertyDialog getInstance(Frame owner) {
        if (instance == null || instance.getOwner() != owner) {
            instance = new ProjectPropertyDialog(owner);
        }
        instance.reload();
        return instance;
    }

    /** The setting of a key: a combobox's ".selected" key names its combobox. */
    private static String setting(String key) {
        return key.endsWith(SELECTED) ? key.substring(0, key.length() - SELECTED.length()) : key;
    }

    /**
     * One row per project setting with the project's value (the setting's while the project has
     * none); the choices of a combobox (collected after its ".selected" key) are no rows.
     */
    private void reload() {
        model.setRowCount(0);
        Project project = ProjectHolder.getCurrentProject();
        if (project == null || project.doc == null) {
            return;
        }
        List keys = new ProjectStyleCommand() {
            List keys() {
                collectStyleKeys();
                return styleKeys;
            }
        }.keys();
        List choices = new ArrayList();
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            if (choices.contains(key)) {
                continue;
            }
            String value = ModelAccess.getProjectModel(project.doc).getStyleKeyForProject(key);
            if (value == null) {
                value = ConfigSettings.getString(key);
            }
            String type = ConfigSettings.getType(setting(key));
            if ("combobox".equals(type)) {
                choices.addAll(Arrays.asList(ConfigSettings.getStringArray(setting(key))));
            }
            model.addRow(new Object[] {key, "boolean".equals(type) ? Boolean.valueOf(value) : value});
        }
    }

    /**
     * Sets the values as the settings, applies them as opening a project does, and keeps them in
     * the project, whose diagrams are redrawn.
     */
    private void apply() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        for (int row = 0; row < model.getRowCount(); row++) {
            String key = (String) model.getValueAt(row, 0);
            ConfigSettings.setString(key, ConfigSettings.getDefaultValue(key), String.valueOf(model.getValueAt(row, 1)));
        }
        BaseFigure.setEditing(ResourceStrings.getBoolean("shadow.on.elements"));
        SetProjectPropertyCommand command = new SetProjectPropertyCommand();
        command.setMode("system");
        PopupPositioner.getInstance().execute(command);
    }
}
