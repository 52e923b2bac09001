/*
 * Declares an ER subtype relationship as a UML generalization carrying a discriminator attribute,
 * a conclusive flag and a list of subtype foreign-key attributes.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import java.util.List;

/**
 * ERSubtypeRelationship.
 */
public interface ERSubtypeRelationship extends UGeneralization {

    ERAttribute getDiscriminatorAttribute();

    void setDiscriminatorAttribute(ERAttribute attribute);

    boolean isConclusive();

    void setConclusive(boolean conclusive);

    List getSubTypeFKs();

    void addSubTypeFK(ERAttribute attribute);

    void removeSubTypeFK(ERAttribute attribute);
}
