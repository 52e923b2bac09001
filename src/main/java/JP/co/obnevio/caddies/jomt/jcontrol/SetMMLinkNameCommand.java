/*
 * Prepares the name label of a selected mind map link for in-place editing. execute uses the label
 * set beforehand in labelPresentation, or else the name presentation of the selected path. Inside
 * a transaction it marks that label modified and records its text, or "Name", in defaultName.
 * After the transaction ends, refreshDiagramSelection finds the editable label element of the
 * selected presentation and starts editing it, and the classifier view controller is kept not
 * visible around these steps.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ElementView;

/**
 * マインドマップの岐線名設定コマンド実行クラス
 */
public class SetMMLinkNameCommand extends AbstractCommand {

    /**
     * Set by execute to the label's text, or "Name" when that text is empty; it is package-private
     * and not read in this class.
     */
    String defaultName = "";
    /**
     * When set before execute, this label is used instead of the selection; execute never clears
     * it.
     */
    ILabelPresentation labelPresentation;

    /**
     * Never changed in this class, so controller.setVisible(locked) always passes false.
     */
    private boolean locked = false;

    /**
     * 選択された岐線に名前を設定します。
     */
    @Override
    public void execute() {

        EntityStore store = ProjectHolder.getCurrentProject().doc;
        // Every path breaks or rethrows, so the body runs once; a UMLSemanticsException aborts the
        // transaction and is shown.
        while (true) {
            try {
                if (labelPresentation == null) {
                    labelPresentation = getSelectedLabel();
                }

                // No selection, or a path without a name presentation, ends the command before any
                // transaction.
                if (labelPresentation == null) {
                    break;
                }

                try {
                    store.beginTransaction();
                    defaultName = applyDefaultLabel(labelPresentation);
                    ClassifierViewController controller =
                        AppContext.application.getMainFrame().getClassifierViewController();
                    // The controller is set to not visible both before endTransaction and again
                    // after the label editor is opened.
                    controller.setVisible(locked);
                    store.endTransaction();
                    // The editor is opened only after endTransaction succeeds, so a failure before
                    // that point aborts without opening it.
                    refreshDiagramSelection();
                    controller.setVisible(false);
                    break;

                } catch (UMLSemanticsException e) {
                    // UMLSemanticsException and BadTransactionException both abort and are shown;
                    // any other exception aborts, is rethrown and is shown by the outer catch.
                    store.abortTransaction();
                    MessageDialogs.showError(e);
                    break;

                } catch (BadTransactionException e2) {
                    MessageDialogs.showError(e2);
                    store.abortTransaction();
                    break;

                } catch (Exception e) {
                    store.abortTransaction();
                    throw e;
                }
            } catch (Exception ex) {
                MessageDialogs.showError(ex);
                break;
            }
        }
    }

    private void refreshDiagramSelection() {
        // Matching is by presentation rather than by holder: a label element matches when its
        // parent's holder shows the same presentation as the first selected model.
        PresentationHolder targetPresentation =
            (PresentationHolder) getSelectedModel();
        DiagramView view = AppContext.application.getDiagramView();
        List list = view.getCanvas().getElements();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            ElementView temp = (ElementView) list.get(index);
            // Only PresentationElements with flag 64 are considered, and those whose parent has no
            // holder are skipped.
            if (temp.hasFlag(64)
                && (temp instanceof PresentationElement)) {
                PresentationElement pElement =
                    (PresentationElement) list.get(index);

                PresentationHolder holder =
                    (PresentationHolder) pElement.getParentElement().getHolder();
                if (holder == null) {
                    continue;
                }
                if (!(holder.getPresentation() == targetPresentation.getPresentation())) {
                    continue;
                }
                PresentationElement linkView =
                    (PresentationElement) list.get(index);
                // The first editable match is selected and edited and the scan stops; the view is
                // refreshed even when nothing matched.
                if (!linkView.isEditable()) {
                    continue;
                }
                linkView.setSelected(true);
                linkView.setEditing(true);
                break;
            }
        }
        view.refreshView();
    }

    /**
     * @return 選択されている最初のモデル。該当しない場合は null
     */
    private Object getSelectedModel() {
        Object[] models =
            AppContext.application.getDiagramView().getSelectedModels();

        if (models == null || models.length == 0) {
            return null;
        }

        if (!(models[0] instanceof PresentationHolder)) {
            return null;
        }
        return models[0];
    }

    private ILabelPresentation getSelectedLabel() {
        PresentationHolder holder = (PresentationHolder) getSelectedModel();
        if (holder == null) {
            return null;
        }
        // The cast expects the selected presentation to be a path presentation; the label returned
        // is that path's name presentation.
        return ((IPathPresentation) holder.getPresentation()).getNamePresentation();
    }

    /**
     * The label is marked for update before it is read. An empty label gives "Name", which is
     * returned. The label is not written: the name typed in the editor is the one change, and so
     * the one undo step, of the naming.
     */
    protected String applyDefaultLabel(ILabelPresentation classifier) {
        EntityStore.markModified(classifier);
        String name = classifier.getLabel();
        if (name.equals("")) {
            name = "Name";
        }
        return name;
    }

}
