/*
 * Swing diagram editor peer that reworks popup menus for SysML classifiers. For a block, interface
 * block, constraint block or value type, it finds the delete and set-font-color parents by a
 * kind-specific key. It then refills their named submenus with one item per feature, each command
 * being a fixed key plus the feature's index in its list. Other classifiers get the inherited
 * behavior. Item-flow connectors also get their own popup, part and reference association ends get
 * SysML labels, and association ends typed by a constraint block get constraint-parameter delete
 * items.
 */
package com.fenralia.astah.extension.sysml.view.swing;

import JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramEditorPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.sysml.model.BlockPresentationUtil;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import unnamed.PopupMenu;
import unnamed.SwingPopupMenu;

public class SysmlSwingDiagramEditorPeer extends SwingDiagramEditorPeer {
    
    
    /**
     * popup must be a SwingPopupMenu whose component is a JPopupMenu, since both casts are
     * unchecked. The kind checks run in order, so a classifier matching several takes the first
     * key, block first.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void addAttributeMenuItems(UClassifier node, PopupMenu popup) {
        
        SwingPopupMenu popupMenu = (SwingPopupMenu) popup;
        JPopupMenu pm = (JPopupMenu) popupMenu.getComponent();
        MenuElement[] elements = pm.getSubElements();
        
        MenuElement[] deleteMenu = null;
        MenuElement[] fontItem = null;
        String deleteKey = null;
        String fontKey = null;
        
        if (SysMLUtil.isBlock(node) ) {
            deleteKey = "diagramview.popupmenu.delete_element_for_block";
            fontKey = "diagramview.popupmenu.set_font_color_for_block";
        } else if (SysMLUtil.isInterfaceBlock(node)) {
            deleteKey = "diagramview.popupmenu.delete_element_for_interfaceblock";
            fontKey = "diagramview.popupmenu.set_font_color_for_interfaceblock";
        } else if (SysMLUtil.isConstraintBlock(node)) {
            deleteKey = "diagramview.popupmenu.delete_element_for_constraintblock";
            fontKey = "diagramview.popupmenu.set_font_color_for_constraintblock";
        } else if (SysMLUtil.isValueType(node)) {
            deleteKey = "diagramview.popupmenu.delete_element_for_valuetype";
            fontKey = "diagramview.popupmenu.set_font_color_for_valuetype";
        } else {
            super.addAttributeMenuItems(node, popup);
            return;
        }
            
        // The delete and font parents are handled independently, so a missing delete parent does
        // not stop the font items.
        deleteMenu = findSubElements(elements, deleteKey);
        if (deleteMenu != null) {
            // Commands append the list index. For example, two flow properties give
            // ".../DeleteSysmlFromModel%flow_property0" and "...%flow_property1", so the command
            // side resolves features by the same list order.
            List flowproperty = SysMLUtil.getFlowProperties(node);
            addMenuItems(flowproperty, deleteMenu, "diagramview.popupmenu.delete_flow_property", "com.fenralia.astah.extension.sysml.control.DeleteSysmlFromModel%flow_property");

            // Every lister runs whatever the classifier kind. Submenus absent from this popup are
            // skipped inside addMenuItems, and present ones with no features get the empty item.
            List constraintParams = SysMLUtil.getConstraintParameters(node);
            addMenuItems(constraintParams, deleteMenu, "diagramview.popupmenu.delete_constraint_parameter_on_constraint_property", "com.fenralia.astah.extension.sysml.control.DeleteSysmlFromModel%attribute");

            List structuralFeatures = SysMLUtil.getPartsFromBlock(node);
            addMenuItems(structuralFeatures, deleteMenu, "diagramview.popupmenu.delete_block_part", "com.fenralia.astah.extension.sysml.control.DeleteSysmlFromModel%part");

            structuralFeatures = SysMLUtil.getReferencesFromBlock(node);
            addMenuItems(structuralFeatures, deleteMenu,  "diagramview.popupmenu.delete_block_reference", "com.fenralia.astah.extension.sysml.control.DeleteSysmlFromModel%reference");

            structuralFeatures = SysMLUtil.getValueProperties(node);
            addMenuItems(structuralFeatures, deleteMenu, "diagramview.popupmenu.delete_block_value", "com.fenralia.astah.extension.sysml.control.DeleteSysmlFromModel%block_value");

            // The same constraint-parameter list also feeds the earlier submenu, under a different
            // menu key and command suffix.
            List constraintParameters = SysMLUtil.getConstraintParameters(node);
            addMenuItems(constraintParameters, deleteMenu, "diagramview.popupmenu.delete_constraint_parameter", "com.fenralia.astah.extension.sysml.control.DeleteSysmlFromModel%constraint_parameter");

            List properties = SysMLUtil.getValueTypeProperties(node);
            addMenuItems(properties, deleteMenu, "diagramview.popupmenu.delete_property", "com.fenralia.astah.extension.sysml.control.DeleteSysmlFromModel%valuetype_property");
            
        }
        
        fontItem = findSubElements(elements, fontKey);
        if (fontItem != null) {
            
            List flowproperty = SysMLUtil.getFlowProperties(node);
            addMenuItems(flowproperty, fontItem, "diagramview.popupmenu.set_font_color_flow_property", "com.fenralia.astah.extension.sysml.control.SetSysmlFontColor%flow_property");

            List structuralFeatures = SysMLUtil.getPartsFromBlock(node);
            addMenuItems(structuralFeatures, fontItem, "diagramview.popupmenu.set_font_color_block_part", "com.fenralia.astah.extension.sysml.control.SetSysmlFontColor%block_part");

            structuralFeatures = SysMLUtil.getReferencesFromBlock(node);
            addMenuItems(structuralFeatures, fontItem,  "diagramview.popupmenu.set_font_color_block_reference", "com.fenralia.astah.extension.sysml.control.SetSysmlFontColor%block_reference");

            structuralFeatures = SysMLUtil.getValueProperties(node);
            addMenuItems(structuralFeatures, fontItem, "diagramview.popupmenu.set_font_color_block_value", "com.fenralia.astah.extension.sysml.control.SetSysmlFontColor%block_value");

            List constraintParameters = SysMLUtil.getConstraintParameters(node);
            addMenuItems(constraintParameters, fontItem, "diagramview.popupmenu.set_font_color_constraint_parameter", "com.fenralia.astah.extension.sysml.control.SetSysmlFontColor%constraint_parameter");

            List valuetypeProperties = SysMLUtil.getValueTypeProperties(node);
            addMenuItems(valuetypeProperties, fontItem, "diagramview.popupmenu.set_font_color_valuetype_property", "com.fenralia.astah.extension.sysml.control.SetSysmlFontColor%valuetype_property");

        }
        
    }
    
    /**
     * Same kind dispatch as addAttributeMenuItems. The entries come from the classifier's
     * behavioral features and use the plain "DeleteFromModel%method" and "SetFontColor%method"
     * commands with the index appended.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void addOperationMenuItems(UClassifier node, PopupMenu popup) {
        
        SwingPopupMenu popupMenu = (SwingPopupMenu) popup;
        JPopupMenu pm = (JPopupMenu) popupMenu.getComponent();
        MenuElement[] elements = pm.getSubElements();
        
        List methods = node.getBehavioralFeatures();
        
        MenuElement[] deleteMenu = null;
        MenuElement[] fontItem = null;
        String deleteKey = null;
        String fontKey = null;
        
        if (SysMLUtil.isBlock(node) ) {
            deleteKey = "diagramview.popupmenu.delete_element_for_block";
            fontKey = "diagramview.popupmenu.set_font_color_for_block";
        } else if (SysMLUtil.isInterfaceBlock(node)) {
            deleteKey = "diagramview.popupmenu.delete_element_for_interfaceblock";
            fontKey = "diagramview.popupmenu.set_font_color_for_interfaceblock";
        } else if (SysMLUtil.isConstraintBlock(node)) {
            deleteKey = "diagramview.popupmenu.delete_element_for_constraintblock";
            fontKey = "diagramview.popupmenu.set_font_color_for_constraintblock";
        } else if (SysMLUtil.isValueType(node)) {
            deleteKey = "diagramview.popupmenu.delete_element_for_valuetype";
            fontKey = "diagramview.popupmenu.set_font_color_for_valuetype";
        } else {
            super.addOperationMenuItems(node, popup);
            return;
        }
        
        deleteMenu = findSubElements(elements, deleteKey);
        if (deleteMenu != null) {
            addMenuItems(methods, deleteMenu, "diagramview.popupmenu.delete_method", "DeleteFromModel%method");
        }
        
        fontItem = findSubElements(elements, fontKey);
        if (fontItem != null) {
            addMenuItems(methods, fontItem, "diagramview.popupmenu.set_font_color_class.operation", "SetFontColor%method");
        }
        
    }
    
    /**
     * Rebuilds one submenu from featureList. Nothing happens if menuKey is not in the popup. An
     * empty list leaves a single createEmptyItem() item instead of an empty menu.
     */
    private void addMenuItems(List featureList, MenuElement[] parentMenu, String menuKey, String commandKey) {

        JMenu menu = findMenu(parentMenu, menuKey);
        if (menu == null) {
            return;
        }
        
        // Clearing first keeps items from earlier popups from piling up when the same menu is
        // reopened.
        menu.removeAll();
        
        for (int i = 0; i < featureList.size(); i++) {
            UElement feature = (UElement) featureList.get(i);
            menu.add(createMenuItem(getMenuLabel(feature), commandKey + i));
        }
        // Checked after the loop. An empty featureList leaves zero components, so exactly one
        // empty item is added.
        if (menu.getMenuComponentCount() == 0) {
            menu.add(createEmptyItem());
        }

    }
    
