package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.List;

/**
 * Gives the text shown for an element in lists and exports.
 */
public class ElementPresenter {

    private ElementPresenter() {
    }

    /**
     * The name of the element; with fullName the name with its namespaces ("a::b::C"); without it
     * an attribute or operation reads as its class shows it ("- name : int").
     */
    public static String getDisplayName(UModelElement element, boolean fullName) {
        if (element == null) {
            return "";
        }
        // an attribute or operation as its class shows it, after its visibility mark and a space
        if (!fullName && element instanceof UProperty) {
            String[] info = ClassifierPresentationUtil.getPropertyInfo((UProperty) element);
            return info[ClassifierPresentationUtil.PROP_VISIBILITY] + " " + ClassifierPresentationUtil.getFullSignatureAttrString(info, false);
        }
        if (!fullName && element instanceof UOperation) {
            List info = ClassifierPresentationUtil.getOperationInfo((UOperation) element);
            return info.get(ClassifierPresentationUtil.OP_VISIBILITY) + " " + ClassifierPresentationUtil.getFullSignatureMethodStr(info, false);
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
