package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import com.fenralia.jude.api.inf.model.IOperation;

/**
 * The API view of an operation.
 */
public class OperationAdapter extends ModelElementWrapper implements IOperation {

    public OperationAdapter(UOperation element) {
        super(element);
    }

    /** The wrapped operation. */
    public UOperation getUmlOperation() {
        return (UOperation) element;
    }
}
