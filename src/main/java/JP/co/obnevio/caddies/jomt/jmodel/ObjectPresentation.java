package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
/**
 * Presentation of a object on a diagram.
 */
public class ObjectPresentation extends LabelPresentation implements IObjectPresentation {

    private static final long serialVersionUID = 1L;

    /** Height of the stick figure or icon drawn above the name in icon notation. */
    public static final double OBJECT_ICON_HEIGHT = 40.0;

    /**
     * Smallest size of the box of a classifier role (the head of a lifeline, an object of a
     * communication diagram): the head size DebugSequenceDiagramCommand gives, so an unnamed one
     * can still be seen and picked.
     */
    public static final double MIN_WIDTH = 60.0;
    public static final double MIN_HEIGHT = 30.0;

    @Override
    public double getMinWidth() {
        return MIN_WIDTH;
    }

    @Override
    public double getMinHeight() {
        return MIN_HEIGHT;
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

    public UClassifierRole getClassifierRole() {
        return getModel() instanceof UClassifierRole ? (UClassifierRole) getModel() : null;
    }

    public boolean isIconNotation() {
        return getNotationType() == NOTATION_ICON;
    }

    /** Whether the object is drawn as a plain rectangle. */
    public boolean isNormalNotation() {
        return getNotationType() == NOTATION_NORMAL;
    }

    public double getObjectIconHeight() {
        return isIconNotation() ? OBJECT_ICON_HEIGHT : 0.0;
    }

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
    public String getLabel() {
        UModelElement m = getModel();
        if (m == null) {
            return "";
        }
        String name = getNameVisibility() && m.getNameString() != null ? m.getNameString() : "";
        if (getBaseVisibility() && m instanceof UClassifierRole) {
            StringBuilder bases = new StringBuilder();
            UClassifier base = ((UClassifierRole) m).getBase();
            if (base != null) {
                bases.append(base.getNameString());
            }
            if (bases.length() > 0) {
                return name + " : " + bases;
            }
        }
        return name;
    }
}
