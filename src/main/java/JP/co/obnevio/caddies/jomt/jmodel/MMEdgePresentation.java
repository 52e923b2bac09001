package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a mind map edge on a diagram.
 */
public class MMEdgePresentation extends PathPresentation implements IMMEdgePresentation {

    private static final long serialVersionUID = 1L;

    protected IMMTopicPresentation parentTopic = null;

    public IMMTopicPresentation getParentTopic() {
        return parentTopic;
    }

    public void setParentTopic(IMMTopicPresentation topic) {
        modify();
        this.parentTopic = topic;
    }

    /** An edge has no points of its own: it is drawn from its two topics. */
    @Override
    protected void validatePoints() {
    }
}
