package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

/**
 * A topic made from one line of pasted text, with the indent of the line (its depth below the
 * target topic).
 */
class TopicEntry {

    final CreateTopicsCommand command;

    private final IMMTopicPresentation topic;

    private final int indent;

    TopicEntry(CreateTopicsCommand command, IMMTopicPresentation topic, int indent) {
        this.command = command;
        this.topic = topic;
        this.indent = indent;
    }

    public IMMTopicPresentation getTopic() {
        return topic;
    }

    public int getIndent() {
        return indent;
    }
}
