/*
 * Creates a stub state inside a submachine state on a statechart diagram and binds it to the given
 * presentation within one transaction. The submachine is either set explicitly or found as the
 * composite state enclosing the presentation's location. The stub is then named from a resource
 * label plus the project's stub-state counter, registered with the store and diagram, checked for
 * well-formedness, and its container resized. Caught failures abort the transaction and show a
 * dialog, and a successful commit refreshes the notifier with the auto-add flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStubState;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public class CreateStubStateCommand extends AbstractCommand {

    private IStubStatePresentation presentation;

    /**
     * Target submachine; when left null, execute looks it up from the presentation's location, and
     * a state found that way stays set for later executions.
     */
    private USubmachineState submachineState = null;

    private UDiagram diagram;

    /**
     * Passed to the notifier refresh after a successful commit.
     */
    private boolean autoAddFlag = false;

    public void setPresentation(IStubStatePresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setAutoAdd(boolean autoAdd) {
        this.autoAddFlag = autoAdd;
    }

    public void setSubmachineState(USubmachineState submachineState) {
        this.submachineState = submachineState;
    }

    @Override
    public void execute() {

        Project project = AppContext.ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;

        try {

            // A null presentation, store or diagram ends execute before any transaction is opened.
            if (presentation == null || doc == null || diagram == null) {
                return;
            }
            // The diagram is cast to UStateChartDiagram for the lookup, and a composite state that
            // is not a submachine state is ignored, leaving submachineState null for
            // createStubState.
            if (submachineState == null) {
                // find the submachine state enclosing the presentation's location
                UCompositeState parent = JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory
                        .findCompositeState((UStateChartDiagram) diagram, presentation.getLocation());
                if (parent instanceof USubmachineState) {
                    submachineState = (USubmachineState) parent;
                }
            }

            try {
                doc.beginTransaction();
                SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(
                        doc, diagram);
                SimpleStubState simStubState = new SimpleStubState(doc);
                UStubState stubState = simStubState
                        .createStubState(submachineState);
                // The counter is post-incremented: a value of 3 gives the label followed by "3"
                // and leaves 4. Because this is a plain field update made before the commit, an
                // aborted creation still uses up the number.
                simStubState.setName(ResourceManager.getInstance().getString(
                        "uml.stub_state.label")
                        + project.stubStateNum++);

                // Store registration comes before the presentation is linked to the stub on the
                // diagram.
                doc.addEntity(presentation);
                simpleDiagram.addPresentation(presentation, stubState);

                // Runs after the stub and presentation are linked; an exception from here to the
                // commit still aborts the transaction through the catches below.
                stubState.ensureWellFormed();
                presentation.resizeContainer();

                JomtUtilities.compareStereotypeAndsetTagValue(stubState);
                doc.endTransaction();
                AppContext.Notifier.refresh(autoAddFlag);
            } catch (UMLSemanticsException e) {
                // Semantic errors go through showError with the exception message, not through the
                // exception dialog used for the other failures.
                MessageDialogs.showError("uml", e.getMessage());
                doc.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                // Other exceptions abort, then reach the outer catch to be shown.
                doc.abortTransaction();
                throw e;
            } finally {
            }
        } catch (Exception e) {
            // Also receives failures raised before the transaction, such as in the composite-state
            // lookup, which need no abort.
            MessageDialogs.showException(e);
        }

    }

}
