/*
 * Presents an object flow state as an input pin; all of its behaviour comes from the
 * object-flow-state wrapper it extends, and nothing is added here.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;

import com.fenralia.jude.api.inf.model.IInputPin;

/**
 * InputPinImpl クラスです
 */
public class InputPinImpl extends ObjectFlowStateWrapper implements IInputPin {

    /**
     * 入力ピン を作成します。
     *
     * @param uObjectFlowState オブジェクトフローの状態
     */
    public InputPinImpl(UObjectFlowState uObjectFlowState) {
        super(uObjectFlowState);
    }
}
