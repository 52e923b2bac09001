package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presentation of a part on a diagram.
 */
public class PartPresentation extends LabelPresentation implements IPartPresentation {

    private static final long serialVersionUID = 1L;

    /** Smallest size of a part (as a lifeline head), so an unnamed, untyped part stays visible. */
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

    protected boolean typeVisibility = true;

    public boolean getTypeVisibility() {
        return typeVisibility;
    }

    public void setTypeVisibility(boolean typeVisibility) {
        modify();
        this.typeVisibility = typeVisibility;
    }

    protected boolean multiplicityVisibility = true;

    public boolean getMultiplicityVisibility() {
        return multiplicityVisibility;
    }

    public void setMultiplicityVisibility(boolean multiplicityVisibility) {
        modify();
        this.multiplicityVisibility = multiplicityVisibility;
    }

    protected boolean internalPart = false;

    public boolean isInternalPart() {
        return internalPart;
    }

    public void setInternalPart(boolean internalPart) {
        modify();
        this.internalPart = internalPart;
    }

    /** The text shown in the part: name, type and multiplicity as the visibility options allow. */
    protected String getIndicatoryName() {
        return getModel() == null || getModel().getNameString() == null ? "" : getModel().getNameString();
    }

    /** The string shown while the part is selected for editing. */
    public String getSelectedString() {
        return getLabel();
    }

    /** The model as a property (an attribute or association end), or null. */
    public UProperty getProperty() {
        return getModel() instanceof UProperty ? (UProperty) getModel() : null;
    }

    /**
     * The stereotypes the part shows: those of its property that are not hidden (see
     * PartPresentationUtil); none when the stereotypes are not shown.
     */
    public List getBaseClassVisibleStereotypes() {
        UProperty property = getProperty();
        if (property == null || !getStereotypeVisibility()) {
            return new ArrayList(0);
        }
        return PartPresentationUtil.getVisibleStereotypes(property, property.getStereotypes());
    }

    /** The stereotypes the part shows, written back to back ("<<a>><<b>>"). */
    protected String getSteroTypes() {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = getBaseClassVisibleStereotypes().iterator(); it.hasNext();) {
            sb.append("<<").append(((UStereotype) it.next()).getNameString()).append(">>");
        }
        return sb.toString();
    }

    /**
     * The text of the part without its stereotypes: name : Type[multiplicity] as the options allow
     * (no type while it is undefined: a new part keeps its owner as a placeholder type).
     */
    public String getLabelWithoutStereoType() {
        StringBuilder sb = new StringBuilder();
        if (getNameVisibility()) {
            sb.append(getIndicatoryName());
        }
        UProperty property = getProperty();
        if (getTypeVisibility() && property != null && property.getType() != null
                && !isTypeUnknown(property)) {
            sb.append(" : ").append(property.getType().getNameString()).append(getTypeModifier());
        }
        if (getMultiplicityVisibility() && property != null && property.getMultiplicity() != null
                && !property.getMultiplicity().getMultiplicityRanges().isEmpty()) {
            String m = property.getMultiplicity().toString();
            if (m != null && m.length() > 0 && !"1".equals(m)) {
                sb.append('[').append(m).append(']');
            }
        }
        return sb.toString();
    }

    private static boolean isTypeUnknown(UProperty property) {
        UTaggedValue tag = property.getTaggedValue(SimpleProperty.TYPE_UNKNOWN);
        return tag != null && tag.getValue() != null && "true".equals(tag.getValue().getBody());
    }

    @Override
    public String getLabel() {
        return getLabelWithoutStereoType();
    }
}
