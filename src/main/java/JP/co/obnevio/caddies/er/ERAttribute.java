/*
 * Extends UAttribute with the properties of an ER column: primary and foreign key flags, a NOT
 * NULL test, the attribute it identifies and the primary key it references (each with an inverse
 * list on the other side), the relationship and subtype links, the indexes it belongs to, length
 * and precision text, a default value and an alternate-key test.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import java.util.List;

/**
 * ERAttribute.
 */
public interface ERAttribute extends UAttribute {

    boolean isPrimaryKey();

    void setPrimaryKey(boolean primaryKey);

    boolean isForeignKey();

    void setForeignKey(boolean foreignKey);

    boolean isNotNull();

    ERAttribute getIdentifiedAttribute();

    void setIdentifiedAttribute(ERAttribute attribute);

    List getIdentifiedInv();

    ERAttribute getReferencedPrimaryKey();

    void setReferencedPrimaryKey(ERAttribute primaryKey);

    List getReferencedForeignKeys();

    ERRelationship getReferencedRelationship();

    void setReferencedRelationship(ERRelationship relationship);

    ERSubtypeRelationship getSubTypeForeignKeyInv();

    void setSubTypeForeignKeyInv(ERSubtypeRelationship relationship);

    void removeReferencedSubtypeRelationship(ERSubtypeRelationship relationship);

    List getERIndexes();

    void addERIndex(ERIndex index);

    void removeERIndex(ERIndex index);

    String getLengthAndPrecision();

    void setLengthAndPrecision(String value);

    String getDefaultValue();

    void setDefaultValue(String value);

    boolean isAK();
}
