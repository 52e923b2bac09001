package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

/**
 * Copies features into other classifiers (pasting): ER attributes, with their column (physical)
 * name, data type, length, default value and (when asked) primary key flag, and its details.
 * Attributes and operations of UML classifiers are copied by
 * {@link CloneMappings#createAttribute} and {@link CloneMappings#createOperation}.
 */
public final class FeatureCopyUtil {

    private FeatureCopyUtil() {
    }

    /**
     * Creates an ER attribute of the entity as a copy of the source.
     *
     * @param name the logical name of the copy
     * @param columnName the physical (column) name of the copy
     * @param target the entity the copy goes to
     * @param source the copied attribute
     * @param withKeys whether the copy keeps the primary key flag of the source
     * @return the copy
     */
    public static UAttribute copyERAttribute(String name, String columnName, EREntity target,
            ERAttribute source, boolean withKeys) {
        EntityStore store = EntityStore.getCurrentStore();
        SimpleERAttribute simple = new SimpleERAttribute(store);
        ERAttribute copy = simple.createERAttribute(target, name, source.getType());
        if (columnName != null) {
            simple.setAlias3(columnName);
        }
        if (source.getLengthAndPrecision() != null) {
            copy.setLengthAndPrecision(source.getLengthAndPrecision());
        }
        if (source.getDefaultValue() != null) {
            copy.setDefaultValue(source.getDefaultValue());
        }
        if (withKeys && source.isPrimaryKey()) {
            simple.setPrimaryKey(true);
        }
        CloneMappings.copyDetails(copy, source);
        return copy;
    }
}
