package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;

import com.fenralia.jude.api.inf.model.ILinkEnd;

/**
 * The API view of an end of a link.
 */
public class LinkEndAdapter extends ModelElementWrapper implements ILinkEnd {

    public LinkEndAdapter(ULinkEnd element) {
        super(element);
    }
}
