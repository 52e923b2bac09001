/*
 * Shows a dialog with a tree of the current project's model and reads back the chosen package.
 * show builds and opens the dialog on the Swing event thread, without waiting. selectPackage reads
 * the dialog's selected element on the event thread and waits for it. selectPackage depends on
 * show having already built the dialog, because it reads the dialog field that createDialog sets.
 */
package unnamed;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.gsn.view.GsnJomtTreeNode;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelChooser {

    private final static Logger logger = LoggerFactory.getLogger(ModelChooser.class);
    /**
     * Set by createDialog and read by the fetch task; null until a dialog has been built.
     */
    JP.co.obnevio.caddies.jomt.jview.ModelChooserDialog dialog;

    public void show() {
        Runnable runner = new ShowDialogTask(this);
        runOnEventThread(runner);
    }

    public UPackage selectPackage() {
        // A one-element array lets the task, which may run on the event thread, hand its result
        // back to this method.
        final UPackage[] selectedPackage = new UPackage[1];
        Runnable runner = new FetchPackageTask(this, selectedPackage);
        runOnEventThreadAndWait(runner);
        return selectedPackage[0];
    }

    final void createDialog() {
        JP.co.obnevio.caddies.jomt.jview.ModelSelectionTree selectionTree = new JP.co.obnevio.caddies.jomt.jview.ModelSelectionTree();
        selectionTree.setName("module_chooser.module_tree");

        JomtTreeNode mainNode = createTreeNode();
        com.fenralia.astah.extension.gsn.view.GsnModuleTreeModel treeModel = new com.fenralia.astah.extension.gsn.view.GsnModuleTreeModel(mainNode);

        JP.co.obnevio.caddies.jomt.jview.JomtFrame jomtFrame = new JP.co.obnevio.caddies.jomt.jview.JomtFrame();
        Frame mainFrame = getOwnerFrame();
        String name = getResourceString("ui.module_chooser_dialog.title");
        dialog = new JP.co.obnevio.caddies.jomt.jview.ModelChooserDialog(mainFrame, selectionTree, treeModel, jomtFrame, name);

        dialog.setName(name);
        // The first row is selected before the guard is attached, so the guard has a previous lead
        // path to restore when a later change empties the selection.
        selectionTree.setSelectionRow(0);
        addSelectionListener(selectionTree);
    }

    /* Restores the previous selection whenever the selection becomes empty. */
    protected void addSelectionListener(final JP.co.obnevio.caddies.jomt.jview.ModelSelectionTree selectionTree) {
        TreeSelectionModel selectionModel = selectionTree.getSelectionModel();
        TreeSelectionListener listener = new EmptySelectionGuard(this, selectionModel);
        selectionModel.addTreeSelectionListener(listener);
    }

    protected Frame getOwnerFrame() {
        JP.co.obnevio.caddies.jomt.jview.MainFrame context = JP.co.obnevio.caddies.jomt.jsystem.AppContext.application;
        // Without a running application there is no main view, so the dialog is built with a null
        // owner.
        if (context == null) {
            return null;
        }
        return (Frame) ((FrameProvider) context.getMainView().getComponent()).getComponent();
    }

    private JomtTreeNode createTreeNode() {
        JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder mainModel = createModelNode();
        JomtTreeNode mainNode = new GsnJomtTreeNode();
        mainNode.setModelType("package");
        mainNode.setUserObject(mainModel);
        return mainNode;
    }

    private JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder createModelNode() {
        UModel model = JP.co.obnevio.caddies.jomt.jmodel.ModelAccess.getProjectModel(
                JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject().doc);
        return new JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder(model);
    }

    private void runOnEventThread(Runnable runner) {
        if (SwingUtilities.isEventDispatchThread()) {
            runner.run();
        } else {
            // From another thread the work is queued, so show returns before the dialog appears.
            SwingUtilities.invokeLater(runner);
        }
    }

    private void runOnEventThreadAndWait(final Runnable runner) {
        // On the event thread the task runs directly, because invokeAndWait throws an Error when
        // called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            runner.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runner);
            } catch (InvocationTargetException e) {
                logger.error("error has occurred.", e);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so callers can still see it; the result may then
                // still be unset.
                Thread.currentThread().interrupt();
            }
        }
    }

    private String getResourceString(String key) {
        JP.co.obnevio.caddies.golf.util.PropertyCallback callback = JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance();
        if (callback == null) {
            throw new IllegalStateException("ProjectViewResource aren't initialized.");
        }
        String result = callback.getString(key);
        // A missing resource falls back to the key itself, so the title reads
        // 'ui.module_chooser_dialog.title' instead of being null.
        if (result == null) {
            return key;
        }
        return result;
    }
}
