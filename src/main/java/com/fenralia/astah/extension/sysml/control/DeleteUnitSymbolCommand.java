/*
 * Clears the unit symbol of the unit selected first by setting its tagged value to an empty
 * string. Only the first selected model is examined, and nothing happens when that tag is absent
 * or already empty.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ChangeTaggedValueCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelUpdateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.AbstractCommand;

public class DeleteUnitSymbolCommand extends AbstractCommand {

	@Override
	public void execute() {
		try {
			Object[] selectedModel = AppContext.application.getActiveViewFrame().getSelectedModels();
			if (selectedModel == null || selectedModel.length == 0 || !(selectedModel[0] instanceof PresentationHolder))
				return;

			UClassifier unit = null;
			// A first selected element that is not a classifier leaves unit null for the isUnit
			// check.
			if ((((PresentationHolder) selectedModel[0]).getElement() instanceof UClassifier))
				unit = (UClassifier) ((PresentationHolder) selectedModel[0]).getElement();

			if (!SysMLUtil.isUnit(unit))
				return;

			UTaggedValue value = unit.getTaggedValue("jude.sysml.unit.symbol");
			// An already empty body returns early, so running the command twice changes the model
			// only once.
			if (value == null || value.getValue().getBody().equals(""))
				return;

			ModelUpdateCommand command = new ModelUpdateCommand();
			callCommand(command);

			if (AppContext.application != null) {
				// Ends any edit in progress in the property view before the tagged value is
				// changed.
				ViewManager.getInstance().getMainFrame().getPropertyView().stopEditing();
			}

			ChangeTaggedValueCommand command2 = new ChangeTaggedValueCommand();
			command2.setModelElement(unit);
			command2.setTaggedValue(value);
			// The tag name comes from the existing tagged value, so the same tag is rewritten
			// rather than a new one added.
			command2.setTagName(value.getTag().body);
			command2.setTagValue("");
			callCommand(command2);

		} catch (Exception e) {
			MessageDialogs.showError(e);
		}
	}

}
