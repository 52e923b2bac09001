/*
 * A named index of an ER entity: its parent entity, the attributes it covers, unique and key
 * flags, and the relationships that use it.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * ERIndex.
 */
public interface ERIndex extends UModelElement {

    EREntity getParentEntity();

    void setParentEntity(EREntity entity);

    List getERAttributes();

    void addERAttribute(ERAttribute attribute);

    void removeERAttribute(ERAttribute attribute);

    boolean isUnique();

    void setUnique(boolean unique);

    boolean isKey();

    void setKey(boolean key);

    List getERRelationships();

    void addERRelationship(ERRelationship relationship);

    void removeERRelationship(ERRelationship relationship);
}
