package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * A project view tab that lists elements in a table (the table form of the project view).
 */
public class ProjectTreeView extends UIView {

    private final EditableTable table;

    public ProjectTreeView(EditableTable table) {
        super();
        this.table = table;
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
    }

    public EditableTable getEditableTable() {
        return table;
    }

    /** The element holder in the table cell at the point, or null. */
    public PresentationHolder getPresentationHolderAt(int x, int y) {
        int row = table.rowAtPoint(new Point(x, y));
        int column = table.columnAtPoint(new Point(x, y));
        if (row < 0 || column < 0) {
            return null;
        }
        Object value = table.getValueAt(row, column);
        return value instanceof PresentationHolder ? (PresentationHolder) value : null;
    }
}
