package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a mind map boundary: what commands and views read and change on it.
 */
public interface IMMBoundaryPresentation extends IRectPresentation, IMindMapElementPresentation {

    IMMTopicPresentation getTopic();

    void setTopic(IMMTopicPresentation topic);

    boolean isVisible();
}
