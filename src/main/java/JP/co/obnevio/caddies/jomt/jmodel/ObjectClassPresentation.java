/*
 * Holds how an object is shown on a diagram and the texts and sizes its view needs. Four
 * visibility flags, all true by default, each change through a setter that calls modify() first.
 * Name visibility defers to the inherited instance-name setting, while the inherited instance-type
 * visibility is answered by the classifier flag here. The measuring methods derive heights and
 * widths from the notation type, the label and the presentation's font.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
/**
 * Presentation of a object class on a diagram.
 */
public class ObjectClassPresentation extends InstancePresentation implements IObjectClassPresentation {

    private static final long serialVersionUID = 1L;

    protected boolean allAttributeVisibility = true;

    public boolean getAllAttributeVisibility() {
        return allAttributeVisibility;
    }

    public void setAllAttributeVisibility(boolean allAttributeVisibility) {
        modify();
        this.allAttributeVisibility = allAttributeVisibility;
    }

    protected boolean classifierVisibility = true;

    public boolean getClassifierVisibility() {
        return classifierVisibility;
    }

    public void setClassifierVisibility(boolean classifierVisibility) {
        modify();
        this.classifierVisibility = classifierVisibility;
    }

    protected boolean valueVisibility = true;

    public boolean getValueVisibility() {
        return valueVisibility;
    }

    public void setValueVisibility(boolean valueVisibility) {
        modify();
        this.valueVisibility = valueVisibility;
    }

    protected boolean noValueAttributeVisibility = true;

    public boolean getNoValueAttributeVisibility() {
        return noValueAttributeVisibility;
    }

    public void setNoValueAttributeVisibility(boolean noValueAttributeVisibility) {
        modify();
        this.noValueAttributeVisibility = noValueAttributeVisibility;
    }

    public boolean getNameVisibility() {
        return getInstanceNameVisibility();
    }

    /**
     * Returns the first classifier in the instance's list, or null when the model is no instance
     * or has no classifier.
     */
    public UClassifier getBaseClass() {
        if (!(getModel() instanceof UInstance)) {
            return null;
        }
        List classifiers = ((UInstance) getModel()).getAllClassifiers();
        return classifiers.isEmpty() ? null : (UClassifier) classifiers.get(0);
    }

    /**
     * Example: an attribute named age with value 30 gives "age = 30"; with values hidden or a null
     * value it gives just "age". A link without an attribute yields an empty name.
     */
    public String getAttrLinkValueString(UAttributeLink link) {
        Object value = link.getValue();
        String name = link.getAttribute() == null ? "" : link.getAttribute().getNameString();
        if (!getValueVisibility() || value == null) {
            return name;
        }
        return name + " = " + value;
    }

    public boolean isIconNotation() {
        return getNotationType() == NOTATION_ICON;
    }

    /**
     * Only the icon notation reserves room for the object icon; any other notation gives 0.
     */
    public double getObjectIconHeight() {
        return isIconNotation() ? ObjectPresentation.OBJECT_ICON_HEIGHT : 0.0;
    }

    public double getNameHeight() {
        return getLabelHeight();
    }

    /**
     * The widest of the stereotype texts, each measured as <<name>> in the presentation's font; 0
     * when there is no model, stereotypes are hidden or the model has none.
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

    @Override
    public boolean getInstanceTypeVisibility() {
        return getClassifierVisibility();
    }
}
