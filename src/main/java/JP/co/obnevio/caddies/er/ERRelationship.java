/*
 * Declares an ER relationship as a UML association between a parent and a child entity, with
 * identifying, many-to-many and required-parent flags, a list of foreign-key attributes and an
 * optional index.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import java.util.List;

/**
 * ERRelationship.
 */
public interface ERRelationship extends UAssociation {

    EREntity getParent();

    EREntity getChild();

    ERRelationshipEnd getParentRelationshipEnd();

    ERRelationshipEnd getChildRelationshipEnd();

    boolean isIdentifying();

    void setIdentifying(boolean identifying);

    /**
     * No setter; ERRelationshipImp derives this from the identifying and many-to-many flags.
     */
    boolean isNonIdentifying();

    boolean isMultiToMulti();

    void setMultiToMulti(boolean multi);

    boolean isParentRequired();

    void setParentRequired(boolean required);

    List getFKs();

    void addFK(ERAttribute attribute);

    void removeFK(ERAttribute attribute);

    ERIndex getERIndex();

    void setERIndex(ERIndex index);
}
