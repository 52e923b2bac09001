/*
 * Deletes the model elements selected in the project view by passing them to a model-delete
 * command that is created once in the constructor and reused on each execute. The application's
 * project-command flag is raised only for that call, and it is lowered in a finally block even
 * when the delete throws.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.util.Set;

import unnamed.AbstractCommand;

/**
 * プロジェクトから削除コマンドです。
 *
 *
 */
public class DeleteModelFromPrjCommand extends AbstractCommand {
	/**
	 * 削除コマンド
	 */
	protected DeleteFromModelCommand deleteCommand;

	/**
	 * constructor
	 */
	public DeleteModelFromPrjCommand() {
		deleteCommand = createDeleteCommand();
		deleteCommand.reset();
	}

	/**
	 * 削除コマンドを実行します。
	 *
	 */
	public void execute() {
		try {
			Set elems =
				ProjectSelection.instance().getSelectedModelElementsFromProjectView();
			if (elems == null || elems.size() == 0) {
				return;
			}
			AppContext.application.setIsFromPrjCommand(true);
			try {
				deleteCommand.setElements(elems);
				callCommand(deleteCommand);
			} finally {
				AppContext.application.setIsFromPrjCommand(false);
			}
		} catch (Exception e) {
			MessageDialogs.showError(e);
		}
		// Reset runs after every delete attempt, failed or not; an empty selection returns earlier
		// and skips it.
		deleteCommand.reset();
	}
	
	protected DeleteFromModelCommand createDeleteCommand() {
		return JomtUtilities.getDeleteFromModelCommand();
	}
}
