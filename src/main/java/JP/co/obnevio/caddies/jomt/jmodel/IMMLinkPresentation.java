/*
 * Declares a mind map link: a binary relation between a source topic and a target topic, with an
 * inclination point at each end and end positions given as ratios.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a mind map link: what commands and views read and change on it.
 */
public interface IMMLinkPresentation extends IBinaryRelationPresentation, IMindMapElementPresentation {

    IMMTopicPresentation getSourceTopic();

    IMMTopicPresentation getTargetTopic();

    Pnt2d getStartInclination();

    void setStartInclination(Pnt2d point);

    Pnt2d getEndInclination();

    void setEndInclination(Pnt2d point);

    void changeInclination(String inclination, Pnt2d point);

    void setSourceEnd(Pnt2d ratio);

    void setTargetEnd(Pnt2d ratio);

    /**
     * Takes both topics as arguments instead of reading the link's own source and target, and
     * returns one point; getNewTargetEndPoint takes the same pair.
     */
    Pnt2d getNewSourceEndPoint(IMMTopicPresentation source, IMMTopicPresentation target);

    Pnt2d getNewTargetEndPoint(IMMTopicPresentation source, IMMTopicPresentation target);

    double getMultiLineStringHeight(String text);
}
