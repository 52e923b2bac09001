package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;

/**
 * View element of a template binding: a dashed path with a hollow triangle at the template.
 */
public class TemplateBindingViewElement extends RelationViewElement {

    public TemplateBindingViewElement(ITemplateBindingPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(true);
        setEndStyle(1, END_HOLLOW_TRIANGLE);
        setEndStyle(0, END_NONE);
    }
}
