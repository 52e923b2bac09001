/*
 * Wraps a diagram presentation for the API and answers questions about its geometry and its place
 * in a tree. Location, width and rectangle come from the presentation when it is of a matching
 * kind, else zero values. Parent and children follow the mind-map topic links for topics and the
 * container relation otherwise. Every related presentation is turned into its API object through
 * ModelElementFactory.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.ITopicPresentation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The API view of a node presentation (a box on a diagram; a topic of a mind map): its location,
 * size, parent (the topic it hangs from, else the box that contains it) and children.
 */
public class PresentationWrapper extends LinkPresentationWrapper2 implements ITopicPresentation {

    public PresentationWrapper(IUPresentation presentation) {
        super(presentation);
    }

    public Point2D getLocation() {
        if (presentation instanceof IJomtPresentation) {
            Point2D p = ((IJomtPresentation) presentation).getLocation();
            // A missing location becomes the origin, and a new point is always returned, so
            // changing it does not touch the presentation's own point.
            return p == null ? new Point2D.Double() : new Point2D.Double(p.getX(), p.getY());
        }
        return new Point2D.Double();
    }

    public double getWidth() {
        // Only rectangular presentations have a width; any other kind reports 0.
        return presentation instanceof IRectPresentation ? ((IRectPresentation) presentation).getWidth() : 0;
    }

    public Rectangle2D getRectangle() {
        if (presentation instanceof IRectPresentation) {
            IRectPresentation r = (IRectPresentation) presentation;
            return new Rectangle2D.Double(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight());
        }
        // A presentation without a rectangle gives an empty one at its location: a location of
        // (40, 25) yields x 40, y 25, width 0 and height 0.
        Point2D p = getLocation();
        return new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
    }

    /** The parent: the topic a topic hangs from, else the box containing the presentation. */
    public INodePresentation getParent() {
        IUPresentation parent = parentOf(presentation);
        return parent == null ? null : (INodePresentation) ModelElementFactory.getInstance().toPresentation(parent);
    }

    private static IUPresentation parentOf(IUPresentation p) {
        // The topic check comes first, so a presentation that is both kinds uses its parent topic,
        // not its container.
        if (p instanceof IMMTopicPresentation) {
            return ((IMMTopicPresentation) p).getParent();
        }
        if (p instanceof IJomtPresentation) {
            return ((IJomtPresentation) p).getContainer();
        }
        return null;
    }

    /** The parents from the nearest outwards. */
    public INodePresentation[] getParents() {
        List result = new ArrayList();
        // The walk ends at the first presentation with no parent, or once 1000 parents have been
        // collected; a parent whose wrapper is not a node presentation is left out, but the walk
        // still climbs past it.
        for (IUPresentation p = parentOf(presentation); p != null && result.size() < 1000; p = parentOf(p)) {
            Object wrapper = ModelElementFactory.getInstance().toPresentation(p);
            if (wrapper instanceof INodePresentation) {
                result.add(wrapper);
            }
        }
        return (INodePresentation[]) result.toArray(new INodePresentation[0]);
    }

    /** The children: the sub-topics of a topic, else the boxes the presentation contains. */
    public ITopicPresentation[] getChildren() {
        List children = new ArrayList();
        if (presentation instanceof IMMTopicPresentation) {
            children.addAll(((IMMTopicPresentation) presentation).getChildren());
        } else if (presentation.getDiagram() != null) {
            for (Iterator it = presentation.getDiagram().getPresentations().iterator(); it.hasNext();) {
                Object p = it.next();
                // Containment is compared by identity, not equals.
                if (p instanceof IJomtPresentation && ((IJomtPresentation) p).getContainer() == presentation) {
                    children.add(p);
                }
            }
        }
        List result = new ArrayList();
        for (Iterator it = children.iterator(); it.hasNext();) {
            Object wrapper = ModelElementFactory.getInstance().toPresentation((IUPresentation) it.next());
            // Wrappers that are not topic presentations are dropped from the result.
            if (wrapper instanceof ITopicPresentation) {
                result.add(wrapper);
            }
        }
        return (ITopicPresentation[]) result.toArray(new ITopicPresentation[0]);
    }
}
