package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;

/**
 * The API view of a link between instances.
 */
public class LinkAdapter extends ModelElementWrapper {

    public LinkAdapter(ULink element) {
        super(element);
    }
}
