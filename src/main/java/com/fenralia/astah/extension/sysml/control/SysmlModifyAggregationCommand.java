/*
 * Applies SysML rules after the aggregation kind of an association changes. A composite end typed
 * by a constraint block gets the constraint property stereotype if it lacks one; any other end has
 * its stereotype's simple model removed. A changed end also has invalid part presentations removed
 * through SysMLUtil.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyAggregationCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

public class SysmlModifyAggregationCommand extends ModifyAggregationCommand {
	@Override
	protected void onAssociationChanged(UAssociation association) {
		// Making an end composite toward a constraint block turns it into a constraint property,
		// while a non-composite end loses its stereotype when getSimpleUml returns one.
		for (UAssociationEnd end : (List<UAssociationEnd>)association.getConnections()) {
			if (end.isComposite() && SysMLUtil.isConstraintBlock(end.getType())) {
				if (!SysMLUtil.isConstraintProperty(end)) {
					SysMLUtil.setConstraintPropertyStereotype(AppContext.ProjectHolder.getCurrentProject().doc, end);
				}
				continue;
			}

			SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(end.getStereotype());
			if (simpleUml != null) {
				simpleUml.remove();
			}
		}
	}

	@Override
	protected void onAssociationEndChanged(UAssociationEnd end) {
		SysMLUtil.removeInvalidPartPresentationsExtra(AppContext.ProjectHolder.getCurrentProject().doc, end);
	}
}
