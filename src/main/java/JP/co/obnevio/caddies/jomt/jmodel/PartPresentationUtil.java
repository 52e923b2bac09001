package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for the presentations of parts.
 */
public class PartPresentationUtil {

    public PartPresentationUtil() {
    }

    /**
     * The stereotypes of the list that a part shows: the stereotypes not hidden ("jude.hide") and
     * not already given by the base element's own stereotypes.
     */
    public static List getVisibleStereotypes(UModelElement baseElement, List stereotypes) {
        List result = new ArrayList();
        List own = baseElement == null ? new ArrayList() : baseElement.getStereotypes();
        for (Iterator it = stereotypes.iterator(); it.hasNext();) {
            UStereotype s = (UStereotype) it.next();
            if (PresentationCheck.isVisible(s) && !own.contains(s) && !result.contains(s)) {
                result.add(s);
            }
        }
        return result;
    }
}
