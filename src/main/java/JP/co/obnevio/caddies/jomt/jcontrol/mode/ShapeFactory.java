package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMMtopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ArrowLine;
import unnamed.RectFigure;

/**
 * Places topics of a mind map while a mode creates or drags them: finds the topic under the
 * pointer that would become the parent, the side and the position among its children the new
 * child takes, and draws the feedback (the outline of the parent, the box of the child at its
 * place and the line between them).
 */
public class ShapeFactory {

    /** Horizontal distance between a parent topic and its children. */
    private static final double CHILD_GAP = 30.0;

    /** Size of the preview of a topic that does not exist yet. */
    private static final double NEW_TOPIC_WIDTH = 80.0;

    private static final double NEW_TOPIC_HEIGHT = 20.0;

    /** Vertical distance between the preview and the child it is put beside. */
    private static final double SIBLING_GAP = 5.0;

    /** The topics that may become a parent. */
    private List targets = new ArrayList();

    /** The topic found by the last lookup, or null. */
    private IMMTopicPresentation target;

    /** The side of the parent the child goes to. */
    private boolean left;

    /** The position among the children of that side the child takes. */
    private int childIndex;

    /** A rectangle outline of the palette colour, empty until it is placed. */
    public RectFigure createRectFigure(int color) {
        RectFigure figure = new RectFigure(0.0, 0.0, 0.0, 0.0);
        figure.setLineColor(color);
        figure.setLineStyle(0);
        figure.setLineWidth(2);
        figure.setFillStyle(0);
        return figure;
    }

    /** A line of the palette colour, empty until it is placed. */
    public ArrowLine createArrowLine(int color) {
        ArrowLine line = new ArrowLine();
        line.setLineColor(color);
        line.setLineWidth(2);
        return line;
    }

    /**
     * Takes the topics among the presentations as the possible parents, except the excluded
     * ones (the topics being moved and their descendants); null excludes none.
     */
    public void setTargets(List presentations, List excluded) {
        targets = new ArrayList();
        target = null;
        for (int i = 0; presentations != null && i < presentations.size(); i++) {
            Object o = presentations.get(i);
            if (o instanceof IMMTopicPresentation && (excluded == null || !excluded.contains(o))) {
                IMMTopicPresentation topic = (IMMTopicPresentation) o;
                if (!topic.isAllParentFolded()) {
                    targets.add(topic);
                }
            }
        }
    }

    /** Forgets the possible parents and the last lookup. */
    public void clear() {
        targets = new ArrayList();
        target = null;
        childIndex = 0;
        left = false;
    }

    /**
     * The topic under the point that would become the parent of the moved topic (null for a new
     * topic), or null. The side and the child position are computed with it.
     */
    public IMMTopicPresentation findTopicTarget(IMMTopicPresentation moving, Pnt2d p) {
        target = null;
        for (int i = targets.size() - 1; i >= 0; i--) {
            IMMTopicPresentation topic = (IMMTopicPresentation) targets.get(i);
            if (topic == moving || (moving != null && moving.getAllChildren().contains(topic))) {
                continue;
            }
            if (topic.getRect().contains(p)) {
                // the topic drawn last (the one in front) wins
                if (target == null || topic.getDepth() < target.getDepth()) {
                    target = topic;
                }
            }
        }
        if (target != null) {
            if (target.isTop()) {
                left = p.x < target.getCenterX();
            } else {
                left = target.isPositionLeft();
            }
            childIndex = findChildIndex(target, left, p.y);
        }
        return target;
    }

    /** The position among the children of the side of the parent the child takes. */
    public int getChildIndex() {
        return childIndex;
    }

    /** Whether the child goes to the left of the parent. */
    public boolean isLeft() {
        return left;
    }

    /** Whether the topic keeps its place in the tree (the root topic). */
    public boolean isTopicFixed(IMMTopicPresentation topic) {
        return topic == null || topic.isRoot();
    }

    /** The command that moves the topics under the parent found last, at the child position. */
    public AbstractCommand createMoveTopicsCommand(List topics) {
        MoveMMtopicCommand command = new MoveMMtopicCommand();
        command.setTopics(topics);
        command.setTargetTopic(target);
        command.setInsertIndex(childIndex);
        command.setPositionLeft(left);
        return command;
    }

    /**
     * Draws the feedback for the parent found last: its outline, the box of the child (the
     * moved topic's size, or the size of a new topic) at the place it takes, and the line
     * from the parent to it.
     */
    public void updateShapes(IMMTopicPresentation moving, Vec2d offset, RectFigure parentShape,
            RectFigure childShape, ArrowLine line) {
        if (target == null) {
            resetShapes(parentShape, childShape, line);
            return;
        }
        Rectangle2d parent = target.getRect();
        parentShape.setBounds(parent.x, parent.y, parent.width, parent.height);

        double width = moving == null ? NEW_TOPIC_WIDTH : moving.getWidth();
        double height = moving == null ? NEW_TOPIC_HEIGHT : moving.getHeight();
        double x = left ? parent.x - CHILD_GAP - width : parent.x + parent.width + CHILD_GAP;
        double y = childY(parent, height);
        childShape.setBounds(x, y, width, height);

        double startX = left ? parent.x : parent.x + parent.width;
        double endX = left ? x + width : x;
        line.setPoints(new Pnt2d[] { new Pnt2d(startX, parent.y + parent.height / 2.0),
                new Pnt2d(endX, y + height / 2.0) });
    }

    /** Empties the three feedback figures. */
    public void resetShapes(RectFigure parentShape, RectFigure childShape, ArrowLine line) {
        parentShape.setBounds(0.0, 0.0, 0.0, 0.0);
        childShape.setBounds(0.0, 0.0, 0.0, 0.0);
        line.setPoints(new Pnt2d[] { new Pnt2d(0.0, 0.0), new Pnt2d(0.0, 0.0) });
    }

    /** The top of the child box: below the child before the position, else beside the parent. */
    private double childY(Rectangle2d parent, double height) {
        List children = sideChildren(target, left);
        if (children.isEmpty() || target.isFolded()) {
            return parent.y + (parent.height - height) / 2.0;
        }
        if (childIndex > 0) {
            IMMTopicPresentation before = (IMMTopicPresentation) children.get(childIndex - 1);
            return before.getMaxY() + SIBLING_GAP;
        }
        IMMTopicPresentation first = (IMMTopicPresentation) children.get(0);
        return first.getMinY() - SIBLING_GAP - height;
    }

    /** The number of children of the side whose middle is above y. */
    private static int findChildIndex(IMMTopicPresentation parent, boolean left, double y) {
        if (parent.isFolded()) {
            return sideChildren(parent, left).size();
        }
        List children = sideChildren(parent, left);
        int index = 0;
        for (int i = 0; i < children.size(); i++) {
            if (((IMMTopicPresentation) children.get(i)).getCenterY() < y) {
                index = i + 1;
            }
        }
        return index;
    }

    private static List sideChildren(IMMTopicPresentation parent, boolean left) {
        List children;
        if (parent.isTop()) {
            children = left ? parent.getLeftChildrenTopics() : parent.getRightChildrenTopics();
        } else {
            children = parent.getChildren();
        }
        return children == null ? new ArrayList() : children;
    }
}
