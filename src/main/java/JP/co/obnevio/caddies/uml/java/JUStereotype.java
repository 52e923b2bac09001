package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;

/**
 * The stereotypes of the model elements (every stereotype made by the editing helpers is one).
 */
public class JUStereotype extends UStereotypeImp {

    private static final long serialVersionUID = 1L;
}
