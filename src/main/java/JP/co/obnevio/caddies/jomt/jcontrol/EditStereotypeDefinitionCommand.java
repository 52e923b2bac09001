/*
 * Edits a stereotype definition in a dialog. When the user confirms a change, the profile is
 * stored and the project is marked as changed. The constructor captures the definition from the
 * property view's current tab, so execute works on that definition even if the tab changes later.
 * The transaction begins only after the dialog closes with OK and a modification, so a cancelled
 * or unchanged dialog never opens a transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StereotypeDefinitionDialog;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.ProfileTab;
import unnamed.StereotypeModelTab;

/**
 * ステレオタイプ定義の編集コマンドです。
 */
public class EditStereotypeDefinitionCommand extends AbstractCommand {

    /**
     * Null when a ProfileTab has no selected definition, and then execute does nothing.
     */
    private StereotypeDefinition stereotypeDefinition;

    /**
     * Set only on the StereotypeModelTab path, and stays null when the definition came from a
     * ProfileTab.
     */
    private StereotypeModelTab modelTab;

    public EditStereotypeDefinitionCommand() {
        // Assumes the current model tab is a StereotypeModelTab or the project's ProfileTab (its
        // selected definition); constructing the command with any other tab showing throws ClassCastException.
        Object tab = AppContext.application.getPropertyView().getTabbedPane().getCurrentModelTab();
        if (tab instanceof ProfileTab) {
            stereotypeDefinition = ((ProfileTab) tab).getSelectedStereotypeDefinition();
            // Returning here skips the StereotypeModelTab cast below.
            return;
        }
        modelTab = (StereotypeModelTab) tab;
        stereotypeDefinition = modelTab.getStereotypeDefinition();
    }

    @Override
    public void execute() {
        try {
            EntityStore manager = ProjectHolder.getCurrentProject().doc;

            // Without a definition no dialog is shown.
            if (stereotypeDefinition == null) {
                return;
            }
            AppWindow window = (AppWindow) AppContext.application.getMainWindow().getComponent();
            StereotypeDefinitionDialog dialog = JomtWidgetFactory.getInstance().createStereotypeDefinitionDialog(window,
                    stereotypeDefinition);
            dialog.setVisible(true);
            //ダイアログでOKが押された場合。
            if (dialog.isOkPressed()) {
                // Edits the dialog reports as unmodified are skipped even after OK, so no store or
                // history entry is written.
                if (dialog.isModified()) {
                    try {
                        manager.beginTransaction();
                        UMLProfileManager profileManager = UMLProfileManager.instance();
                        // The entity store is handed to the profile manager inside the
                        // transaction, before observers are told of the change.
                        profileManager.store(manager);
                        // Observers of the definition are notified only after the profile data has
                        // been stored.
                        stereotypeDefinition.notifyObservers();
                        // プロジェクトが編集済みになる
                        ModelAccess.getInstance().setChanged();
                        // The change flag is set on the line above, before observers are notified.
                        ModelAccess.getInstance().notifyObservers();
                        ModifyHistoryManager.getManager()
                                .addHistory(ModelAccess.getProjectModel(),
                                        1);
                        // The commit comes last, after the history entry has been added.
                        manager.endTransaction();
                    } catch (BadTransactionException e) {
                        MessageDialogs.showError(e);
                        manager.abortTransaction();
                    } catch (Exception e) {
                        // The transaction is rolled back before rethrowing, and the outer catch
                        // reports the error.
                        manager.abortTransaction();
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }
}
