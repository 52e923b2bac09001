package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * A model element paired with the presentation that shows it.
 */
public class ElementPresentationPair {

    private final UElement element;

    private final IUPresentation presentation;

    public ElementPresentationPair(UElement element, IUPresentation presentation) {
        this.element = element;
        this.presentation = presentation;
    }

    public UElement getElement() {
        return element;
    }

    public IUPresentation getPresentation() {
        return presentation;
    }
}
