package com.fenralia.astah.extension.plugin.dialog;

import com.fenralia.astah.extension.plugin.model.PluginInformation;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table for showing Plugin information
 */
final class PluginTable extends JTable {
    /** Column number of name in PluginTable. */
    public static final int NAME_COLUMN_NUMBER = 0;

    /** Column number of version in PluginTable. */
    public static final int VERSION_COLUMN_NUMBER = 1;

    /** Column number of description in PluginTable. */
    public static final int DESCRIPTION_COLUMN_NUMBER = 2;

    /** Column number of symbolic name in PluginTable. */
    public static final int SYMBOLIC_NAME_COLUMN_NUMBER = 3;

    /** Column number of target environment in PluginTable. */
    public static final int TARGET_ENVIRONMENT_COLUNN_NUMBER = 4;
    
    /** Column number of state in PluginTable. */
    public static final int STATE_COLUMN_NUMBER = 5;

    /** Column number of enabled in PluginTable. */
    public static final int STATUS_COLUMN_NUMBER = 6;

    private final PluginInformationList informations;

    /**
     * Constructor
     * 
     * @param model
     *            table model
     * @param informations
     *            list of plugin information
     */
    PluginTable(TableModel model, PluginInformationList informations) {
        super(model);
        
        this.informations = informations;
        this.setShowGrid(true);

        // Column width
        getColumnModel().getColumn(NAME_COLUMN_NUMBER).setPreferredWidth(115);
        // Columns after the target environment column keep the default width.
        getColumnModel().getColumn(VERSION_COLUMN_NUMBER).setPreferredWidth(65);
        getColumnModel().getColumn(DESCRIPTION_COLUMN_NUMBER).setPreferredWidth(350);
        getColumnModel().getColumn(SYMBOLIC_NAME_COLUMN_NUMBER).setPreferredWidth(220);
        getColumnModel().getColumn(TARGET_ENVIRONMENT_COLUNN_NUMBER).setPreferredWidth(150);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        Point point = e.getPoint();
        
        int rowNumber = rowAtPoint(point);
        // Tooltips read from the model row, so sorting does not mix up plugins.
        int index = convertRowIndexToModel(rowNumber);
        PluginInformation information = this.informations.get(index);
        
        int column = columnAtPoint(point);
        
        switch (column) {
        case NAME_COLUMN_NUMBER:
            return information.getBundleName();
        case VERSION_COLUMN_NUMBER:
            return information.getVersion();
        case DESCRIPTION_COLUMN_NUMBER:
            return information.getDescription();
        case SYMBOLIC_NAME_COLUMN_NUMBER:
            return information.getSymbolicName();
        case TARGET_ENVIRONMENT_COLUNN_NUMBER:
            return information.getTargetAstah();
        case STATE_COLUMN_NUMBER:
            // The state column shows the state name with a "State:" prefix; the status column
            // shows the configuration state.
            String stateName = information.getStateString();
            return String.format("State:%s", stateName);
        case STATUS_COLUMN_NUMBER:
            return information.getConfiurationState();
        default:
            // Any column outside 0 to 6 throws here; a table with an extra column would fail on
            // hover.
            throw new IllegalStateException("column is illegal number : " + column);
        }
    }
}
