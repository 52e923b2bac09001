package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;

/**
 * View element of the class part of an association class: a box with compartments.
 */
public class AssociationClassViewElement extends ClassifierViewElement {

    public AssociationClassViewElement(IAssociationClassPresentation presentation) {
        super(presentation);
    }


}
