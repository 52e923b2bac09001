package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * Presentation of a mind map boundary on a diagram: a frame around its topic and the topic's
 * shown descendants. Its rectangle follows the topic (topics move whenever the map is laid out);
 * fitToTopic also stores it.
 */
public class MMBoundaryPresentation extends RectPresentation implements IMMBoundaryPresentation {

    private static final long serialVersionUID = 1L;

    protected IMMTopicPresentation topic = null;

    public IMMTopicPresentation getTopic() {
        return topic;
    }

    public void setTopic(IMMTopicPresentation topic) {
        modify();
        this.topic = topic;
    }

    /** Removes the boundary; its topic no longer has it (hiding a boundary removes it). */
    @Override
    public void remove() {
        if (topic != null && topic.getBoundary() == this) {
            topic.setBoundary(null);
        }
        super.remove();
    }

    public boolean isVisible() {
        return topic == null || topic.isShowWithFolded();
    }

    /** The rectangle around the topic's subtree; the stored one without a topic. */
    private Rectangle2d currentRect() {
        if (topic == null) {
            return new Rectangle2d(location.x, location.y, width, height);
        }
        return MindMapUtilities.getBoundaryRect(topic);
    }

    /** Stores the rectangle around the topic's subtree as the location and size of the boundary. */
    public void fitToTopic() {
        Rectangle2d r = currentRect();
        if (r.x != location.x || r.y != location.y || r.width != width || r.height != height) {
            modify();
            location = new Pnt2d(r.x, r.y);
            width = r.width;
            height = r.height;
        }
    }

    @Override
    public Pnt2d getLocation() {
        Rectangle2d r = currentRect();
        return new Pnt2d(r.x, r.y);
    }

    @Override
    public double getWidth() {
        return currentRect().width;
    }

    @Override
    public double getHeight() {
        return currentRect().height;
    }

    @Override
    public Rectangle2d getRect() {
        return currentRect();
    }

    @Override
    public double getMinX() {
        return currentRect().x;
    }

    @Override
    public double getMinY() {
        return currentRect().y;
    }

    @Override
    public double getMaxX() {
        return currentRect().getMaxX();
    }

    @Override
    public double getMaxY() {
        return currentRect().getMaxY();
    }

    @Override
    public double getCenterX() {
        return currentRect().getCenterX();
    }

    @Override
    public double getCenterY() {
        return currentRect().getCenterY();
    }
}
