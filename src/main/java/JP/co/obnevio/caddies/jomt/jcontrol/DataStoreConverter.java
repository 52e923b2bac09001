package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Converts ER entities into data stores of data flow diagrams (named by the entity's physical
 * name when asked, else by its logical name), with the entity's tagged values and definition.
 */
public class DataStoreConverter extends EntityConverter {

    public DataStoreConverter(EntityStore store, UNamespace namespace, boolean usePhysicalName) {
        super(store, namespace, !usePhysicalName, false, !usePhysicalName);
    }

    @Override
    public UClassifier convert(UClassifier entity) {
        return toDataStore(entity);
    }
}
