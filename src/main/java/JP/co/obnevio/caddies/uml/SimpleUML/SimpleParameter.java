package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

/**
 * Editing helper of a parameter: type, direction and the C++ flags.
 */
public class SimpleParameter extends SimpleModelElement {

    public SimpleParameter() {
    }

    public SimpleParameter(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleParameter(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    protected UParameter parameter() {
        return (UParameter) modelElement;
    }

    /** Sets the type; the old and the new type know the parameter. */
    public void setType(UClassifier type) {
        UParameter p = parameter();
        if (p.getType() != null) {
            p.getType().removeTypeInv(p);
        }
        p.setType(type);
        if (type != null) {
            type.addTypeInv(p);
        }
    }

    /** Whether the parameter carries properties of the C++ profile. */
    public boolean isCPlusParameter() {
        return SimpleClassifier.hasTagWithPrefix(modelElement, "jude.c_plus.");
    }

    public boolean isCPlusConst() {
        return SimpleClassifier.isTagTrue(modelElement, "jude.c_plus.const");
    }
}
