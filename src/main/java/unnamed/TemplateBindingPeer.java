package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;

/**
 * XMI peer of a presentation of the kind TemplateBinding: written as a "TemplateBindingPresentation" element.
 */
public class TemplateBindingPeer extends BinaryRelationPresentationAdapter {

    public TemplateBindingPeer(ITemplateBindingPresentation target) {
        super(target);
        elementName = "TemplateBindingPresentation";
    }
}
