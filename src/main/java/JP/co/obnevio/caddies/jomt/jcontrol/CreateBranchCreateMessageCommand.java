package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;

/**
 * Creates a create message that branches from an existing message: the new message starts where
 * the existing message starts.
 */
public class CreateBranchCreateMessageCommand extends CreateCreateMessageCommand {

    private IMessagePresentation sourceMessage;

    /** The message the new message branches from. */
    public void setSourceMessage(IMessagePresentation sourceMessage) {
        this.sourceMessage = sourceMessage;
    }

    @Override
    public void execute() {
        if (sourceMessage != null && sourceMessage.getSourcePresentation() != null) {
            setSourcePresentation(sourceMessage.getSourcePresentation());
        }
        super.execute();
    }
}
