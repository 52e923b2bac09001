/*
 * Shows the user icon dialog and afterwards writes the user icon settings into the project within
 * one transaction. The dialog is made visible before the transaction begins. The write, the
 * observer notifications and a history entry for the project model then follow inside that
 * transaction. Failures abort it, and every exception ends in an exception dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import unnamed.AbstractCommand;
import unnamed.NamedComponent;

/**
 * ユーザアイコン編集コマンド
 */
public class EditMMUserIconCommand extends AbstractCommand {
    
    private UserIcon userIcon;
    
    /**
     * コンストラクタ。 
     */
    public EditMMUserIconCommand() {
    }

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            NamedComponent frame = (NamedComponent) AppContext.application.getMainWindow().getComponent();
            // The dialog is parented to the main window's component and shown before any
            // transaction is opened.
            JomtWidgetFactory.getInstance().createUserIconDialog(frame).setVisible(true);
            try {
                doc.beginTransaction();
                // The current user icon information is written into the project store inside the
                // transaction.
                MMUserIconManager.instance().writeProjectUserIconInfo(doc);
                // The held user icon, when one is set, notifies its observers before the
                // model-wide notification.
                if (userIcon != null) userIcon.notifyObservers();
                ModelAccess.getInstance().setChanged();
                ModelAccess.getInstance().notifyObservers();
                // A history entry for the project model is added before the commit, so it is
                // recorded only when the transaction is ended rather than aborted.
                ModifyHistoryManager.getManager().addHistory(
                        ModelAccess.getProjectModel(),
                        1);
                doc.endTransaction();
            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                // Rethrown after the abort so the outer catch shows it; a BadTransactionException
                // is shown above without a rethrow.
                throw e;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
