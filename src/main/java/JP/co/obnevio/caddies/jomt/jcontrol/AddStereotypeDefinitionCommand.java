/*
 * Adds a new stereotype definition to the profile named "jude.profiles" and writes the profile
 * manager's state into the current project's store, all in one transaction. Before committing it
 * notifies the model observers and records a history entry; a transaction failure is shown and
 * rolled back, and any other error is rolled back, rethrown and shown by the outer handler.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import unnamed.AbstractCommand;

public class AddStereotypeDefinitionCommand extends AbstractCommand {

    @Override
    public void execute() {
        try {
            EntityStore store = ProjectHolder.getCurrentProject().doc;
            try {
                store.beginTransaction();

                StereotypeDefinition ste = new StereotypeDefinition();
                UMLProfileManager.instance().getProfile("jude.profiles")
                        .addStereotypeDefinition(ste);
                // Storing after the add puts the new definition into the store inside the open
                // transaction.
                UMLProfileManager.instance().store(store);

                // 更新を通知
                ModelAccess.getInstance().setChanged();
                ModelAccess.getInstance().notifyObservers();
                // 編集履歴に追加
                ModifyHistoryManager.getManager().addHistory(
                        ModelAccess.getProjectModel(), 1);

                store.endTransaction();
            }
            catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                store.abortTransaction();
            }
            catch (Exception ex) {
                store.abortTransaction();
                throw ex;
            }
        }
        catch(Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
