/*
 * Extends the SysML mind-map-to-UML conversion with the GSN node kinds. createElementByType
 * compares the target label, ignoring case, against seven localized labels and builds the matching
 * GSN element through GsnModelFactory. Any other label falls through to the SysML parent.
 * isModelElementType accepts the same seven labels, and presentations for the new elements are
 * made through CreateGsnModelPresentationCommand.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.gsn.model.GsnModelFactory;
import com.fenralia.astah.extension.sysml.control.SysmlAdvancedConvertToUMLCommand;

@SuppressWarnings({"unchecked", "rawtypes"})
public class GsnAdvancedConvertToUMLCommand extends
		SysmlAdvancedConvertToUMLCommand {

	@Override
	protected UModelElement createElementByType(Object source, UPackage parentPackage,
			String newName, String target) {
		String elementName = newName;
		// Labels are compared ignoring case against localized resource strings. The checks here
		// must stay in step with isModelElementType(String) below.
		if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.goal.label"))) {
			// model is an inherited field, and each branch stores the new element there as well as
			// returning it. The third factory argument is always null here, and the new element's
			// name is the given newName.
			model = GsnModelFactory.createGoal(entityStore, parentPackage, null, elementName);
			return model;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.strategy.label"))) {
			model = GsnModelFactory.createStrategy(entityStore, parentPackage, null, elementName);
			return model;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.solution.label"))) {
			model = GsnModelFactory.createSolution(entityStore, parentPackage, null, elementName);
			return model;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.context.label"))) {
			model = GsnModelFactory.createContext(entityStore, parentPackage, null, elementName);
			return model;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.justification.label"))) {
			model = GsnModelFactory.createJustification(entityStore, parentPackage, null, elementName);
			return model;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.assumption.label"))) {
			model = GsnModelFactory.createAssumption(entityStore, parentPackage, null, elementName);
			return model;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.module.label"))) {
			model = GsnModelFactory.createModule(entityStore, parentPackage, null, elementName);
			return model;
		}
		// Labels matching none of the seven GSN kinds are handled by the SysML parent, which may
		// create a non-GSN element.
		return super.createElementByType(source, parentPackage, newName, target);
	}

	@Override
	protected boolean isModelElementType(String target) {
		// Returns true for the goal, strategy, solution, context, justification, assumption and
		// module labels, then defers to the parent for the rest.
		if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.goal.label"))) {
			return true;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.strategy.label"))) {
			return true;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.solution.label"))) {
			return true;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.context.label"))) {
			return true;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.justification.label"))) {
			return true;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.assumption.label"))) {
			return true;
		} else if (target.equalsIgnoreCase(localize("ui.mindmap_topic_uml_convert.module.label"))) {
			return true;
		}
		return super.isModelElementType(target);
	}

	@Override
	protected IJomtPresentation createPresentationFor(UDiagram targetDiagram, UModelElement model) {
		// Every element converted through this command gets its presentation from the GSN
		// presentation factory, whatever its kind.
		return CreateGsnModelPresentationCommand.createPresentation(targetDiagram, model, false);
	}

	@Override
	protected String getTopicText(IMMTopicPresentation presentation) {
		// Uses the topic presentation's text as it stands, in place of the parent's topic-text
		// handling.
		return presentation.getText();
	}

}
