/*
 * Concrete ER relationship end; it adds no state or behavior to the UML association end it
 * extends.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;

/**
 * Implementation of ERRelationshipEnd.
 */
public class ERRelationshipEndImp extends UAssociationEndImp implements ERRelationshipEnd {

    private static final long serialVersionUID = 1L;

}
