/*
 * Creates a state invariant on the lifeline of the first presentation in presentations. It places
 * the invariant in the first interaction of the diagram's collaboration and attaches the label
 * presentation given through setLabelPresentation. Several steps run inside one transaction when
 * useTransaction is set: the model change, presentation registration, fill color, stereotype tag
 * values and sizing. When the flag is off, they run inside whatever transaction the caller holds.
 * Each caught failure aborts that transaction (when owned) and is shown in a dialog, and a success
 * refreshes the notifier with checkTermination.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateInvariant;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

public class CreateStateInvariantCommand extends CreateInteractionFragmentCommand {

    /**
     * Label-typed reference to the presentation passed to setLabelPresentation; execute does
     * nothing while it is null.
     */
    protected ILabelPresentation presentation;

    @Override
    public void setLabelPresentation(ILabelPresentation presentation) {
        // The superclass keeps its own reference, and this copy keeps the label type so execute
        // can call label methods without casting.
        super.setLabelPresentation(presentation);
        this.presentation = presentation;
    }

    @Override
    public void execute() {

        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        UClassifierRole role = (UClassifierRole) ((IClassifierRolePresentation) presentations
                .get(0)).getModel();

        if (presentation == null || doc == null || diagram == null
                || role == null) {
            return;
        }
        // Creation is refused with an error dialog when hasTerminationBelow reports true, before
        // any transaction is opened, so nothing has to be aborted.
        if (hasTerminationBelow()) {
            MessageDialogs.showError("uml",
                    "stateinvariant_cannot_below_termination.message");
            return;
        }

        try {

            if (useTransaction) {
                doc.beginTransaction();
            }

            // Points SimpleUmlUtil at this store before getSimpleUml is called below.
            SimpleUmlUtil.setEntityStore(doc);

            // The invariant always goes into the interaction at index 0 of the diagram's
            // collaboration, owned by the resolved classifier role.
            UStateInvariant stateInvariant = new SimpleStateInvariant(doc)
                    .createStateInvariant((UInteraction) ((UInteractionDiagram) diagram)
                            .getCollaboration().getInteractions().get(0), role);

            SimpleDiagram diagramUtil = (SimpleDiagram) SimpleUmlUtil
                    .getSimpleUml(diagram);
            // The presentation is registered with the store before it is linked to the invariant
            // on the diagram.
            doc.addEntity(presentation);
            diagramUtil.addPresentation(presentation, stateInvariant);

            // fillColor
            presentation.setBodyColorWithDefault();

            JomtUtilities.compareStereotypeAndsetTagValue(stateInvariant);
            // Size
            DefaultSize utilities = ReflectionUtil
                    .getJomtDefaultSizeUtilities(presentation);
            // With a configured default size, fixed width and height are applied; otherwise
            // auto-resize is switched on just long enough for resize to fit the content, so both
            // branches leave auto-resize disabled.
            if (utilities.getDefaultUse()) {
                presentation.setAutoResize(false);
                presentation.setWidth(utilities.getDefaultWidth());
                presentation.setHeight(utilities.getDefaultHeight());
            } else {
                presentation.setAutoResize(true);
                presentation.resize();
                presentation.setAutoResize(false);
            }

            if (useTransaction) {
                doc.endTransaction();
            }
            // The refresh happens only after the commit, and is skipped when no notifier is
            // installed.
            if (AppContext.Notifier != null) {
                AppContext.Notifier.refresh(checkTermination);
            }

        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            if (useTransaction) {
                doc.abortTransaction();
            }
        } catch (IllegalModelTypeException e) {
            MessageDialogs.showException(e);
            if (useTransaction) {
                doc.abortTransaction();
            }
        } catch (Exception e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        } finally {
        }
    }
}
