/*
 * Applies the name typed in the project tree's cell editor to the element being edited. It reads
 * the edited object and the editor value from the application. If both are present, it sets the
 * name through the SimpleUmlUtil wrapper, then checks the well-formedness of the element and of
 * its naming owner. Tree editing is turned off afterwards. A transaction is opened only when none
 * is already open, so the rename can also join a caller's transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * ツリーから名前変更するCommandクラスです
 * 
 * 
 */
public class ModifyNameFromPrjCommand extends AbstractCommand {

	@Override
	public void execute() {
		EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			Object model = AppContext.application.getEditingObject();
			if (model == null) {
				return;
			}

			UModelElement element = null;
			if (model instanceof UModelElement) {
				element = (UModelElement) model;
			}
			// 現在エディットしているセルエディタの値を取得
			Object src = AppContext.application.getCellEditorValue();

			if (src != null) {
				// tx records whether this method opened the transaction; only then does it end or
				// abort it, leaving an enclosing transaction to its owner.
				boolean tx = false;
				try {
					if (store.isInTransaction() == false) {
						tx = true;
					}
					if( tx ) {
						store.beginTransaction();
						tx = true;
					}
					SimpleUmlUtil.setEntityStore(store);
					// The editor value is cast to String; any other type raises
					// ClassCastException, which is aborted and rethrown below.
					SimpleUmlUtil.getSimpleUml(element).setName((String) src);

					// Both the renamed element and its owner are checked; a UMLSemanticsException
					// from either is shown under the uml group and, if this method opened the
					// transaction, undoes the rename.
					element.ensureWellFormed();
					UModelElement oldNameSpace = getNamingOwner( element );
					if( oldNameSpace != null ) {
						oldNameSpace.ensureWellFormed();
					}
					if( tx ) {
						store.endTransaction();
					}
				} catch (UMLSemanticsException ex) {
					MessageDialogs.showError( "uml", ex.getMessage());
					if( tx ) {
						store.abortTransaction();
					}
				} catch (BadTransactionException ex) {
					MessageDialogs.showException( ex );
					if( tx ) {
						store.abortTransaction();
					}
				} catch (Exception ex) {
					if( tx ) {
						store.abortTransaction();
					}
					// Rethrown after the abort so the outer catch shows it.
					throw ex;
				} finally {
					// Tree editing ends whether the rename succeeds or fails, but only when an
					// editor value was present.
					AppContext.application.setTreeEditable(false);

				}
			}
		} catch (Exception ex) {
			MessageDialogs.showException( ex );
		}
	}

	private UModelElement getNamingOwner( UModelElement element ) {
		UModelElement oldNameSpace = null;
		// A diagram's owner comes from its SimpleDiagram parent, and any other element's owner
		// from its namespace; a null result is skipped by the caller.
		if( element instanceof UDiagram ) {
			UDiagram diagram     = (UDiagram)element;
			SimpleDiagram simple = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);
			oldNameSpace = simple.getParent();
		} else {
			oldNameSpace = element.getNamespace();
		}
		return oldNameSpace;
	}
}
