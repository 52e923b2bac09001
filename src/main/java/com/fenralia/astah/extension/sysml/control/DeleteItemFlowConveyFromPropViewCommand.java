/*
 * Removes the conveyed-classifier dependencies of an item flow, as picked in the item flow
 * property tab. execute reads the conveys selected in ItemFlowPropertyTab and, for each one, looks
 * up the dependency between the selected item flow and that classifier. It then deletes the
 * collected set in one transaction through DeleteSysmlFromModelCommand. If the property view shows
 * another tab, nothing happens.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.ItemFlowPropertyTab;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;

public class DeleteItemFlowConveyFromPropViewCommand extends AbstractCommand {
	public DeleteItemFlowConveyFromPropViewCommand() {
	}

	@Override
	public void execute() {
		try {
			EntityStore es = ProjectHolder.getCurrentProject().doc;
			// A null list means the selected component is not an ItemFlowPropertyTab; no
			// transaction is started then.
			List selectedClassifiers = getSelectedClassifiers();
			if (selectedClassifiers != null) {
				try {
					es.beginTransaction();
					// SimpleUmlUtil is pointed at the current store before any dependency lookup.
					SimpleUmlUtil.setEntityStore(es);

					// A set keeps each dependency once even if two lookups return the same
					// element.
					Set deleteSet = new HashSet();
					UClassifier uClassifier;
					for (Iterator iter = selectedClassifiers.iterator(); iter
							.hasNext();) {
						uClassifier = (UClassifier) iter.next();
						// getSelectedItemFlow runs once per classifier, and each call stops
						// diagram editing again; it yields null when the property view's element
						// is not an item flow.
						deleteSet.add(SysMLUtil.getItemFlowConveyDependency(getSelectedItemFlow(), uClassifier));
					}

					DeleteSysmlFromModelCommand dslc = new DeleteSysmlFromModelCommand();
					// The delete command runs inside this transaction instead of opening its own,
					// so endTransaction commits the whole deletion at once.
					dslc.setUseTransaction(false);
					dslc.setElements(deleteSet);
					callCommand(dslc);
					es.endTransaction();
				} catch (BadTransactionException e) {
					MessageDialogs.showException(e);
					es.abortTransaction();
				}
			}
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

	protected List getSelectedClassifiers() {
		// The conveys come from the property view's current tab, not from the diagram selection.
		Component selectedComponent = AppContext.application.getMainFrame().getPropertyView()
				.getSelectedComponent();
		if (selectedComponent instanceof ItemFlowPropertyTab) {
			ItemFlowPropertyTab mmrt = (ItemFlowPropertyTab) selectedComponent;
			return mmrt.getSelectedConveys();
		} else {
			return null;
		}
	}

	protected UConnector getSelectedItemFlow() {
		UModelElement model = AppContext.application.getMainFrame().getPropertyView()
				.getModelElement();
		// Returns null unless the property view's element is an item flow; diagram editing is
		// stopped only in the item-flow case.
		if (!SysMLUtil.isItemFlow(model))
			return null;
		DiagramView dview = AppContext.application.getCurrentDiagramView();
		if (dview != null)
			dview.stopEditing();
		return (UConnector) model;
	}
}
