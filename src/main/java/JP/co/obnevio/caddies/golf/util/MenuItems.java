package JP.co.obnevio.caddies.golf.util;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import unnamed.CommandActionListener;
import unnamed.DiagramIcon;

/**
 * Creates menu items that run commands by name.
 */
public class MenuItems {

    /** A menu item with a label and an icon (may be null) that runs the named command. */
    public static JMenuItem create(String label, String command, DiagramIcon icon) {
        JMenuItem item = icon == null || icon.getIcon() == null ? new JMenuItem(label) : new JMenuItem(label, icon.getIcon());
        item.setActionCommand(command);
        item.addActionListener(new CommandActionListener(command));
        return item;
    }

    /**
     * The submenu for a resource key: the one among the given menu elements named by the key, or a
     * new menu labelled with the key's resource string (key + ".label", else the key's string).
     */
    public static JMenu createMenu(MenuElement[] elements, String key) {
        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                if (elements[i] instanceof JMenu && key.equals(((JMenu) elements[i]).getName())) {
                    return (JMenu) elements[i];
                }
            }
        }
        ResourceManager r = ResourceManager.getInstance();
        String label = r.getString(key + ".label");
        if (label == null) {
            label = r.getString(key);
        }
        JMenu menu = new JMenu(label == null ? key : label);
        menu.setName(key);
        return menu;
    }
}
