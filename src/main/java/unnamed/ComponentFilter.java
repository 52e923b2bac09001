/*
 * Model filter that accepts components, and only those that ClassifierTypes does not mark as a
 * data store, external entity, requirement or test case.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

final class ComponentFilter implements UModelElement.ModelFilter {
    @Override
    public boolean isTarget(UModelElement element) {
        // Non-components are rejected before any ClassifierTypes check runs.
        if (!(element instanceof UComponent)) {
            return false;
        }
        UComponent component = (UComponent) element;
        return ClassifierTypes.isDataStore(component)
            || ClassifierTypes.isExternalEntity(component)
            || ClassifierTypes.isRequirement(component)
            || ClassifierTypes.isTestCase(component)
            ? false
            : true;
    }
}
