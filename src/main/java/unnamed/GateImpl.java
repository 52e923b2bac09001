/*
 * Adapts a UML gate to the API gate type, resolving its message through the shared element
 * factory.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.model.IGate;
import com.fenralia.jude.api.inf.model.IMessage;

/**
 * Gate クラスです。
 */
public class GateImpl extends ModelElementWrapper implements IGate {
    UGate gate;

    /**
     * Gate の新しいインスタンスを作成します。
     *
     * @param aGate gate
     */
    public GateImpl(UGate aGate) {
        super(aGate);
        gate = aGate;
    }

    @Override
    public IMessage getMessage() {
        // Prefers the first message that uses this gate as sender; only when that list is null or
        // empty does it fall back to the first receiver-side message.
        if (gate.getSenderInvs() != null && !gate.getSenderInvs().isEmpty()) {
            return (IMessage) ModelElementFactory.getInstance().toElement((UModelElement) gate.getSenderInvs().get(0));
        }
        return (IMessage) ModelElementFactory.getInstance().toElement((UModelElement) gate.getReceiverInvs().get(0));
    }
}
