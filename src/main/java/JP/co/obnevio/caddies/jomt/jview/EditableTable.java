package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose name cells can be edited in place.
 */
public class EditableTable extends JTable {

    public EditableTable(TableModel model) {
        super(model);
    }
}
