/*
 * Deletes the attributes selected in the property view's attribute table or attribute list, all
 * within one transaction. An ER attribute that is a foreign key, or whose getIdentifiedInv result
 * is non-empty, is refused with a warning, and the loop moves on to the next attribute. Every
 * other attribute is deleted by a delete-from-model command that shares the transaction, and
 * ContainmentUtil.afterRemove then runs on it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.AbstractCommand;
import unnamed.AttributeList;
import unnamed.AttributeTable;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * プロパティビューで選択された属性を削除するコマンドです。
 */
public class DeleteAttributeFromPropViewCommand extends AbstractCommand {
    
    @Override
    public void execute() {
        try {
            EntityStore store = ProjectHolder.getCurrentProject().doc;
            Iterator attriIte = getSelectedAttributes();
            // A null iterator means neither an attribute table nor an attribute list is selected,
            // so nothing happens.
            if (attriIte != null) {
                try {
                    store.beginTransaction();
                    //デフォルトのシステム利用のEntityStore設定
                    SimpleUmlUtil.setEntityStore(store);
                    while (attriIte.hasNext()) {
                        UAttribute attri = (UAttribute) attriIte.next();
                        // A warning is shown for each blocked attribute; the attributes left in
                        // the iterator are still processed.
                        if (attri instanceof ERAttribute
                                && (((ERAttribute) attri).isForeignKey()
                                || !SimpleERAttribute.getIdentifiedInv(
                                        (ERAttribute) attri).isEmpty())) {
                            MessageDialogs.showWarning("er",
                                    "forbid_er_fk_delete.message");

                        } else {
                            // Each attribute is deleted by its own command with a one-element set.
                            // Transactions are switched off on that command so it runs inside the
                            // one opened above.
                            Set elements = new HashSet();
                            elements.add(attri);
                            DeleteFromModelCommand deleteCommand =
                                JomtUtilities.getDeleteFromModelCommand();
                            deleteCommand.setUseTransaction(false);
                            deleteCommand.setElements(elements);
                            callCommand(deleteCommand);
                            
                            // afterRemove runs only after the delete command has finished for that
                            // attribute.
                            ContainmentUtil.afterRemove(attri);
                        }
                    }
                    store.endTransaction();
                    
                } catch (BadTransactionException e) {
                    // A transaction error is shown and then aborted here. Other exceptions abort
                    // and are rethrown, so the outer catch shows them.
                    MessageDialogs.showError(e);
                    store.abortTransaction();
                } catch (Exception e) {
                    store.abortTransaction();
                    throw e;
                }
            }

        } catch (Exception ex) {
            MessageDialogs.showError(ex);
        }
    }

    /**
     * 選択された属性を取得します。
     *
     * @return 選択された属性のイテレータ
     */
    protected Iterator getSelectedAttributes() {
        // An attribute table is checked before an attribute list; any other selected component
        // yields null.
        Component comp = AppContext.application.getPropertyView().getSelectedComponent();
        if (comp instanceof AttributeTable) {
            return ((AttributeTable) comp).getAttributes();

        } else if (comp instanceof AttributeList) {
            return ((AttributeList) comp).getAttributes();
        }

        return null;
    }
}
