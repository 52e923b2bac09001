/*
 * Pairs a model element with a presentation. Both references are set once in the constructor and
 * never change. The pair does not check that the presentation actually shows the element, and it
 * does not reject null for either one.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A model element paired with the presentation that shows it.
 */
public class ElementPresentationPair {

    private final UModelElement element;

    private final IUPresentation presentation;

    public ElementPresentationPair(UModelElement element, IUPresentation presentation) {
        this.element = element;
        this.presentation = presentation;
    }

    public UModelElement getElement() {
        return element;
    }

    public IUPresentation getPresentation() {
        return presentation;
    }
}
