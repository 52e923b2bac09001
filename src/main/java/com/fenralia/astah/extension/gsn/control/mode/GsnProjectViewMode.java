/*
 * Gives Gsn elements their own popup menus in the project view. A module gets the
 * "projectview.popupmenu.module" menu filled with package-style sections, and the six other Gsn
 * kinds get classifier-style menus. Each menu comes from the inherited menuBuilder, is filled,
 * then shown. An object of no Gsn kind, or a key for which menuBuilder returns null, falls back to
 * the SysmlProjectViewMode popup.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.control.mode.SysmlProjectViewMode;

import java.awt.event.MouseEvent;

import unnamed.PopupMenu;

public class GsnProjectViewMode extends SysmlProjectViewMode {

    @Override
    protected void showPackagePopup(Object obj, MouseEvent evt) {
        PopupMenu menu = null;
        if (GsnProfile.isModule(obj)) {
            menu = menuBuilder.getPopupMenu("projectview.popupmenu.module");
        }
        if (menu != null) {
            addModuleMenuItems(obj, menu);
            showMenu(menu, evt);
        } else super.showPackagePopup(obj, evt);
    }

    private void addModuleMenuItems(Object obj, PopupMenu menu) {
        // The casts expect a module to be a UPackage and a UModelElement that implements
        // IExObservable. Each call adds its items to the same menu before it is shown.
        menuBuilder.preparePackageMenu((UPackage) obj, menu);
        menuBuilder.prepareObservableMenu((IExObservable) (UModelElement) obj, menu);
        menuBuilder.prepareSharedMenu(menu);
        menuBuilder.prepareCommonMenu((UModelElement) obj, menu);
    }

    @Override
    protected void showClassifierPopup(UClassifier obj, MouseEvent evt) {
        PopupMenu menu = null;
        // The first matching kind wins; module is not tested on this path.
        if (GsnProfile.isGoal(obj)) {
            menu = menuBuilder.getPopupMenu("projectview.popupmenu.goal");
        } else if (GsnProfile.isStrategy(obj)) {
            menu = menuBuilder.getPopupMenu("projectview.popupmenu.strategy");
        } else if (GsnProfile.isSolution(obj)) {
            menu = menuBuilder.getPopupMenu("projectview.popupmenu.solution");
        } else if (GsnProfile.isContext(obj)) {
            menu = menuBuilder.getPopupMenu("projectview.popupmenu.context");
        } else if (GsnProfile.isJustification(obj)) {
            menu = menuBuilder.getPopupMenu("projectview.popupmenu.justification");
        } else if (GsnProfile.isAssumption(obj)) {
            menu = menuBuilder.getPopupMenu("projectview.popupmenu.assumption");
        }
        if (menu != null) {
            addClassifierMenuItems(obj, menu);
            showMenu(menu, evt);
        } else super.showClassifierPopup(obj, evt);
    }

    private void addClassifierMenuItems(UClassifier obj, PopupMenu menu) {
        // Unlike the module menu, this one also gets classifier, class and element sections; obj
        // must implement IExObservable or the cast throws.
        menuBuilder.prepareClassifierMenu(obj, menu);
        menuBuilder.prepareObservableMenu((IExObservable) obj, menu);
        menuBuilder.prepareClassMenu(menu);
        menuBuilder.prepareSharedMenu(menu);
        menuBuilder.prepareElementMenu((UModelElement) obj, menu);
        menuBuilder.prepareCommonMenu(obj, menu);
    }

}
