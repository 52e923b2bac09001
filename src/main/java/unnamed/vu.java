package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Chooses the XMI rules (writer) of each presentation: classifier presentations through
 * a(IClassifierPresentation), other label presentations through a(ILabelPresentation). The
 * base gives the general rules; extensions return their own.
 */
public class vu {

    /** The XMI rules of the presentation. */
    public PresentationRules create(IUPresentation presentation) {
        if (presentation instanceof IClassifierPresentation) {
            return a((IClassifierPresentation) presentation);
        }
        if (presentation instanceof ILabelPresentation) {
            return a((ILabelPresentation) presentation);
        }
        return new PresentationRules(presentation);
    }

    protected PresentationRules a(IClassifierPresentation presentation) {
        return new PresentationRules(presentation);
    }

    protected PresentationRules a(ILabelPresentation presentation) {
        return new LabelPresentationRules(presentation);
    }
}
