/*
 * Exposes a JTree through the tree access and tree edit interfaces by casting the wrapped
 * component back to JTree in each method and forwarding the call. Paths cross the interfaces as
 * plain Object values and are cast back to TreePath on the way in, so callers must pass back the
 * path objects this adapter handed out.
 */
package unnamed;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Gives tree access to the wrapped component, which is used as a JTree.
 */
public class JTreeAdapter extends ComponentAdapter implements TreeAccess,
		TreeEditSupport {

	public JTreeAdapter(JTree comp) {
		super(comp);
	}

	@Override
	public TreeCellEditor getCellEditor() {
		return ((JTree) component).getCellEditor();
	}

	@Override
	public Object[] getSelectionPaths() {
		return ((JTree) component).getSelectionPaths();
	}

	@Override
	public void setSelectionPaths(List value) {
		if (value == null) {
			return;
		}
		// Copies the list into a TreePath array; any element that is not a TreePath fails here
		// with ClassCastException before the tree is touched.
		TreePath[] paths = new TreePath[value.size()];
		for (int i = 0; i < value.size(); i++) {
			paths[i] = (TreePath) value.get(i);
		}
		((JTree) component).setSelectionPaths(paths);
	}

	@Override
	public boolean isEditing() {
		return ((JTree) component).isEditing();
	}

	@Override
	public void setEditable(boolean value) {
		((JTree) component).setEditable(value);
	}

	@Override
	public Object getPathForLocation(int x, int y) {
		return ((JTree) component).getPathForLocation(x, y);
	}

	@Override
	public void clearSelection() {
		((JTree) component).clearSelection();
	}

	@Override
	public void repaint() {
		// Needs no JTree cast, since repaint is available on any component.
		component.repaint();
	}

	@Override
	public void addSelectionPath(Object path) {
		((JTree) component).addSelectionPath((TreePath) path);
	}

	@Override
	public TreeCellRenderer getCellRenderer() {
		return ((JTree) component).getCellRenderer();
	}

	@Override
	public Object getSelectionPath() {
		return ((JTree) component).getSelectionPath();
	}

	@Override
	public int getClosestRowForLocation(int x, int y) {
		return ((JTree) component).getClosestRowForLocation(x, y);
	}

	@Override
	public int getRowCount() {
		return ((JTree) component).getRowCount();
	}

	@Override
	public void scrollRowToVisible(int row) {
		((JTree) component).scrollRowToVisible(row);
	}

	@Override
	public Object getUserObject(Object userObject) {
		// Expects a TreePath whose last node is a DefaultMutableTreeNode and returns the object
		// stored in that node; other node types fail with ClassCastException.
		return ((DefaultMutableTreeNode) ((TreePath) userObject)
				.getLastPathComponent()).getUserObject();
	}
	
	@Override
	public void updateUI() {
		((JTree) component).updateUI();
	}

	@Override
	public int getSelectedRow() {
		return 0;
	}

	@Override
	public int getSelectedColumn() {
		return 0;
	}

	@Override
	public Object getCell(int x, int y) {
		return null;
	}

}
