/*
 * Exposes a UML state chart diagram through the API's state machine diagram interface.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import com.fenralia.jude.api.inf.model.IStateMachine;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;

/**
 * The API view of a state machine diagram.
 */
public class StateChartDiagramAdapter extends DiagramWrapper implements IStateMachineDiagram {

    public StateChartDiagramAdapter(UStateChartDiagram element) {
        super(element);
    }

    public IStateMachine getStateMachine() {
        // Maps the diagram's state machine to its API element through the shared factory; the cast
        // relies on the constructor's diagram type.
        return (IStateMachine) ModelElementFactory.getInstance().toElement(((UStateChartDiagram) element).getStateMachine());
    }
}
