/*
 * Builds a state-machine transition between two state vertices and decides how it is labelled.
 * canExecute refuses a second outgoing transition from an initial pseudostate in a state chart
 * that is not an activity diagram. It also refuses any transition leaving an activity parameter
 * node that already has an incoming one. createElement creates the transition in the diagram's
 * state machine, applies the caller's name and guard, then applies data-flow labelling or a
 * default event or guard label. The default-label choice depends on the source and target
 * presentation kinds and, for guards, on how many transitions already enter the source.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CreateTransitionCommand extends CreateRelationCommand {

    /**
     * Caller-supplied name, applied only when non-null; a default event label set later in
     * createElement replaces it.
     */
    private String transitionName = null;
    /**
     * Caller-supplied guard, applied only when non-null; a data-flow label or default guard label
     * set later replaces it.
     */
    private String guardCondition = null;
    private String arrowType = null;
    /**
     * When true, createElement labels the transition as a data flow instead of choosing an event
     * or guard default.
     */
    private boolean dataFlow = false;

    public void setName(String name) {
        this.transitionName = name;
    }

    public void setGuard(String guard) {
        this.guardCondition = guard;
    }

    /*
     * 実行可能なコマンドかを判定する
     */
    @Override
    protected boolean canExecute() {
        // The cast requires the source presentation's model to be a state vertex; both checks run
        // before any model change.
        UStateVertex sourceUML = (UStateVertex) sourcePresentation
                .getModel();
        // An initial pseudostate in a plain state chart may have only one outgoing transition, so
        // a second one is refused with an error dialog.
        if (diagram instanceof UStateChartDiagram
                && !(diagram instanceof UActivityDiagram)
                && sourceUML instanceof UPseudostate
                && UPseudostateKind.INITIAL.equals(((UPseudostate) sourceUML)
                        .getKind())) {
            if (!sourceUML.getOutgoings().isEmpty()) {
                MessageDialogs
                        .showError("uml",
                                "cannot_create_multiple_transition_start_from_initial_state.message");
                return false;
            }
        }
        // An activity parameter node that already receives a transition cannot also start one.
        if (sourcePresentation instanceof IActivityParameterNodePresentaion) {
            IActivityParameterNodePresentaion apPresentation = (IActivityParameterNodePresentaion) sourcePresentation;
            if (apPresentation.hasIncoming()) {
                MessageDialogs
                        .showError("uml",
                                "cannot_create_transition_start_from_activity_parameternode_with_incomming.message");
                return false;
            }
        }

        return true;
    }

    @Override
    protected UModelElement createElement(EntityStore store) {
        // The cast requires the diagram to be a state chart; the participant array passes source
        // first and target second.
        UStateMachine stateMachine = ((UStateChartDiagram) this.diagram)
                .getStateMachine();
        UStateVertex source = (UStateVertex) sourcePresentation.getModel();
        UStateVertex target = (UStateVertex) targetPresentation.getModel();

        UStateVertex[] participant = { source, target };

        SimpleTransition SimpleTransition = new SimpleTransition(store);
        // The created transition is kept in errorElement and returned; the setters below act on
        // the same SimpleTransition helper.
        errorElement = SimpleTransition.createTransition(stateMachine,
                participant);
        // Explicit name and guard are set first, so the branch below may overwrite them: a data
        // flow or guard default replaces the guard, an event default replaces the name.
        if (transitionName != null) {
            SimpleTransition.setName(transitionName);
        }
        if (guardCondition != null) {
            SimpleTransition.setGuard(guardCondition);
        }

        if (dataFlow) {
            // The guard becomes the data-flow label plus the project counter, post-incremented:
            // with the counter at 3 the guard ends in 3 and the next flow gets 4.
            SimpleTransition
                    .setGuard(ResourceManager.getInstance().getString(
                            "dfd.dataflow.name.label" )
                            + AppContext.ProjectHolder.getCurrentProject().dfdDataFlowNum++);
            // The data-flow mark is always tagged here; the arrow type only when one was given.
            SimpleTransition.setTaggedValue(
                    "jude.dfd.kind.dataflow",
                    "true");
            if (arrowType != null) {
                SimpleTransition.setTaggedValue(
                        "jude.dfd.arrow.type", arrowType);
            }
        } else if (isEventTransition()) {
            // The event default is tried before the guard default, so at most one applies, and a
            // data flow skips both.
            SimpleTransition.setName(ResourceManager.getInstance()
                    .getString("transition.event.label"));
        } else if (isGuardTransition()) {
            SimpleTransition.setGuard(ResourceManager.getInstance()
                    .getString("transition.guard.label"));
        }

        return errorElement;

    }

    public void setDataFlow(boolean dataFlow) {
        this.dataFlow = dataFlow;
    }

    public void setArrowType(String arrowType) {
        this.arrowType = arrowType;
    }

    /**
     * True only when the diagram type string is "StateChart Diagram", the source is a composite or
     * submachine state, and the target is one of the ten kinds tested below; any other combination
     * gives false.
     */
    private boolean isEventTransition() {

        if ("StateChart Diagram".equals(diagram.getDiagramType())) {
            if (sourcePresentation instanceof ICompositeStatePresentation
                    || sourcePresentation instanceof ISubmachineStatePresentation) {
                if (targetPresentation instanceof ICompositeStatePresentation) {
                    return true;
                } else if (targetPresentation instanceof IFinalStatePresentation) {
                    return true;
                } else if (targetPresentation instanceof IShallowHistoryPresentation) {
                    return true;
                } else if (targetPresentation instanceof IDeepHistoryPresentation) {
                    return true;
                } else if (targetPresentation instanceof IJunctionPointPresentation) {
                    return true;
                } else if (targetPresentation instanceof IChoicePresentation) {
                    return true;
                } else if (targetPresentation instanceof ISubmachineStatePresentation) {
                    return true;
                } else if (targetPresentation instanceof IJoinPresentation) {
                    return true;
                } else if (targetPresentation instanceof IForkPresentation) {
                    return true;
                } else if (targetPresentation instanceof IStubStatePresentation) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same diagram-type and target tests as isEventTransition but for a junction or
     * choice source, and returns false once the source has more than one incoming transition: with
     * two incoming no default guard is set, with one or none it is if the target kind matches.
     */
    private boolean isGuardTransition() {

        if ("StateChart Diagram".equals(diagram.getDiagramType())) {
            if (sourcePresentation instanceof IJunctionPointPresentation
                    || sourcePresentation instanceof IChoicePresentation) {
                if (getIncomingTransitions().size() > 1) {
                    return false;
                } else if (targetPresentation instanceof ICompositeStatePresentation) {
                    return true;
                } else if (targetPresentation instanceof IFinalStatePresentation) {
                    return true;
                } else if (targetPresentation instanceof IShallowHistoryPresentation) {
                    return true;
                } else if (targetPresentation instanceof IDeepHistoryPresentation) {
                    return true;
                } else if (targetPresentation instanceof IJunctionPointPresentation) {
                    return true;
                } else if (targetPresentation instanceof IChoicePresentation) {
                    return true;
                } else if (targetPresentation instanceof ISubmachineStatePresentation) {
                    return true;
                } else if (targetPresentation instanceof IJoinPresentation) {
                    return true;
                } else if (targetPresentation instanceof IForkPresentation) {
                    return true;
                } else if (targetPresentation instanceof IStubStatePresentation) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the transition presentations among the source's clients whose target is the source
     * presentation itself, compared by identity; the contains check keeps each one once, so the
     * size counts distinct incoming transitions.
     */
    private List getIncomingTransitions() {
        List transitions = new ArrayList();
        List clientPresentations = sourcePresentation.getClients();
        for (Iterator iter = clientPresentations.iterator(); iter.hasNext();) {
            IUPresentation iuPres = (IUPresentation) iter.next();
            if (iuPres instanceof ITransitionPresentation) {
                ITransitionPresentation transitionPres = (ITransitionPresentation) iuPres;
                if (sourcePresentation == transitionPres
                        .getTargetPresentation()
                        && !transitions.contains(transitionPres)) {
                    transitions.add(transitionPres);
                }
            }
        }
        return transitions;
    }

}
