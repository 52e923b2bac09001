/*
 * Switches the model tree between showing names, IDs or both. execute writes the two view.tree
 * settings for "name", "nameid" or "id", sets the tree controller's bottom margin to match, then
 * rebuilds and refreshes the tree. An unrecognized argument changes neither settings nor margin,
 * but the tree is still rebuilt.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import unnamed.AbstractCommand;

public class ShowNameInTreeCommand extends AbstractCommand {

    /**
     * Null makes execute return before anything is changed.
     */
    String argument = null;

    @Override
    public void setArgumentString(String argument) {
        this.argument = argument;
    }

    @Override
    public void execute() {

        if (argument == null) {
            return;
        }

        if (argument.equals("name")) {
            AppContext.ConfigSettings.setBoolean("view.tree.show_name", true);
            AppContext.ConfigSettings.setBoolean("view.tree.show_id", false);
        }

        if (argument.equals("nameid")) {
            AppContext.ConfigSettings.setBoolean("view.tree.show_name", true);
            AppContext.ConfigSettings.setBoolean("view.tree.show_id", true);
        }

        if (argument.equals("id")) {
            AppContext.ConfigSettings.setBoolean("view.tree.show_name", false);
            AppContext.ConfigSettings.setBoolean("view.tree.show_id", true);
        }

        // Settings already written above remain even if no project or store is found here.
        ProjectHolder holder = AppContext.ProjectHolder;
        if (holder == null) {
            return;
        }

        Project project = holder.getCurrentProject();
        if (project == null) {
            return;
        }

        EntityStore doc = project.doc;
        if (doc == null) {
            return;
        }

        ClassifierViewController cvc = AppContext.application.getViewHolder().getTreeView();
        try {
            if (argument.equals("name")) {
                cvc.setBottomMargin(cvc.getNameMargin());
            }
            if (argument.equals("nameid")) {
                cvc.setBottomMargin(cvc.getNameIdMargin());
            }
            // For "id" the margin is set to its own current value, so it stays as before.
            if (argument.equals("id")) {
                cvc.setBottomMargin(cvc.getBottomMargin());
            }
            // Runs for every argument, after any margin change.
            cvc.rebuildTree();
            cvc.refreshView();

        } catch (BadTransactionException badTran) {
            MessageDialogs.showError(badTran);
            doc.abortTransaction();
        } catch (Exception ex) {
            doc.abortTransaction();
            MessageDialogs.showError(ex);
        }
    }
}
