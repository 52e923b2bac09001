/*
 * Shows, hides or toggles the type shown in qualifier boxes on association ends. Each selected
 * model must be a PresentationHolder whose presentation is a qualifier box. Visibility is read and
 * written through the association presentation that is the box's composite parent, keyed by the
 * association end. All changes run in one transaction, and the inherited visibleSet and visible
 * fields choose between setting one value and flipping each current one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

public class SetQualifierVisibleCommand extends SetVisibleCommand {

    /**
     * Only qualifier box presentations count as applicable to this command.
     */
    @Override
    protected boolean isApplicable(IUPresentation style) {
        if (style instanceof IQualifierBoxPresentation) {
            return true;
        }
        return false;
    }

    /**
     * 選択されたモデルの可視プロパティを変更する．
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            Object[] models = null;
            // Models come from the current view's selection only when presentations is null.
            if (this.presentations == null) {
                DiagramView view = AppContext.application.getCurrentDiagramView();
                if (view != null) {
                    models = view.getSelectedModels();
                }
            }
            // No view or an empty selection ends the command before any transaction starts.
            if (models == null || models.length == 0) {
                return;
            }
            try {
                doc.beginTransaction();
                for (int i = 0; i < models.length; i++) {
                    boolean isVisible = getQualifierVisibility(models[i]);
                    // With an explicit value, only models that differ change; for example,
                    // visible=true shows a hidden qualifier and leaves a shown one alone. Without
                    // an explicit value every model flips, so running the command twice restores
                    // the original state.
                    if (this.visibleSet) {
                        if (isVisible != this.visible) {
                            setQualifierVisibility(models[i], this.visible);
                        }
                    } else {
                        setQualifierVisibility(models[i], !isVisible);
                    }
                }
                doc.endTransaction();
            } catch (BadTransactionException ex) {
                // A transaction error is shown and rolled back here. Other exceptions are rolled
                // back and rethrown to the outer catch, which shows them.
                MessageDialogs.showError(ex);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showError(ex);
        }
    }

    /**
     * Walks from the model to its presentation, cast to a qualifier box, then to its composite
     * parent, cast to an association presentation. It asks that parent about the holder's element
     * cast to UAssociationEnd, so any model not shaped this way fails with ClassCastException.
     */
    private boolean getQualifierVisibility(Object model) {

        return ((IAssociationPresentation) ((IQualifierBoxPresentation)
                ((PresentationHolder) model).getPresentation())
                .getCompositeParent())
                .getQualifierTypeVisibility(
                        (UAssociationEnd)
                        ((PresentationHolder) model).getElement());

    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation style) {
        return false;
    }

    @Override
    protected void applyVisible(IUPresentation style, boolean visible) {

    }

    /**
     * Uses the same cast chain as getQualifierVisibility, but writes the flag for that association
     * end instead of reading it.
     */
    protected void setQualifierVisibility(Object model, boolean visible) {

        ((IAssociationPresentation) ((IQualifierBoxPresentation)
                ((PresentationHolder) model).getPresentation())
                .getCompositeParent())
                .setQualifierTypeVisibility(
                        visible,
                        (UAssociationEnd)((PresentationHolder) model).getElement());
    }

}
