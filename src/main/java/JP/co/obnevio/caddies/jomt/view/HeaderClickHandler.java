/*
 * Sorts ProjectPermissionDialog's table by the header column the user clicks once, through the
 * dialog's table model, then repaints the table.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class HeaderClickHandler extends MouseAdapter {
	final ProjectPermissionDialog panel;
	HeaderClickHandler(ProjectPermissionDialog panel){
		super();
		this.panel = panel;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		
		panel.permissionTable.clearSelection();
		
	    // Every click first clears the row selection, and a double click stops here, so only
	    // single clicks sort.
	    if (e.getClickCount() > 1) return;

        if (e.getSource() instanceof javax.swing.table.JTableHeader) {
            int column = ((javax.swing.table.JTableHeader) e.getSource()).columnAtPoint(e.getPoint());

            // columnAtPoint gives -1 when the point lies past the last column.
            if ((e.getClickCount() == 1) && column != -1) {
                panel.tableModel.sortByColumn(column);
                panel.permissionTable.repaint();
            }
        }
	}
}
