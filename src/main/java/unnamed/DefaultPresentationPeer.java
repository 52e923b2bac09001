package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * XMI peer of a presentation of no more specific kind; its element is named after the
 * presentation's class.
 */
public class DefaultPresentationPeer extends PresentationRules {

    public DefaultPresentationPeer(IUPresentation presentation) {
        super(presentation);
    }
}
