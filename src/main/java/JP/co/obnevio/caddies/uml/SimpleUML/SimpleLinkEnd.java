/*
 * Edits one link end. Attaching it to an instance updates both the end and the instances' link-end
 * lists, while the navigable type and aggregation are passed straight to the end.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * Editing helper of a link end.
 */
public class SimpleLinkEnd extends SimpleModelElement {

    public SimpleLinkEnd() {
    }

    public SimpleLinkEnd(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleLinkEnd(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private ULinkEnd end() {
        return (ULinkEnd) modelElement;
    }

    /** Attaches the end to the instance. */
    public void setInstance(UInstance instance) {
        // The old instance drops the end before the new one gains it, so the end is listed by one
        // instance at a time. Passing null only detaches.
        if (end().getInstance() != null) {
            end().getInstance().removeLinkEnd(end());
        }
        end().setInstance(instance);
        if (instance != null) {
            instance.addLinkEnd(end());
        }
    }

    public String getNavigableType() {
        // A null navigable type reads as "", matching the empty value SimpleLink gives to new
        // ends.
        return end().getNavigableType() == null ? "" : end().getNavigableType();
    }

    public void setNavigableType(String navigableType) {
        end().setNavigableType(navigableType);
    }

    public UAggregationKind getAggregation() {
        return end().getAggregation();
    }

    public void setAggregation(UAggregationKind aggregation) {
        end().setAggregation(aggregation);
    }
}
