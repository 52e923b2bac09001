/*
 * Presents a wrapped SysML quantity kind classifier through the API interface, answering its
 * symbol and definition URI from the element's tagged values.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IQuantityKind;

/**
 * The API view of a quantity kind (SysML).
 */
public class QuantityKindAdapter extends ClassifierWrapper implements IQuantityKind {

    public QuantityKindAdapter(UClassifier element) {
        super(element);
    }

    public String getSymbol() {
        // The symbol is stored as a tagged value under this key.
        return getTaggedValue("jude.sysml.quantitykind.symbol");
    }

    public String getDefinitionURI() {
        return getTaggedValue("jude.sysml.quantitykind.definitionuri");
    }
}
