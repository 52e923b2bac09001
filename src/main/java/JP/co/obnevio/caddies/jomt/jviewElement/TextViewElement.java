package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;

/**
 * View element of a free text on a diagram: its multi-line text without frame.
 */
public class TextViewElement extends GenericViewElement {

    public TextViewElement(ITextPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void createFigures() {
        if (nameLabel == null) {
            nameLabel = new TextElementView();
            nameLabel.setHolder(getHolder());
            nameLabel.setAlignment(0);
            addFigure(nameLabel);
            addHandle(nameLabel);
        }
        super.createFigures();
    }

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        Rectangle2d r = getBounds();
        nameLabel.setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    protected boolean isFilled() {
        return presentation.getBodyColor() != null;
    }

    @Override
    protected boolean isOutlined() {
        return false;
    }
}
