/*
 * Replaces the icon with the same UUID in the project's mind-map user icon list and writes the
 * list back into the entity store. It then notifies observers of the icon and of the project model
 * and adds a modification-history entry, all inside one transaction. setUserIcon must be called
 * first; with a null icon, execute does nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconInfo;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;
import unnamed.AbstractCommand;

import java.util.List;

public class UpdateMMUserIconCommand extends AbstractCommand {

    private UserIcon userIcon;

    /**
     * コンストラクタ。
     */
    public UpdateMMUserIconCommand() {
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        Project project = ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;

        try {
            if (userIcon == null) {
                return;
            }
            try {
                doc.beginTransaction();
                updateProjectUserIcon(doc);
                userIcon.notifyObservers();
                ModelAccess.getProjectModel().setChanged();
                ModelAccess.getProjectModel().notifyObservers();
                ModifyHistoryManager.getManager().addHistory(ModelAccess.getProjectModel(), 1);
                doc.endTransaction();
                // Runs only after a successful endTransaction.
                onIconUpdated();
            } catch (UMLSemanticsException e) {
                // Semantic errors abort without a message; other unexpected exceptions are aborted
                // and rethrown to the outer catch, which shows them once.
                doc.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    private void onIconUpdated() {
    }

    private void updateProjectUserIcon(EntityStore doc) {
        final MMUserIconInfo projectIconInfo = MMUserIconManager.instance().getProjectUserIconInfo();
        // The given icon's UUID must be non-null, since equals is called on it.
        final String uuid = userIcon.getUuid();
        List allUserIcons = projectIconInfo.getAllUserIcons();

        // Only the first icon with a matching UUID is replaced; if none matches, the list is
        // unchanged but is still written back.
        for (int i = 0; i < allUserIcons.size(); i++) {
            UserIcon icon = (UserIcon) allUserIcons.get(i);
            if (uuid.equals(icon.getUuid())) {
                projectIconInfo.setUserIcon(i, userIcon);
                break;
            }
        }

        MMUserIconManager.instance().writeProjectUserIconInfo(doc);
    }

    /**
     * @param userIcon セットするユーザアイコン
     */
    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }
}
