/*
 * Shows a modal single-selection list of stereotype definitions, drawing each row with the icon
 * loaded from the definition's icon content, and preselects the definition whose UUID matches the
 * current icon id. actionPerformed hides the dialog and sets confirmed only for the "OK" command
 * with a selection, so callers read isConfirmed before getSelectedIcon.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.DiagramIcon;

/**
 * Lets the user choose the custom icon (stereotype definition with an icon) of a presentation;
 * each definition shows with its picture.
 */
public class CustomIconDialog extends EscapeCloseDialog implements ActionListener {

    private final JList list;

    private boolean confirmed = false;

    public CustomIconDialog(Frame owner, List definitions, String currentIconId) {
        super(owner, true);
        list = new JList(definitions.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean selected, boolean focused) {
                // The default renderer sets the text and selection colours; the icon is then
                // replaced, and a row whose content loads no icon gets null so a reused renderer
                // keeps no earlier icon.
                super.getListCellRendererComponent(l, value, index, selected, focused);
                // Every list element is cast to StereotypeDefinition, and the icon is loaded again
                // each time a row is painted.
                DiagramIcon icon = JomtWidgetFactory.getInstance().loadIcon(((StereotypeDefinition) value).getIconContent());
                setIcon(icon != null ? icon.getIcon() : null);
                return this;
            }
        });
        for (int i = 0; i < definitions.size(); i++) {
            StereotypeDefinition definition = (StereotypeDefinition) definitions.get(i);
            // A null current id leaves nothing selected; if several definitions share the id, the
            // last one stays selected.
            if (currentIconId != null && currentIconId.equals(definition.getUuid())) {
                list.setSelectedIndex(i);
            }
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.custom_icon_dialog.title"));
        setSize(300, 300);
        setLocationRelativeTo(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cancelling and pressing OK with nothing selected both leave confirmed false.
        confirmed = "OK".equals(e.getActionCommand()) && list.getSelectedValue() != null;
        setVisible(false);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public StereotypeDefinition getSelectedIcon() {
        // Returns the selection whether or not the dialog was confirmed.
        return (StereotypeDefinition) list.getSelectedValue();
    }
}
