/*
 * Draws a highlight area as a box filled with the body colour made partly see-through, with no
 * outline and no name label.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IFilledTransparentRectPresentation;

import java.awt.Color;

/**
 * View element of a filled, partly transparent rectangle (a highlight area on a diagram).
 */
public class FilledTransparentRectViewElement extends GenericViewElement {

    public FilledTransparentRectViewElement(IFilledTransparentRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean showsName() {
        return false;
    }

    @Override
    protected Color getFillColor() {
        Color c = super.getFillColor();
        // Only the alpha of the inherited fill is replaced: 96 of 255 (about 38% cover) lets the
        // diagram show through.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), 96);
    }

    @Override
    protected boolean isOutlined() {
        return false;
    }
}
