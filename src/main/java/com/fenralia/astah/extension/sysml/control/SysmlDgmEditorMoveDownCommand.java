/*
 * Moves the single selected diagram element one step down, adding SysML rules on top of the base
 * move-down command. An attribute may only move down when the next structural feature of its owner
 * has the same feature order index from SysMLUtil, so features of different kinds stay grouped;
 * otherwise the command does nothing. A constraint is reordered inside a transaction through the
 * simple model of its first constrained element. Any other selection, and an attribute that passes
 * the check, goes to the base command.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorMoveDownCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlDgmEditorMoveDownCommand extends DgmEditorMoveDownCommand {
	@Override
	public void execute() {
		UModelElement model = getSelectedModel(AppContext.application.getCurrentDiagramView().getSelectedModels());
		if (model instanceof UAttribute) {
			UAttribute attr = (UAttribute)model;
			int index = attr.getOwner().getStructuralFeatures().indexOf(attr);
			// A last attribute has no neighbour to compare and falls through to the base command;
			// with three features and the attribute at index 2, 3 < 3 is false.
			if (index + 1 < attr.getOwner().getStructuralFeatures().size()) { // 次の要素が存在する場合
				if (SysMLUtil.getFeatureOrderIndex(attr.getOwner().getStructuralFeatures().get(index + 1)) != SysMLUtil.getFeatureOrderIndex(model)) { // 次の要素が異なる種別の場合
					return;	// 移動不可
				}
			}
		} else if (model instanceof UConstraint) {
			moveConstraintDown((UConstraint)model);
			return;
		}
		super.execute();
	}

	/**
	 * The store is registered with SimpleUmlUtil before the simple model is fetched, and a
	 * BadTransactionException is shown to the user and then the transaction is aborted.
	 */
	private void moveConstraintDown(UConstraint constraint) {
		EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			store.beginTransaction();
			// The constraint must have at least one constrained element; only the first one
			// decides whose constraint list is reordered.
			UModelElement element = (UModelElement)constraint.getConstrainedElements().get(0);
			SimpleUmlUtil.setEntityStore(store);
			((SimpleModelElement)SimpleUmlUtil.getSimpleUml(element)).downConstraint(constraint);
			store.endTransaction();
		} catch (BadTransactionException e) {
			MessageDialogs.showException(e);
			store.abortTransaction();
		}
	}
	
	@Override
	protected UModelElement getSelectedModel(Object[] selected) {
		if (selected.length != 1) {
			return null;
		}
		UElement e = ((PresentationHolder) selected[0]).getElement();
		return e instanceof UModelElement ? (UModelElement) e : null;
	}
}
