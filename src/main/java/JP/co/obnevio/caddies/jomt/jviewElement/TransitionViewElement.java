package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;


/**
 * View element of a transition or flow: a solid path with an open arrow at the target.
 * Its name stands over the middle of the path (edited in place, also while empty), with the
 * trigger, [guard] and /effect that a typed name may become (ModifyNameCommand); a data flow's
 * guard is its data, shown without brackets.
 */
public class TransitionViewElement extends RelationViewElement {

    public TransitionViewElement(ITransitionPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(false);
        setEndStyle(1, END_OPEN_ARROW);
        setEndStyle(0, END_NONE);
    }

    /**
     * Creates the name label of the transition (the label its name is edited in).
     */
    @Override
    protected void initializeLabels() {
        super.initializeLabels();
        createNameLabel();
    }

    /**
     * Puts the name of the transition over the middle of its path.
     */
    @Override
    protected void updateEndpoints() {
        super.updateEndpoints();
        ITransitionPresentation p = (ITransitionPresentation) getRelation();
        if (nameLabel == null || p == null || p.getAllPoints().length < 2) {
            return;
        }
        String name = p.getModel() instanceof UTransition
            ? TransitionPresentation.labelOf((UTransition) p.getModel()) : "";
        placeNameLabel(p.getModel(), p.getNamePresentation(), name,
            FontConverter.toSwingFont(ContainmentUtil.getFont(p)));
    }
}
