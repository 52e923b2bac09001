/*
 * Handles Enter in the diagram editor with SysML cases. While text is being edited in a cell whose
 * part name is "jude.sysml.unit.symbol", the typed text is applied as a direct edit and the base
 * command is skipped; in every other case the base command runs. createFromElement chooses which
 * command creates the new feature next to the given element, passing false as the second argument,
 * and falls back to the base behaviour for elements it does not recognise.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFeatureCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedEnterCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlDgmEditorPressedEnterCommand extends DgmEditorPressedEnterCommand {
	@Override
	public void execute() {
		DiagramView view = AppContext.application.getCurrentDiagramView();
		PresentationElement presentation = view.getEditingElement();
		if (presentation != null) {
			// The editor text is captured before SysMLUtil.setSelectedString runs and is the value
			// handed to applyDirectEdit.
			String selectedString = presentation.getTextEditor().getText();
			Object hit = presentation.getHolder();
			if (hit instanceof PresentationHolder && ((PresentationHolder)hit).getPartName() != null) {
				String ctype = ((PresentationHolder)hit).getPartName();
				if (ctype.equals("jude.sysml.unit.symbol")) {
					SysMLUtil.setSelectedString(presentation, hit);
					applyDirectEdit(view, presentation, (PresentationHolder)hit, selectedString);
					return;
				}
			}
		}
		super.execute();
	}

	@Override
	protected void createFromElement(UModelElement model) {
		// The order of checks decides the command: unit and quantity kind attributes are tested
		// first so they create nothing even if a later test would match, and flow properties win
		// over value properties.
		if (SysMLUtil.isUnitAttribute(model) || SysMLUtil.isQuantityKindAttribute(model)) {
			// unit and quantity kind attributes are not created from the editor
		} else if (SysMLUtil.isFlowProperty(model)) {
			CreateFeatureCommand command = new CreateFlowPropertyAttributeFromDgmCommand();
			command.setSourceElement(model, false);
			callCommand(command);
		} else if (SysMLUtil.isValueProperty(model)) {
			CreateFeatureCommand command = new CreateValuePropertyAttributeFromDgmCommand();
			command.setSourceElement(model, false);
			callCommand(command);
		} else if (model instanceof UAttribute && SysMLUtil.isValueType(((UAttribute)model).getOwner())) {
			CreateFeatureCommand command = createValueTypeCommand();
			command.setSourceElement((UAttribute)model, false);
			callCommand(command);
		} else if (model instanceof UAttribute && SysMLUtil.isConstraintParameter(model)) {
			CreateConstraintParameterFromDgmCommand command = new CreateConstraintParameterFromDgmCommand();
			command.setSourceElement(model, false);
			callCommand(command);
		} else if (model instanceof UConstraint) {
			CreateSysmlConstraintFromDgmCommand command = new CreateSysmlConstraintFromDgmCommand();
			command.setInsertionPoint(model, false);
			callCommand(command);
		} else {
			super.createFromElement(model);
		}
    }

	protected CreateFeatureCommand createValueTypeCommand() {
		return new CreateValueTypeAttributeFromDgmCommand();
	}
	
	@Override
	protected void setSelectedString(PresentationElement presentation, Object cellHolder) {
		SysMLUtil.setSelectedString(presentation, cellHolder);
	}
}
