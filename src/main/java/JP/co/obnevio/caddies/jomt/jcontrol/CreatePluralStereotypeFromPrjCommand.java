/*
 * Applies a stereotype to several model elements selected in the active view, all within one
 * transaction. execute uses the elements preset in selectedElements or, when none are set,
 * collects the selected PresentationHolders whose elements pass isCommandTarget. It then calls the
 * inherited createStereotype for each element, recording the current element and stereotype in the
 * inherited fields, and calls onExecuted only after the transaction commits.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.List;

/**
 * プロジェクトツリーから複数のステレオタイプ作成を行う
 */
public class CreatePluralStereotypeFromPrjCommand extends
		CreateStereotypeCommand {

    private boolean deferUpdate = false;

	/**
	 * When this is null, execute fills it from the current selection; the collected array is kept
	 * after the run.
	 */
	Object[] selectedElements = null;

	/**
	 * ステレオタイプの作成を行う
	 */
	public void execute() {

		Project project = AppContext.ProjectHolder.getCurrentProject();
		EntityStore store = project.doc;

		try {
			while (true) {

				if (selectedElements == null) {
					selectedElements = collectSelectedElements();
				}

				if (selectedElements == null) {
					return;
				}

				try {
					store.beginTransaction();
					ClassifierViewController controller = AppContext.application.getMainFrame().getClassifierViewController();
					controller.setVisible(deferUpdate);
					for (int i = 0; i < selectedElements.length; i++) {
						PresentationHolder selected = (PresentationHolder) selectedElements[i];
						modelElement = (UModelElement) selected.getElement();
						stereotype = createStereotype(store, modelElement);
						// The stereotype colour is set only when the element's stereotype is the
						// one just returned.
						if (stereotype == modelElement.getStereotype()) {
							StereotypeColors.setStereotypeColor(stereotype);
						}
					}
					store.endTransaction();
					controller.setVisible(false);
				} catch (UMLSemanticsException e) {
					// A semantic error rolls back the whole batch.
					store.abortTransaction();
					MessageDialogs.showException(e);
					return;
				} catch (BadTransactionException e) {
					MessageDialogs.showException(e);
					store.abortTransaction();
					return;
				} catch (Exception e) {
					store.abortTransaction();
					throw e;
				}
				onExecuted();
				return;
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}

	private Object[] collectSelectedElements() {

		// Each selected model is cast to PresentationHolder. An empty selection, or one with no
		// command targets, yields null, and execute then ends without a message.
		Object[] elements = AppContext.application.getActiveViewFrame().getSelectedModels();
		if (elements == null || elements.length == 0) {
			return null;
		}
		List targets = new ArrayList();
		for (int i = 0; i < elements.length; i++) {
			PresentationHolder holder = (PresentationHolder) elements[i];
			if (isCommandTarget(holder.getElement())) {
				targets.add(holder);
			}
		}

		if (targets.size() == 0) {
			return null;
		}

		return targets.toArray();
	}

	/**
	 * 選択中のモデルがあればそれを、なければ最初の選択要素をターゲットとする。
	 * @return UModelElement
	 */
	protected UModelElement getTargetElement() {

		// A model chosen through getSelectedModel takes priority; otherwise the first selected
		// element of the active view is used, whether or not it passes isCommandTarget.
		UModelElement element = this.getSelectedModel();
		if (element != null) {
			return element;
		}

		Object[] elements = AppContext.application.getActiveViewFrame().getSelectedModels();
		if (elements == null || elements.length == 0) {
			return null;
		}
		return (UModelElement) ((PresentationHolder) elements[0]).getElement();
	}
}
