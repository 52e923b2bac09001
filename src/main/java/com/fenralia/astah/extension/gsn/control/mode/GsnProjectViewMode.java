package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.control.mode.SysmlProjectViewMode;

import java.awt.event.MouseEvent;

import unnamed.PopupMenu;

/**
 * Project-view popup menus for GSN elements; every other object uses the SysML menus.
 */
public class GsnProjectViewMode extends SysmlProjectViewMode {

    @Override
    protected void b(Object obj, MouseEvent evt) {
        PopupMenu menu = null;
        if (GsnProfile.isModule(obj)) {
            menu = d.a("projectview.popupmenu.module");
        }
        // menu is null unless a module was matched, and then the default handling applies.
        if (menu != null) {
            addModuleMenuItems(obj, menu);
            a(menu, evt);
        } else super.b(obj, evt);
    }

    private void addModuleMenuItems(Object obj, PopupMenu menu) {
        // These casts assume a module is a UPackage; the cast fails if it is not.
        d.a((UPackage) obj, menu);
        d.a((IExObservable) (UModelElement) obj, menu);
        d.b(menu);
        d.b((UModelElement) obj, menu);
    }

    @Override
    protected void showClassifierPopup(UClassifier obj, MouseEvent evt) {
        // The first matching GSN kind picks the menu resource key. A classifier that matches none
        // keeps a null menu and gets the superclass menu.
        bE menu = null;
        if (GsnProfile.isGoal(obj)) {
            menu = d.a("projectview.popupmenu.goal");
        } else if (GsnProfile.isStrategy(obj)) {
            menu = d.a("projectview.popupmenu.strategy");
        } else if (GsnProfile.isSolution(obj)) {
            menu = d.a("projectview.popupmenu.solution");
        } else if (GsnProfile.isContext(obj)) {
            menu = d.a("projectview.popupmenu.context");
        } else if (GsnProfile.isJustification(obj)) {
            menu = d.a("projectview.popupmenu.justification");
        } else if (GsnProfile.isAssumption(obj)) {
            menu = d.a("projectview.popupmenu.assumption");
        }
        if (menu != null) {
            addClassifierMenuItems(obj, menu);
            a(menu, evt);
        } else super.showClassifierPopup(obj, evt);
    }

    private void addClassifierMenuItems(UClassifier obj, PopupMenu menu) {
        d.a(obj, menu);
        d.a((IExObservable) obj, menu);
        d.a(menu);
        d.b(menu);
        d.a((UModelElement) obj, menu);
        d.b(obj, menu);
    }

}
