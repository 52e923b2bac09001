package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Table cell renderer showing a type by its name: a model element shows its name, any other
 * value its text, and no type an empty cell.
 */
public class TypeCellRenderer extends javax.swing.table.DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        if (value instanceof UModelElement) {
            setText(((UModelElement) value).getNameString());
        } else {
            setText(value == null ? "" : value.toString());
        }
    }
}
