package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of a stereotype of an element.
 */
public class SimpleStereotype extends SimpleModelElement {

    public SimpleStereotype() {
    }

    public SimpleStereotype(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleStereotype(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    protected UStereotype stereotype() {
        return (UStereotype) modelElement;
    }

    /**
     * The stereotypes of the element that the tool itself set to give it its kind; they may not
     * be edited or removed by the user.
     */
    public List getPreservedStereotypes(UModelElement element) {
        List result = new ArrayList();
        for (Iterator it = element.getStereotypes().iterator(); it.hasNext();) {
            String name = ((UStereotype) it.next()).getNameString();
            if (UStereotypeImp.PRESERVED_NAMES.contains(name)) {
                result.add(name);
            }
        }
        return result;
    }

    /**
     * After the stereotype was renamed: a stereotype that gives the element its kind (an
     * interface, an actor...) is moved in front of the other stereotypes of the element, since
     * the notation follows the first one.
     */
    public void editSpecialStereotype() {
        if (!UStereotypeImp.PRESERVED_NAMES.contains(stereotype().getNameString())) {
            return;
        }
        for (Iterator it = stereotype().getExtendedElements().iterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof UModelElementImp && ((UModelElementImp) e).getStereotypes().indexOf(stereotype()) > 0) {
                ((UModelElementImp) e).addStereotype(0, stereotype());
            }
        }
    }

    /** Removes the stereotype from the elements it extends and from the store. */
    @Override
    public void remove() {
        Object[] extended = stereotype().getExtendedElements().toArray();
        for (int i = 0; i < extended.length; i++) {
            ((UModelElement) extended[i]).removeStereotype(stereotype());
            stereotype().removeExtendedElement((UModelElement) extended[i]);
        }
        removeTaggedValues(stereotype());
        removeEntity(stereotype());
    }
}
