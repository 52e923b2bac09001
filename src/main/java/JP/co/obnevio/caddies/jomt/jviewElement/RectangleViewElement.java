package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import unnamed.DiagramIcon;

/**
 * View element of a class, interface, actor or other classifier: a box with compartments, or its icon (a circle, or a stick figure for an actor) in the icon notation, or the picture of its custom icon.
 */
public class RectangleViewElement extends ClassifierViewElement {

    public RectangleViewElement(IClassifierPresentation presentation) {
        super(presentation);
    }

    /**
     * @return whether the presentation is drawn in the icon notation (or as the picture of its
     *         custom icon)
     */
    protected boolean isIconNotation() {
        return presentation.getNotationType() == IJomtPresentation.NOTATION_ICON || getCustomIcon() != null;
    }

    /** The picture of the custom icon and the icon file it was read from. */
    private Image customIcon;

    private String customIconContent;

    /**
     * @return the picture the presentation is drawn as in the custom icon notation: the icon of
     *         the stereotype definition its icon id names (read again when that icon changed), or
     *         null
     */
    protected Image getCustomIcon() {
        if (presentation.getNotationType() != IJomtPresentation.NOTATION_CUSTOM_ICON) {
            return null;
        }
        StereotypeDefinition definition = UMLProfileManager.instance().getStereotypeDefinition(presentation.getIconID());
        String content = definition == null ? null : definition.getIconContent();
        if (content == null ? customIconContent != null : !content.equals(customIconContent)) {
            customIconContent = content;
            customIcon = null;
            DiagramIcon icon = JomtWidgetFactory.getInstance().loadIcon(content);
            if (icon != null) {
                customIcon = icon.getImage();
            }
        }
        return customIcon;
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
            // the icon (circle, stick figure, picture) stands for the stereotype: no text over it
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
        if (!isIconNotation() || getCustomIcon() != null) {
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
        if (getCustomIcon() != null) {
            g.drawImage(getCustomIcon(), (int) b.getX(), (int) b.getY(), (int) b.getWidth(), (int) b.getHeight(), null);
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
        return !isIconNotation() || !isActor() && getCustomIcon() == null;
    }

    @Override
    protected boolean isOutlined() {
        return getCustomIcon() == null;
    }
}
