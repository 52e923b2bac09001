/*
 * Gives the selected model element a name, applying the default "Name" when the current one is
 * empty. The change runs in one transaction, and the classifier view controller's visibility is
 * set around the commit. After the commit, the first selectable link-like label under the selected
 * entry is selected and put into editing, and onSuccess runs. applyDefaultName, onSuccess,
 * isLinkLikeElement and getSelectedModelElement are the override points for subclasses.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ElementView;

@SuppressWarnings("unchecked")
public class SetNameCommand extends AbstractCommand {
	
	/**
	 * May be preset. Otherwise it is looked up from the selection on first execute, and it is not
	 * cleared afterwards.
	 */
	UModelElement targetElement;
	
	/**
	 * After a run, this holds the name that applyDefaultName returned.
	 */
	String name = "";

	/**
	 * Passed to setVisible before the commit. While it is false, the controller is hidden both
	 * before and after the commit.
	 */
	private boolean suppressUpdate = false;
	
	@Override
	public void execute() {
		EntityStore store = ProjectHolder.getCurrentProject().doc;
		try {
			// On a UMLSemanticsException the transaction is aborted, the error is shown and the
			// command ends. A bad transaction shows the error and ends the command.
			tryCommand: while (true) {
				// The labelled loop body runs only once, because every path through it ends in
				// return, throw or the break below.
				if (targetElement == null) {
					targetElement = findTargetElement();
				}
				if (targetElement == null) {
					return;
				}
				try {
					store.beginTransaction();

					// The name is written inside the open transaction, because applyDefaultName
					// modifies the element.
					name = applyDefaultName(targetElement);
					ClassifierViewController cvc = AppContext.application.getViewManager().getClassifierViewController();
					cvc.setVisible(suppressUpdate);
					store.endTransaction();
					// Runs after the commit and before the controller is hidden again.
					refreshSelectionHighlight();
					cvc.setVisible(false);
				} catch (UMLSemanticsException e) {
					store.abortTransaction();
					MessageDialogs.showError("uml", e.getMessage());
					return;
				} catch(BadTransactionException ex) {
					MessageDialogs.showException(ex);
					store.abortTransaction();
					return;
				} catch(Exception e) {
					store.abortTransaction();
					// Unexpected failures abort and are rethrown to the outer handler, which skips
					// onSuccess and shows them.
					throw e;
				}
				break;
			}
			// Reached only through the break, that is, only after a committed transaction.
			onSuccess();
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

	/**
	 * 操作の対象となる UModelElement を検索するためのメソッド。
	 * 
	 * @return UModelElement 操作対象として選択された UModelElement を返す。
	 */
	private UModelElement findTargetElement() {
		return getSelectedModelElement();
	}

	/**
	 * 操作の対象となる UModelElement を検索して返すための方法。 クラスダイアグラムなどでの選択はエントリ単位だが
	 * このメソッドで探索しないと UModelElement にならない。
	 * 
	 * @return 操作対象となる UModelElement を返す。
	 */
	protected UModelElement getSelectedModelElement() {
		// Only the first selected entry counts. For example, with holders of A and B selected, the
		// result is A's element.
		DiagramView view = AppContext.application.getDiagramView();
		Object[] entries = view.getSelectedModels();
		if (entries == null || entries.length == 0) {
			return null;
		}
		if (!(entries[0] instanceof PresentationHolder)) {
			return null;
		}
		UElement element = ((PresentationHolder) entries[0]).getElement();
		if (element instanceof UModelElement) {
			return (UModelElement) element;
		}
		return null;
	}

	/**
	 * Applies the same first-entry test but returns the holder itself, which
	 * refreshSelectionHighlight compares by identity.
	 */
	protected Object getSelectedEntry() {
		DiagramView view = AppContext.application.getDiagramView();
		Object[] entries = view.getSelectedModels();
		if (entries == null || entries.length == 0) {
			return null;
		}
		if (!(entries[0] instanceof PresentationHolder)) {
			return null;
		}
		return entries[0];
	}

	/**
	 * Marks the element modified, then rewrites its name. An empty name becomes "Name", while a
	 * name such as "Order" is written back unchanged and returned.
	 */
	protected String applyDefaultName(UModelElement element) {
		EntityStore.markModified(element);
		String current = element.getNameString();
		if (current.equals("")) {
			current = "Name";
		}
		element.setNameString(current);
		return current;
	}

	protected void onSuccess() {
	}

	/**
	 * Checks views with flag 64 that are PresentationElements and have a holder. A view matches
	 * when its parent's holder is the selected entry and its own element is link-like. The first
	 * selectable match is selected and put into editing, and the view is refreshed even when
	 * nothing matched.
	 */
	private void refreshSelectionHighlight() {
		Object entry = getSelectedEntry();
		DiagramView view = AppContext.application.getDiagramView();
		List selection = view.getCanvas().getElementViews();
		for (int i = 0; i < selection.size(); i++) {
			if (!((ElementView) selection.get(i)).hasFlag(64)) {
				continue;
			}
			if (!(selection.get(i) instanceof PresentationElement)) {
				continue;
			}
			// The parent's holder identifies which selected entry this child label belongs to.
			PresentationHolder presentationHolder = (PresentationHolder) ((PresentationElement) selection.get(i)).getParentElement()
					.getHolder();
			if (((ElementView) selection.get(i)).getHolder() == null) {
				continue;
			}
			UElement element = ((PresentationHolder) ((ElementView) selection.get(i)).getHolder()).getElement();
			if ((selection.get(i) instanceof PresentationElement) && presentationHolder == entry
					&& isLinkLikeElement(element)) {
				PresentationElement pev = (PresentationElement) selection.get(i);
				if (pev.isSelectable()) {
					pev.setSelected(true);
					pev.setEditing(true);
					break;
				}
			}
		}
		view.refresh();
	}

	/**
	 * There are seven accepted types: association, generalization, dependency, extend, include,
	 * link and port.
	 */
	protected boolean isLinkLikeElement(UElement element) {
		return (element instanceof UAssociation) || (element instanceof UGeneralization)
				|| (element instanceof UDependency) || (element instanceof UExtend) || (element instanceof UInclude)
				|| (element instanceof ULink) || (element instanceof UPort);
	}
}
