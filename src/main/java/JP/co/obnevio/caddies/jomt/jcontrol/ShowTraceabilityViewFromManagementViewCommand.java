/*
 * Traces an element the user picks in a chooser dialog over a namespace tree, instead of the
 * project-view selection. execute first runs the name-modifying commands; the inherited execute
 * runs them again after the target is chosen.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.ClassifierChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.ClassifierChooserOptions;
import JP.co.obnevio.caddies.jomt.jview.TargetSelectionListener;
import JP.co.obnevio.caddies.jomt.jview.TraceabilityMapNamespaceTreeModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import javax.swing.JFrame;

import unnamed.AppWindow;

public class ShowTraceabilityViewFromManagementViewCommand extends 
        ShowTraceabilityViewCommand {

    @Override
    public void execute() {
	renameElements();
        super.execute();
    }

    @Override
    protected UModelElement getTargetElement() {
        // The main view's component is cast to AppWindow so its frame can be the dialog's parent.
        JFrame parent = (JFrame) ((AppWindow)
                AppContext.application.getMainView().getComponent()).getFrame();
        TargetSelectionListener selectionListener
                = new TargetSelectionListener();
        TraceabilityMapNamespaceTreeModel treeModel
		 = new TraceabilityMapNamespaceTreeModel(ClassifierChooserDialog.getRootNode());
	ClassifierChooserOptions options = new ClassifierChooserOptions();
        String title = getResourceString(
                "ui.traceability_view_target_chooser.dialog.title.label"); // NOI18N
	ClassifierChooserDialog dialog = new ClassifierChooserDialog(
                parent, selectionListener, treeModel, options, title);
        dialog.setVisible(true);
        // The selection is read after setVisible returns. Anything that is not a namespace,
        // including no choice, yields null, and the inherited execute then returns without doing
        // anything.
        return (dialog.getSelectedElement() instanceof UNamespace)
                ? (UNamespace) dialog.getSelectedElement() : null;
    }

    private static String getResourceString(String key) {
        String result = ResourceManager.getInstance().getString(key); // NOI18N
        // A missing resource falls back to the key itself, so the title is never null.
        return (result != null) ? result : key;
    }

    /**
     * ダイアログ選択に先立って、名前の変更をモデル要素に反映する。
     */
    private void renameElements() {
        callCommand("ModifyNameFromPrj"); // NOI18N
	callCommand("ModifyName"); // NOI18N
    }
}
