/*
 * Removes properties selected in the property view's property list panel inside one entity-store
 * transaction. getSelectedProperties supplies the selection and, being protected, can be
 * overridden to take it from elsewhere; a null iterator means there is nothing to delete. An
 * association end is deleted by removing its whole association, and a port by removing the port
 * itself. Any other kind of property is left untouched.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.PropertyListPanel;

/**
 * プロパティビューからプロパティを削除するコマンド 選択されたプロパティがないときは何もしない。
 *
 */
public class DeletePropertyFromPropViewCommand extends AbstractCommand {

    /**
     * プロパティを削除する
     */
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            // The store is fetched before the selection check, but no transaction starts when the
            // selection is null.
            Iterator iterator = getSelectedProperties();
            if (iterator == null) {
                return;
            }
            try {
                doc.beginTransaction();
                SimpleUmlUtil.setEntityStore(doc);
                while (iterator.hasNext()) {
                    UProperty property = (UProperty) iterator.next();
                    if(property instanceof UAssociationEnd){
                        SimpleUmlUtil.getSimpleUml(
                            ((UAssociationEnd) property).getAssociation())
                            .remove();
                    }else if(property instanceof UPort){
                        SimpleUmlUtil.getSimpleUml((UPort)property).remove();
                    }
                }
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

    /**
     * 選択中のプロパティを取得します。
     * @return 選択されたプロパティのイテレータ
     */
    protected Iterator getSelectedProperties() {
        Component comp =
            AppContext.application.getPropertyView().getSelectedComponent();
        if (comp instanceof PropertyListPanel) {
            return ((PropertyListPanel) comp).getSelectedProperties();
        }
        // Null tells execute there is no selection to act on. An empty iterator is different: it
        // opens and ends a transaction with nothing removed.
        return null;
    }
}
