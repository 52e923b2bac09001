package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * View element of a junction point: a small filled circle.
 */
public class JunctionPointViewElement extends InitialStateViewElement {

    public JunctionPointViewElement(IRectPresentation presentation) {
        super(presentation);
    }
}
