package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;

/**
 * View element of a usage dependency: a dashed path with an open arrow at the used element.
 */
public class UsageViewElement extends DependencyViewElement {

    public UsageViewElement(IUsagePresentation presentation) {
        super(presentation);
    }


}
