/*
 * Sequence diagram helper. newDiagram supplies USequenceDiagramImp, and
 * getAllClassifierRolesOnDiagram scans the diagram's presentations to pick out the ones whose
 * model is a lifeline.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of a sequence diagram.
 */
public class SimpleSequenceDiagram extends SimpleInteractionDiagram {

    public SimpleSequenceDiagram() {
    }

    public SimpleSequenceDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleSequenceDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    protected UDiagramImp newDiagram() {
        return new USequenceDiagramImp();
    }

    /** The presentations of the lifelines (classifier roles) drawn on the diagram, in drawing order. */
    public List getAllClassifierRolesOnDiagram() {
        List result = new ArrayList();
        // A presentation is kept when its model is a UClassifierRole; one with a null model or
        // another model kind is skipped, so a diagram with no lifelines yields an empty list.
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            // contains only drops a presentation that occurs twice, so two presentations of the
            // same lifeline both stay; each check rescans result.
            if (p.getModel() instanceof UClassifierRole && !result.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }
}
