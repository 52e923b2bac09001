/*
 * Maps the selected row of a flow property tab to the flow property that a property view opens
 * for.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenAttributePropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.FlowPropertyTab;

import java.util.List;

import unnamed.ModelTab;

public class OpenBlockFlowPropertyViewCommand extends OpenAttributePropertyViewCommand {

	@Override
	protected UModelElement findModelElement() {
		ModelTab tab = getCurrentModelTab();
		if (!(tab instanceof FlowPropertyTab))
			return super.findModelElement();
		FlowPropertyTab table = (FlowPropertyTab) tab;
		int index = table.getTable().getSelectedRow();
		List flowProperties = SysMLUtil.getFlowProperties((UClassifier) table.getModel());
		// The row index is used as a position in the classifier's flow property list, so row 1
		// gives the second flow property. A negative or too large index returns null rather than
		// falling back to the superclass.
		if (0 <= index && index < flowProperties.size()) {
			return (UModelElement) flowProperties.get(index);
		}
		return null;
	}
}
