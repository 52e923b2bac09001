/*
 * Base for commands that show or hide diagram presentations inside one model transaction. execute
 * works out the targets from the injected array or, failing that, from the current diagram view's
 * selection. It then runs process and prepare between beginTransaction and endTransaction.
 * Subclasses supply isCurrentlyVisible and applyVisible, and may narrow the targets with
 * isApplicable. The visible and visibleSet fields decide whether each presentation is forced to
 * one state or toggled.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.AbstractCommand;

public abstract class SetVisibleCommand extends AbstractCommand {

    /**
     * Stays null until it is injected or until execute fills it from the selection; once filled,
     * later execute calls reuse it.
     */
    protected IUPresentation[] presentations = null;

    protected boolean visible = true;

    /**
     * True only after setVisible has run; while it is false, applyToPresentations toggles each
     * presentation and ignores visible.
     */
    protected boolean visibleSet = false;

    public void setPresentations(IUPresentation[] presentations) {
        this.presentations = presentations;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        visibleSet = true;
    }

    @Override
    public void setArgumentString(String argument) {
        // An argument other than true or false, in any letter case, leaves visibleSet as it was,
        // so the command keeps toggling or keeps an earlier explicit value.
        if (argument != null && argument.equalsIgnoreCase("true")) { //$NON-NLS-1$
            setVisible(true);
        }
        if (argument != null && argument.equalsIgnoreCase("false")) { //$NON-NLS-1$
            setVisible(false);
        }
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            // The selection is read only when no array was injected; a null view leaves
            // presentations null, so execute returns below.
            if (presentations == null) {
                DiagramView view = AppContext.application.getCurrentDiagramView();
                if (view != null) {
                    presentations = view.getSelectedPresentations();
                }
            }

            // An empty array ends the command here unless a subclass overrides allowsEmpty to
            // return true.
            if (presentations == null
                    || (!allowsEmpty() && presentations.length == 0)) {
                return;
            }

            try {
                doc.beginTransaction();
                process();
                // prepare runs after process but still inside the transaction, so its changes
                // commit or abort together with the visibility changes.
                prepare();
                doc.endTransaction();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            } finally {

            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    protected void process() {
        applyToPresentations();
    }

    protected void applyToPresentations() {
        for (int i = 0; i < presentations.length; i++) {
            if (isApplicable(presentations[i]) == true) {
                boolean isVisible = isCurrentlyVisible(presentations[i]);
                // 表示状態が指定されていなければ現在の状態を反転します。
                if (visibleSet == true) {
                    // Presentations already in the requested state are skipped; e.g. with
                    // visible=false and three targets, one of them already hidden, applyVisible is
                    // called twice.
                    if (isVisible != visible) {
                        applyVisible(presentations[i], visible);
                    }
                } else {
                    applyVisible(presentations[i], !isVisible);
                }
            }
        }
    }

    protected void prepare() {

    }

    /**
     * By default every presentation is accepted; subclasses override this to skip kinds they
     * cannot show or hide.
     */
    protected boolean isApplicable(IUPresentation pre) {
        return true;
    }

    protected abstract boolean isCurrentlyVisible(IUPresentation pre);

    protected abstract void applyVisible(IUPresentation pre, boolean visible);

    protected boolean allowsEmpty() {
        return false;
    }
}
