/*
 * An ER table as a UML classifier: a type string, views of its ER attributes split by primary and
 * foreign key, its indexes and unique alternate keys, a test for an index name, and the
 * relationships where it is parent or child.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import java.util.List;

/**
 * EREntity.
 */
public interface EREntity extends UClassifier {

    String getType();

    void setType(String type);

    List getPrimaryKeys();

    List getNonPrimaryKeys();

    List getForeignKeys();

    List getAKs();

    List getERIndexes();

    void addERIndex(ERIndex index);

    void removeERIndex(ERIndex index);

    boolean hasNamedERIndex(UName name);

    List getChildrenRelationships();

    List getParentRelationships();
}
