/*
 * Gives a simple state a lower bound on its fitted size and keeps its display options: whether all
 * its actions show, whether tagged values show, and which tagged values are hidden, stored by
 * their ids. Each setter calls modify() before changing a field.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
/**
 * Presentation of a simple state on a diagram.
 */
public class SimpleStatePresentation extends StateVertexPresentation implements ISimpleStatePresentation {

    private static final long serialVersionUID = 1L;

    /**
     * A state (not an action, pin or object flow) fits its contents at no less than the 50x50
     * CreateSimpleStateMode gives it, so a refit (Align) keeps a new state's size.
     */
    @Override
    public double getDefaultWidth() {
        // The exact class test, not instanceof, leaves subclasses with the inherited size; for
        // this class a contents width below MIN_SIZE_STATE is raised to it.
        return getClass() == SimpleStatePresentation.class ? Math.max(super.getDefaultWidth(), CompositeStatePresentation.MIN_SIZE_STATE) : super.getDefaultWidth();
    }

    @Override
    public double getDefaultHeight() {
        return getClass() == SimpleStatePresentation.class ? Math.max(super.getDefaultHeight(), CompositeStatePresentation.MIN_SIZE_STATE) : super.getDefaultHeight();
    }

    protected boolean allActionVisibility = true;

    public boolean getAllActionVisibility() {
        return allActionVisibility;
    }

    public void setAllActionVisibility(boolean allActionVisibility) {
        modify();
        this.allActionVisibility = allActionVisibility;
    }

    protected boolean showTaggedValues = false;

    public boolean isShowTaggedValues() {
        return showTaggedValues;
    }

    public void setShowTaggedValues(boolean showTaggedValues) {
        modify();
        this.showTaggedValues = showTaggedValues;
    }

    protected List hiddenTaggedValues = new ArrayList();

    public boolean isHidenTaggedValue(UTaggedValue value) {
        return hiddenTaggedValues.contains(value.getId());
    }

    public void setTaggedValueVisibility(UTaggedValue value, boolean visible) {
        // Returns early when the value is already in the requested state, so there is no modify()
        // call and no duplicate id is added.
        if (visible == !isHidenTaggedValue(value)) {
            return;
        }
        modify();
        // A new list is built and swapped in rather than editing the held list in place.
        List list = new ArrayList(hiddenTaggedValues);
        if (visible) {
            list.remove(value.getId());
        } else {
            list.add(value.getId());
        }
        hiddenTaggedValues = list;
    }
}
