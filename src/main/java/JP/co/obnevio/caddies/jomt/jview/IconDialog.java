package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.view.Icons;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The palette of mind map icons: those named by the resource key and the user icons of the
 * program (added under User Icons...). A click on an icon sends the icon name (a user icon's id)
 * as action command to the listener, by default Add MM Icon of that icon on the selected topics.
 * There is one palette; create() returns it again while it exists.
 */
public class IconDialog extends JDialog {

    private static IconDialog instance;

    private final JPanel grid = new JPanel(new GridLayout(0, 6, 2, 2));

    private ActionListener listener;

    private String key;

    private boolean withUserIcons;

    private IconDialog(JFrame owner) {
        super(owner, false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(grid), BorderLayout.CENTER);
        JButton userIcons = new JButton("User Icons...");
        userIcons.addActionListener(e -> {
            new unnamed.CommandActionListener("EditMMUserIcon").actionPerformed(e);
            fill(key, withUserIcons, listener);
        });
        getContentPane().add(userIcons, BorderLayout.SOUTH);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /**
     * The palette with the icons named by the resource key.
     *
     * @param withUserIcons whether the user icons are offered too (the selection holds topics
     *        only: user icons are for topics)
     * @param listener the receiver of the clicks; null: the icon is added to the selected topics
     */
    public static synchronized IconDialog create(JFrame owner, String key, boolean withUserIcons,
            ActionListener listener) {
        if (instance == null || instance.getOwner() != owner) {
            instance = new IconDialog(owner);
        }
        instance.fill(key, withUserIcons, listener);
        return instance;
    }

    private void fill(String key, boolean withUserIcons, ActionListener newListener) {
        this.key = key;
        this.withUserIcons = withUserIcons;
        listener = newListener != null ? newListener
                : e -> new unnamed.CommandActionListener("AddMMIcon%" + e.getActionCommand()).actionPerformed(e);
        grid.removeAll();
        String[] names = ResourceManager.getInstance().getStringArray(key);
        for (int i = 0; names != null && i < names.length; i++) {
            addButton(Icons.loadIcon(names[i]), names[i], names[i]);
        }
        java.util.List userIcons = withUserIcons ? JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager
                .instance().getSystemUserIconInfo().getAllUserIcons() : new java.util.ArrayList();
        for (int i = 0; i < userIcons.size(); i++) {
            JP.co.obnevio.caddies.uml.mindmap.UserIcon icon =
                    (JP.co.obnevio.caddies.uml.mindmap.UserIcon) userIcons.get(i);
            addButton(icon.getIcon(), icon.getName(), icon.getUuid());
        }
        setTitle(MessageDialogs.getString("app", "ui.mindmap_icon_dialog.title"));
        pack();
    }

    private void addButton(javax.swing.Icon icon, String tip, String command) {
        JButton button = new JButton(icon);
        button.setToolTipText(tip);
        button.setActionCommand(command);
        button.addActionListener(listener);
        grid.add(button);
    }
}
