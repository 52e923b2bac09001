package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraphImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of an activity diagram (also flowcharts and data flow diagrams): the diagram
 * comes with its activity graph, whose top state holds the nodes.
 */
public class SimpleActivityDiagram extends SimpleDiagram {

    public SimpleActivityDiagram() {
    }

    public SimpleActivityDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleActivityDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    protected UDiagramImp newDiagram() {
        return new UActivityDiagramImp();
    }

    /**
     * Creates an activity diagram for the context element (a classifier, an operation or a
     * package): the diagram and its activity graph belong to the context (or to its namespace
     * when the context is no namespace).
     */
    @Override
    public UDiagram createDiagram(UNamespace namespace) {
        return createDiagram((UModelElement) namespace);
    }

    public UDiagram createDiagram(UModelElement context) {
        UNamespace ns = context instanceof UNamespace ? (UNamespace) context : context.getNamespace();
        UActivityDiagram d = (UActivityDiagram) createPlainDiagram(ns);
        UActivityGraphImp graph = new UActivityGraphImp();
        addEntity(graph);
        SimpleModelElement helper = new SimpleModelElement(entityStore, graph);
        helper.setNamespace(ns, graph);
        UCompositeStateImp top = new UCompositeStateImp();
        addEntity(top);
        graph.setTop(top);
        top.setStateMachine(graph);
        graph.setContext(context);
        context.addBehavior(graph);
        graph.setDiagram(d);
        d.setStateMachine(graph);
        return d;
    }

    /** Sets the notation of a data flow diagram. */
    public void setNotation(String notation) {
        ((UActivityDiagram) diagram).setDFDNotation(notation);
    }
}
