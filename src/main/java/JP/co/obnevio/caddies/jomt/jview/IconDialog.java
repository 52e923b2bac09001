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
 * The palette of mind map icons. A click on an icon sends the icon name as action command to
 * the listener. There is one palette; create() returns it again while it exists.
 */
public class IconDialog extends JDialog {

    private static IconDialog instance;

    private final JPanel grid = new JPanel(new GridLayout(0, 6, 2, 2));

    private ActionListener listener;

    private IconDialog(JFrame owner) {
        super(owner, false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(grid), BorderLayout.CENTER);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /**
     * The palette with the icons named by the resource key.
     *
     * @param notOnlyTopic true when the selection holds other elements than topics; icons apply
     *        to topics only, so the buttons are disabled then
     */
    public static synchronized IconDialog create(JFrame owner, String key, boolean notOnlyTopic,
            ActionListener listener) {
        if (instance == null || instance.getOwner() != owner) {
            instance = new IconDialog(owner);
        }
        instance.fill(key, notOnlyTopic, listener);
        return instance;
    }

    private void fill(String key, boolean notOnlyTopic, ActionListener newListener) {
        listener = newListener;
        grid.removeAll();
        String[] names = ResourceManager.getInstance().getStringArray(key);
        for (int i = 0; names != null && i < names.length; i++) {
            JButton button = new JButton(Icons.loadIcon(names[i]));
            button.setToolTipText(names[i]);
            button.setActionCommand(names[i]);
            button.setEnabled(!notOnlyTopic);
            if (listener != null) {
                button.addActionListener(listener);
            }
            grid.add(button);
        }
        setTitle(MessageDialogs.getString("app", "ui.mindmap_icon_dialog.title"));
        pack();
    }
}
