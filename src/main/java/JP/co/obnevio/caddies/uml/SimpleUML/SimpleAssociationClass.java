/*
 * Creates association classes, each one element that is both a classifier and an association, with
 * one end per participant linked both ways. The one-argument create picks a namespace from the
 * participants and hands the work to the two-argument create, which builds the element and then
 * its ends.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * Editing helper of an association class (a class that is also an association).
 */
public class SimpleAssociationClass extends SimpleClassifier {

    public SimpleAssociationClass() {
    }

    public SimpleAssociationClass(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleAssociationClass(EntityStore entityStore, UClassifier element) {
        super(entityStore, element);
    }

    /** Creates an association class of the participants in the namespace. */
    public UAssociationClass createAssociationClass(UNamespace namespace, UClassifier[] participants) {
        UAssociationClassImp ac = new UAssociationClassImp();
        // The element is created first so each end below can point back to it as its association.
        createElement(ac, namespace);
        for (int i = 0; i < participants.length; i++) {
            UAssociationEndImp end = new UAssociationEndImp();
            // Each end is added to the store directly; it gets no namespace, only the link to its
            // association.
            addEntity(end);
            end.setAggregation(UAggregationKind.NONE);
            // New ends start plain: no aggregation, navigability unspecified and a default
            // multiplicity.
            end.setNavigableType(SimpleAssociationEnd.UNSPECIFIED_NAVIGABLE);
            end.setMultiplicity(new UMultiplicity());
            end.setAssociation(ac);
            ac.addConnection(end);
            // A null participant still gets an end, just without a type, so the number of ends
            // always equals the array length.
            if (participants[i] != null) {
                end.setType(participants[i]);
                participants[i].addAssociationEnd(end);
            }
        }
        return ac;
    }

    /** Creates an association class of the participants in the namespace of the first participant. */
    public UAssociationClass createAssociationClass(UClassifier[] participants) {
        UNamespace ns = null;
        // The loop keeps going while no namespace is found, so it takes the first non-null
        // namespace among the participants. For example, [null, B] uses B's namespace, and if none
        // has one the namespace stays null.
        for (int i = 0; participants != null && i < participants.length && ns == null; i++) {
            if (participants[i] != null) {
                ns = participants[i].getNamespace();
            }
        }
        // A null array becomes an empty one, so the call makes an association class with no ends
        // instead of failing on participants.length.
        return createAssociationClass(ns, participants == null ? new UClassifier[0] : participants);
    }
}
