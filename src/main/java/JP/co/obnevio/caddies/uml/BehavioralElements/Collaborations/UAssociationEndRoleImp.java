/*
 * Stores the base end in one field. setBase calls the inherited modify() before assigning and
 * accepts null, after which getBase returns null.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;

/**
 * Implementation of UAssociationEndRole.
 */
public class UAssociationEndRoleImp extends UAssociationEndImp implements UAssociationEndRole {

    private static final long serialVersionUID = 1L;

    private UAssociationEnd base;

    @Override
    public UAssociationEnd getBase() {
        return base;
    }

    @Override
    public void setBase(UAssociationEnd base) {
        modify();
        this.base = base;
    }
}
