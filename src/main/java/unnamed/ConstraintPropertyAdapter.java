package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * The API view of a constraint property (SysML): the end of a constraint block usage.
 */
public class ConstraintPropertyAdapter extends AttributeWrapper {

    public ConstraintPropertyAdapter(UAssociationEnd element) {
        super(element);
    }
}
