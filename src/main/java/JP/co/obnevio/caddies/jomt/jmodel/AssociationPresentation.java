/*
 * Draws an association as a binary relation and manages the decorations at its two ends: role
 * names and multiplicities for end A (connection 0) and end B (connection 1), qualifier boxes and
 * role constraint lists. Display flags decide what text updateEndLabels writes, and each setter
 * calls modify before writing. Labels and boxes are created lazily by their getters and parented
 * to this presentation. clone gives the copy its own label copies, and storeState/restoreState
 * carry the labels' local moves alongside the association's state.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import java.util.Hashtable;
import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
/**
 * Presentation of a association on a diagram.
 */
public class AssociationPresentation extends BinaryRelationPresentation implements IAssociationPresentation, IBinaryRelationNameDirectionPresentation {

    private static final long serialVersionUID = 1L;

    protected boolean nameDirectionVisible = true;

    public boolean getNameDirectionVisible() {
        return nameDirectionVisible;
    }

    public void setNameDirectionVisible(boolean nameDirectionVisible) {
        // Every setter here calls modify() before writing its field, while the old value is still
        // in place.
        modify();
        this.nameDirectionVisible = nameDirectionVisible;
    }

    /**
     * Stored as given; no range is checked in this class.
     */
    protected int nameDirectionReverse = 0;

    public int getNameDirectionReverse() {
        return nameDirectionReverse;
    }

    public void setNameDirectionReverse(int nameDirectionReverse) {
        modify();
        this.nameDirectionReverse = nameDirectionReverse;
    }

    protected boolean multiplicityVisibility = true;

    public boolean getMultiplicityVisibility() {
        return multiplicityVisibility;
    }

    public void setMultiplicityVisibility(boolean multiplicityVisibility) {
        modify();
        this.multiplicityVisibility = multiplicityVisibility;
        // Recomputes the texts at once so the flag shows; labels not yet created are skipped and
        // pick the flag up when their getter makes them.
        updateEndLabels();
    }

    protected boolean roleNameVisibility = true;

    public boolean getRoleNameVisibility() {
        return roleNameVisibility;
    }

    public void setRoleNameVisibility(boolean roleNameVisibility) {
        modify();
        this.roleNameVisibility = roleNameVisibility;
        updateEndLabels();
    }

    /**
     * Off by default, unlike the other flags, so role names appear without a visibility mark until
     * it is turned on.
     */
    protected boolean associationEndVisibilityKindVisibility = false;

    public boolean getAssociationEndVisibilityKindVisibility() {
        return associationEndVisibilityKindVisibility;
    }

    public void setAssociationEndVisibilitykindVisibility(boolean visible) {
        modify();
        this.associationEndVisibilityKindVisibility = visible;
        updateEndLabels();
    }

    /**
     * The end labels and boxes stay null until their getters create them; code reading the fields
     * directly must allow for null.
     */
    protected ILabelPresentation roleAPresentation = null;

    protected ILabelPresentation roleBPresentation = null;

    protected ILabelPresentation multiplicityAPresentation = null;

    protected ILabelPresentation multiplicityBPresentation = null;

    protected IQualifierBoxPresentation qualifierBoxAPresentation = null;

    protected IQualifierBoxPresentation qualifierBoxBPresentation = null;

    protected List roleConstraintPresentationsA = new ArrayList();

    protected List roleConstraintPresentationsB = new ArrayList();

    /**
     * Ids of the ends whose qualifier type is hidden; an end not listed shows its type, so visible
     * is the default.
     */
    protected List qualifierTypeInvisibleEnds = new ArrayList();

    /** A label owned by this association. */
    protected ILabelPresentation newEndLabel() {
        LabelPresentation label = new LabelPresentation();
        label.setCompositeParent(this);
        return label;
    }

    public UAssociationEnd getAssociationEndA() {
        // End A is the model's first connection, end B its second.
        return endAt(0);
    }

    public UAssociationEnd getAssociationEndB() {
        return endAt(1);
    }

    /** The association end at the index of the model's connections. */
    protected UAssociationEnd endAt(int index) {
        // Without an association model both ends are null, and the labels then get empty text.
        if (!(getModel() instanceof UAssociation)) {
            return null;
        }
        List ends = ((UAssociation) getModel()).getConnections();
        // An association with fewer connections than asked for gives null, e.g. one connection
        // leaves end B null.
        return ends.size() > index ? (UAssociationEnd) ends.get(index) : null;
    }

    public ILabelPresentation getRoleAPresentation() {
        if (roleAPresentation == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            roleAPresentation = newEndLabel();
            // Filling all existing labels right after creation gives the new one its text and
            // location before it is returned.
            updateEndLabels();
        }
        return roleAPresentation;
    }

