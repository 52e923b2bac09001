/*
 * Moves the single selected diagram element one step up with the same SysML rules as the move-down
 * command, mirrored. An attribute stays put when the feature just before it in its owner has a
 * different feature order index, which keeps kinds of features grouped. A constraint is moved up
 * inside a transaction through the simple model of its first constrained element, bypassing the
 * base command. Everything else, including an attribute that may move, is passed to the base
 * command.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorMoveUpCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlDgmEditorMoveUpCommand extends DgmEditorMoveUpCommand {
	@Override
	public void execute() {
		UModelElement model = getSelectedModel(AppContext.application.getCurrentDiagramView().getSelectedModels());
		if (model instanceof UAttribute) {
			UAttribute attr = (UAttribute)model;
			int index = attr.getOwner().getStructuralFeatures().indexOf(attr);
			// The first attribute (index 0) has nothing before it, so no check is made and the
			// base command runs.
			if (index > 0) { // 前の要素が存在する場合
				if (SysMLUtil.getFeatureOrderIndex(attr.getOwner().getStructuralFeatures().get(index - 1)) != SysMLUtil.getFeatureOrderIndex(model)) { // 前の要素が異なる種別の場合
					return;	// 移動不可
				}
			}
		} else if (model instanceof UConstraint) {
			moveConstraintUp((UConstraint)model);
			return;
		}
		super.execute();
	}

	/**
	 * Registering the store with SimpleUmlUtil precedes getSimpleUml; on a BadTransactionException
	 * the error is shown and the transaction aborted, leaving the order unchanged.
	 */
	private void moveConstraintUp(UConstraint constraint) {
		EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			store.beginTransaction();
			// Requires at least one constrained element; the first one owns the list in which the
			// constraint moves.
			UModelElement element = (UModelElement)constraint.getConstrainedElements().get(0);
			SimpleUmlUtil.setEntityStore(store);
			((SimpleModelElement)SimpleUmlUtil.getSimpleUml(element)).upConstraint(constraint);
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
