/*
 * Presents a UML message as a termination whose single lifeline is the message's receiver. Its
 * container and its array of containers are that same receiver lifeline. The model-type check is
 * overridden to always throw, so any edit that relies on it is refused.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.ITermination;

public class MessageTermination extends MessageAdapter implements ITermination {

    public MessageTermination(UMessage message) {
        super(message);
    }

    public ILifeline getReceiverLifeline() {
        // The receiver is converted through the shared element factory, and the cast requires it
        // to map to a lifeline wrapper.
        return (ILifeline) ModelElementFactory.getInstance().toElement(
                (UElement) message.getReceiver());
    }

    public ILifeline[] getReceiverLifelines() {
        return new ILifeline[] { getReceiverLifeline() };
    }

    @Override
    protected void validateModelType() throws InvalidEditingException {
        throw new InvalidEditingException("illegalModelType",
                "Please check the model type.");
    }

    public IElement[] getContainers() {
        return getReceiverLifelines();
    }

    public IElement getContainer() {
        return getReceiverLifeline();
    }

}
