package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * View element of a time constraint on a message: its constraint text in braces at the location of the presentation.
 */
public class TimeConstraintViewElement extends DefaultStyles {

    public TimeConstraintViewElement(ITimeConstraintPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    /** The presentation this element draws. */
    protected ITimeConstraintPresentation presentation;

    /** The label of the constraint. */
    protected PresentationElement label;

    @Override
    public void refreshPresentation() {
        if (label == null) {
            label = new LabeledElementView();
            label.setHolder(getHolder());
            label.setFlags(0x40);
            addFigure(label);
            addHandle(label);
        }
        UModelElement model = getModelElement();
        String text = model == null || model.getNameString() == null ? "" : model.getNameString();
        label.setText("{" + text + "}");
        label.setFullText(text);
        Pnt2d location = presentation.getLocation();
        label.setBounds(location.x, location.y, Math.max(20.0, text.length() * 7.0 + 14), 16);
        label.setDepth(getDepth() - 1);
        super.refreshPresentation();
    }

    @Override
    public Rectangle2d getElementBounds() {
        return label == null ? null : new Rectangle2d(label.x, label.y, label.width, label.height);
    }
}
