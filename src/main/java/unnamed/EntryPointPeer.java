package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;

/**
 * XMI peer of a presentation of the kind EntryPoint: written as a "EntryPointPresentation" element.
 */
public class EntryPointPeer extends LabelPresentationRules {

    public EntryPointPeer(IEntryPointPresentation target) {
        super(target);
        elementName = "EntryPointPresentation";
    }
}
