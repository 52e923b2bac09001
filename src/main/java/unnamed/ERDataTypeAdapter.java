package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IERDatatype;

/**
 * The API view of an ER data type.
 */
public class ERDataTypeAdapter extends ClassifierWrapper implements IERDatatype {

    public ERDataTypeAdapter(UClassifier element) {
        super(element);
    }
}
