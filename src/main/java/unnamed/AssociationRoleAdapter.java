package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;

/**
 * The API view of an association role (a link of a communication diagram).
 */
public class AssociationRoleAdapter extends AssociationImpl {

    public AssociationRoleAdapter(UAssociationRole element) {
        super(element);
    }
}
