/*
 * Deletes the stereotype definition selected in the profile tab from the "jude.profiles" profile
 * and writes the profile manager's state into the entity store, all in one transaction. The
 * constructor captures the selection, so execute acts on what was selected when the command was
 * created. The constructor also casts the current model tab to ProfileTab. After the removal, the
 * observers of the definition and of the project model are notified, and a history entry is
 * recorded for the project model before the transaction ends.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.AbstractCommand;
import unnamed.ProfileTab;

/**
 * プロファイルのステレオタイプ定義からステレオタイプを削除する。
 */
public class DeleteStereotypeDefinitionCommand extends AbstractCommand {

	/**
	 * Captured once in the constructor; when it is null, execute returns before any transaction.
	 */
	private StereotypeDefinition stereotypeDefinition;
	private ProfileTab modelTab;

	/**
	 * デフォルトコンストラクタ。
	 */
	public DeleteStereotypeDefinitionCommand() {
		super();
		modelTab = (ProfileTab) AppContext.application.getMainWindow().getModelEditor()
				.getCurrentModelTab();
		stereotypeDefinition = modelTab.getSelectedStereotypeDefinition();
	}

	//Stereotype削除処理
	public void execute() {
		try{
	        EntityStore es = ProjectHolder.getCurrentProject().doc;
	        if (stereotypeDefinition == null) {
	        	return;
	        }
			try {
				es.beginTransaction();
				UMLProfileManager
				        .instance().getProfile(
				                "jude.profiles")
				        .removeStereotypeDefinition(stereotypeDefinition);
				stereotypeDefinition.notifyObservers();

				// Stores the profile state inside the same transaction as the removal, so an abort
				// covers both.
				UMLProfileManager.instance().store(es);

				ModelAccess.getProjectModel().setChanged();
				ModelAccess.getProjectModel().notifyObservers();
	            // The history entry is added before endTransaction, so a transaction error aborts
	            // after the entry has already been added.
	            ModifyHistoryManager.getManager().addHistory(
	                    ModelAccess.getProjectModel(),
	                    1);
				es.endTransaction();
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				es.abortTransaction();
			} catch (Exception e) {
				es.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}

}
