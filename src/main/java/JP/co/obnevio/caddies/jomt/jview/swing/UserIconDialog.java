/*
 * A modal dialog that lists the mind map user icons and lets the user add, rename and remove them.
 * It reads one MMUserIconInfo from MMUserIconManager when it is built, and it runs each edit as a
 * command object through unnamed.PopupPositioner.getInstance().execute. After an add or a remove,
 * the list model is rebuilt from that info. A rename changes the selected UserIcon object itself
 * and then only repaints the list. The list model holds the UserIcon objects, and the cell
 * renderer shows each one's name and icon.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.uml.mindmap.MMUserIconInfo;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Edits the user icons of the mind maps (the program's palette, whose icons a project takes when
 * its topics show them): add an icon from an image file, rename, remove, each by its command.
 * The command that opened it writes the icons into the project afterwards.
 */
public class UserIconDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Fetched once in the constructor. When it is null, reload leaves the list empty, but the
     * buttons still run their commands.
     */
    private final MMUserIconInfo info;

    /**
     * Holds the UserIcon objects themselves, in the order getAllUserIcons returns them. An index
     * selected in the list is therefore an index into that order.
     */
    private final DefaultListModel model = new DefaultListModel();

    private final JList list = new JList(model);

    public UserIconDialog(Frame owner) {
        // The final argument is true, so the dialog is modal and blocks input to the owner while
        // it is shown.
        super(owner, "User Icons", true);
        info = MMUserIconManager.instance().getSystemUserIconInfo();
        reload();
        // The renderer first calls super, which keeps the selection colours and the default text.
        // It then overrides the text and icon only for UserIcon values.
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean selected, boolean focus) {
                super.getListCellRendererComponent(l, value, index, selected, focus);
                if (value instanceof UserIcon) {
                    setText(((UserIcon) value).getName());
                    setIcon(((UserIcon) value).getIcon());
                }
                return this;
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("Add...", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                add();
            }
        }));
        buttons.add(button("Rename...", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rename();
            }
        }));
        buttons.add(button("Remove", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                remove();
            }
        }));
        buttons.add(button("Close", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The dialog has a fixed 420 by 360 size and is centred on the owner.
        setSize(420, 360);
        setLocationRelativeTo(owner);
    }

    private static JButton button(String label, ActionListener listener) {
        JButton button = new JButton(label);
        button.addActionListener(listener);
        return button;
    }

    /**
     * The model is cleared first, so repeated calls never duplicate entries. A null info or a null
     * icon list gives an empty list.
     */
    private void reload() {
        model.clear();
        if (info == null) {
            return;
        }
        List icons = info.getAllUserIcons();
        for (int i = 0; icons != null && i < icons.size(); i++) {
            model.addElement(icons.get(i));
        }
    }

    /**
     * Needs no selection. The list is reloaded after the command so that it shows whatever the
     * info then holds.
     */
    private void add() {
        unnamed.PopupPositioner.getInstance().execute(
                new JP.co.obnevio.caddies.jomt.jcontrol.AddMMUserIconCommand());
        reload();
    }

    /**
     * Does nothing without a selection. A cancelled prompt (null) or a blank name also changes
     * nothing. For example, "  star " is trimmed to "star".
     */
    private void rename() {
        UserIcon icon = (UserIcon) list.getSelectedValue();
        if (icon == null) {
            return;
        }
        String name = JOptionPane.showInputDialog(this, "Name:", icon.getName());
        if (name != null && name.trim().length() > 0) {
            // The icon is renamed before the command is built, so the command receives the already
            // renamed icon.
            icon.setName(name.trim());
            JP.co.obnevio.caddies.jomt.jcontrol.UpdateMMUserIconCommand command =
                    new JP.co.obnevio.caddies.jomt.jcontrol.UpdateMMUserIconCommand();
            command.setUserIcon(icon);
            unnamed.PopupPositioner.getInstance().execute(command);
            // Repainting is enough here because the model holds this same object.
            list.repaint();
        }
    }

    private void remove() {
        if (list.getSelectedIndex() >= 0) {
            JP.co.obnevio.caddies.jomt.jcontrol.DeleteMMUserIconCommand command =
                    new JP.co.obnevio.caddies.jomt.jcontrol.DeleteMMUserIconCommand();
            // getSelectedIndex gives the lowest selected index, so exactly one index is sent.
            command.setIconIndices(new int[] {list.getSelectedIndex()});
            unnamed.PopupPositioner.getInstance().execute(command);
            reload();
        }
    }
}
