package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of UMindMapDiagram.
 */
public class UMindMapDiagramImp extends UDiagramImp implements UMindMapDiagram {

    private static final long serialVersionUID = 1L;

    private IMMTopicPresentation root;
    private List floatingTopicsList = newList();

    @Override
    public IMMTopicPresentation getRoot() {
        return root;
    }

    @Override
    public void setRoot(IMMTopicPresentation root) {
        modify();
        this.root = root;
    }

    @Override
    public List getFloatingTopics() {
        return floatingTopicsList;
    }

    @Override
    public void addFloatingTopic(IMMTopicPresentation topic) {
        modify();
        if (!floatingTopicsList.contains(topic)) {
            floatingTopicsList.add(topic);
        }
    }

    @Override
    public void removeFloatingTopic(IMMTopicPresentation topic) {
        modify();
        floatingTopicsList.remove(topic);
    }

    /** Lays out every topic of the map: the root's both sides and each floating topic's subtree. */
    @Override
    public void startLayout() {
        startLayout(null);
    }

    /**
     * Lays out the map: the children of each topic are stacked to its right (or left) and
     * centred on it, each subtree taking the height it needs. With a side ("left" or "right")
     * only the root's children on that side are laid out; each floating topic's subtree is
     * laid out with any side. Folded topics keep their children hidden where they are; a topic
     * whose horizontal position is fixed keeps its x.
     */
    @Override
    public void startLayout(String side) {
        if (root != null) {
            if (side == null || RIGHT.equals(side)) {
                layoutChildren(root, RIGHT);
            }
            if (side == null || LEFT.equals(side)) {
                layoutChildren(root, LEFT);
            }
        }
        for (Iterator it = floatingTopicsList.iterator(); it.hasNext();) {
            IMMTopicPresentation t = (IMMTopicPresentation) it.next();
            layoutChildren(t, t.isPositionLeft() ? LEFT : RIGHT);
        }
    }

    /** Moves the topic and all topics below it by the offset. */
    @Override
    public void move(IMMTopicPresentation topic, Vec2d offset) {
        topic.move(offset);
        for (Iterator it = topic.getAllChildren().iterator(); it.hasNext();) {
            ((IMMTopicPresentation) it.next()).move(offset);
        }
    }

    /**
     * Moves the topic under another parent at the index (-1: as the last child), on the side
     * of the parent (the topic's own side when keepOrder and the parent is the root). With
     * layoutSubTree the map is laid out again.
     */
    @Override
    public void move(IMMTopicPresentation topic, IMMTopicPresentation parent, int index, boolean keepOrder,
            boolean layoutSubTree) {
        IMMTopicPresentation old = topic.getParent();
        if (old != null) {
            old.removeChildren(topic);
        }
        if (floatingTopicsList.contains(topic)) {
            removeFloatingTopic(topic);
        }
        String side = parent.isRoot() ? (keepOrder && topic.getPosition() != null ? topic.getPosition()
                : topic.getPosition() == null ? RIGHT : topic.getPosition()) : parent.getPosition();
        int count = parent.getChildren().size();
        int at = index < 0 || index > count ? count : index;
        parent.addChildren(topic, at, side);
        topic.setParent(parent);
        topic.getEdge().setParentTopic(parent);
        setSide(topic, side);
        if (layoutSubTree) {
            startLayout();
        }
    }

    private static void setSide(IMMTopicPresentation topic, String side) {
        topic.setPosition(side);
        for (Iterator it = topic.getChildren().iterator(); it.hasNext();) {
            setSide((IMMTopicPresentation) it.next(), side);
        }
    }

    /**
     * Shows the topic's subtree down to the level: topics less than level steps below the topic
     * are unfolded, the others are folded.
     */
    @Override
    public void changeLevel(IMMTopicPresentation topic, int level) {
        fold(topic, 0, level);
    }

    private static void fold(IMMTopicPresentation topic, int depth, int level) {
        if (topic.getChildren().isEmpty()) {
            return;
        }
        topic.setFolded(depth >= level);
        for (Iterator it = topic.getChildren().iterator(); it.hasNext();) {
            fold((IMMTopicPresentation) it.next(), depth + 1, level);
        }
    }

    /** Lays the whole map out again. */
    @Override
    public Relocater getRelocater() {
        return new Relocater() {
            @Override
            public void relocate() {
                startLayout();
            }
        };
    }

    private static final String LEFT = "left";
    private static final String RIGHT = "right";

    /** Horizontal gap between a topic and its children. */
    private static final double H_GAP = 40.0;

    /** Vertical gap between sibling subtrees. */
    private static final double V_GAP = 10.0;

    /** The height a topic's subtree needs (the topic alone when it is folded or has no children). */
    private static double subtreeHeight(IMMTopicPresentation topic, String side) {
        List children = childrenOn(topic, side);
        if (topic.isFolded() || children.isEmpty()) {
            return topic.getHeight();
        }
        double sum = 0;
        for (Iterator it = children.iterator(); it.hasNext();) {
            IMMTopicPresentation c = (IMMTopicPresentation) it.next();
            sum += subtreeHeight(c, side);
        }
        sum += V_GAP * (children.size() - 1);
        return Math.max(topic.getHeight(), sum);
    }

    private static List childrenOn(IMMTopicPresentation topic, String side) {
        return topic.isRoot() ? topic.getChildren(side) : topic.getChildren();
    }

    /** Places the children of the topic on the side, then their children, and so on. */
    private void layoutChildren(IMMTopicPresentation topic, String side) {
        List children = childrenOn(topic, side);
        if (children.isEmpty() || topic.isFolded()) {
            return;
        }
        double total = 0;
        for (Iterator it = children.iterator(); it.hasNext();) {
            total += subtreeHeight((IMMTopicPresentation) it.next(), side);
        }
        total += V_GAP * (children.size() - 1);
        Pnt2d p = topic.getLocation();
        double centerY = p.y + topic.getHeight() / 2.0;
        double y = centerY - total / 2.0;
        for (Iterator it = children.iterator(); it.hasNext();) {
            IMMTopicPresentation c = (IMMTopicPresentation) it.next();
            double h = subtreeHeight(c, side);
            double x;
            if (c.getFixHorizontalPosition()) {
                x = c.getLocation().x;
            } else if (LEFT.equals(side)) {
                x = p.x - H_GAP - c.getWidth();
            } else {
                x = p.x + topic.getWidth() + H_GAP;
            }
            double cy = y + (h - c.getHeight()) / 2.0;
            Pnt2d old = c.getLocation();
            if (old == null || old.x != x || old.y != cy) {
                c.setLocation(new Pnt2d(x, cy));
            }
            layoutChildren(c, side);
            y += h + V_GAP;
        }
    }
}
