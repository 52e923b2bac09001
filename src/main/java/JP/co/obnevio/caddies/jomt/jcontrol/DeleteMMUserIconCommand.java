/*
 * Deletes mind-map user icons, chosen by index in the system user icon info, inside one
 * entity-store transaction. Indices are set through setIconIndices, and null or empty indices make
 * execute return at once. Each icon's UUID is collected before anything is removed. Then each icon
 * is looked up by UUID and removed, its observers are notified and the project icon info is
 * written back. One modify-history entry is added for the project model at the end.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconInfo;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

public class DeleteMMUserIconCommand extends AbstractCommand {

    private int[] iconIndices;

    /**
     * Holds the icon that execute last read or removed.
     */
    private UserIcon currentIcon;

    public void execute() {
        try{
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            if (iconIndices == null || iconIndices.length <= 0) {
                return;
            }
            try {
                doc.beginTransaction();
                MMUserIconInfo pack =
                        MMUserIconManager.instance().getSystemUserIconInfo();
                // 削除前にインデックスに対応する
                // アイコンのUUIDを取得
                List<String> uuids = new ArrayList<String>();
                // All indices are resolved to UUIDs before any removal, so the removals cannot
                // change which icons the given indices select.
                for (int index = 0; index < iconIndices.length; index++) {
                    UserIcon icon = pack.getUserIcon(iconIndices[index]);
                    currentIcon = icon;
                    uuids.add(icon.getUuid());
                }
                // プロジェクトからアイコンを削除
                for (String uuid : uuids) {
                    currentIcon = pack.getUserIcon(uuid);
                    pack.removeUserIcon(currentIcon);
                    currentIcon.notifyObservers();
                    // The project icon info is written back after each removal, not once after the
                    // loop.
                    MMUserIconManager.instance().writeProjectUserIconInfo(doc);  
                }

                ModifyHistoryManager.getManager().addHistory(ModelAccess
                        .getProjectModel(), 1);

                doc.endTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showError(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }

    public void setIconIndices(int[] iconIndices) {
        this.iconIndices = iconIndices;
    }
}