    public ILabelPresentation getRoleBPresentation() {
        if (roleBPresentation == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            roleBPresentation = newEndLabel();
            updateEndLabels();
        }
        return roleBPresentation;
    }

    public ILabelPresentation getMultiplicityAPresentation() {
        if (multiplicityAPresentation == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            multiplicityAPresentation = newEndLabel();
            updateEndLabels();
        }
        return multiplicityAPresentation;
    }

    public ILabelPresentation getMultiplicityBPresentation() {
        if (multiplicityBPresentation == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            multiplicityBPresentation = newEndLabel();
            updateEndLabels();
        }
        return multiplicityBPresentation;
    }

    public IQualifierBoxPresentation getQualifierBoxAPresentation() {
        if (qualifierBoxAPresentation == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            QualifierBoxPresentation box = new QualifierBoxPresentation();
            box.setCompositeParent(this);
            qualifierBoxAPresentation = box;
        }
        return qualifierBoxAPresentation;
    }

    public IQualifierBoxPresentation getQualifierBoxBPresentation() {
        if (qualifierBoxBPresentation == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            QualifierBoxPresentation box = new QualifierBoxPresentation();
            box.setCompositeParent(this);
            qualifierBoxBPresentation = box;
        }
        return qualifierBoxBPresentation;
    }

    public List getRoleConstraintPresentations(int end) {
        // Any end other than 0 selects list B, so end 2 also returns the B list; the live list is
        // returned, not a copy.
        return end == 0 ? roleConstraintPresentationsA : roleConstraintPresentationsB;
    }

    public ILabelPresentation getRoleConstraintPresentation(int end, int index) {
        List list = getRoleConstraintPresentations(end);
        // An index at or past the end gives null.
        return index < list.size() ? (ILabelPresentation) list.get(index) : null;
    }

    public boolean getQualifierTypeVisibility(UAssociationEnd end) {
        // A null end counts as visible.
        return end == null || !qualifierTypeInvisibleEnds.contains(end.getId());
    }

    public void setQualifierTypeVisibility(boolean visible, UAssociationEnd end) {
        // Returns early without modify() when the end is already in the requested state.
        if (getQualifierTypeVisibility(end) == visible) {
            return;
        }
        modify();
        // A new list is built and swapped in, so any holder of the previous list reference keeps
        // its old contents.
        List list = new ArrayList(qualifierTypeInvisibleEnds);
        if (visible) {
            list.remove(end.getId());
        } else {
            list.add(end.getId());
        }
        qualifierTypeInvisibleEnds = list;
    }

    public String getFullQualifierName(UAttribute qualifier, UAssociationEnd end) {
        // A missing qualifier name becomes empty text.
        String name = qualifier.getNameString() == null ? "" : qualifier.getNameString();
        UClassifier type = qualifier.getType();
        // E.g. qualifier "id" of type "Integer" gives "id : Integer"; with the type hidden or
        // absent it gives "id".
        if (type != null && getQualifierTypeVisibility(end)) {
            return name + " : " + type.getNameString();
        }
        return name;
    }

    /** Sets the texts of the end labels from the association ends and places them near the ends. */
    public void updateEndLabels() {
        // The last argument picks the path end: 0 the first outer point, 1 the last.
        updateEndLabel(roleAPresentation, endAt(0), true, 0);
        updateEndLabel(roleBPresentation, endAt(1), true, 1);
        updateEndLabel(multiplicityAPresentation, endAt(0), false, 0);
        updateEndLabel(multiplicityBPresentation, endAt(1), false, 1);
    }

    private void updateEndLabel(ILabelPresentation label, UAssociationEnd end, boolean role, int index) {
        if (label == null) {
            return;
        }
        String text = "";
        if (end != null) {
            if (role) {
                String name = end.getNameString() == null ? "" : end.getNameString();
                // The visibility mark is prefixed only to a non-empty name, so an unnamed end
                // never shows a lone mark.
                if (name.length() > 0 && getAssociationEndVisibilityKindVisibility()) {
                    name = ClassifierPresentation.visibilityMark(end.getVisibility()) + name;
                }
                // A hidden role name still leaves the label in place with empty text.
                text = getRoleNameVisibility() ? name : "";
            } else {
                // A missing multiplicity also gives empty text.
                text = getMultiplicityVisibility() && end.getMultiplicity() != null ? end.getMultiplicity().toString() : "";
            }
        }
        // setLabel is called only when the text changes.
        if (!text.equals(label.getLabel())) {
            label.setLabel(text);
        }
        // Resizing first matters because a role label's offset depends on its height.
        label.resize();
        Pnt2d[] pts = getOuterPoints();
        // With fewer than two points there is no end to anchor to, so the label keeps its old
        // location.
        if (pts.length < 2) {
            return;
        }
        Pnt2d p = index == 0 ? pts[0] : pts[pts.length - 1];
        // Role labels sit above the end and multiplicities below; e.g. at end point (100,50) with
        // height 12 and no local movement, the role goes to (104,36) and the multiplicity to
        // (104,52).
        double dy = role ? -label.getHeight() - 2.0 : 2.0;
        // The label's local movement is added, so a label the user dragged keeps its offset as the
        // end moves.
        Pnt2d loc = new Pnt2d(p.x + 4.0 + label.getLocalMovement().x, p.y + dy + label.getLocalMovement().y);
        if (!loc.equals(label.getLocation())) {
            label.setLocation(loc);
        }
    }

