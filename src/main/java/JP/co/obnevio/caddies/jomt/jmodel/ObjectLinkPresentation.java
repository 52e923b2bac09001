/*
 * Draws a link between two objects and holds two role labels whose text follows the names of the
 * link model's first two connections. Each role getter makes its label on first call, makes this
 * presentation the label's composite parent, then copies the current end name into it. endAt is
 * the single point that reads the ends, so both labels and both end getters agree on what counts
 * as "no end".
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
/**
 * Presentation of a object link on a diagram.
 */
public class ObjectLinkPresentation extends BinaryRelationPresentation implements IObjectLinkPresentation {

    private static final long serialVersionUID = 1L;

    protected ILabelPresentation roleAPresentation = null;

    protected ILabelPresentation roleBPresentation = null;

    public ULinkEnd getLinkEndA() {
        return endAt(0);
    }

    public ULinkEnd getLinkEndB() {
        return endAt(1);
    }

    /**
     * Null when the model is not a ULink or has no connection at this index; e.g. a link with one
     * connection gives null for index 1.
     */
    private ULinkEnd endAt(int index) {
        if (!(getModel() instanceof ULink)) {
            return null;
        }
        List ends = ((ULink) getModel()).getConnections();
        return ends.size() > index ? (ULinkEnd) ends.get(index) : null;
    }

    public ILabelPresentation getRoleAPresentation() {
        if (roleAPresentation == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            LabelPresentation label = new LabelPresentation();
            label.setCompositeParent(this);
            roleAPresentation = label;
        }
        ULinkEnd end = endAt(0);
        // A missing end or an end without a name shows as an empty label rather than null.
        String text = end == null || end.getNameString() == null ? "" : end.getNameString();
        // setLabel is only called when the text differs, so a read with an unchanged name leaves
        // the label untouched.
        if (!text.equals(roleAPresentation.getLabel())) {
            roleAPresentation.setLabel(text);
        }
        return roleAPresentation;
    }

    public ILabelPresentation getRoleBPresentation() {
        if (roleBPresentation == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            LabelPresentation label = new LabelPresentation();
            label.setCompositeParent(this);
            roleBPresentation = label;
        }
        ULinkEnd end = endAt(1);
        // Same rule as the A label, for the second connection.
        String text = end == null || end.getNameString() == null ? "" : end.getNameString();
        if (!text.equals(roleBPresentation.getLabel())) {
            roleBPresentation.setLabel(text);
        }
        return roleBPresentation;
    }
}
