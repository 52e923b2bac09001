package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a mind map boundary on a diagram.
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

    public boolean isVisible() {
        return topic == null || topic.isShowWithFolded();
    }
}
