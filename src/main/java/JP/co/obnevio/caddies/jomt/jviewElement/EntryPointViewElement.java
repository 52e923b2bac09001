package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;

/**
 * View element of an entry point: a small circle on the border of its state, named beside it.
 */
public class EntryPointViewElement extends ConnectionPointViewElement {

    public EntryPointViewElement(IEntryPointPresentation presentation) {
        super(presentation);
    }
}
