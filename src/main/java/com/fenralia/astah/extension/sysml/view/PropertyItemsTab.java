/*
 * Property item tab that shows only a fixed list of fields and sends its type button to a SysML
 * set-type command. initComponents installs a value-type filter before the inherited components
 * are built. initPanel then hides every label and named component that is not listed in
 * addItemLabelKeys. setUpdating also enables or disables the type action.
 */
package com.fenralia.astah.extension.sysml.view;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

import unnamed.CommandAction;
import unnamed.ItemsTab;

public class PropertyItemsTab extends ItemsTab {
	
	protected CommandAction setTypeAction = null;

	@Override
	protected void initPanel() {
		super.initPanel();
		
		// Updating is switched off while components are hidden and back on afterwards, which also
		// re-enables setTypeAction.
		setUpdating(false);
		hideUnlistedComponents();
		setUpdating(true);
	}

	@Override
	protected void initComponents() {
		// create panel
		createPanel();
		
		// component
		super.initComponents();

		// Type button
		setTypeAction = new CommandAction(
	        "com.fenralia.astah.extension.sysml.control.SetPropertiesTypeFromPropView");
		typeButton.addActionListener(setTypeAction);
	}
	
	protected void createPanel(){
		// Called before super.initComponents, so typeFilter is already set when the inherited
		// components are built.
		typeFilter = new ValueTypeSelectionFilter(this);
	}
	
	/** 一覧にない項目を非表示にする */
	private void hideUnlistedComponents() {
	    List itemLabelKeys = new ArrayList();
	    addItemLabelKeys(itemLabelKeys);

	    List itemLables = new ArrayList();
	    for (Iterator iter = itemLabelKeys.iterator(); iter.hasNext();) {
	        String element = (String) iter.next();
	        itemLables.add(getResourceString(element));
	    }

	    // Labels are matched by their localized text, and other components by their name against
	    // the raw keys; components with no name stay visible. For example, a JLabel showing the
	    // localized name label stays, while a component named with an unlisted key is hidden.
	    for (Component comp : contentPanel.getComponents()) {
	        if (comp instanceof JLabel && !itemLables.contains(((JLabel) comp).getText())) {
	            comp.setVisible(false);
	        } else if (comp.getName() != null
	                && !itemLabelKeys.contains(comp.getName())) {
	            comp.setVisible(false);
	        }
	    }
	}

	/**
	 * Six keys are listed here. Subclasses can override this method to change which fields stay
	 * visible.
	 */
	protected void addItemLabelKeys(List list) {
	    list.add("projectview.item.name.label");
	    list.add("projectview.item.type.label");
	    list.add("projectview.item.derived.label");

	    list.add("projectview.item.multiplicity.label");
	    list.add("projectview.item.initial_value.label");
	    list.add("projectview.item.definition.label");
	}
	
	/** @see unnamed.ItemsTab#setUpdating */
	@Override
	public void setUpdating(boolean ative){
		super.setUpdating(ative);

		// setUpdating can run from super.initComponents before setTypeAction is created, so null
		// must be tolerated.
		if (setTypeAction != null){
		    setTypeAction.setEnabled(ative);
		}
	}
}
