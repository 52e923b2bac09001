package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;

/**
 * Static helpers for mind maps: the map-wide styles kept on the diagram (layout, template
 * items), the boundaries of topics, and the correction of maps written by older versions.
 */
public class MindMapUtilities {

    /** Style of the diagram giving the layout of the map ("left_and_right" or "right"). */
    public static final String LAYOUT = "mm.layout";

    /** Style of a topic telling whether its boundary is shown. */
    public static final String BOUNDARY_VISIBILITY = "boundary.visibility";

    private MindMapUtilities() {
    }

    /** Sets the style item of the map (a template item) to the value. */
    public static void applyStyle(UDiagram diagram, String item, String value) {
        if (value == null) {
            return;
        }
        diagram.addStyleMap(item, value);
    }

    /** The layout of the map of the topic ("left_and_right" when none is set). */
    public static String getLayout(IMMTopicPresentation topic) {
        UDiagram d = topic.getDiagram();
        String layout = d == null ? null : d.getStyleMapFromKey(LAYOUT);
        return layout == null ? "left_and_right" : layout;
    }

    /** The shape of the topic ("shape" style). */
    public static String getShapeStyle(IUPresentation topic) {
        String style = ContainmentUtil.getShapeStyle(topic);
        return style == null ? "" : style;
    }

    /** Whether the topic has a boundary that is shown. */
    public static boolean isBoundaryVisible(IMMTopicPresentation topic) {
        return topic.getBoundary() != null && !"false".equals(topic.getStyleMapFromKey(BOUNDARY_VISIBILITY));
    }

    public static void setBoundaryVisible(IMMTopicPresentation topic, boolean visible) {
        topic.addStyleMap(BOUNDARY_VISIBILITY, String.valueOf(visible));
    }

    /** Space between a boundary and the topics it encloses. */
    public static final double BOUNDARY_MARGIN = 6.0;

    /**
     * The rectangle a boundary of the topic encloses: the topic and its shown descendants (and
     * their own boundaries), widened by the margin.
     */
    public static Rectangle2d getBoundaryRect(IMMTopicPresentation topic) {
        Rectangle2d r = getSubtreeRect(topic);
        return new Rectangle2d(r.x - BOUNDARY_MARGIN, r.y - BOUNDARY_MARGIN, r.width + BOUNDARY_MARGIN * 2,
                r.height + BOUNDARY_MARGIN * 2);
    }

    private static Rectangle2d getSubtreeRect(IMMTopicPresentation topic) {
        Rectangle2d r = new Rectangle2d(topic.getRect());
        if (topic.isFolded()) {
            return r;
        }
        for (Iterator it = topic.getChildren().iterator(); it.hasNext();) {
            IMMTopicPresentation child = (IMMTopicPresentation) it.next();
            Rectangle2d c = child.getBoundary() != null ? getBoundaryRect(child) : getSubtreeRect(child);
            r = r.createUnion(c);
        }
        return r;
    }

    /**
     * Fits the boundary of the topic around the topic and its shown descendants. With
     * lastChild the topic is taken as the last changed child of its parents: the boundaries of
     * its ancestors are fitted again too, since they enclose the topic's.
     */
    public static void updateLayout(IMMTopicPresentation topic, boolean lastChild) {
        for (IMMTopicPresentation t = topic; t != null; t = lastChild ? t.getParent() : null) {
            IMMBoundaryPresentation boundary = t.getBoundary();
            if (boundary instanceof MMBoundaryPresentation) {
                ((MMBoundaryPresentation) boundary).fitToTopic();
            }
        }
    }

    /**
     * Corrects a map written by an older version: each topic gets the position (side) of its
     * parent, and the children of the root get a side when they have none.
     */
    public static void correct(UMindMapDiagram diagram) {
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IMMTopicPresentation)) {
                continue;
            }
            IMMTopicPresentation topic = (IMMTopicPresentation) o;
            IMMTopicPresentation parent = topic.getParent();
            if (parent == null) {
                continue;
            }
            if (parent.isRoot()) {
                if (topic.getPosition() == null) {
                    topic.setPosition(MMTopicPresentation.RIGHT);
                }
                continue;
            }
            IMMTopicPresentation side = parent;
            while (side.getParent() != null && !side.getParent().isRoot()) {
                side = side.getParent();
            }
            if (side.getPosition() == null) {
                side.setPosition(MMTopicPresentation.RIGHT);
            }
            if (!side.getPosition().equals(topic.getPosition())) {
                topic.setPosition(side.getPosition());
            }
        }
    }

    /** Fits the topics of the map to their texts again. */
    public static void refresh(UMindMapDiagram diagram) {
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IMMTopicPresentation) {
                ((IMMTopicPresentation) o).resizeWithAutoHeight();
            }
        }
    }
}
