package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds popup menus from their definitions. A definition (resource "popupmenus.properties" of
 * this package, or the system resources) is a comma-separated list of entries for a menu key:
 * a command string ("CommandName" or "CommandName%argument"), "-" for a separator, or
 * "&gt;subkey" for a submenu defined under another key; the entries under "&lt;key&gt;.&lt;edition&gt;"
 * (ResourceManager.getEdition()) follow those of the key in that edition. An entry's label is the resource
 * "&lt;key&gt;.&lt;entry&gt;.label" or "&lt;entry&gt;.label", else the command name in words.
 */
public class PopupMenuFactory {

    private static final Logger LOG = LoggerFactory.getLogger(PopupMenuFactory.class);

    private static Properties definitions;

    /** The popup menu of the key (empty when the key has no definition). */
    public PopupMenu create(String key) {
        JPopupMenu menu = new JPopupMenu();
        fill(menu, key, null, 0);
        return new SwingPopupMenu(menu);
    }

    /**
     * The popup menu of the key, whose entries are taken from the given items where they have
     * one: items is a map from entry (command string) to a menu item or action, or a collection
     * of menu items or actions (then all of them, in order, when the key has no definition).
     */
    public PopupMenu create(String key, Object items) {
        JPopupMenu menu = new JPopupMenu();
        if (getDefinition(key) == null && items instanceof Collection) {
            for (Iterator it = ((Collection) items).iterator(); it.hasNext();) {
                addItem(menu, it.next());
            }
        } else {
            fill(menu, key, items instanceof Map ? (Map) items : null, 0);
        }
        return new SwingPopupMenu(menu);
    }

    private void fill(java.awt.Container menu, String key, Map items, int depth) {
        String definition = getDefinition(key);
        if (definition == null || depth > 8) {
            return;
        }
        String[] entries = definition.split(",");
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i].trim();
            if (entry.length() == 0) {
                continue;
            }
            if ("-".equals(entry)) {
                if (menu instanceof JPopupMenu) {
                    ((JPopupMenu) menu).addSeparator();
                } else {
                    ((JMenu) menu).addSeparator();
                }
            } else if (entry.startsWith(">")) {
                String subkey = entry.substring(1).trim();
                JMenu sub = new JMenu(label(key, subkey));
                sub.setName(subkey);
                fill(sub, subkey, items, depth + 1);
                menu.add(sub);
            } else if (items != null && items.get(entry) != null) {
                addItem(menu, items.get(entry));
            } else {
                JMenuItem item = new JMenuItem(label(key, entry));
                item.setActionCommand(entry);
                item.addActionListener(new CommandActionListener(entry));
                menu.add(item);
            }
        }
    }

    private static void addItem(java.awt.Container menu, Object item) {
        if (item instanceof JMenuItem) {
            menu.add((JMenuItem) item);
        } else if (item instanceof Action) {
            menu.add(new JMenuItem((Action) item));
        }
    }

    private static String label(String key, String entry) {
        ResourceManager r = ResourceManager.getInstance();
        String text = r.getString(key + "." + entry + ".label");
        if (text == null) {
            text = r.getString(entry + ".label");
        }
        if (text != null) {
            return text;
        }
        String name = entry;
        int arg = name.indexOf('%');
        if (arg >= 0) {
            name = name.substring(0, arg) + " " + name.substring(arg + 1);
        }
        if (name.endsWith("FromPrj")) {
            name = name.substring(0, name.length() - "FromPrj".length());
        }
        return name.replaceAll("([a-z])([A-Z])", "$1 $2");
    }

    /**
     * The definition of the key: from this package's resource, else the system resources; then the
     * entries the edition adds.
     */
    private static synchronized String getDefinition(String key) {
        if (definitions == null) {
            definitions = new Properties();
            InputStream in = PopupMenuFactory.class.getResourceAsStream("popupmenus.properties");
            if (in != null) {
                try {
                    definitions.load(in);
                } catch (IOException e) {
                    LOG.warn("cannot read the popup menu definitions", e);
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }
        String definition = definitions.getProperty(key);
        if (definition == null) {
            definition = ResourceManager.getInstance().getString(key);
        }
        String added = definitions.getProperty(key + "." + ResourceManager.getEdition());
        return added == null ? definition : definition == null ? added : definition + ",-," + added;
    }
}
