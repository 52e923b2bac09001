/*
 * Deletes every tagged value selected in the property view's tagged-value tab, in one transaction.
 * It does so only when the selection is non-empty and the model editor has a current element.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.TaggedValueTab;

/**
 * タグ付き値を削除するコマンドです。
 */
public class DeleteTaggedValueFromPropertyViewCommand extends AbstractCommand {

	public void execute() {
	    // Called before the try, so an exception thrown while reading the selection leaves execute
	    // without reaching the dialog handler.
	    List taggedValues = this.getSelectedTaggedValues();
	    EntityStore entityStore = ProjectHolder.getCurrentProject().doc;
	    try {
			if (taggedValues.isEmpty()) {
				return;
			}
			UModelElement modelElement =
				this.getSelectedModelElement();

			// The element is only checked here; each tagged value is removed through its own
			// wrapper and not through the element.
			if (modelElement == null) {
				return;
			}
			try {
				entityStore.beginTransaction();
				// A failure partway through aborts the transaction, so none of the loop's removals
				// are committed.
				for (Iterator i = taggedValues.iterator(); i.hasNext(); ) {
					UTaggedValue tag = (UTaggedValue) i.next();
					SimpleUmlUtil.getSimpleUml(tag).remove();
				}
				entityStore.endTransaction();
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				entityStore.abortTransaction();
			} catch (Exception e) {
				entityStore.abortTransaction();
				throw e;
			}
	    } catch (Exception e) {
            MessageDialogs.showException(e);
        }
	}

	private UModelElement getSelectedModelElement() {
		return AppContext.application.getMainWindow().getModelEditor().
			getModelElement();
	}

	/**
	 * Assumes the selected component is a TaggedValueTab.
	 */
	private List getSelectedTaggedValues() {
        // The cast throws ClassCastException for any other component type.
        TaggedValueTab tab =
            (TaggedValueTab)AppContext.application
            .getMainWindow().getModelEditor().getSelectedComponent();
        return tab.getSelectedTaggedValues();
	}

}
