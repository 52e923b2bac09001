/*
 * Wraps a model constraint so it is handed out through the API's constraint interface, with the
 * base wrapper holding it.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import com.fenralia.jude.api.inf.model.IConstraint;

/**
 * The API view of a constraint.
 */
public class ConstraintAdapter extends ModelElementWrapper implements IConstraint {

    public ConstraintAdapter(UConstraint element) {
        super(element);
    }
}
