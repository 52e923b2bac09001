package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

/**
 * View element of an ER entity: a box with the name over it and the key and non-key attribute rows inside.
 */
public class EREntityViewElement extends ClassifierViewElement {

    public EREntityViewElement(IEREntityPresentation presentation) {
        super(presentation);
    }


}
