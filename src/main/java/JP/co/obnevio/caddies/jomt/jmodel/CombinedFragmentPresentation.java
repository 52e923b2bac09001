/*
 * Keeps the layout of a combined fragment frame: one vertical offset per interaction operand,
 * measured from the frame's top, and one guard label per operand, both in the order of the model's
 * operands. updateOperands fits the offset list to the model's operand count and then calls
 * updateGuards, which fits the label list and sets each label's text and place from those offsets.
 * The offsets also drive operandIndexAt, which maps a y coordinate to an operand, and through it
 * the per-operand queries over the sub elements. The other queries gather messages and fragments
 * by position, either among the sub elements or across the whole diagram. The setters call
 * modify() before any change and replace a list rather than edit it in place.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a combined fragment on a diagram.
 */
public class CombinedFragmentPresentation extends LabelPresentation implements ICombinedFragmentPresentation, ContainerPresentation {

    private static final long serialVersionUID = 1L;

    /** Smallest width of a combined fragment. */
    public static final double MIN_WIDTH = 60.0;
    /** Smallest height of a combined fragment. */
    public static final double MIN_HEIGHT = 40.0;

    /**
     * Double values, each the distance of an operand's top edge below getMinY(); entry i belongs
     * to operand i of getOperands().
     */
    protected List operandOffsets = new ArrayList();

    /**
     * Labels made by updateGuards, one per operand in operand order, each with this fragment as
     * composite parent.
     */
    protected List guardPresentations = new ArrayList();

    public double getDefaultMinWidth() {
        return MIN_WIDTH;
    }

    public double getDefaultMinHeight() {
        return MIN_HEIGHT;
    }

    public List getOperandOffsets() {
        // Returns a copy, so callers cannot change the stored offsets through it.
        return new ArrayList(operandOffsets);
    }

    public double getOperandOffset(int index) {
        // An index past the stored offsets yields getHeight(), the frame's bottom, so the queries
        // that go "down from" such an index only see what lies at or below the bottom edge.
        return index < operandOffsets.size() ? ((Double) operandOffsets.get(index)).doubleValue() : getHeight();
    }

    public void setOperandOffset(int index, double offset) {
        modify();
        // Builds a new list and pads it with the current height, so setting index 2 on an empty
        // list with height 120 gives [120, 120, offset].
        List list = new ArrayList(operandOffsets);
        while (list.size() <= index) {
            list.add(Double.valueOf(getHeight()));
        }
        list.set(index, Double.valueOf(offset));
        operandOffsets = list;
    }

    public List getOperands() {
        return getModel() instanceof UCombinedFragment ? ((UCombinedFragment) getModel()).getOperands() : new ArrayList();
    }

    public void updateOperands() {
        int n = getOperands().size();
        // When the count already matches, the offsets are kept and updateGuards is not called from
        // here, so labels are refreshed only by calling updateGuards directly.
        if (operandOffsets.size() == n) {
            return;
        }
        modify();
        List list = new ArrayList();
        for (int i = 0; i < n; i++) {
            // Existing offsets are kept by index, extra ones are dropped when operands shrink, and
            // new ones are spread evenly: height 120 with 3 operands and no stored offsets gives
            // 0, 40, 80.
            list.add(i < operandOffsets.size() ? operandOffsets.get(i) : Double.valueOf(i == 0 ? 0.0 : getHeight() * i / n));
        }
        operandOffsets = list;
        updateGuards();
    }

    public void updateGuards() {
        List operands = getOperands();
        // The label list is rebuilt only when the count differs; labels already made are kept as
        // the same objects.
        if (guardPresentations.size() != operands.size()) {
            modify();
            List list = new ArrayList();
            for (int i = 0; i < operands.size(); i++) {
                if (i < guardPresentations.size()) {
                    list.add(guardPresentations.get(i));
                } else {
                    LabelPresentation label = new LabelPresentation();
                    label.setCompositeParent(this);
                    list.add(label);
                }
            }
            guardPresentations = list;
        }
        for (int i = 0; i < operands.size(); i++) {
            ILabelPresentation label = (ILabelPresentation) guardPresentations.get(i);
            UInteractionOperand op = (UInteractionOperand) operands.get(i);
            String guard = op.getGuard() == null ? null : op.getGuard().getNameString();
            // A null or empty guard name gives an empty label; a guard named x gives "[x]".
            String text = guard == null || guard.length() == 0 ? "" : "[" + guard + "]";
            // The text is set only when it differs from the current label.
            if (!text.equals(label.getLabel())) {
                label.setLabel(text);
            }
            label.resize();
            // Places the label 5 right of the left edge and below the operand's top by the label
            // height plus 4: minY 100, offset 40 and label height 16 give y 160.
            Pnt2d loc = new Pnt2d(getMinX() + 5.0, getMinY() + getOperandOffset(i) + getLabelHeight() + 4.0);
            if (!loc.equals(label.getLocation())) {
                label.setLocation(loc);
            }
        }
    }

