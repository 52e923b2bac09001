package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of property tables.
 */
public class BaseTableModel extends DefaultTableModel {
}
