package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;

import java.util.Map;

/**
 * Editing helper that adds stereotypes to elements.
 */
public class JSimpleStereotype extends SimpleStereotype {

    public JSimpleStereotype() {
    }

    public JSimpleStereotype(EntityStore entityStore) {
        super(entityStore);
    }

    public JSimpleStereotype(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a new (unnamed) stereotype as the last stereotype of the element. */
    public UStereotype createStereotype(UModelElement extended) {
        JP.co.obnevio.caddies.uml.java.JUStereotype st = new JP.co.obnevio.caddies.uml.java.JUStereotype();
        addEntity(st);
        setElement(st);
        st.addExtendedElement(extended);
        extended.addStereotype(st);
        return st;
    }

    /** Creates a new stereotype right after the brother stereotype of the element. */
    public UStereotype createBrotherStereotype(UModelElement extended, UStereotype brother) {
        UStereotype st = createStereotype(extended);
        int i = extended.getStereotypes().indexOf(brother);
        if (i >= 0 && extended instanceof UModelElementImp) {
            ((UModelElementImp) extended).addStereotype(i + 1, st);
        }
        return st;
    }

    /**
     * Creates a stereotype from the parameters of a property view: the extended element is the
     * model of the parameters, "n0" the name.
     *
     * @throws IllegalParameterException when the parameters name no element
     */
    public UStereotype createModel(ModelParameters params) throws IllegalParameterException {
        Object owner = params.getModel();
        if (!(owner instanceof UModelElement)) {
            throw new IllegalParameterException("no element for the new stereotype");
        }
        UStereotype st = createStereotype((UModelElement) owner);
        Object name = ((Map) params).get("n0");
        setName(name == null ? "" : name.toString());
        return st;
    }
}
