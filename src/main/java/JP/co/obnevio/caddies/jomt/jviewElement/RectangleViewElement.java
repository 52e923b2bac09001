package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a class, interface, actor or other classifier: a box with compartments, or its icon (a circle, or a stick figure for an actor) in the icon notation.
 */
public class RectangleViewElement extends ClassifierViewElement {

    public RectangleViewElement(IClassifierPresentation presentation) {
        super(presentation);
    }

    /**
     * @return whether the presentation is drawn in the icon notation
     */
    protected boolean isIconNotation() {
        return presentation.getNotationType() == IJomtPresentation.NOTATION_ICON;
    }

    /**
     * @return whether the model element is an actor (a classifier with the actor stereotype; its
     *         icon is a stick figure)
     */
    protected boolean isActor() {
        UModelElement model = getModelElement();
        return model instanceof UClassifier && PresentationCheck.isActor((UClassifier) model);
    }

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        if (isIconNotation()) {
            Rectangle2d r = getBounds();
            double height = presentation.getLabelHeight();
            nameCompartment.setBounds(r.getX() - r.getWidth() / 2, r.getY() + r.getHeight(),
                    r.getWidth() * 2, height);
            setListVisible(attributeLabels, false);
            setListVisible(operationLabels, false);
            // the icon (circle, stick figure) stands for the stereotype: no text over it
            setStereotypeLabelsVisible(false);
        }
    }

    private void setListVisible(java.util.List labels, boolean visible) {
        for (int i = 0; i < labels.size(); i++) {
            ((PresentationElement) labels.get(i)).setVisible(visible);
        }
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        if (!isIconNotation()) {
            return b;
        }
        if (isActor()) {
            double d = Math.min(b.getWidth(), b.getHeight()) / 3;
            return new Ellipse2D.Double(b.getCenterX() - d / 2, b.getY(), d, d);
        }
        double d = Math.min(b.getWidth(), b.getHeight());
        return new Ellipse2D.Double(b.getCenterX() - d / 2, b.getCenterY() - d / 2, d, d);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        if (!isIconNotation()) {
            super.drawDecorations(g, b);
            return;
        }
        if (isActor()) {
            double d = Math.min(b.getWidth(), b.getHeight()) / 3;
            double cx = b.getCenterX();
            double neck = b.getY() + d;
            double hip = b.getY() + b.getHeight() * 0.65;
            g.draw(new Line2D.Double(cx, neck, cx, hip));
            g.draw(new Line2D.Double(b.getX(), neck + d / 2, b.getMaxX(), neck + d / 2));
            g.draw(new Line2D.Double(cx, hip, b.getX(), b.getMaxY()));
            g.draw(new Line2D.Double(cx, hip, b.getMaxX(), b.getMaxY()));
        }
    }

    @Override
    protected boolean isFilled() {
        return !isIconNotation() || !isActor();
    }
}
