/*
 * Maps the selected row of a constraint parameter tab to the constraint parameter that a property
 * view opens for.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenAttributePropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.ConstraintParameterTab;

import java.util.List;

import unnamed.ModelTab;

public class OpenConstraintParameterPropertyViewCommand extends OpenAttributePropertyViewCommand {
	@Override
	protected UModelElement findModelElement() {
		ModelTab tab = getCurrentModelTab();
		if (!(tab instanceof ConstraintParameterTab))
			return super.findModelElement();
		ConstraintParameterTab table = (ConstraintParameterTab) tab;
		int index = table.getTable().getSelectedRow();
		List parameters = SysMLUtil.getConstraintParameters((UClassifier) table.getModel());
		// The row is used as a position in the classifier's constraint parameter list, so row 0
		// gives the first parameter. An index outside the list, including a negative one, returns
		// null without a fallback to the superclass.
		if (0 <= index && index < parameters.size()) {
			return (UModelElement) parameters.get(index);
		}
		return null;
	}
}
