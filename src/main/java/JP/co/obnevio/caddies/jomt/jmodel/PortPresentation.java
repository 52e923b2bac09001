package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
/**
 * Presentation of a port on a diagram.
 */
public class PortPresentation extends LabelPresentation implements IPortPresentation {

    private static final long serialVersionUID = 1L;

    protected boolean nameVisibility = true;

    public boolean getNameVisibility() {
        return nameVisibility;
    }

    public void setNameVisibility(boolean nameVisibility) {
        modify();
        this.nameVisibility = nameVisibility;
    }

    protected boolean typeVisibility = true;

    public boolean getTypeVisibility() {
        return typeVisibility;
    }

    public void setTypeVisibility(boolean typeVisibility) {
        modify();
        this.typeVisibility = typeVisibility;
    }

    protected boolean multiplicityVisibility = true;

    public boolean getMultiplicityVisibility() {
        return multiplicityVisibility;
    }

    public void setMultiplicityVisibility(boolean multiplicityVisibility) {
        modify();
        this.multiplicityVisibility = multiplicityVisibility;
    }

    protected ILabelPresentation namePresentation = null;

    protected List stereotypePresentations = new ArrayList();

    /** Same value as getStereotypeVisibility (the stereotype visibility of the presentation). */
    public boolean isShowStereotype() {
        return getStereotypeVisibility();
    }

    public void setShowStereotype(boolean showStereotype) {
        setStereotypeVisibility(showStereotype);
    }

    /** Size of a port. */
    public static final double PORT_SIZE = 14.0;

    public boolean hasServer() {
        return !getServers().isEmpty();
    }

    public ILabelPresentation getNamePresentation() {
        if (namePresentation == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            LabelPresentation label = new LabelPresentation();
            label.setCompositeParent(this);
            namePresentation = label;
        }
        String text = getModel() == null || !getNameVisibility() || getModel().getNameString() == null ? "" : getModel().getNameString();
        if (!text.equals(namePresentation.getLabel())) {
            namePresentation.setLabel(text);
        }
        return namePresentation;
    }

    public ILabelPresentation getStereotypePresentation(int index) {
        return index < stereotypePresentations.size() ? (ILabelPresentation) stereotypePresentations.get(index) : null;
    }

    /** The presentations that move when this port moves: its name label and the relations attached to it. */
    public List getAllMoveTogether() {
        List result = new ArrayList();
        if (namePresentation != null) {
            result.add(namePresentation);
        }
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IPortPresentation) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * Moves the port from the border of mRect to the same place on the border of pRect (the same
     * side, the same relative place along it); the ports on this port move with it.
     */
    public void adjustLocation(Rectangle2d mRect, Rectangle2d pRect) {
        Pnt2d before = getLocation();
        Pnt2d after = LabelPositionUtil.mapOnBorder(this, mRect, pRect);
        setLocation(after);
        Vec2d delta = new Vec2d(after.x - before.x, after.y - before.y);
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IPortPresentation) {
                ((IPortPresentation) c).move(delta);
            }
        }
    }

    @Override
    public void resize() {
        if (getWidth() != PORT_SIZE || getHeight() != PORT_SIZE) {
            setSize(PORT_SIZE, PORT_SIZE);
        }
    }
}
