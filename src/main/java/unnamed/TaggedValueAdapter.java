package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.jude.api.inf.model.ITaggedValue;

/**
 * The API view of a tagged value.
 */
public class TaggedValueAdapter extends ElementWrapper implements ITaggedValue {

    public TaggedValueAdapter(UTaggedValue element) {
        super(element);
    }
}
