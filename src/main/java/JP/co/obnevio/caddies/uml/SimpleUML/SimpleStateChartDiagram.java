package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of a statechart diagram: the diagram comes with its state machine, whose top
 * state holds the states.
 */
public class SimpleStateChartDiagram extends SimpleDiagram {

    public SimpleStateChartDiagram() {
    }

    public SimpleStateChartDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleStateChartDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    protected UDiagramImp newDiagram() {
        return new UStateChartDiagramImp();
    }

    /**
     * Creates a statechart diagram for the context element: the diagram and its state machine
     * belong to the context (or to its namespace when the context is no namespace).
     */
    @Override
    public UDiagram createDiagram(UNamespace namespace) {
        return createDiagram((UModelElement) namespace);
    }

    public UDiagram createDiagram(UModelElement context) {
        UNamespace ns = context instanceof UNamespace ? (UNamespace) context : context.getNamespace();
        UStateChartDiagram d = (UStateChartDiagram) createPlainDiagram(ns);
        UStateMachineImp machine = new UStateMachineImp();
        addEntity(machine);
        new SimpleModelElement(entityStore, machine).setNamespace(ns, machine);
        UCompositeStateImp top = new UCompositeStateImp();
        addEntity(top);
        machine.setTop(top);
        top.setStateMachine(machine);
        machine.setContext(context);
        context.addBehavior(machine);
        machine.setDiagram(d);
        d.setStateMachine(machine);
        return d;
    }
}
