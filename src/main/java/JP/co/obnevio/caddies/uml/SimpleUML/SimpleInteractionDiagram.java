package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of an interaction diagram: the diagram comes with a collaboration (which holds
 * the lifelines) and an interaction (which holds the messages).
 */
public class SimpleInteractionDiagram extends SimpleDiagram {

    public SimpleInteractionDiagram() {
    }

    public SimpleInteractionDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleInteractionDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    protected UDiagramImp newDiagram() {
        return new UInteractionDiagramImp();
    }

    /**
     * Creates the diagram for the context element (a classifier, an operation or a package):
     * the diagram and its collaboration belong to the context (or to its namespace).
     */
    @Override
    public UDiagram createDiagram(UNamespace namespace) {
        return createDiagram((UModelElement) namespace);
    }

    public UDiagram createDiagram(UModelElement context) {
        UNamespace ns = context instanceof UNamespace ? (UNamespace) context : context.getNamespace();
        UInteractionDiagram d = (UInteractionDiagram) createPlainDiagram(ns);
        UCollaborationImp collaboration = new UCollaborationImp();
        addEntity(collaboration);
        new SimpleModelElement(entityStore, collaboration).setNamespace(ns, collaboration);
        UInteractionImp interaction = new UInteractionImp();
        addEntity(interaction);
        interaction.setContext(collaboration);
        collaboration.addInteraction(interaction);
        collaboration.setDiagram(d);
        d.setCollaboration(collaboration);
        return d;
    }

    /** Sets the argument of the interaction shown by the diagram. */
    public void setArgument(String argument) {
        ((UInteractionDiagram) diagram).setArgument(argument);
        if (((UInteractionDiagram) diagram).getCollaboration() != null) {
            java.util.Iterator it = ((UInteractionDiagram) diagram).getCollaboration().getInteractions().iterator();
            if (it.hasNext()) {
                ((JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction) it.next()).setArgument(argument);
            }
        }
    }
}
