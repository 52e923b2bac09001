package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Holds a model element together with the presentation that shows it, and the name of the part of
 * the figure the element is shown in (a compartment, a label, a border line...). It is the data of
 * a selected view element or tree node.
 */
public class PresentationHolder {

    private UElement element;

    private IUPresentation presentation;

    private String partName;

    public PresentationHolder(UElement element) {
        this(element, null, null);
    }

    public PresentationHolder(UElement element, IUPresentation presentation) {
        this(element, presentation, null);
    }

    public PresentationHolder(UElement element, IUPresentation presentation, String partName) {
        this.element = element;
        this.presentation = presentation;
        this.partName = partName;
    }

    /** The model element held. */
    public UElement getElement() {
        return element;
    }

    public void setModel(UElement element) {
        this.element = element;
    }

    /** The presentation that shows the element, or null. */
    public IUPresentation getPresentation() {
        return presentation;
    }

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    /** The name of the part of the figure that shows the element, or null. */
    public String getPartName() {
        return partName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PresentationHolder)) {
            return false;
        }
        PresentationHolder other = (PresentationHolder) obj;
        return element == other.element && presentation == other.presentation
                && (partName == null ? other.partName == null : partName.equals(other.partName));
    }

    @Override
    public int hashCode() {
        int h = element == null ? 0 : System.identityHashCode(element);
        h = h * 31 + (presentation == null ? 0 : System.identityHashCode(presentation));
        return h * 31 + (partName == null ? 0 : partName.hashCode());
    }

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
