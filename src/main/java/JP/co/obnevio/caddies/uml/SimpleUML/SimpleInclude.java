/*
 * Maintains both sides of an include relation. The include stores its base and addition, the base
 * lists it among its includes, and the addition lists it among its inverse additions.
 * createInclude places the include in the base's namespace and then sets both ends through the
 * same setters used for later edits.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UIncludeImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Editing helper of an include (the base use case includes the addition).
 */
public class SimpleInclude extends SimpleModelElement {

    public SimpleInclude() {
    }

    public SimpleInclude(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleInclude(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UInclude include() {
        return (UInclude) modelElement;
    }

    /** Creates an include of the addition by the base, owned by the base's namespace. */
    public UInclude createInclude(UUseCase base, UUseCase addition) {
        createElement(new UIncludeImp(), base != null ? base.getNamespace() : null);
        setBase(base);
        setAddition(addition);
        return include();
    }

    public void setBase(UUseCase base) {
        // Detaches from the old base first so that the old base stops listing this include. A null
        // base only detaches.
        if (include().getBase() != null) {
            include().getBase().removeInclude(include());
        }
        include().setBase(base);
        if (base != null) {
            base.addInclude(include());
        }
    }

    public void setAddition(UUseCase addition) {
        // Mirrors setBase for the other end, using the AdditionInv lists.
        if (include().getAddition() != null) {
            include().getAddition().removeAdditionInv(include());
        }
        include().setAddition(addition);
        if (addition != null) {
            addition.addAdditionInv(include());
        }
    }
}
