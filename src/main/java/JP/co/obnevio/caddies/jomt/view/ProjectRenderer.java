package JP.co.obnevio.caddies.jomt.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import unnamed.ProjectInfo;

/**
 * Renders a project entry (a project name or a ProjectInfo) with the project icon.
 */
class ProjectRenderer extends JLabel implements ListCellRenderer {
    final UserProjectManagerDialog dialog;

    ProjectRenderer(UserProjectManagerDialog dialog) {
        super();
        this.dialog = dialog;
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        setText(value instanceof ProjectInfo ? ((ProjectInfo) value).getName() : String.valueOf(value));
        setIcon(Icons.getAdminProjectWsIcon());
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
