package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

/**
 * The API view of a constraint parameter (SysML).
 */
public class ConstraintParameterAdapter extends AttributeWrapper {

    public ConstraintParameterAdapter(UAttribute element) {
        super(element);
    }
}
