package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ColorValue;

/**
 * One element to show on a diagram that is created or updated from a list of elements: the
 * element, where it goes (the point and which point of its box, as fractions of the box), its
 * body colour and whether its attribute and operation compartments show.
 */
public class RelatedElementFilter {

    private final UModelElement element;

    private final Pnt2d location;

    private final Pnt2d anchor;

    private final ColorValue bodyColor;

    private boolean attributeVisibility = true;

    private boolean operationVisibility = true;

    /**
     * @param element the element
     * @param location where the anchor point of its box goes, or null for no location
     * @param anchor the anchor point as fractions of the box (0,0 top left; 0.5,0.5 the centre)
     * @param bodyColor the body colour, or null to keep the default
     */
    public RelatedElementFilter(UModelElement element, Pnt2d location, Pnt2d anchor,
            ColorValue bodyColor) {
        this.element = element;
        this.location = location;
        this.anchor = anchor;
        this.bodyColor = bodyColor;
    }

    public UModelElement getElement() {
        return element;
    }

    public Pnt2d getLocation() {
        return location;
    }

    public Pnt2d getAnchor() {
        return anchor;
    }

    public ColorValue getBodyColor() {
        return bodyColor;
    }

    public boolean getAttributeVisibility() {
        return attributeVisibility;
    }

    public void setAttributePartitionVisible(boolean visible) {
        this.attributeVisibility = visible;
    }

    public boolean getOperationVisibility() {
        return operationVisibility;
    }

    public void setOperationPartitionVisible(boolean visible) {
        this.operationVisibility = visible;
    }
}
