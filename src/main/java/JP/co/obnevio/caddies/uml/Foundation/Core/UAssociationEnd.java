/*
 * Declares an association end as a property with a settable association, a string navigability
 * value, lookup of the other end, and a managed list of qualifier attributes.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UAssociationEnd.
 */
public interface UAssociationEnd extends UProperty {

    void setAssociation(UAssociation association);

    String getNavigableType();

    void setNavigableType(String navigableType);

    boolean isNavigable();

    UAssociationEnd getOppositeAssociationEnd();

    List getQualifiers();

    void addQualifier(UAttribute qualifier);

    void removeQualifier(UAttribute qualifier);

    void removeAllQualifiers();
}
