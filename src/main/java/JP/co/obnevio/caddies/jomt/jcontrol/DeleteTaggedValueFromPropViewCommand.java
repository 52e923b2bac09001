/*
 * Deletes one tagged value, named by the argument string, from the model element currently shown
 * in the model editor, inside one transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;

import unnamed.AbstractCommand;

/**
 * リストビューから指定されたタグ付き値を削除するコマンドクラスです。
 */
public class DeleteTaggedValueFromPropViewCommand
extends AbstractCommand {

	/**
	 * A null argument is ignored, so any earlier name is kept. If no name was ever set, execute
	 * returns before doing anything.
	 */
	private String tagName;

	public void setArgumentString(String name){
		if(name != null){
			tagName = name;
		}
	}

	public void execute() {

		EntityStore es = ProjectHolder.getCurrentProject().doc;

		try {
			if (tagName == null) {
				return;
			}

		    UModelElement modelElement = getSelectedModelElement();

		    if(modelElement != null) {
				try {
					es.beginTransaction();
					// The tag is looked up by name on the element at execution time, then removed
					// through a SimpleTaggedValue built on the same store as the transaction.
					UTaggedValue tv = SimpleModelElement.getTaggedValue(modelElement, tagName);
					SimpleTaggedValue simTV = new SimpleTaggedValue(es, tv);
					simTV.remove();
					es.endTransaction();
				} catch (BadTransactionException ex) {
					MessageDialogs.showException(ex);
					es.abortTransaction();
				} catch (Exception ex){
					es.abortTransaction();
					throw ex;
				}
			}
		} catch (Exception ex){
			MessageDialogs.showException(ex);
		}
	}

	/**
	 * Returns the model editor's current element; when it is null, execute skips the deletion and
	 * opens no transaction.
	 */
	private UModelElement getSelectedModelElement() {

	    DiagramView dgview = AppContext.application.getActiveDiagramView();
	    if(dgview != null){
	        dgview.getPresentations();
	    }
	    return AppContext.application.getMainWindow().getModelEditor().getModelElement();
	}
}
