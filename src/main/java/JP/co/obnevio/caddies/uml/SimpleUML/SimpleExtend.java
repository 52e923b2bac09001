/*
 * Creates an extend between two use cases and keeps both sides of each link in step. createExtend
 * registers the new extend under the extension's namespace. It then sets the extension and the
 * base through setters that first drop the link from the previous use case and then record it on
 * the new one.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtendImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Editing helper of an extend (the extension use case extends the base).
 */
public class SimpleExtend extends SimpleModelElement {

    public SimpleExtend() {
    }

    public SimpleExtend(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleExtend(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UExtend extend() {
        return (UExtend) modelElement;
    }

    /** Creates an extend of the base by the extension, owned by the extension's namespace. */
    public UExtend createExtend(UUseCase extension, UUseCase base) {
        // With a null extension the extend gets no namespace, and setExtension(null) then leaves
        // the extension unset.
        createElement(new UExtendImp(), extension != null ? extension.getNamespace() : null);
        setExtension(extension);
        setBase(base);
        return extend();
    }

    public void setBase(UUseCase base) {
        // Unlinking the old base first keeps the extend from being listed on two bases after a
        // reassignment. Passing null just clears the base.
        if (extend().getBase() != null) {
            extend().getBase().removeExtendBaseInv(extend());
        }
        extend().setBase(base);
        if (base != null) {
            base.addExtendBaseInv(extend());
        }
    }

    public void setExtension(UUseCase extension) {
        // Same order as setBase: the old extension forgets the extend before the new one records
        // it.
        if (extend().getExtension() != null) {
            extend().getExtension().removeExtend(extend());
        }
        extend().setExtension(extension);
        if (extension != null) {
            extension.addExtend(extend());
        }
    }
}
