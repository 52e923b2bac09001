package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.Comparator;

/**
 * Orders mind map topics by their position: from top to bottom, then from left to right.
 */
public class TopicComparator implements Comparator {

    public TopicComparator() {
    }

    /** A comparator for the topics moved by the mode. */
    public TopicComparator(PluralMoveMode mode) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        IMMTopicPresentation t1 = (IMMTopicPresentation) o1;
        IMMTopicPresentation t2 = (IMMTopicPresentation) o2;
        int c = Double.compare(t1.getMinY(), t2.getMinY());
        return c != 0 ? c : Double.compare(t1.getMinX(), t2.getMinX());
    }
}
