package JP.co.obnevio.caddies.jomt.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Base of the renderers of the lists of the management tool: an entry by its text with the icon of
 * its kind, in the colours of the list.
 */
abstract class ManagerListRenderer extends JLabel implements ListCellRenderer {
    final UserProjectManagerDialog dialog;

    ManagerListRenderer(UserProjectManagerDialog dialog) {
        super();
        this.dialog = dialog;
        setOpaque(true);
    }

    /** The text shown for the entry. */
    protected abstract String getEntryText(Object value);

    /** The icon shown beside each entry. */
    protected abstract Icon getEntryIcon();

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        setText(getEntryText(value));
        setIcon(getEntryIcon());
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
