package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a mind map edge: what commands and views read and change on it.
 */
public interface IMMEdgePresentation extends IPathPresentation, IMindMapElementPresentation {

    IMMTopicPresentation getParentTopic();

    void setParentTopic(IMMTopicPresentation topic);
}
