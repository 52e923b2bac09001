package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks names of elements placed in containers (a part or port must not share its name with
 * another one of the same container) and helps moving shapes: the bounds of presentations and the
 * shape standing for moved features.
 */
public class NameValidator {

    private NameValidator() {
    }

    // ------------------------------------------------------------------ names in containers

    /**
     * Whether the element's name (or the given name, when not null) is not used by another part,
     * port or sub element of the container.
     */
    public static boolean isNameUnique(UModelElement element, String name, IRectPresentation container) {
        String n = name != null ? name : (element == null ? null : element.getNameString());
        if (n == null || n.length() == 0 || container == null) {
            return true;
        }
        for (Iterator it = siblings(container).iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != element && o instanceof UModelElement && n.equals(((UModelElement) o).getNameString())) {
                return false;
            }
        }
        return true;
    }

    /** The models of the sub elements of the container and the parts and ports of its classifier. */
    private static List siblings(IRectPresentation container) {
        List result = new ArrayList();
        if (container instanceof ContainerPresentation) {
            for (Iterator it = ((ContainerPresentation) container).getAllSubElements().iterator(); it.hasNext();) {
                Object sub = it.next();
                if (sub instanceof IUPresentation && ((IUPresentation) sub).getModel() != null) {
                    result.add(((IUPresentation) sub).getModel());
                }
            }
        }
        Object model = container.getModel();
        if (model instanceof UClassifier) {
            UClassifier c = (UClassifier) model;
            if (c.getParts() != null) {
                result.addAll(c.getParts());
            }
            if (c.getOwnedPorts() != null) {
                result.addAll(c.getOwnedPorts());
            }
        }
        return result;
    }

    /**
     * The presentations of the list whose move keeps names unique: a part is left out when its
     * container holds another element of the same name.
     */
    public static List validateNames(List presentations) {
        List result = new ArrayList();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IPartPresentation) {
                IPartPresentation part = (IPartPresentation) o;
                if (!isNameUnique(part.getModel(), null, part.getContainer())) {
                    continue;
                }
            }
            result.add(o);
        }
        return result;
    }

    // ------------------------------------------------------------------ moving

    /** The bounds (null: none yet) widened to cover the presentations of the list. */
    public static Rectangle2d unionBounds(Rectangle2D bounds, List presentations) {
        Rectangle2d result = bounds == null ? null : new Rectangle2d(bounds);
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IJomtPresentation)) {
                continue;
            }
            Rectangle2d r = ((IJomtPresentation) o).getBoundsRect();
            if (r == null) {
                continue;
            }
            result = result == null ? new Rectangle2d(r) : result.createUnion(r);
        }
        return result == null ? new Rectangle2d() : result;
    }

    /**
     * A shape standing for moved features (attributes, operations) while they are dragged: a label
     * listing their names at the point. It is not part of the diagram.
     */
    public static IRectPresentation createPresentation(UDiagram diagram, List features, Pnt2d point) {
        LabelPresentation shape = new LabelPresentation();
        StringBuilder sb = new StringBuilder();
        for (Iterator it = features.iterator(); it.hasNext();) {
            Object o = it.next();
            String n = o instanceof UModelElement ? ((UModelElement) o).getNameString() : String.valueOf(o);
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(n == null ? "" : n);
        }
        shape.setLabel(sb.toString());
        shape.setLocation(new Pnt2d(point.x, point.y));
        shape.resize();
        return shape;
    }
}
