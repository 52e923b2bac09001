package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * Editing helper of an association.
 */
public class SimpleAssociation extends SimpleModelElement {

    public SimpleAssociation() {
    }

    public SimpleAssociation(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleAssociation(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates an association of the participants, in the namespace of the first one. */
    public UAssociation createAssociation(UClassifier[] participants) {
        UNamespace ns = participants.length > 0 && participants[0] != null ? participants[0].getNamespace() : null;
        return createAssociation(ns, participants);
    }

    /** Creates an association of the participants (one end each) in the namespace. */
    public UAssociation createAssociation(UNamespace namespace, UClassifier[] participants) {
        return createAssociation(new UAssociationImp(), namespace, participants);
    }

    /** Makes the new association (of any kind) with one end per participant. */
    protected UAssociation createAssociation(UAssociationImp association, UNamespace namespace, UClassifier[] participants) {
        createElement(association, namespace);
        for (int i = 0; i < participants.length; i++) {
            addEnd(association, newEnd(), participants[i]);
        }
        return association;
    }

    /** A new association end of the kind this helper makes. */
    protected UAssociationEndImp newEnd() {
        return new UAssociationEndImp();
    }

    /** Adds the end to the association with the given type. */
    protected UAssociationEnd addEnd(UAssociation association, UAssociationEndImp end, UClassifier type) {
        addEntity(end);
        end.setAggregation(UAggregationKind.NONE);
        end.setNavigableType(SimpleAssociationEnd.UNSPECIFIED_NAVIGABLE);
        end.setMultiplicity(new UMultiplicity());
        end.setAssociation(association);
        association.addConnection(end);
        if (type != null) {
            end.setType(type);
            type.addAssociationEnd(end);
        }
        return end;
    }
}
