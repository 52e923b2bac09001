/*
 * Adds no state or behaviour to UModelElementImp; it only implements URelationship.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of URelationship.
 */
public class URelationshipImp extends UModelElementImp implements URelationship {

    private static final long serialVersionUID = 1L;

}
