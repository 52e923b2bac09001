/*
 * Removes the internal transitions selected in the property view, in one entity-store transaction.
 * This happens when the selected component is either the transition table panel or the transition
 * list panel; with any other component, execute returns without starting a transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.InternalTransitionListPanel;
import unnamed.InternalTransitionTablePanel;

public class DeleteInternalTransitionFromPropViewCommand extends
		AbstractCommand {

	public void execute() {
		try {
			EntityStore doc = ProjectHolder.getCurrentProject().doc;
			Iterator iterator;
			Component comp = AppContext.application.getPropertyView().getSelectedComponent();
			// Both panels give their selection as an iterator, so the removal loop below serves
			// either one.
			if (comp instanceof InternalTransitionTablePanel) {
				iterator = ((InternalTransitionTablePanel) comp).getSelectedTransitions();
			} else if (comp instanceof InternalTransitionListPanel) {
				iterator = ((InternalTransitionListPanel) comp).getSelectedTransitions();
			} else {
				return;
			}
			try {
				doc.beginTransaction();
				SimpleUmlUtil.setEntityStore(doc);
				while (iterator.hasNext()) {
					SimpleUmlUtil.getSimpleUml((UTransition) iterator.next())
							.remove();
				}
				doc.endTransaction();
			} catch (BadTransactionException e) {
				MessageDialogs.showError(e);
				doc.abortTransaction();
			} catch (Exception e) {
				doc.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			MessageDialogs.showError(e);
		}
	}
}
