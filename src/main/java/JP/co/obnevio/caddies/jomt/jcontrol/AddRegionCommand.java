/*
 * Adds a region to a composite state, making the state orthogonal if it was not already. execute
 * takes the state set through setCompositeState or, failing that, from the first selected
 * presentation, and needs the state to have at least one presentation. Subclasses decide through
 * shouldCreateRegion whether to go on and refresh the first presentation through
 * updatePresentation. When the state was not orthogonal, its existing substates are first moved
 * into a newly created composite before another one is created. The transaction is begun, ended
 * and aborted only when useTransaction is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * Region追加コマンド。<br>
 */
public abstract class AddRegionCommand extends AbstractCommand {

    private UCompositeState compositeState;
    
    /**
     * 領域追加コマンドを初期化します。
     */
    public AddRegionCommand() {
        super();
    }
    
    /**
     * 領域追加対象のCompositeを指定します。
     * @param compositeState
     */
    public void setCompositeState(UCompositeState compositeState) {
        this.compositeState = compositeState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        try {
            if (this.compositeState == null) {
                Object[] models = AppContext.application.getCurrentDiagramView()
                        .getSelectedModels();
                // Only the first selected model is examined; any check that fails here ends the
                // command without a message.
                if (models == null || models.length == 0) { return; }
                if (!(models[0] instanceof PresentationHolder)) { return; }
                IUPresentation presentation = ((PresentationHolder) models[0])
                        .getPresentation();
                if (!(presentation instanceof ICompositeStatePresentation)) { return; }
                this.compositeState = ((ICompositeStatePresentation) presentation)
                        .getCompositeState();
            }
            if (this.compositeState == null
                    || this.compositeState.getPresentations().isEmpty()) { return; }

            // Only the first presentation of the state is handed to the subclass hooks.
            final ICompositeStatePresentation cp = (ICompositeStatePresentation) this.compositeState
                    .getPresentations().get(0);
            if (!this.shouldCreateRegion(cp)) {
                return;
            }

            try {
                if (this.useTransaction) {
                    doc.beginTransaction();
                }
                final SimpleCompositeState simpleCompositeState = (SimpleCompositeState) SimpleUmlUtil
                        .getSimpleUml(this.compositeState);
                if (!this.compositeState.isOrthogonal()) {
                    simpleCompositeState.setOrthogonal(true);
                    // The substates are copied to an array before the new composite is created, so
                    // the new one is not among the states moved into it.
                    final UStateVertex[] oldSubStates = (UStateVertex[]) this.compositeState
                            .getSubvertexes(false).toArray(new UStateVertex[0]);
                    final UCompositeState subState = simpleCompositeState
                            .createCompositeState(this.compositeState);
                    this.moveSubvertices(oldSubStates, subState);
                }
                simpleCompositeState.createCompositeState(this.compositeState);
                this.updatePresentation(cp);
                // A UMLSemanticsException raised anywhere in this block is shown as a warning,
                // with its message used as the key, and the transaction is aborted.
                this.compositeState.ensureWellFormed();

                if (this.useTransaction) {
                    doc.endTransaction();
                }
            } catch (final UMLSemanticsException ex) {
                MessageDialogs.showWarning("uml", ex.getMessage());
                if (this.useTransaction) {
                    doc.abortTransaction();
                }
            } catch (final BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (this.useTransaction) {
                    doc.abortTransaction();
                }
            } catch (final Exception ex) {
                if (this.useTransaction) {
                    doc.abortTransaction();
                }
                // Rethrown after the abort so the outer catch reports it.
                throw ex;
            }
        } catch (final Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
    /**
     * サブステートをCompositeに移します。
     * @param subStates
     * @param composite
     */
    private void moveSubvertices(final UStateVertex[] subStates,
            final UCompositeState composite) {
        // Connection-point pseudostates stay where they are; every other vertex is removed from
        // its current container and then added to the target composite.
        for (final UStateVertex state : subStates) {
            if (state instanceof UPseudostate
                    && ((UPseudostate) state).isConnectionPoint()) {
                continue; // 接続点はそのまま
            }
            ((SimpleCompositeState) SimpleUmlUtil.getSimpleUml(
                    state.getContainer()))
                    .removeSubvertex(state);
            ((SimpleCompositeState) SimpleUmlUtil
                    .getSimpleUml(composite)).addSubvertex(state);
        }
    }

    /**
     * Returning false makes execute stop before any transaction begins or the model changes.
     */
    protected abstract boolean shouldCreateRegion(
            ICompositeStatePresentation cp);

    /**
     * Called inside the transaction, after the new region has been created, with the composite's
     * first presentation.
     */
    protected abstract void updatePresentation(
            ICompositeStatePresentation cp);
}
