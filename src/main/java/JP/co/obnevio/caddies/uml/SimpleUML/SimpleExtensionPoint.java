/*
 * Creates extension points of a use case, either at the end of its list or right after a given
 * sibling. Each new point is registered in the store and made this helper's current element, so
 * setName then names it. It is also linked both ways with the use case.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPointImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * Editing helper of an extension point of a use case.
 */
public class SimpleExtensionPoint extends SimpleModelElement {

    public SimpleExtensionPoint() {
    }

    public SimpleExtensionPoint(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleExtensionPoint(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates an extension point as the last one of the use case. */
    public UExtensionPoint createExtensionPoint(UUseCase useCase) {
        UExtensionPointImp p = new UExtensionPointImp();
        addEntity(p);
        setElement(p);
        p.setUseCase(useCase);
        // useCase must not be null, since it is dereferenced here.
        useCase.addExtensionPoint(p);
        return p;
    }

    /** Creates an extension point with the name. */
    public UExtensionPoint createExtensionPoint(UUseCase useCase, String name) {
        UExtensionPoint p = createExtensionPoint(useCase);
        setName(name);
        return p;
    }

    /** Creates an extension point right after the brother point. */
    public UExtensionPoint createBrotherExtensionPoint(UUseCase useCase, UExtensionPoint brother) {
        // The new point is first appended at the end; the list is then rebuilt to move it.
        UExtensionPoint p = createExtensionPoint(useCase);
        List points = useCase.getExtensionPoints();
        int i = points.indexOf(brother);
        // If brother is not in the list, the new point stays last.
        if (i >= 0) {
            // Copying to an array avoids changing the live list while walking it.
            Object[] all = points.toArray();
            for (int k = 0; k < all.length; k++) {
                useCase.removeExtensionPoint((UExtensionPoint) all[k]);
            }
            // Example: with points [a, b, p] and brother a, the loop adds a, then p, then b, and
            // skips p at the end, giving [a, p, b].
            for (int k = 0; k < all.length; k++) {
                if (all[k] != p) {
                    useCase.addExtensionPoint((UExtensionPoint) all[k]);
                }
                if (all[k] == brother) {
                    useCase.addExtensionPoint(p);
                }
            }
        }
        return p;
    }
}
