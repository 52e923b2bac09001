package JP.co.obnevio.caddies.jomt.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;



/**
 * Renders the entries of the category list (project, group, user) with the icon of the category.
 */
class SelectorRenderer extends JLabel implements ListCellRenderer {
    final UserProjectManagerDialog dialog;

    SelectorRenderer(UserProjectManagerDialog dialog) {
        super();
        this.dialog = dialog;
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        setText(String.valueOf(value));
        setIcon(iconOf(index));
        if (isSelected && list.isEnabled()) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(Color.WHITE);
            setForeground(list.isEnabled() ? Color.BLACK : Color.GRAY);
        }
        return this;
    }

    /**
     * The category list holds project, group and user in this order.
     */
    private Icon iconOf(int index) {
        switch (index) {
        case 0:
            return Icons.getAdminProjectWsIcon();
        case 1:
            return Icons.getAdminGroupWsIcon();
        default:
            return Icons.getAdminUserWsIcon();
        }
    }
}
