/*
 * Deletes the associations selected in the property view. It acts only when the selected component
 * is an AssociationTable, and then removes each association through its simple wrapper inside one
 * transaction on the current project's store. A failure during removal aborts the transaction, and
 * errors are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.AbstractCommand;
import unnamed.AssociationTable;

import java.awt.Component;
import java.util.Iterator;

/**
 * プロパティビューで選択された関連を削除するコマンドです。<br>
 * 手順
 * <br>
 * 1.選択された関連を取得する <br>
 * 2.取得した関連をそれぞれ削除する<br>
 * 
 *
 */
public class DeleteAssociationFromPropViewCommand extends AbstractCommand {
    
    @Override
    public void execute() {
        try {
            EntityStore store = ProjectHolder.getCurrentProject().doc;
            //選択されたものを取得
            Component comp = AppContext.application.getPropertyView().getSelectedComponent();
            if (comp instanceof AssociationTable) {
                //関連プロパティ
                Iterator assocIte = ((AssociationTable) comp)
                                        .getAssociations();

                try {
                    store.beginTransaction();
                    //デフォルトのシステム利用のEntityStore設定
                    SimpleUmlUtil.setEntityStore(store);
                    while (assocIte.hasNext()) {
                        SimpleUmlUtil.getSimpleUml(
                                (UAssociation) assocIte.next()).remove();
                    }
                    store.endTransaction();
                } catch (Exception e) {
                    // This catch aborts the transaction opened above; the outer catch handles
                    // failures that happen before it opens, such as when there is no current
                    // project.
                    MessageDialogs.showError(e);
                    store.abortTransaction();
                }
            }
        } catch (Exception ex) {
            MessageDialogs.showError(ex);
        }
    }
}
