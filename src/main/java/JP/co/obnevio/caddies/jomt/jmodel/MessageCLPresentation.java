package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.ArrayList;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a message cl on a diagram.
 */
public class MessageCLPresentation extends LabelPresentation implements IMessageCLPresentation, ParameterPresentation, ReturnValuePresentation, ReturnValueVariablePresentation {

    private static final long serialVersionUID = 1L;

    protected boolean parameterVisibility = true;

    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    public void setParameterVisibility(boolean parameterVisibility) {
        modify();
        this.parameterVisibility = parameterVisibility;
    }

    protected boolean parameterTypeVisibility = true;

    public boolean getParameterTypeVisibility() {
        return parameterTypeVisibility;
    }

    public void setParameterTypeVisibility(boolean parameterTypeVisibility) {
        modify();
        this.parameterTypeVisibility = parameterTypeVisibility;
    }

    protected boolean parameterDirectionKindVisibility = false;

    public boolean getParameterDirectionKindVisibility() {
        return parameterDirectionKindVisibility;
    }

    public void setParameterDirectionKindVisibility(boolean parameterDirectionKindVisibility) {
        modify();
        this.parameterDirectionKindVisibility = parameterDirectionKindVisibility;
    }

    protected boolean returnValueVisibility = true;

    public boolean getReturnValueVisibility() {
        return returnValueVisibility;
    }

    public void setReturnValueVisibility(boolean returnValueVisibility) {
        modify();
        this.returnValueVisibility = returnValueVisibility;
    }

    protected boolean returnValueVariableVisibility = true;

    public boolean getReturnValueVariableVisibility() {
        return returnValueVariableVisibility;
    }

    public void setReturnValueVariableVisibility(boolean returnValueVariableVisibility) {
        modify();
        this.returnValueVariableVisibility = returnValueVariableVisibility;
    }

    /** Length of the arrow drawn beside the link. */
    public static final double ARROW_LENGTH = 20.0;

    protected double pointRatio = 0.5;

    protected boolean direction = true;

    public boolean getDirection() {
        return direction;
    }

    public void setDirection(boolean forward) {
        modify();
        this.direction = forward;
    }

    public void setPointRatio(double ratio) {
        modify();
        this.pointRatio = ratio;
    }

    public ILinkPresentation getLinkPresentation() {
        return getServers().isEmpty() || !(getServers().get(0) instanceof ILinkPresentation) ? null : (ILinkPresentation) getServers().get(0);
    }

    public void setLinkPresentation(ILinkPresentation link) {
        ILinkPresentation old = getLinkPresentation();
        if (old == link) {
            return;
        }
        modify();
        if (old != null) {
            removeServer(old);
        }
        if (link != null) {
            addServer(link, 0);
        }
    }

    public Pnt2d getDefaultPoint() {
        ILinkPresentation link = getLinkPresentation();
        if (link == null) {
            return getLocation();
        }
        return pointOnPath(link.getOuterPoints(), pointRatio);
    }

    /** The point at the ratio of the length of the path. */
    protected static Pnt2d pointOnPath(Pnt2d[] pts, double ratio) {
        if (pts.length == 0) {
            return new Pnt2d();
        }
        double total = 0.0;
        for (int i = 1; i < pts.length; i++) {
            total += pts[i - 1].distance(pts[i]);
        }
        double rest = total * ratio;
        for (int i = 1; i < pts.length; i++) {
            double d = pts[i - 1].distance(pts[i]);
            if (rest <= d && d > 0.0) {
                Pnt2d p = new Pnt2d();
                p.interpolate(pts[i - 1], pts[i], rest / d);
                return p;
            }
            rest -= d;
        }
        return new Pnt2d(pts[pts.length - 1]);
    }

    public Pnt2d[] getArrowPoints() {
        ILinkPresentation link = getLinkPresentation();
        Pnt2d c = getDefaultPoint();
        if (link == null) {
            return new Pnt2d[] {c, c};
        }
        Pnt2d[] pts = link.getOuterPoints();
        if (pts.length < 2) {
            return new Pnt2d[] {c, c};
        }
        double dx = pts[pts.length - 1].x - pts[0].x;
        double dy = pts[pts.length - 1].y - pts[0].y;
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0.0) {
            return new Pnt2d[] {c, c};
        }
        double ux = dx / len * ARROW_LENGTH / 2.0 * (direction ? 1 : -1);
        double uy = dy / len * ARROW_LENGTH / 2.0 * (direction ? 1 : -1);
        return new Pnt2d[] {new Pnt2d(c.x - ux, c.y - uy), new Pnt2d(c.x + ux, c.y + uy)};
    }

    /**
     * The arrow moved to the point, for the Message tool's feedback; the offset (its sign tells
     * the side of the link) leaves the message's ratio along the link as the tool set it.
     */
    public Pnt2d[] getNewPoints(Pnt2d point, double offset) {
        Pnt2d[] arrow = getArrowPoints();
        double dx = point.x - getDefaultPoint().x;
        double dy = point.y - getDefaultPoint().y;
        for (int i = 0; i < arrow.length; i++) {
            arrow[i] = new Pnt2d(arrow[i].x + dx, arrow[i].y + dy);
        }
        return arrow;
    }

    protected ILabelPresentation namePresentation = null;

    protected List stereotypePresentations = new ArrayList();

    public ILabelPresentation getNamePresentation() {
        if (namePresentation == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            LabelPresentation label = new LabelPresentation();
            label.setCompositeParent(this);
            namePresentation = label;
        }
        return namePresentation;
    }

    public List getStereotypePresentations() {
        return stereotypePresentations;
    }

    /**
     * Follows its message (text) and its link: with auto resize the box takes the size of its
     * text (the creation command gives the new message its model inside the transaction, where
     * this runs; nothing else sizes it); on a link the box stays at its point along the link
     * (the link tells it when its ends move).
     */
    @Override
    public void update(java.util.Observable o, Object arg) {
        if (getLinkPresentation() != null && !getDefaultPoint().equals(getLocation())) {
            setLocation(getDefaultPoint());
        }
        if (getAutoResize()) {
            resize();
        }
        super.update(o, arg);
    }
}
