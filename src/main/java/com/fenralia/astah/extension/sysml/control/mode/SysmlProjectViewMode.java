/*
 * Replaces the project tree's right-click menus for SysML elements. Each override runs the clicked
 * element through SysMLUtil checks in a fixed order and picks a popup menu by its key. The
 * inherited menuBuilder then fills sections of that menu for the element, and showMenu opens it at
 * the mouse event. Any element that no check accepts falls through to the inherited
 * ProjectViewMode handling, so the standard UML menus are unchanged.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectViewMode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.event.MouseEvent;

import unnamed.PopupMenu;

public class SysmlProjectViewMode extends ProjectViewMode {

	// Shows the SysML popup menu for a classifier; the casts pick the menu builder's overloads.
	@Override
	protected void showClassifierPopup(UClassifier uClassifier, MouseEvent mouseevent) {
		// The menu starts as null, but every branch that uses it assigns it first; the final else
		// branch never reads it.
		PopupMenu menu = null;
		// The first matching test wins. A classifier that passes more than one check, say both
		// isBlock and isValueType, gets the block menu because block is tested first.
		if(SysMLUtil.isBlock(uClassifier)){
			menu = menuBuilder.getPopupMenu("projectview.popupmenu.block");
			// All six classifier branches fill sections in the same order (classifier, observable,
			// class, shared, element, common); only the menu key differs.
			menuBuilder.prepareClassifierMenu(uClassifier, menu);
			menuBuilder.prepareObservableMenu((IExObservable) uClassifier, menu);
			menuBuilder.prepareClassMenu(menu);
			menuBuilder.prepareSharedMenu(menu);
			menuBuilder.prepareElementMenu((UModelElement) uClassifier, menu);
			menuBuilder.prepareCommonMenu(uClassifier, menu);
			// The menu is shown only after every section has been prepared, so it opens complete.
			showMenu(menu, mouseevent);
		}else if(SysMLUtil.isInterfaceBlock(uClassifier)){
			menu = menuBuilder.getPopupMenu("projectview.popupmenu.interfaceblock");
			menuBuilder.prepareClassifierMenu(uClassifier, menu);
			menuBuilder.prepareObservableMenu((IExObservable) uClassifier, menu);
			menuBuilder.prepareClassMenu(menu);
			menuBuilder.prepareSharedMenu(menu);
			menuBuilder.prepareElementMenu((UModelElement) uClassifier, menu);
			menuBuilder.prepareCommonMenu(uClassifier, menu);
			showMenu(menu, mouseevent);
		}else if(SysMLUtil.isConstraintBlock(uClassifier)){
			menu = menuBuilder.getPopupMenu("projectview.popupmenu.constraintblock");
			menuBuilder.prepareClassifierMenu(uClassifier, menu);
			menuBuilder.prepareObservableMenu((IExObservable) uClassifier, menu);
			menuBuilder.prepareClassMenu(menu);
			menuBuilder.prepareSharedMenu(menu);
			menuBuilder.prepareElementMenu((UModelElement) uClassifier, menu);
			menuBuilder.prepareCommonMenu(uClassifier, menu);
			showMenu(menu, mouseevent);
		}else if(SysMLUtil.isValueType(uClassifier)){
			menu = menuBuilder.getPopupMenu("projectview.popupmenu.valuetype");
			menuBuilder.prepareClassifierMenu(uClassifier, menu);
			menuBuilder.prepareObservableMenu((IExObservable) uClassifier, menu);
			menuBuilder.prepareClassMenu(menu);
			menuBuilder.prepareSharedMenu(menu);
			menuBuilder.prepareElementMenu((UModelElement) uClassifier, menu);
			menuBuilder.prepareCommonMenu(uClassifier, menu);
			showMenu(menu, mouseevent);
		}else if(SysMLUtil.isUnit(uClassifier)){
			menu = menuBuilder.getPopupMenu("projectview.popupmenu.unit");
			menuBuilder.prepareClassifierMenu(uClassifier, menu);
			menuBuilder.prepareObservableMenu((IExObservable) uClassifier, menu);
			menuBuilder.prepareClassMenu(menu);
			menuBuilder.prepareSharedMenu(menu);
			menuBuilder.prepareElementMenu((UModelElement) uClassifier, menu);
			menuBuilder.prepareCommonMenu(uClassifier, menu);
			showMenu(menu, mouseevent);
		}else if(SysMLUtil.isQuantityKind(uClassifier)){
			menu = menuBuilder.getPopupMenu("projectview.popupmenu.quantitykind");
			menuBuilder.prepareClassifierMenu(uClassifier, menu);
			menuBuilder.prepareObservableMenu((IExObservable) uClassifier, menu);
			menuBuilder.prepareClassMenu(menu);
			menuBuilder.prepareSharedMenu(menu);
			menuBuilder.prepareElementMenu((UModelElement) uClassifier, menu);
			menuBuilder.prepareCommonMenu(uClassifier, menu);
			showMenu(menu, mouseevent);
		}else{
			// A classifier that none of the six checks accept gets the inherited menu, untouched.
			super.showClassifierPopup(uClassifier, mouseevent);
		}
	}

	@Override
	protected void showDiagramPopup(UDiagram uDiagram, MouseEvent mouseevent) {
		PopupMenu menu = null;
		// The internal block diagram check comes before the block definition check, so a diagram
		// passing both gets the internal block menu.
		if(SysMLUtil.isInternalBlockDiagram(uDiagram)){
			menu = menuBuilder.getPopupMenu("projectview.popupmenu.internal_block_diagram");
			// Diagram menus fill only the observable, element and common sections; the classifier,
			// class and shared sections are skipped.
			menuBuilder.prepareObservableMenu((IExObservable) uDiagram, menu);
			menuBuilder.prepareElementMenu((UModelElement) uDiagram, menu);
			menuBuilder.prepareCommonMenu((UModelElement) uDiagram, menu);
			showMenu(menu, mouseevent);
		}else if(SysMLUtil.isBlockDefinitionDiagram(uDiagram)){
			menu = menuBuilder.getPopupMenu("projectview.popupmenu.block_definition_diagram");
			menuBuilder.prepareObservableMenu((IExObservable) uDiagram, menu);
			menuBuilder.prepareElementMenu((UModelElement) uDiagram, menu);
			menuBuilder.prepareCommonMenu((UModelElement) uDiagram, menu);
			showMenu(menu, mouseevent);
		}else{
			// Any other diagram kind keeps the inherited popup.
			super.showDiagramPopup(uDiagram, mouseevent);
		}

	}

	@Override
	protected void showAttributePopup(UAttribute uAttribute, MouseEvent mouseEvent) {
		PopupMenu menu = null;
		// Constraint parameters get the leanest menu here: only the observable and common
		// sections, with no element section.
		if(SysMLUtil.isConstraintParameter(uAttribute)){
			menu  = menuBuilder.getPopupMenu("projectview.popupmenu.constraint_parameter");
			menuBuilder.prepareObservableMenu((IExObservable) uAttribute, menu);
			menuBuilder.prepareCommonMenu(uAttribute, menu);
			showMenu(menu, mouseEvent);
		}else{
			// An attribute that is not a constraint parameter keeps the inherited popup.
			super.showAttributePopup(uAttribute, mouseEvent);
		}
	}
}
