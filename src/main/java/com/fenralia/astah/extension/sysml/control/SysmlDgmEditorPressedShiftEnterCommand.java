/*
 * Handles Shift+Enter in the diagram editor for SysML elements. createFromElement walks the same
 * ordered checks as the Enter command: unit and quantity kind attributes create nothing, then flow
 * properties, value properties, value-type attributes, constraint parameters and constraints each
 * get their own creation command, and anything else goes to the base behaviour. Every SysML branch
 * passes true as the second argument to setSourceElement or setInsertionPoint. Selected text is
 * set through SysMLUtil.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateFeatureCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedShiftEnterCommand;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlDgmEditorPressedShiftEnterCommand extends DgmEditorPressedShiftEnterCommand {
	@Override
	protected void createFromElement(UModelElement model) {
		// Unit and quantity kind checks come first, so those attributes are never handed to a
		// later branch.
		if (SysMLUtil.isUnitAttribute(model) || SysMLUtil.isQuantityKindAttribute(model)) {
			// unit and quantity kind attributes are not created from the editor
		} else if (SysMLUtil.isFlowProperty(model)) {
			CreateFeatureCommand command = new CreateFlowPropertyAttributeFromDgmCommand();
			command.setSourceElement(model, true);
			callCommand(command);
		} else if (SysMLUtil.isValueProperty(model)) {
			CreateFeatureCommand command = new CreateValuePropertyAttributeFromDgmCommand();
			command.setSourceElement(model, true);
			callCommand(command);
		} else if (model instanceof UAttribute && SysMLUtil.isValueType(((UAttribute)model).getOwner())) {
			CreateFeatureCommand command = createValueTypeCommand();
			command.setSourceElement((UAttribute)model, true);
			callCommand(command);
		} else if (model instanceof UAttribute && SysMLUtil.isConstraintParameter(model)) {
			CreateConstraintParameterFromDgmCommand command = new CreateConstraintParameterFromDgmCommand();
			command.setSourceElement(model, true);
			callCommand(command);
		} else if (model instanceof UConstraint) {
			CreateSysmlConstraintFromDgmCommand command = new CreateSysmlConstraintFromDgmCommand();
			command.setInsertionPoint(model, true);
			callCommand(command);
		} else {
			super.createFromElement(model);
		}
    }

	/**
	 * Protected so a subclass can return another command for attributes owned by a value type.
	 */
	protected CreateFeatureCommand createValueTypeCommand() {
		return new CreateValueTypeAttributeFromDgmCommand();
	}
	
	@Override
	protected void setSelectedString(PresentationElement presentation, Object cellHolder) {
		SysMLUtil.setSelectedString(presentation, cellHolder);
	}
}
