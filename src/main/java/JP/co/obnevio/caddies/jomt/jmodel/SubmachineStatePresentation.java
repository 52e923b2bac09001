/*
 * Presents a submachine state like a composite state, adding only typed access to its model.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
/**
 * Presentation of a submachine state on a diagram.
 */
public class SubmachineStatePresentation extends CompositeStatePresentation implements ISubmachineStatePresentation {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the model is unset or is another kind of element.
     */
    public USubmachineState getSubmachineState() {
        return getModel() instanceof USubmachineState ? (USubmachineState) getModel() : null;
    }
}
