package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

import com.fenralia.jude.api.inf.model.IParameter;

/**
 * The API view of a parameter of an operation.
 */
public class ParameterAdapter extends ModelElementWrapper implements IParameter {

    public ParameterAdapter(UParameter element) {
        super(element);
    }
}
