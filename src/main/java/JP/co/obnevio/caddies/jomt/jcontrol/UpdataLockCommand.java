/*
 * Refreshes the lock markers shown in the structure tree using data from the lock server. execute
 * gets the tree and its cell renderer from the second diagram view and asks the server client for
 * an id array under this client's id. It splits that array into a leading run and a trailing run
 * of non-null entries and passes them to the renderer; without a server connection both lists are
 * emptied. run, scheduled on the event dispatch thread, collects the package, model and subsystem
 * nodes and fires nodeChanged on each so they repaint. Server faults are mapped to dialogs, and a
 * lost session clears the login state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.server.ServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StructureCellRenderer;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingView;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.NeedReBootFault;
import unnamed.ServerOperationException;
import unnamed.ServerOutOfMemoryException;
import unnamed.TraceLogger;

/**
 * ロック状態の表示を更新するコマンドです。
 *
 */
public class UpdataLockCommand extends ServerLongCommand implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(UpdataLockCommand.class);
    /**
     * Set in execute from the second diagram view and read by run; it stays null when that view is
     * absent.
     */
    private StructureViewTree tree;
    /**
     * Nodes stay in this list across runs of the same instance, and collectLockedNodes skips any
     * node already in it.
     */
    private List lockedNodes = new ArrayList(); //更新対象のツリーノードcache用
    private static final TraceLogger timer = new TraceLogger(logger);

    @Override
    public void run() {
        // execute schedules run only when a renderer was found, and that happens only after tree
        // has been set.
        StructureTreeModel model = tree.getModel();

        collectLockedNodes((JomtTreeNode)model.getRoot());
        for (int i = 0; i < lockedNodes.size(); i++) {
            model.nodeChanged((TreeNode)lockedNodes.get(i));
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {

        try {
            StructureCellRenderer renderer = null;
            DiagramView2 diagramView2 = AppContext.application.getDiagramView2();
            if (diagramView2 != null) {
                tree = (StructureViewTree)((SwingView) diagramView2.getSwingView()).getTree();
                renderer = (StructureCellRenderer)tree.getCellRenderer();
            }

            if (AppContext.lockManager != null
                && AppContext.lockManager.serverClient != null) {

                String[] lockedId = null;
                String clientId = AppContext.lockManager.serverClient.getClientId();
                lockedId = fetchLockedModelIds(clientId);
                // Leading entries run from index 0 up to the first null, and trailing entries run
                // from the last index back to the nearest null. Example: {"a","b",null,"d","c"}
                // gives {"a","b"} and {"c","d"}, because the trailing copy is made in reverse.
                String[] self = copyLeadingNonNull(lockedId);
                String[] others = copyTrailingNonNull(lockedId);

                // Without a tree renderer, the ids are fetched but not displayed.
                if (renderer != null) {
                    renderer.setLeadingLockedIds(self);
                    renderer.setTrailingLockedIds(others);
                    TaskDispatcher.runInEDT(this);
                }
            } else {
                // With no lock manager or server client, both id lists are emptied, so the tree
                // shows no locks.
                if (renderer != null) {
                    renderer.setLeadingLockedIds(new String[0]);
                    renderer.setTrailingLockedIds(new String[0]);
                    TaskDispatcher.runInEDT(this);
                }
            }

        } catch (ServerOutOfMemoryException oom) {
            super.setProgressVisible(false);
            MessageDialogs.showErrorMessage(
                "app", //$NON-NLS-1$
                "server_out_of_memory_error.message"); //$NON-NLS-1$
            return;
        } catch (ServerOperationException oe) {
            super.setProgressVisible(false);
            String message = oe.getFaultReason();
            // The fault reason is read as a prefix, a space and then a code, and only the text
            // after the first space is compared; for example, "x OUT_OF_MEMORY" yields
            // OUT_OF_MEMORY.
            if (message.indexOf(" ") != -1) {
                if (message.substring(
                    message.indexOf(" ") + 1,
                    message.length()).equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showErrorMessage(
                        "app", //$NON-NLS-1$
                    "server_out_of_memory_error.message"); //$NON-NLS-1$
                } else {
                    MessageDialogs.showErrorMessage(
                        "app", //$NON-NLS-1$
                        "db_error.message"); //$NON-NLS-1$
                }
            } else {
                MessageDialogs.showErrorMessage(
                    "app", //$NON-NLS-1$
                    "db_error.message"); //$NON-NLS-1$
            }
            return;
        } catch (NeedReBootFault nrr) {
            super.setProgressVisible(false);
            String message = nrr.getFaultReason();
            // The same parsing applies here: OUT_OF_MEMORY and NO_LICENCE get their own warnings,
            // while any other code, or a reason with no space, gets the generic reboot warning.
            if (message.indexOf(" ") != -1) {
                String errorMessage =
                    message.substring(message.indexOf(" ") + 1, message.length());
                if (errorMessage.equals("OUT_OF_MEMORY")) { //$NON-NLS-1$
                    MessageDialogs.showWarningMessage(
                        "app" //$NON-NLS-1$
                        , "server_need_reboot_out_of_memory_error.message"); //$NON-NLS-1$
                } else if (errorMessage.equals("NO_LICENCE")) { //$NON-NLS-1$
                    MessageDialogs.showWarningMessage(
                        "app" //$NON-NLS-1$
                        , "no_server_license.message"); //$NON-NLS-1$
                } else {
                    MessageDialogs.showWarningMessage(
                        "app" //$NON-NLS-1$
                        , "need_reboot.message"); //$NON-NLS-1$
                }
            } else {
                MessageDialogs.showWarningMessage(
                    "app", //$NON-NLS-1$
                    "need_reboot.message"); //$NON-NLS-1$
            }
            return;
        } catch (RemoteException re) {
            super.setProgressVisible(false);
            String message = re.getMessage();
            if (message.indexOf(" ") != -1) {
                String errorMessage =
                    message.substring(
                        message.indexOf(" ") + 1, message.length());
                // NO_SESSION ends the session: the client id and user name are cleared, the login
                // settings are reset, the server client is detached and connected is set false.
                // Later runs therefore take the branch with no server and show no locks.
                if (errorMessage.equals("NO_SESSION")) { //$NON-NLS-1$
                    MessageDialogs.showErrorMessage(
                        "app", //$NON-NLS-1$
                        "cannot_connect.message"); //$NON-NLS-1$
                    AppContext.lockManager.serverClient.setClientId(null);
                    AppContext.lockManager.serverClient.setUserName(null);
                    AppContext.application.getLoginSettings().configure(false, "", "", "", false);
                    AppContext.lockManager.setServerClient((ServerClient) null);
                    AppContext.lockManager.connected = false;
                    return;
                }
            }
            // Every other remote failure shows the generic connection-failure dialog.
            MessageDialogs.showErrorMessage(
                "app", //$NON-NLS-1$
                "fail_to_connect.message"); //$NON-NLS-1$
        } finally {
            // Runs on every path, including errors: it closes the progress dialog and schedules a
            // tree UI update on the event thread.
            super.closeProgressDialog();
            if (tree != null) {
                TaskDispatcher.runInEDT(tree::updateUI);
            }
        }
    }

    /**
     * ツリー上でlockアイコンに変更の必要があるノードを収集します。
     * @param root 再帰の開始ノードになるルートノード
     */
    private void collectLockedNodes(JomtTreeNode root) {
        // パッケージ・モデル・サブシステムのノードをlockedNodesに追加
        if (!lockedNodes.contains(root)) {
            // Only package, model and subsystem nodes are collected, and recursion stops at any
            // other type, so nodes below such a node are never visited.
            if (!(root.getModelType().equals("package") || root.getModelType().equals("model") || root.getModelType().equals("subsystem"))) {
                return;
            }
            lockedNodes.add(root);
            int childNum = root.getChildCount();
            for (int i = 0; i < childNum; i++) {
                JomtTreeNode child = (JomtTreeNode)root.getChildAt(i);
                // 再帰
                collectLockedNodes(child);
            }
        }
    }

    /**
     * Copies entries from index 0 up to, but not including, the first null.
     */
    private String[] copyLeadingNonNull(String[] lockedId) {
        List list = new ArrayList();
        for (int i = 0; lockedId[i] != null; i++) {
            list.add(lockedId[i]);
        }
        return (String[])list.toArray(new String[list.size()]);
    }

    /**
     * Copies entries from the last index backwards until it reaches a null, so the result is in
     * reverse array order.
     */
    private String[] copyTrailingNonNull(String[] lockedId) {
        List list = new ArrayList();
        for (int i = lockedId.length - 1; lockedId[i] != null; i--) {
            list.add(lockedId[i]);
        }
        return (String[])list.toArray(new String[list.size()]);
    }

    /**
     * Gets the id array from the server client for the given id, timing the call with the trace
     * logger.
     */
    private String[] fetchLockedModelIds(String userName) throws ServerOutOfMemoryException, ServerOperationException, NeedReBootFault, RemoteException {
        String[] lockedId = null;
        timer.begin("[client]getAllLockedModelId()"); //$NON-NLS-1$
        lockedId = AppContext.lockManager.serverClient.getMembersOf(userName);
        timer.end("[client]getAllLockedModelId()"); //$NON-NLS-1$
        return lockedId;
    }

}
