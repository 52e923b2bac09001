/*
 * Builds Swing menus and menu items from plugin descriptions and merges them into the
 * application's menu bar. Menus are found by component name: "managementview.menu." followed by a
 * slash path with its slashes turned into dots, so "tools/sub" is looked up as
 * "managementview.menu.tools.sub". For each description, applyMenuBar first inserts the declared
 * menus and then the actions, so an action can target a menu its own plugin added just before.
 * Items whose target cannot be resolved go into a shared "Plugin" menu, which is added to the bar
 * only if it ends up non-empty. Every item's listener is a PluginAction that shares one
 * BundleInstancePool, whose context comes from setBundleContext.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.description.ActionDescription;
import com.fenralia.astah.extension.plugin.description.MenuDescription;
import com.fenralia.astah.extension.plugin.description.PluginDescription;

import java.awt.Container;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class PluginMenuBuilder {

    /**
     * Collects action items in three cases: the menubar path resolves to nothing, the path is
     * empty, or the path names a top-level menu without a trailing slash.
     */
    final JMenu pluginMenu;
    
    private BundleInstancePool bundlePool = new BundleInstancePool();
    
    /**
     * The list is stored as given and read only when applyMenuBar runs. It must hold
     * PluginDescription objects, and a null list makes applyMenuBar throw.
     */
    public PluginMenuBuilder(List descriptions) {
        pluginMenu = createPluginMenu();
        this.descriptions = descriptions;
    }

    public void setBundleContext(BundleContext context) {
        bundlePool.setBundleContext(context);
    }

    private JMenu createPluginMenu() {
        JMenu menu = new JMenu();
        // The localized label may contain an ampersand that marks the mnemonic, the same as in
        // plugin labels.
        String text = PluginLocalization.getMessageBundle().getString(
                "managementview.menu.plugin");
        setItemText(menu, text);
        setItemMnemonic(menu, text);
        menu.setName("managementview.menu.plugin");
        return menu;
    }
    
    public void applyMenuBar(JMenuBar menuBar){
        for (Iterator iter = descriptions.iterator(); iter.hasNext();) {
            PluginDescription description = (PluginDescription) iter.next();
            List menus = description.getMenus();
            for (Iterator iter2 = menus.iterator(); iter2.hasNext();) {
                MenuDescription menu = (MenuDescription) iter2.next();
                String id = menu.getId();
                String text = menu.getLabel();
                String path = menu.getPath();
                // If the parent path names no existing menu, addMenuUnder returns null and this
                // menu is not added anywhere.
                addMenuUnder(menuBar, path,
                                 createMenu(id, text, path));
            }
            
            List actions = description.getActions();
            for (Iterator iter2 = actions.iterator(); iter2.hasNext();) {
                ActionDescription action = (ActionDescription) iter2.next();
                String id = action.getId();
                String text = action.getLabel();
                String actionClassName = action.getClassName();
                String path = action.getMenubarPath();
                
                JMenuItem menuItem = createMenuItem(description, actionClassName, text);
                addItem( menuBar, path, menuItem);
                
                // Only an item that actually landed in a menu gets a component name. If the target
                // was a plain item whose parent is not a menu element, the new item stays detached
                // and unnamed.
                if (menuItem.getParent() instanceof MenuElement) {
                    // An empty or missing path is replaced so that the plugin menu becomes the
                    // name's parent. For example, "plugin/" gives parent "plugin", so id "run"
                    // becomes "managementview.menu.plugin.run".
                    if (path == null || path.isEmpty()) {
                        path = "plugin/";
                    }
                    menuItem.setName(buildMenuName(id, path));
                }
            }
        }
        // Inserts before the bar's last menu. With File, Edit, Help (count 3) the index is 2, just
        // ahead of Help. On an empty bar the index is -1, which Container.add treats as append.
        if (pluginMenu.getMenuComponentCount() > 0) {
            int index = menuBar.getMenuCount();
            menuBar.add(pluginMenu, index - 1);
        }
    }

    /**
     * The action command is the action class name. The listener is a PluginAction bound to the
     * plugin's bundle and the shared pool.
     */
    private JMenuItem createMenuItem(PluginDescription description, String actionClassName,
            String text) {
        JMenuItem menuItem = new JMenuItem();
        Bundle bundle = description.getBundle();
        menuItem.setActionCommand(actionClassName);
        menuItem.addActionListener(new PluginAction(bundlePool, bundle, actionClassName));
        menuItem.setEnabled(true);
        
        setItemText(menuItem, text);
        setItemMnemonic(menuItem, text);

        return menuItem;
    }

    private JMenu createMenu(String id, String text, String path) {
        JMenu menu = new JMenu();
        setItemText(menu, text);
        menu.setName(buildMenuName(id, path));
        setItemMnemonic(menu, text);
        return menu;
    }

    /**
     * Removes every ampersand, so "&File" displays as "File".
     */
    private void setItemText(JMenuItem menuItem, String text) {
        menuItem.setText(text.replace("&", ""));
    }

    /**
     * Uses the character right after the first ampersand: "E&xit" gives 'x'. At least one
     * character must follow that ampersand.
     */
    private void setItemMnemonic(JMenuItem menuItem, String text) {
        int index = text.indexOf("&");
        if(index == -1) {
            return;
        }
        menuItem.setMnemonic(text.substring(index + 1, index + 2).charAt(0));
    }

    /**
     * Example: id "save" with path "file/export/" gives parent "file.export" and the name
     * "managementview.menu.file.export.save". A path without a slash adds no parent part, giving
     * "managementview.menu.save".
     */
    private String buildMenuName(String id, String path) {
        StringBuilder buf = new StringBuilder();
        buf.append("managementview.menu.");
        String parentId = getParentPath(path);
        if(!parentId.isEmpty()){
            buf.append(parentId);
            buf.append(".");
        }
        buf.append(id);
        return buf.toString();
    }
    
    private String toDotPath(String path){
        return path.replace("/", ".");
    }
    
    /**
     * Drops everything from the last slash onward and turns the remaining slashes into dots:
     * "a/b/c" gives "a.b", "a/" gives "a", and "a" gives an empty string.
     */
    private String getParentPath(String path) {
        if(!path.contains("/")){
            return "";
        }
        return path.substring(0, path.lastIndexOf("/")).replace("/", ".");
    }
    
     /**
      * Scans with a one-based counter. A button with the given name yields the position just after
      * it. The Help menu yields its own position, so insertion lands before Help. If neither is
      * found, the element count is returned, which means append. Every button it meets must have a
      * non-null name.
      */
     private int findInsertIndex(Object[] elements, String name) {
         int index = 0;
         for (Object e : elements) {
             index++;
             if (e instanceof AbstractButton) {
                 AbstractButton button = (AbstractButton) e;
                 if (button.getName().equals(name)) {
                     return index;
                 }
                 if (button.getName().equals("managementview.menu.help")) {
                     return index - 1;
                 }
             }
         }
         return index;
    }
     
     /**
      * A top-level menu (path without a slash) goes straight into the bar at the index found among
      * the bar's elements. A nested menu goes into the parent menu found by name, or is dropped if
      * that parent is absent. The result is null in the top-level case too.
      */
     private JMenu addMenuUnder(JMenuBar menuBar, String path, JMenu menu) {
         JMenu result = null;
         StringBuilder buf = new StringBuilder();
         buf.append("managementview.menu.");
         // Full dotted name of the path itself, for example "tools/sub" becomes
         // "managementview.menu.tools.sub". The new menu is placed right after a component with
         // that name if one exists.
         buf.append(toDotPath(path));
         String actionMenuPath = buf.toString();

         String parentPath = getParentPath(path);

         if (parentPath.isEmpty()) {
             int menuIndex = findInsertIndex(menuBar.getSubElements(), actionMenuPath);
             menuBar.add(menu, menuIndex);
         } else {
             buf = new StringBuilder();
             buf.append("managementview.menu.");
             buf.append(parentPath);
             String parentMenuPath = buf.toString();
             JMenu parentMenu = findMenu(menuBar.getSubElements(), parentMenuPath);
             if (parentMenu == null) {
                 return null;
             }
             int menuIndex = findInsertIndex(parentMenu.getMenuComponents(), actionMenuPath);
             // An index above the component count falls back to a plain append.
             if (parentMenu.getMenuComponentCount() < menuIndex) {
                 result = (JMenu) parentMenu.add(menu);
             } else {
                 result = (JMenu) parentMenu.add(menu, menuIndex);
             }
         }
        return result;
    }

    /**
     * Depth-first search that checks an element's descendants before the element itself, so a
     * nested match wins. Every JMenu visited must have a non-null name.
     */
    private JMenu findMenu(MenuElement[] elements, String name) {
        for (MenuElement e : elements) {
            MenuElement[] subElements = e.getSubElements();
            if ((subElements != null) && (0 < subElements.length)) {
                JMenu result = findMenu(subElements, name);
                if (result != null) {
                    return result;
                } 
            }
            if (e instanceof JMenu) {
                JMenu menu = (JMenu) e;
                if (menu.getName().equals(name)) {
                    return menu;
                }
            }
        }
        return null;
    }
    
    
    /**
     * A path ending in "/" that names a menu puts the item first in that menu. A menu path without
     * the slash puts the item right after that menu in its parent, unless that parent is the bar.
     * A path naming an item puts the new item right after it. Null, empty or unresolved paths go
     * to pluginMenu. A target item whose parent is not a menu element leaves the new item
     * unplaced.
     */
    private void addItem(JMenuBar menuBar, String path, JMenuItem menuItem) {
        MenuElement targetMenuElemnt = findElement(menuBar, path);
        if(targetMenuElemnt == null) {
            pluginMenu.add(menuItem);
        } else if(targetMenuElemnt instanceof JMenu){
            JMenu targetMenu = (JMenu)targetMenuElemnt;
            if(path==null || path.isEmpty()){
                pluginMenu.add(menuItem);
            } else if(path.endsWith("/")){
                targetMenu.add(menuItem, 0);
            } else{
                Container parent = targetMenu.getParent();
                int index = indexOfItem(parent, (JMenuItem)targetMenuElemnt);
                if(parent instanceof JMenuBar){
                    pluginMenu.add(menuItem);
                } else {
                    // Inserting at index + 1 places the item directly below the target menu, for
                    // example after position 2 at position 3.
                    parent.add(menuItem, index + 1);
                }
            }
        } else if(targetMenuElemnt instanceof JMenuItem){
            JMenuItem targetItem = (JMenuItem)targetMenuElemnt;
            Container parent = targetItem.getParent();
            if(parent instanceof MenuElement){
                parent.add(menuItem, indexOfItem(parent, targetItem) + 1);
            }
        }
    }

    /**
     * Finds the item's position by identity among the parent's children: popup menus are read as
     * components, other menu elements as sub-elements. A null parent gives 0, and an item that is
     * not found gives the child count.
     */
    private int indexOfItem(Container parent, JMenuItem targetItem) {
        if(parent==null) return 0;
        int index = 0;
        Object[] items = new Object[0];
        if(parent instanceof JPopupMenu){
            items = ((JPopupMenu)parent).getComponents();
        } else if(parent instanceof MenuElement){
            items = ((MenuElement)parent).getSubElements();
        }
        for(Object item : items){
            if(item==targetItem) return index;
            index++;
        }
        return index;
    }

    /**
     * Resolves the path one segment at a time, each lookup using the cumulative name. For
     * "tools/sub/run" it checks "managementview.menu.tools", then "...tools.sub", then
     * "...tools.sub.run". A trailing slash adds no segment because split drops trailing empty
     * strings, so "tools/" resolves to the tools menu itself.
     */
    private MenuElement findElement(JMenuBar menuBar, String path) {
        if (path == null) return null;
        String[] determinants = toDotPath(path).split("\\.");
        MenuElement[] startElements = menuBar.getSubElements();
        StringBuilder bui = new StringBuilder();
        bui.append("managementview.menu.");
        MenuElement result = null;
        for (String determinant : determinants) {
            bui.append(determinant);
            MenuElement element = findElementByName(startElements, bui.toString());
            // Any missing segment makes the whole path unresolved.
            if (element == null) return null;
            result = element;
            // When a segment matches a plain item, later segments search the same elements again.
            if (element instanceof JMenu) {
                startElements = ((JMenu) element).getSubElements();
            }
            bui.append(".");
        }
        return result;
    }

    /**
     * Recursive search through nested menus and popup menus. A menu with a null name is skipped
     * together with its contents, and an item needs a non-null name to match. A JMenu is checked
     * before the plain-item branch because it is also a JMenuItem.
     */
    private MenuElement findElementByName(MenuElement[] elements, String name) {
        for (MenuElement element : elements) {
            if(element instanceof JMenu){
                JMenu menu = (JMenu)element;
                if (menu.getName() != null){
                    if(menu.getName().equals(name)){
                        return menu;
                    }
                    MenuElement result = findElementByName(menu.getSubElements(), name);
                    if(result!=null){
                        return result;
                    }
                }
            } else if(element instanceof JPopupMenu){
                MenuElement result = findElementByName(((JPopupMenu)element).getSubElements(), name);
                if(result!=null){
                    return result;
                }
            } else if(element instanceof JMenuItem){
                JMenuItem item = (JMenuItem)element;
                if (item.getName()!=null && item.getName().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }
    
    private List descriptions;
}
