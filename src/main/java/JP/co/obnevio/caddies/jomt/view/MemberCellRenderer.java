package JP.co.obnevio.caddies.jomt.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import unnamed.GroupInfo;
import unnamed.Member;

/**
 * Renders the members of the permission lists: a group with the group icon, any other member
 * with the user icon, each by its name (or its id when it has no name).
 */
class MemberCellRenderer extends JLabel implements ListCellRenderer {
    final ProjectPermissionDialog2 dialog;

    MemberCellRenderer(ProjectPermissionDialog2 dialog) {
        super();
        this.dialog = dialog;
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof Member) {
            Member member = (Member) value;
            String name = member.getName();
            setText(name != null ? name : member.getId());
        } else {
            setText(String.valueOf(value));
        }
        if (value instanceof GroupInfo) {
            setIcon(Icons.getAdminGroupWsIcon());
        } else {
            setIcon(Icons.getAdminUserWsIcon());
        }
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(Color.WHITE);
            setForeground(Color.BLACK);
        }
        return this;
    }
}
