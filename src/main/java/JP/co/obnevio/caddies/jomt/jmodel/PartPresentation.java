package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a part on a diagram.
 */
public class PartPresentation extends LabelPresentation implements IPartPresentation {

    private static final long serialVersionUID = 1L;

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

    /** The modifier written after the type. */
    protected String getTypeModifier() {
        return "";
    }

    @Override
    public String getLabel() {
        StringBuilder sb = new StringBuilder();
        if (getNameVisibility()) {
            sb.append(getIndicatoryName());
        }
        if (getTypeVisibility() && getModel() instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute) {
            JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier type = ((JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute) getModel()).getType();
            if (type != null) {
                sb.append(" : ").append(type.getNameString()).append(getTypeModifier());
            }
        }
        return sb.toString();
    }
}