    @Override
    public void updateNamePresentation() {
        // The superclass places its name label first, then the end labels are refreshed.
        super.updateNamePresentation();
        updateEndLabels();
    }

    /** A copy with copies of its end labels and qualifier boxes, owned by the copy. */
    @Override
    public Object clone() {
        // Each label field of the copy is replaced by a clone parented to the copy, so the copy
        // and the original share no label objects.
        AssociationPresentation c = (AssociationPresentation) super.clone();
        // ownCopy is called on c, so setCompositeParent makes the copy, not this presentation, the
        // parent.
        c.roleAPresentation = c.ownCopy(roleAPresentation);
        c.roleBPresentation = c.ownCopy(roleBPresentation);
        c.multiplicityAPresentation = c.ownCopy(multiplicityAPresentation);
        c.multiplicityBPresentation = c.ownCopy(multiplicityBPresentation);
        c.qualifierBoxAPresentation = (IQualifierBoxPresentation) c.ownCopy(qualifierBoxAPresentation);
        c.qualifierBoxBPresentation = (IQualifierBoxPresentation) c.ownCopy(qualifierBoxBPresentation);
        c.roleConstraintPresentationsA = c.ownCopies(roleConstraintPresentationsA);
        c.roleConstraintPresentationsB = c.ownCopies(roleConstraintPresentationsB);
        return c;
    }

    /**
     * Order is kept, so constraint indices mean the same in the copy.
     */
    private List ownCopies(List labels) {
        List copies = new ArrayList();
        for (Iterator it = labels.iterator(); it.hasNext();) {
            copies.add(ownCopy((ILabelPresentation) it.next()));
        }
        return copies;
    }

    /**
     * A label that was never created stays null in the copy.
     */
    private ILabelPresentation ownCopy(ILabelPresentation label) {
        if (label == null) {
            return null;
        }
        ILabelPresentation copy = (ILabelPresentation) label.clone();
        copy.setCompositeParent(this);
        return copy;
    }

    /**
     * The labels are not in the store: the state of the association holds their moves, so a
     * moved label (LabelPresentation.shiftLocalMovement) is undone and redone with it.
     */
    @Override
    public void storeState(Hashtable state) {
        super.storeState(state);
        List labels = getLabels();
        // Pairs of label and movement: element 2i is the label and 2i+1 its movement; three labels
        // give an array of six.
        Object[] moves = new Object[2 * labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            moves[2 * i] = labels.get(i);
            // A copy of the movement is stored, so later moves do not change the saved value.
            moves[2 * i + 1] = new Vec2d(((ILabelPresentation) labels.get(i)).getLocalMovement());
        }
        state.put("AssociationPresentation.labelMoves", moves);
    }

    @Override
    public void restoreState(Hashtable state) {
        super.restoreState(state);
        // A state saved without this key gives null and the loop does nothing.
        Object[] moves = (Object[]) state.get("AssociationPresentation.labelMoves");
        // Movements are put back on the very label objects recorded, in pairs.
        for (int i = 0; moves != null && i < moves.length; i += 2) {
            ((ILabelPresentation) moves[i]).setLocalMovement((Vec2d) moves[i + 1]);
        }
    }

    @Override
    protected List getLabels() {
        // Adds the end labels and role constraints to the superclass's labels; the qualifier boxes
        // are not included.
        List labels = super.getLabels();
        ILabelPresentation[] ends = {roleAPresentation, roleBPresentation, multiplicityAPresentation, multiplicityBPresentation};
        for (int i = 0; i < ends.length; i++) {
            // Labels not yet created are left out, so only existing ones have their moves stored.
            if (ends[i] != null) {
                labels.add(ends[i]);
            }
        }
        labels.addAll(roleConstraintPresentationsA);
        labels.addAll(roleConstraintPresentationsB);
        return labels;
    }
}
