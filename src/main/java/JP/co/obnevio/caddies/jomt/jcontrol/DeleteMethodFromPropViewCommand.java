/*
 * Deletes the operations selected in the property view's operation list panel or operation table
 * tab. Each operation is handed on its own to the model-delete command, with that command's
 * transaction flag turned off, so the deletions share the single transaction opened here.
 * ContainmentUtil.afterRemove is called for each operation right after its delete.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.AbstractCommand;
import unnamed.OperationListPanel;
import unnamed.OperationTableTab;

/**
 * プロパティビューから振る舞いの削除をする COMMANDクラスです。
 * 
 *
 */
public class DeleteMethodFromPropViewCommand extends AbstractCommand {

	public DeleteMethodFromPropViewCommand() {
	}

	/**
	 * 選択されたメソッドを削除します。
	 * 選択された振る舞いが無い時は何もしません。
	 * 
	 * 
	 */
	public void execute() {
		try {
			EntityStore doc = ProjectHolder.getCurrentProject().doc;
			Component comp = AppContext.application.getPropertyView().getSelectedComponent();
			Iterator iterator = null;
			// Any other component skips the transaction entirely and leaves the store untouched.
			if(comp instanceof OperationListPanel ||
					comp instanceof OperationTableTab) {
				if(comp instanceof OperationListPanel) {
					iterator = ((OperationListPanel)comp).getSelectedOperations();
				}
				if(comp instanceof OperationTableTab) {
					iterator = ((OperationTableTab)comp).getSelectedOperations();
				}
				try {
					doc.beginTransaction();
					SimpleUmlUtil.setEntityStore(doc);

					while(iterator.hasNext()){
						UOperation oper = (UOperation)iterator.next();
						// A fresh single-element set for each operation means the afterRemove call
						// that follows applies to exactly the operation just deleted.
						Set operaions = new HashSet();
						operaions.add(oper);
						DeleteFromModelCommand command =
							JomtUtilities.getDeleteFromModelCommand();
						// With its flag off, the inner command relies on the transaction opened
						// here rather than managing its own.
						command.setUseTransaction(false);
						command.setElements(operaions);
						callCommand(command);
						ContainmentUtil.afterRemove(oper);
					}
					doc.endTransaction();
				} catch (BadTransactionException e) {
					MessageDialogs.showError(e);
					doc.abortTransaction();
				} catch(Exception e) {
					doc.abortTransaction();
					throw e;
				}
			}
		} catch (Exception e) {
			MessageDialogs.showError(e);
		}
	}
}
