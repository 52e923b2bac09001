package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import java.awt.Font;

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
        if (nameLabel == null) {
            nameLabel = new LabeledElementView();
            nameLabel.setHolder(getHolder());
            nameLabel.setAlignment(1);
            nameLabel.setFlags(0x40);
            addFigure(nameLabel);
            addHandle(nameLabel);
        }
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
        String name = p.getModel() instanceof UTransition ? labelOf((UTransition) p.getModel()) : "";
        Font font = FontConverter.toSwingFont(ContainmentUtil.getFont(p));
        double width = Math.max(UnitUtil.getStringWidth(font, name) + 4, 20);
        double height = UnitUtil.getStringHeight(font, name) + 4;
        Pnt2d middle = p.getMiddlePnt();
        nameLabel.setHolder(new PresentationHolder(p.getModel(), p.getNamePresentation()));
        nameLabel.setFont(font);
        nameLabel.setText(name);
        nameLabel.setFullText(name);
        nameLabel.setBounds(middle.x - width / 2, middle.y - height - 1, width, height);
        nameLabel.setDepth(getDepth() - 2);
    }

    /**
     * @return the name of the transition followed by its trigger, [guard] and /effect
     */
    private static String labelOf(UTransition t) {
        String spec = (t.getTrigger() == null ? "" : t.getTrigger().getNameString())
            + (t.getGuard() == null ? "" : ClassifierTypes.isDataFlow(t) ? t.getGuard().getNameString()
                : "[" + t.getGuard().getNameString() + "]")
            + (t.getEffect() == null ? "" : "/" + t.getEffect().getNameString());
        String name = t.getNameString();
        return name.length() > 0 && spec.length() > 0 ? name + " " + spec : name + spec;
    }
}
