package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import unnamed.DiagramIcon;

/**
 * View element of a state: a rounded box with the name at the top and, under a line, its entry,
 * do and exit actions and its internal transitions.
 */
public class SimpleStateViewElement extends GenericViewElement {

    public SimpleStateViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + 4;
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight(), 16, 16);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        // in the custom icon notation (an icon profile's stereotype) the picture of the definition the icon id names
        StereotypeDefinition definition = presentation.getNotationType() == IJomtPresentation.NOTATION_CUSTOM_ICON
                ? UMLProfileManager.instance().getStereotypeDefinition(presentation.getIconID()) : null;
        DiagramIcon icon = definition == null ? null : JomtWidgetFactory.getInstance().loadIcon(definition.getIconContent());
        if (icon != null) {
            g.drawImage(icon.getImage(), (int) b.getX(), (int) b.getY(), (int) b.getWidth(), (int) b.getHeight(), null);
            return;
        }
        if (nameLabel != null && nameLabel.isVisible()) {
            drawActions(g, presentation, b, nameLabel.y + nameLabel.height + 2);
        }
    }

    /**
     * Draws the entry, do and exit actions and the internal transitions of a state of a state
     * machine diagram (while its presentation shows its actions) from the top down, under a line
     * across the box.
     */
    static void drawActions(Graphics2D g, IRectPresentation p, Rectangle2D b, double top) {
        if (!(p instanceof IStatePresentation)) {
            return;
        }
        List texts = ((IStatePresentation) p).getActionTexts();
        Font old = g.getFont();
        g.setFont(((ILabelPresentation) p).getFont());
        FontMetrics metrics = g.getFontMetrics();
        double y = top;
        for (int i = 0; i < texts.size(); i++) {
            if (y == top) {
                g.draw(new Line2D.Double(b.getX(), top, b.getMaxX(), top));
            }
            y += metrics.getHeight();
            g.drawString((String) texts.get(i), (float) (b.getX() + 4),
                    (float) (y - metrics.getDescent()));
        }
        g.setFont(old);
    }
}
