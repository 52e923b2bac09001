package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Gives the text shown for an element in lists and exports.
 */
public class ElementPresenter {

    private ElementPresenter() {
    }

    /**
     * The name of the element; with fullName the name with its namespaces ("a::b::C").
     */
    public static String getDisplayName(UModelElement element, boolean fullName) {
        if (element == null) {
            return "";
        }
        String name = fullName ? element.getFullNameWithoutRoot("::") : element.getNameString();
        return name != null ? name : "";
    }

    /** The text of an element, holder or presentation. */
    public static String getDisplayText(Object object, boolean fullName) {
        Object target = object;
        if (target instanceof PresentationHolder) {
            target = ((PresentationHolder) target).getElement();
        }
        if (target instanceof IUPresentation && ((IUPresentation) target).getModel() != null) {
            target = ((IUPresentation) target).getModel();
        }
        if (target instanceof UModelElement) {
            return getDisplayName((UModelElement) target, fullName);
        }
        return target != null ? target.toString() : "";
    }
}
