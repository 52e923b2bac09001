/*
 * Builds a link with one end per instance, in array order. Each end gets an empty navigable type
 * and no aggregation and is registered both on the link and on its instance.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEndImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * Editing helper of a link between instances.
 */
public class SimpleLink extends SimpleModelElement {

    public SimpleLink() {
    }

    public SimpleLink(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleLink(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /**
     * Creates a link between the instances, one end each, in the namespace (the first
     * instance's namespace when null).
     */
    public ULink createLink(UNamespace namespace, UInstance[] instances) {
        UNamespace ns = namespace;
        // Falls back to the first instance's namespace only when no namespace is given and that
        // instance exists; otherwise the namespace stays null. The array itself must not be null.
        if (ns == null && instances.length > 0 && instances[0] != null) {
            ns = instances[0].getNamespace();
        }
        ULinkImp link = new ULinkImp();
        createElement(link, ns);
        for (int i = 0; i < instances.length; i++) {
            ULinkEndImp end = new ULinkEndImp();
            addEntity(end);
            end.setNavigableType("");
            end.setAggregation(UAggregationKind.NONE);
            end.setLink(link);
            link.addConnection(end);
            // A null entry still gets an end, with no instance attached, so there is one end for
            // each array entry.
            end.setInstance(instances[i]);
            if (instances[i] != null) {
                instances[i].addLinkEnd(end);
            }
        }
        return link;
    }
}
