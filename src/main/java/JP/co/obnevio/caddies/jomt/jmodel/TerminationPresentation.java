/*
 * Presents the termination mark of a sequence-diagram lifeline. Its owner is the first classifier
 * role among its servers. adjustLifeline stretches that role's lifeline to end at the mark's
 * vertical centre, then centres the mark horizontally on the lifeline.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.Iterator;
/**
 * Presentation of a termination on a diagram.
 */
public class TerminationPresentation extends RectPresentation implements ITerminationPresentation {

    private static final long serialVersionUID = 1L;

    protected IActivationPresentation relatedAp = null;

    public IActivationPresentation getRelatedAp() {
        return relatedAp;
    }

    public void setRelatedAp(IActivationPresentation ap) {
        modify();
        this.relatedAp = ap;
    }

    public IClassifierRolePresentation getFather() {
        for (Iterator it = getServers().iterator(); it.hasNext();) {
            Object s = it.next();
            if (s instanceof IClassifierRolePresentation) {
                return (IClassifierRolePresentation) s;
            }
        }
        return null;
    }

    public void adjustLifeline() {
        ILabelPresentation father = getFather();
        if (!(father instanceof IClassifierRolePresentation)) {
            return;
        }
        IClassifierRolePresentation role = (IClassifierRolePresentation) father;
        Pnt2d loc = role.getLifelineLocation();
        // Mark at y 300 with height 20 and lifeline starting at 100 gives 210; zero or negative
        // lengths leave the lifeline as it is.
        double length = getMinY() + getHeight() / 2.0 - loc.y;
        if (length > 0 && length != role.getLifelineLength()) {
            role.setLifelineLength(length);
        }
        setLocation(new Pnt2d(loc.x - getWidth() / 2.0, getMinY()));
    }
}
