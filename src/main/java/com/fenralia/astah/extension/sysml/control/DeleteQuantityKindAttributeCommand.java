/*
 * Deletes the QuantityKind attribute of a Unit or ValueType selected in the current diagram.
 * execute finds the attribute and removes it through DeleteSysmlFromModelCommand inside its own
 * transaction, then calls ContainmentUtil.afterRemove. A failure inside the transaction is shown
 * and the transaction is aborted.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.HashSet;
import java.util.Set;

import unnamed.AbstractCommand;

public class DeleteQuantityKindAttributeCommand extends AbstractCommand {

	public DeleteQuantityKindAttributeCommand() {
	}

	@Override
	public void execute() {
		try {
			EntityStore es = ProjectHolder.getCurrentProject().doc;
			UAttribute selectedAttr = getSelectedQuantityKindAttribute();
			// No diagram, an empty selection or no matching attribute ends the command here,
			// before a transaction starts.
			if (selectedAttr == null) {
				return;
			}
			try {
				es.beginTransaction();

				DeleteSysmlFromModelCommand dslc = new DeleteSysmlFromModelCommand();
				Set removeSet = new HashSet();
				removeSet.add(selectedAttr);
				// The delete command joins this transaction, so the removal and afterRemove are
				// committed or aborted together.
				dslc.setUseTransaction(false);
				dslc.setElements(removeSet);
				callCommand(dslc);
				// afterRemove runs after the delete command and before endTransaction.
				ContainmentUtil.afterRemove(selectedAttr);

				es.endTransaction();
			} catch (Exception ex) {
				MessageDialogs.showException(ex);
				es.abortTransaction();
			}

		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

	private UAttribute getSelectedQuantityKindAttribute() {
		DiagramView dview = AppContext.application.getCurrentDiagramView();
		if (dview == null) {
			return null;
		}
		Object[] selectedModels = dview.getSelectedModels();
		if (selectedModels == null || selectedModels.length == 0) {
			return null;
		}
		// 選択中の Unit または ValueType から QuantityKind 属性を取得
		UAttribute parent = null;
		// Only the first Unit or ValueType in the selection counts, and the loop stops there even
		// if getAttributeQuantityKind returns null; for a selection of [Block, Unit U, ValueType
		// V], U's attribute is returned.
		for (int i = 0; i < selectedModels.length; i++) {
			// Every selected model is cast to PresentationHolder; another type would throw
			// ClassCastException, which the outer handler in execute shows.
			PresentationHolder selectedElementPresentation = (PresentationHolder) selectedModels[i];
			UElement ue = selectedElementPresentation.getElement();
			if (SysMLUtil.isUnit(ue) || SysMLUtil.isValueType(ue)) {
				parent = SysMLUtil.getAttributeQuantityKind((UModelElement) ue);
				break;
			}
		}
		return parent;
	}
}
