package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * Base of the view elements of instances (objects, component instances): a box with its
 * underlined name.
 */
public abstract class InstanceViewElement extends GenericViewElement {

    protected InstanceViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    /**
     * Underlines the name (the element is an instance) under its text, which the label draws.
     */
    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        if (nameLabel != null) {
            nameLabel.setUnderlined(true);
        }
    }
}
