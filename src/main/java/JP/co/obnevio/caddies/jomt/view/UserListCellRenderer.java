/*
 * Draws each entry of UserSelectionDialog's lists as its toString text with the admin group icon.
 * Selected rows use the list's selection colours and other rows are black on white.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class UserListCellRenderer extends JLabel implements ListCellRenderer {
	final UserSelectionDialog dialog;
	public UserListCellRenderer(UserSelectionDialog dialog) {
		super();
		this.dialog = dialog;
		// Opaque, so the background set for each cell is painted; one label is reused for every
		// cell.
		setOpaque(true);
	}
	@Override
	public Component getListCellRendererComponent(JList list, Object object,
	        int index, boolean isSelected, boolean cellHasFocus) {

		setText(object.toString());

		if (isSelected) {
			this.setBackground(list.getSelectionBackground());
			this.setForeground(list.getSelectionForeground());
		} else {
			this.setForeground(Color.BLACK);
			this.setBackground(Color.WHITE);
		}
		this.setIcon(Icons.getAdminGroupWsIcon());
		return this;
	}

}
