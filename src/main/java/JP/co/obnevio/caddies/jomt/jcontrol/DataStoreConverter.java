package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Converts ER entities into data stores of data flow diagrams (named by the entity's logical
 * name when asked, else by its physical name when it has one), with the entity's tagged values
 * and definition.
 */
public class DataStoreConverter extends EntityConverter {

    public DataStoreConverter(EntityStore store, UNamespace namespace, boolean useLogicalName) {
        super(store, namespace, useLogicalName, false, useLogicalName);
    }

    @Override
    public UClassifier convert(UClassifier entity) {
        return toDataStore(entity);
    }
}
