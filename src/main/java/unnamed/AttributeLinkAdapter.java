package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;

import com.fenralia.jude.api.inf.model.ISlot;

/**
 * The API view of a slot (attribute link) of an instance.
 */
public class AttributeLinkAdapter extends ModelElementWrapper implements ISlot {

    public AttributeLinkAdapter(UAttributeLink element) {
        super(element);
    }
}
