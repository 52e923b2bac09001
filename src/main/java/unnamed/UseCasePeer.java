package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;

/**
 * XMI peer of a presentation of the kind UseCase: written as a "UseCasePresentation" element.
 */
public class UseCasePeer extends LabelPresentationRules {

    public UseCasePeer(IUseCasePresentation target) {
        super(target);
        elementName = "UseCasePresentation";
    }
}
