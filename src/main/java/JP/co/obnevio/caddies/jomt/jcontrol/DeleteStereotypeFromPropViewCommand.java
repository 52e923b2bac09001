/*
 * Removes stereotypes from a model element. The stereotypes and the element either come through
 * the setters or are taken from the property view's stereotype tab and the model editor. execute
 * runs removeStereotypeUsages in one transaction and resets the element's stereotype colour when
 * that method returns true. removeStereotypeUsages first runs an UnCombinedInterfaceCommand on the
 * element's first classifier presentation if the element is an interface-stereotyped classifier.
 * It then drains the iterator into a list, checks whether the element's stereotype is in that
 * list, and removes each listed stereotype that PresentationCheck allows.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.StereotypeTab;

/**
 * ステレオタイプをプロパティビューから削除するコマンド。
 */
public class DeleteStereotypeFromPropViewCommand extends AbstractCommand {

    /**
     * The iterator can be walked only once. After removeStereotypeUsages drains it, a second
     * execute on the same instance finds it non-null but empty and returns early.
     */
    Iterator stereotypes = null;
    /**
     * Null until it is set or filled from the model editor in removeStereotypeUsages; after that
     * it stays set.
     */
    UModelElement modelElement = null;

	public void execute() {

		try {
	        EntityStore es = ProjectHolder.getCurrentProject().doc;
			if (stereotypes == null) {
			    stereotypes = getSelectedStereotypes();
			}

			// Returns before a transaction is opened when there is nothing to remove.
			if (stereotypes==null || !stereotypes.hasNext()) return;

			try {
				es.beginTransaction();
				SimpleUmlUtil.setEntityStore(es);

				// The colour is reset only when the element's own stereotype was among the
				// selected ones.
				if (this.removeStereotypeUsages()) {
					StereotypeColors.setStereotypeColor(
					        modelElement);
				}
				es.endTransaction();
			} catch(BadTransactionException ex){
				MessageDialogs.showException(ex);
				es.abortTransaction();
			} catch (Exception anotherEx){
				es.abortTransaction();
				throw anotherEx;
			}
		} catch (Exception ex){
			MessageDialogs.showException(ex);
		}
	}

	/**
	 * ステレオタイプを削除する。
	 *
	 * @return 選択されたモデル要素からステレオタイプが削除された場合は true.
	 */
	public boolean removeStereotypeUsages(){

	    if (modelElement == null) {
	        modelElement = this.getSelectedModelElement();
	    }
	    boolean removed = false;

	    // Checked before the stereotypes are removed, while the element still carries the
	    // interface stereotype.
	    if (this.isInterfaceClassifier()) {
	        IClassifierPresentation presentation =
	            this.getClassifierPresentation();
	        if (presentation != null) {
	            UnCombinedInterfaceCommand command =
	                new UnCombinedInterfaceCommand();

	            command.setPresentation(presentation);
	            // Without its own transaction, the nested command runs inside the transaction
	            // opened by execute.
	            command.setUseTransaction(false);
	            this.callCommand(command);
	        }
	    }

		// Drained into a list because the list is walked twice below and the iterator can be
		// walked only once.
		List list = new ArrayList();
		while (stereotypes.hasNext()) {
		    list.add(stereotypes.next());
		}

		for (Iterator i = list.iterator(); i.hasNext();) {
			UStereotype stereotype = (UStereotype) i.next();
			// removed reports only that the element's stereotype was in the selection, compared by
			// identity; it does not report whether the loop below deleted it.
			if (stereotype == modelElement.getStereotype()) {
				removed = true;
				break;
			}
		}

		for (Iterator i = list.iterator(); i.hasNext();) {
			UStereotype stereotype = (UStereotype)i.next();
			// 削除可能なステレオタイプのみ削除する
                if (PresentationCheck.isDeletable(stereotype)) {
                    SimpleUmlUtil.getSimpleUml(stereotype).remove();
                }
		}
		return removed;
	}

	protected UModelElement getSelectedModelElement() {
		return AppContext.application.getMainWindow().getModelEditor().
		    getModelElement();
	}

	protected Iterator getSelectedStereotypes() {
	    StereotypeTab tab = (StereotypeTab)
	        AppContext.application
			.getMainWindow().getModelEditor().getSelectedComponent();
	    return tab.getSelectedStereotypes();
	}

	/**
	 * 設定されたステレオタイプを削除する対象を設定します。
	 *
	 * @param e 削除したいステレオタイプのコレクション。
	 */
	public void setStereotypes(Iterator e){
		stereotypes = e;
	}

	/**
	 * ステレオタイプを削除する対象のモデル要素を設定します。
	 *
	 * @param modelElement ステレオタイプを削除したいモデル要素。
	 */
	public void setModelElement(UModelElement modelElement){
		this.modelElement = modelElement;
	}



	/**
	 * False for anything that is not a classifier, including a null element.
	 */
	private boolean isInterfaceClassifier() {
	    if (this.modelElement instanceof UClassifier) {
	        return SimpleModelElement.containsSpecifiedStereotype(
                (UClassifier)this.modelElement,
                "interface");
	    }else {
    	    return false;
	    }
	}

	/**
	 * Returns the first classifier presentation in list order, or null if there is none. It is
	 * reached only after isInterfaceClassifier has confirmed that modelElement is non-null.
	 */
	private IClassifierPresentation getClassifierPresentation() {
	    List presentations = modelElement.getPresentations();

	    for (Iterator i = presentations.iterator();
	            i.hasNext(); ) {
	        IUPresentation p = (IUPresentation) i.next();
	        if (p instanceof IClassifierPresentation) {
	            return (IClassifierPresentation) p;
	        }
	    }

	    return null;
	}

}
