/*
 * Declares an association end that also refers to another association end as its base.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * UAssociationEndRole.
 */
public interface UAssociationEndRole extends UAssociationEnd {

    UAssociationEnd getBase();

    void setBase(UAssociationEnd base);
}
