/*
 * Table model for the plugin list. It has seven columns whose headers are read from the message
 * bundle when the class loads, and it starts with no rows. No cell is editable, and the state and
 * status columns report ImageIcon as their class.
 */
package com.fenralia.astah.extension.plugin.dialog;

import com.fenralia.astah.extension.plugin.PluginLocalization;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * Table model of the plugin list dialog.
 */
final class PluginTableModel extends DefaultTableModel {

    /**
     * Must stay above the header fields, because static fields initialise in declaration order;
     * getMessage would otherwise meet a null bundle.
     */
    private static final ResourceBundle bundle = PluginLocalization
            .getMessageBundle();

    // Header message
    private static final String nameHeader = getMessage("pluginlistdialog.name");
    private static final String versionHeader = getMessage("pluginlistdialog.version");
    private static final String descriptionHeader = getMessage("pluginlistdialog.description");
    private static final String symbolicNameHeader = getMessage("pluginlistdialog.symbolicname");
    private static final String astahHeader = getMessage("pluginlistdialog.astah");
    private static final String stateHeader = getMessage("pluginlistdialog.state");
    private static final String enabledHeader = getMessage("pluginlistdialog.enabled");
    /**
     * The order must match the column numbers in PluginTable, from name at 0 to enabled at 6.
     */
    private static final String[] columnHeaders = { nameHeader, versionHeader,
                                                    descriptionHeader, symbolicNameHeader,
                                                    astahHeader, stateHeader, enabledHeader };

    PluginTableModel() {
        // Starts with zero rows; rows are added later for each plugin.
        super(columnHeaders, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Cells change only through code such as setValueAt, never through user editing.
        return false;
    }
    
    /**
     * Cells in the column of option setting of plugin, return ImageIcon,
     * in the other column returns Object.
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        if (columnIndex == PluginTable.STATE_COLUMN_NUMBER
         || columnIndex == PluginTable.STATUS_COLUMN_NUMBER) {
            // Reporting ImageIcon makes the table's default renderer paint the icon itself rather
            // than its text.
            return ImageIcon.class;
        } else {
            return Object.class;
        }
    }

    private static String getMessage(String key) {
        return bundle.getString(key);
    }
}
