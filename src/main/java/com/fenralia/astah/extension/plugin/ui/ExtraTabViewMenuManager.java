package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.jude.api.imp.view.ExtraViewManagerImp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Adds to the menu bar the item that shows or hides the extra view, where the tabs of plug-ins
 * are, when plug-ins have extra tab views.
 */
public class ExtraTabViewMenuManager {

    static final String MENU_NAME = "managementview.menu.plugin";

    static final String ITEM_NAME = "managementview.menu.plugin.extra_view";

    private JMenuItem item;

    /**
     * Adds the item to the plug-in menu (the tool menu when there is none), once.
     */
    public void addMenuItem(JMenuBar menuBar) {
        if (item != null || PluginUIManager.getInstance().loadExtraTabViews().isEmpty()) {
            return;
        }
        JMenu menu = findMenu(menuBar, MENU_NAME);
        if (menu == null) {
            menu = findMenu(menuBar, "managementview.menu.tool");
        }
        if (menu == null) {
            return;
        }
        item = new JMenuItem(PluginLocalization.getMessageBundle().getString(ITEM_NAME));
        item.setName(ITEM_NAME);
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ExtraViewManagerImp.getInstance().showHideExtraView();
            }
        });
        menu.add(item);
    }

    private JMenu findMenu(JMenuBar menuBar, String name) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            if (menu != null && name.equals(menu.getName())) {
                return menu;
            }
        }
        return null;
    }
}
