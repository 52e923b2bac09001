/*
 * Lets a logged-in user open the project lock dialog and, on confirmation, run the lock update.
 * execute picks the package to preselect and shows the modal ProjectLockDialog over the main frame
 * with the store's remote packages. A result of 1 hands off to UpdataLockCommand through
 * callCommand. The progress dialog is hidden while the lock dialog is open and is closed on every
 * path by the finally block.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.view.ProjectLockDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.view.RemoteModelPackages;
import JP.co.obnevio.caddies.jomt.jview.TreeUIView;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import unnamed.AppWindow;
import unnamed.TreeViewAccess;

/**
 * サーバ編集アクションコマンドクラス。
 *
 */
public class ManageLockCommand extends ServerLongCommand {

    /**
     * コマンドアクションを実行します。
     */
    @Override
    public void execute() {
        try {
            // Without a login user the progress is hidden and a message is shown instead of the
            // dialog.
            if (LockManager.getLoginUser() == null) {
                super.setProgressVisible(false);
                MessageDialogs.showMessage(
                    "app", "no_login.message");
                return;
            }

            Project proj = ProjectHolder.getCurrentProject();
            if (proj == null) {
                // This and the other early returns still reach the finally block, which closes the
                // progress dialog.
                return;
            }

            EntityStore store = proj.doc;
            if (store == null) {
                return;
            }
            UPackage pkg = null;
            DiagramView2 dv2 = AppContext.application.getProjectView();
            // Outside the tree view the "ProjectModel" root is preselected; in the tree view pkg
            // stays null unless the first selected node holds a package.
            if (!(dv2.getCurrentUIView() instanceof TreeUIView)) {
                pkg = (UModel) store.getRoot().getNamedEntity("ProjectModel");
            }
            TreeUIView treeView = dv2.getCurrentUIView() instanceof TreeUIView
                ? (TreeUIView) dv2.getCurrentUIView() : null;
            if (treeView != null) {
                TreeViewAccess treeViewAcs = treeView.getTreeAccess();
                JTree treeView2 = (JTree) treeViewAcs.getComponent();
                // When several paths are selected, only the first is considered.
                TreePath[] tpArray = treeView2.getSelectionPaths();
                if (tpArray != null && tpArray.length > 0) {
                    Object endNode = tpArray[0].getLastPathComponent();
                    if (!(endNode instanceof DefaultMutableTreeNode)) {
                        return;
                    }
                    Object selection = ((DefaultMutableTreeNode) endNode).getUserObject();
                    if (selection instanceof PresentationHolder) {
                        UElement pkg2 = ((PresentationHolder) selection).getElement();
                        if (pkg2 instanceof UPackage) {
                            pkg = (UPackage) pkg2;
                        }
                    }
                }
            }
            // The dialog gets a fixed size of 600 by 400 and is centred on the main frame.
            Dimension size = new Dimension(600, 400);
            JFrame appWindow = (JFrame) ((AppWindow) AppContext.application.getAppView().getComponent()).getFrame();

            RemoteModelPackages selection2 = new RemoteModelPackages(store);

            ProjectLockDialog dialog = new ProjectLockDialog(appWindow, selection2, pkg);
            dialog.setSize(size);
            dialog.setLocationRelativeTo(appWindow);
            
            super.setProgressVisible(false);
            dialog.setVisible(true);
            //JDialogのsetVisible(true)からメソッドを抜けるまでのあいだはモーダルになっているので、ここでもう一度プログレスが出ないように
            
            if (dialog.getResult() == 1) {
                super.setProgressVisible(true);
                this.runUpdateLock();
            }
        } catch (Throwable t) {
            super.setProgressVisible(false);
            MessageDialogs.showError(t);
        } finally {
            super.closeProgressDialog();

        }
    }

    /**
     * Runs a new UpdataLockCommand through callCommand.
     */
    private void runUpdateLock() {
        UpdataLockCommand commandTmp = new UpdataLockCommand();
        this.callCommand(commandTmp);
    }
}
