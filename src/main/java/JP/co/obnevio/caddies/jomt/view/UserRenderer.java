package JP.co.obnevio.caddies.jomt.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import unnamed.Member;

/**
 * Renders a user (User) by its name with the user icon.
 */
class UserRenderer extends JLabel implements ListCellRenderer {
    final UserProjectManagerDialog dialog;

    UserRenderer(UserProjectManagerDialog dialog) {
        super();
        this.dialog = dialog;
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        setText(value instanceof Member ? ((Member) value).getName() : String.valueOf(value));
        setIcon(Icons.getAdminUserWsIcon());
        if (isSelected && list.isEnabled()) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(Color.WHITE);
            setForeground(list.isEnabled() ? Color.BLACK : Color.GRAY);
        }
        return this;
    }
}
