package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;

/**
 * View element of a requirement: a box with its stereotype, name and rows.
 */
public class RequirementViewElement extends ClassifierViewElement {

    public RequirementViewElement(IRequirementPresentation presentation) {
        super(presentation);
    }


}
