/*
 * Picks the model element that a property view opens for on an attribute property table.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenAttributePropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.AttributePropertyTable;

import java.util.Iterator;

import unnamed.AttributeTable;
import unnamed.ModelTab;

public class OpenBlockAttributePropertyViewCommand extends OpenAttributePropertyViewCommand {
	@Override
	protected UModelElement findModelElement() {
		ModelTab tab = getCurrentModelTab();
		if (!(tab instanceof AttributePropertyTable))
			return super.findModelElement();
		AttributeTable table = (AttributeTable) tab;
		// For a value type the first attribute from the table's iterator is used, and null when
		// the table has none. Other classifiers and other tabs fall back to the superclass.
		if (SysMLUtil.isValueType((UClassifier) table.getModel())) {
			Iterator it = table.getAttributes();
			if (it.hasNext())
				return (UModelElement) it.next();
			else
				return null;
		}
		return super.findModelElement();
	}
}