    @Override
    public PopupMenu createRelationPopup(IUPresentation ipresentation, UElement object) {

        PopupMenu menu;
        
        // Only connectors that SysMLUtil identifies as item flows get the dedicated popup. Every
        // other relation uses the inherited one.
        if (object instanceof UConnector && SysMLUtil.isItemFlow(object)) {
            menu = createPopup("diagramview.popupmenu.itemflow_popup");
        } else {
            menu = super.createRelationPopup(ipresentation, object);
        }
            
        return menu;
        
    }
    
    @Override
    protected String getMenuLabel(UElement object) {
        // Parts are checked before references, so an end matching both gets the part display
        // string.
        if (object instanceof UAssociationEnd) {
            if (SysMLUtil.isBlockPartsAssociationEnd((UAssociationEnd) object)) {
                return BlockPresentationUtil.getPartDisplayString(object);
            }
            if (SysMLUtil.isBlockReferenceAssociationEnd((UAssociationEnd) object)) {
                return BlockPresentationUtil.getReferenceDisplayString(object);
            }
        }
        
        return super.getMenuLabel(object);
    }
    
    @Override
    public void addAssociationEndMenuItems(UAssociationEnd assoc, PopupMenu popup) {
        
        SwingPopupMenu popupMenu = (SwingPopupMenu) popup;
        JPopupMenu pm = (JPopupMenu) popupMenu.getComponent();
        MenuElement[] elements = pm.getSubElements();
        
        // The end's type supplies the features. Only a constraint block type adds items, and any
        // other type leaves the popup untouched.
        UClassifier type = assoc.getType();
        List attributes = type.getStructuralFeatures();
        
        if (SysMLUtil.isConstraintBlock(type)) {
            String key = "diagramview.popupmenu.delete_constraint_parameter";
            String value = "com.fenralia.astah.extension.sysml.control.DeleteSysmlFromModel%attribute";
            addConstraintParameterItems(attributes, elements, key, value);
        }
        
    }

