/*
 * Read access to the selected row, the selected column, and a cell value by index.
 */
package unnamed;

public interface TreeAccess extends BoundedContainer {
    public int getSelectedRow();
    public int getSelectedColumn();
    public Object getCell(int i, int j);
}