    public List getAllGuardPresentations() {
        return new ArrayList(guardPresentations);
    }

    public ILabelPresentation getGuardPresentation(int index) {
        return index < guardPresentations.size() ? (ILabelPresentation) guardPresentations.get(index) : null;
    }

    /**
     * Keeps the last offset whose top (minY plus offset) is at or above y, so it relies on
     * ascending offsets; with minY 100 and offsets [0, 40, 80], y 150 gives 1. A y above the first
     * top, or no offsets, gives 0.
     */
    public int operandIndexAt(double y) {
        int index = 0;
        for (int i = 0; i < operandOffsets.size(); i++) {
            if (y >= getMinY() + ((Double) operandOffsets.get(i)).doubleValue()) {
                index = i;
            }
        }
        return index;
    }

    public List getAllChildPresentations() {
        return new ArrayList(getAllSubElements());
    }

    /**
     * Only direct sub elements are searched; messages inside nested fragments are not included.
     */
    public List getAllOwnedMessages() {
        List result = new ArrayList();
        for (Iterator it = getAllSubElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IMessagePresentation) {
                result.add(o);
            }
        }
        return result;
    }

    public List getAllOwnedFragments() {
        List result = new ArrayList();
        for (Iterator it = getAllSubElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ICombinedFragmentPresentation || o instanceof IInteractionUsePresentation) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * The same list is passed into each nested fragment, so one recursive walk fills it; a null
     * list starts a new one, and a message already in the list is not added again.
     */
    public List getAllOwnedOwnedMessages(List result) {
        List list = result == null ? new ArrayList() : result;
        for (Iterator it = getAllSubElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IMessagePresentation && !list.contains(o)) {
                list.add(o);
            } else if (o instanceof ICombinedFragmentPresentation) {
                ((ICombinedFragmentPresentation) o).getAllOwnedOwnedMessages(list);
            }
        }
        return list;
    }

    public List getChainChildMessages(List result) {
        return getAllOwnedOwnedMessages(result);
    }

    public List getAllChildrenInOperand(UInteractionOperand operand) {
        // An operand that is not one of the model's operands gives -1, which operandIndexAt never
        // returns, so the result is then empty.
        int index = getOperands().indexOf(operand);
        List result = new ArrayList();
        for (Iterator it = getAllSubElements().iterator(); it.hasNext();) {
            // Every sub element must be an IJomtPresentation; a child's operand is chosen by its
            // location's y alone.
            IJomtPresentation p = (IJomtPresentation) it.next();
            if (operandIndexAt(p.getLocation().y) == index) {
                result.add(p);
            }
        }
        return result;
    }

    public List getFragmentsInOperand(UInteractionOperand operand) {
        List result = new ArrayList();
        for (Iterator it = getAllChildrenInOperand(operand).iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ICombinedFragmentPresentation || o instanceof IInteractionUsePresentation) {
                result.add(o);
            }
        }
        return result;
    }

    public IUPresentation getTopestPsInOperand(UInteractionOperand operand) {
        IJomtPresentation result = null;
        for (Iterator it = getAllChildrenInOperand(operand).iterator(); it.hasNext();) {
            IJomtPresentation p = (IJomtPresentation) it.next();
            // The strict comparison keeps the first of several children at the same height; null
            // when the operand has no children.
            if (result == null || p.getLocation().y < result.getLocation().y) {
                result = p;
            }
        }
        return result;
    }

    public IUPresentation getLowestPsInOperand(UInteractionOperand operand) {
        IJomtPresentation result = null;
        for (Iterator it = getAllChildrenInOperand(operand).iterator(); it.hasNext();) {
            IJomtPresentation p = (IJomtPresentation) it.next();
            // Lowest means the greatest bottom edge of the bounds, not the greatest location y.
            if (result == null || p.getBoundsRect().getMaxY() > result.getBoundsRect().getMaxY()) {
                result = p;
            }
        }
        return result;
    }

    public List getMessagesInArea(double top, double bottom) {
        List result = new ArrayList();
        for (Iterator it = getAllOwnedMessages().iterator(); it.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) it.next();
            double y = m.getLocation().y;
            // Both ends are inclusive, and only messages that are direct sub elements are
            // considered.
            if (y >= top && y <= bottom) {
                result.add(m);
            }
        }
        return result;
    }

    public List getMessagesDownFrom(int operandIndex) {
        List result = new ArrayList();
        // The top edge of the given operand; an index past the last operand gives the frame's
        // bottom.
        double y = getMinY() + getOperandOffset(operandIndex);
        for (Iterator it = getAllOwnedMessages().iterator(); it.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) it.next();
            if (m.getLocation().y >= y) {
                result.add(m);
            }
        }
        return result;
    }

    public List getFragmentsDownFrom(int operandIndex) {
        List result = new ArrayList();
        double y = getMinY() + getOperandOffset(operandIndex);
        for (Iterator it = getAllOwnedFragments().iterator(); it.hasNext();) {
            IJomtPresentation f = (IJomtPresentation) it.next();
            if (f.getLocation().y >= y) {
                result.add(f);
            }
        }
        return result;
    }

    /** The frame of the operand that holds this fragment in the model; null for one outside any frame. */
    public ICombinedFragmentPresentation getParentCombinedFragment() {
        UInteractionOperand operand = getModel() instanceof UCombinedFragment ? ((UCombinedFragment) getModel()).getEnclosingOperand() : null;
        // The frame found is the first presentation of the enclosing fragment.
        return operand == null ? null : (ICombinedFragmentPresentation) operand.getEnclosingFragment().getPresentations().get(0);
    }

    public List getAboveFragments() {
        return fragmentsOnDiagram(true);
    }

    public List getBelowFragments() {
        return fragmentsOnDiagram(false);
    }

    /** The fragments of the same diagram that lie above (or below) this one and overlap it horizontally. */
    private List fragmentsOnDiagram(boolean above) {
        List result = new ArrayList();
        // Without a diagram there is nothing to compare against, so the list is empty.
        if (getDiagram() == null) {
            return result;
        }
        for (Iterator it = getDiagram().getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            // Skips this fragment and anything that is neither a combined fragment nor an
            // interaction use.
            if (o == this || !(o instanceof ICombinedFragmentPresentation || o instanceof IInteractionUsePresentation)) {
                continue;
            }
            IRectPresentation r = (IRectPresentation) o;
            // Strict comparisons, so frames that only touch do not overlap: this at x 100 to 200
            // and another at 200 to 300 give false.
            boolean overlap = r.getMinX() < getMaxX() && r.getMaxX() > getMinX();
            // A frame counts only when it lies wholly above or below; one that overlaps this frame
            // vertically is in neither list.
            if (overlap && (above ? r.getMaxY() <= getMinY() : r.getMinY() >= getMaxY())) {
                result.add(o);
            }
        }
        return result;
    }

    public List getAllAboveMessages() {
        return messagesOnDiagram(true);
    }

    public List getAllBelowMessages() {
        return messagesOnDiagram(false);
    }

    /** The messages of the same diagram above (or below) this fragment. */
    private List messagesOnDiagram(boolean above) {
        List result = new ArrayList();
        if (getDiagram() == null) {
            return result;
        }
        for (Iterator it = getDiagram().getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IMessagePresentation) {
                double y = ((IMessagePresentation) o).getLocation().y;
                // Only the message's location y is compared, strictly, so messages exactly on the
                // top or bottom edge are in neither list, and horizontal position is ignored.
                if (above ? y < getMinY() : y > getMaxY()) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    public void removeAllSubElements() {
        // When there are no sub elements, modify() is not called.
        if (!subElements.isEmpty()) {
            modify();
            subElements = new ArrayList();
        }
    }
}
