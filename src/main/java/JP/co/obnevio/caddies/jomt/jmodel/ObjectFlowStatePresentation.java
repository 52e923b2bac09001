/*
 * Gives the text and measures for drawing an object flow state: a label that falls back on the
 * node's type name, three visibility flags changed through setters that call modify() first, and
 * heights and widths taken from the notation, the font and the label. Pins get a narrower default
 * label width than other object flow states.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
/**
 * Presentation of a object flow state on a diagram.
 */
public class ObjectFlowStatePresentation extends SimpleStatePresentation implements IObjectFlowStatePresentation {

    private static final long serialVersionUID = 1L;

    /**
     * The object node's name; an unnamed node of a data flow diagram (external entity, data
     * store) shows the name of the classifier it stands for.
     */
    @Override
    public String getLabel() {
        String text = super.getLabel();
        // The fallback applies only to a null or empty label of an object flow state. A classifier
        // in state is replaced by its underlying classifier when it has one; if it has none, the
        // classifier in state's own name is used.
        if ((text == null || text.length() == 0) && getModel() instanceof UObjectFlowState) {
            UClassifier type = ((UObjectFlowState) getModel()).getType();
            if (type instanceof UClassifierInState && ((UClassifierInState) type).getType() != null) {
                type = ((UClassifierInState) type).getType();
            }
            if (type != null && type.getNameString() != null) {
                return type.getNameString();
            }
        }
        // Otherwise the inherited label stands, which may itself be null or empty.
        return text;
    }

    protected boolean nameVisibility = true;

    public boolean getNameVisibility() {
        return nameVisibility;
    }

    public void setNameVisibility(boolean nameVisibility) {
        modify();
        this.nameVisibility = nameVisibility;
    }

    protected boolean baseVisibility = true;

    public boolean getBaseVisibility() {
        return baseVisibility;
    }

    public void setBaseVisibility(boolean baseVisibility) {
        modify();
        this.baseVisibility = baseVisibility;
    }

    /**
     * Unlike the name and base flags, the ID is hidden by default.
     */
    protected boolean idVisibility = false;

    public boolean getIdVisibility() {
        return idVisibility;
    }

    public void setIdVisibility(boolean idVisibility) {
        modify();
        this.idVisibility = idVisibility;
    }

    public UObjectFlowState getObjectFlowState() {
        return getModel() instanceof UObjectFlowState ? (UObjectFlowState) getModel() : null;
    }

    /**
     * Null when there is no model; otherwise whatever ClassifierTypes finds for this fixed tag key
     * on the model.
     */
    public UTaggedValue getIDTaggedValueForDataStore() {
        return getModel() == null ? null : ClassifierTypes.getTaggedValue(getModel(), "jude.dfd.datastore.id");
    }

    public boolean isIconNotation() {
        return getNotationType() == NOTATION_ICON;
    }

    public double getObjectIconHeight() {
        return isIconNotation() ? ObjectPresentation.OBJECT_ICON_HEIGHT : 0.0;
    }

    public double getNameHeight() {
        return getLabelHeight();
    }

    /** A pin is named beside it (PinViewElement), so its name does not widen it. */
    @Override
    public double getDefaultLabelWidth() {
        // A pin's width is only the two side margins, 2 × H_MARGIN; every other object flow state
        // keeps the superclass width.
        return this instanceof IPinPresentation ? H_MARGIN * 2 : super.getDefaultLabelWidth();
    }

    /**
     * Measures the full label, including the type-name fallback above, in the presentation's font.
     */
    public double getDefaultLabelHeight() {
        return getStringHeight(getFont(), getLabel());
    }

    /**
     * Same measure as for objects: the widest <<name>> text in the font, or 0 when there is no
     * model, stereotypes are hidden or the model has none.
     */
    public double getStereotypesWidth() {
        double w = 0.0;
        UModelElement m = getModel();
        if (m == null || !getStereotypeVisibility()) {
            return w;
        }
        for (Iterator it = m.getStereotypes().iterator(); it.hasNext();) {
            w = Math.max(w, getStringWidth(getFont(), "<<" + ((UStereotype) it.next()).getNameString() + ">>"));
        }
        return w;
    }
}
