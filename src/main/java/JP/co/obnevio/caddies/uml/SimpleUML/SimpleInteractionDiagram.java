package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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

    /**
     * Numbers the messages of the diagram (sequence or communication): messages without an
     * activator get 1, 2, 3... in the order of their predecessors, and the messages a message
     * activates get its number followed by ".1", ".2"...; with flat numbering
     * (isFlatMessageIndex) the same order is numbered 1, 2, 3... The number is UMessageImp.getIndex().
     */
    public void setAllMessageIndex() {
        UCollaboration c = ((UInteractionDiagram) diagram).getCollaboration();
        if (c == null) {
            return;
        }
        List all = new ArrayList();
        for (Iterator it = c.getInteractions().iterator(); it.hasNext();) {
            all.addAll(((UInteraction) it.next()).getMessages());
        }
        List ordered = new ArrayList();
        number(all, null, "", ordered);
        if (((UInteractionDiagram) diagram).isFlatMessageIndex()) {
            for (int i = 0; i < ordered.size(); i++) {
                if (ordered.get(i) instanceof UMessageImp) {
                    ((UMessageImp) ordered.get(i)).setIndex(String.valueOf(i + 1));
                }
            }
        }
    }

    private static void number(List all, UMessage activator, String prefix, List visited) {
        List level = new ArrayList();
        for (Iterator it = all.iterator(); it.hasNext();) {
            UMessage m = (UMessage) it.next();
            if (m.getActivator() == activator) {
                level.add(m);
            }
        }
        List ordered = new ArrayList();
        while (!level.isEmpty()) {
            UMessage first = null;
            for (Iterator it = level.iterator(); it.hasNext() && first == null;) {
                UMessage m = (UMessage) it.next();
                UMessage p = m.getPredecessor();
                if (p == null || !level.contains(p)) {
                    first = m;
                }
            }
            if (first == null) {
                first = (UMessage) level.get(0);
            }
            level.remove(first);
            ordered.add(first);
        }
        for (int i = 0; i < ordered.size(); i++) {
            UMessage m = (UMessage) ordered.get(i);
            String index = prefix + (i + 1);
            if (m instanceof UMessageImp) {
                ((UMessageImp) m).setIndex(index);
            }
            visited.add(m);
            number(all, m, index + ".", visited);
        }
    }
}
