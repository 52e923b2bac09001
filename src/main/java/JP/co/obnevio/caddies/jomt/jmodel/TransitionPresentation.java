package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

/**
 * Presentation of a transition on a diagram.
 */
public class TransitionPresentation extends BinaryRelationPresentation implements ITransitionPresentation {

    private static final long serialVersionUID = 1L;

    /** The text drawn over the middle of the path, the stereotypes standing over it. */
    @Override
    protected String getNameLabel() {
        return getModel() instanceof UTransition ? labelOf((UTransition) getModel()) : "";
    }

    /**
     * @return the name of the transition followed by its trigger, [guard] and /effect
     */
    public static String labelOf(UTransition t) {
        String spec = (t.getTrigger() == null ? "" : t.getTrigger().getNameString())
            + (t.getGuard() == null ? "" : ClassifierTypes.isDataFlow(t) ? t.getGuard().getNameString()
                : "[" + t.getGuard().getNameString() + "]")
            + (t.getEffect() == null ? "" : "/" + t.getEffect().getNameString());
        String name = t.getNameString();
        return name.length() > 0 && spec.length() > 0 ? name + " " + spec : name + spec;
    }
}
