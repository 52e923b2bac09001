package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of a communication (collaboration) diagram.
 */
public class SimpleCollaborationDiagram extends SimpleInteractionDiagram {

    public SimpleCollaborationDiagram() {
    }

    public SimpleCollaborationDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleCollaborationDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    protected UDiagramImp newDiagram() {
        return new UCollaborationDiagramImp();
    }

    /**
     * Numbers the messages of the diagram: messages without an activator get 1, 2, 3... in the
     * order of their predecessors, and the messages a message activates get its number
     * followed by ".1", ".2"...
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
        number(all, null, "");
    }

    private static void number(List all, UMessage activator, String prefix) {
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
            number(all, m, index + ".");
        }
    }
}
