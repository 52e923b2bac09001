/*
 * Deletes the unit attribute of the first selected value type inside a single project transaction.
 * The nested SysML delete command is told not to open its own transaction, so the deletion and the
 * containment cleanup after it commit or abort together.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.HashSet;
import java.util.Set;

import unnamed.AbstractCommand;

public class DeleteUnitAttributeCommand extends AbstractCommand {

	@Override
	public void execute() {
		try {
			// Failures before the transaction starts, such as an empty project or a missing frame,
			// reach the outer catch and only show an error.
			EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
			// May be null when nothing suitable is selected; there is then nothing to delete.
			UAttribute property = getSelectedValueTypeAttribute();
			if (property == null)
				return;

			try {
				store.beginTransaction();
				Set set = new HashSet();
				set.add(property);

				DeleteSysmlFromModelCommand command = new DeleteSysmlFromModelCommand();
				// The nested command runs inside this transaction; if it opened its own, the
				// begin/end pair here would no longer cover it.
				command.setUseTransaction(false);
				command.setElements(set);
				callCommand(command);

				// Runs after the deletion and before endTransaction, so the cleanup is committed
				// in the same transaction.
				ContainmentUtil.afterRemove(property);
				store.endTransaction();
			} catch (Exception e) {
				MessageDialogs.showError(e);
				// Any exception inside the transaction, including BadTransactionException, aborts it.
				store.abortTransaction();
			}

		} catch (Exception e) {
			MessageDialogs.showError(e);
		}

	}

	/**
	 * Scans the selection in order and stops at the first value type. It returns null when there
	 * is no active frame, the selection is empty, or no selected element is a value type.
	 */
	private UAttribute getSelectedValueTypeAttribute() {
		ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
		if (frame == null)
			return null;

		Object[] selected = frame.getSelectedModels();
		if (selected == null || selected.length == 0)
			return null;

		UAttribute result = null;
		for (int i = 0; i < selected.length; i++) {
			UElement element = ((PresentationHolder) selected[i]).getElement();
			if (SysMLUtil.isValueType(element)) {
				result = SysMLUtil.getAttributeUnit((UModelElement) element);
				break;
			}
		}
		return result;
	}

}