    private void addConstraintParameterItems(List featureList, MenuElement[] parentMenu, String menuKey, String commandKey) {

        // If the list is empty, does not start with an attribute, or its first attribute is not
        // owned by a constraint block, the submenu keeps only the createEmptyItem() item.
        if (!(featureList.size() > 0 && featureList.get(0) instanceof UAttribute) || !SysMLUtil.isConstraintBlock(((UAttribute) featureList.get(0)).getOwner())) {
            JMenuItem item = findMenu(parentMenu, menuKey);
            if (item != null) {
                item.removeAll();
                item.add(createEmptyItem());
            }
            return;
        }
        
        JMenuItem item = findMenu(parentMenu, menuKey);
        if (item == null) {
            return;
        }
        item.removeAll();

        boolean isExists = false;
        
        // Command indexes keep each feature's position in the full featureList, not its position
        // among parameters. For example, features [param a, attribute b, param c] give
        // ".../DeleteSysmlFromModel%attribute0" and "...%attribute2".
        for (int i = 0; i < featureList.size(); i++) {            
            if (SysMLUtil.isConstraintParameter(featureList.get(i))) {
                UElement feature = (UElement) featureList.get(i);
                item.add(createMenuItem(getMenuLabel(feature), commandKey + i));
                isExists = true;
            }
        }
        // Non-empty lists holding no constraint parameter still end with the single empty item.
        if (!isExists) {
            item.add(createEmptyItem());
        }

    }

}
