/*
 * Model filter that accepts classifiers other than components, and only those that ClassifierTypes
 * does not mark as a data store, external entity, requirement or test case.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

final class PlainClassifierFilter implements UModelElement.ModelFilter {
    @Override
    public boolean isTarget(UModelElement element) {
        // Components are rejected before the classifier test, so the elements this filter accepts
        // never overlap with those ComponentFilter accepts.
        if (element instanceof UComponent) {
            return false;
        }
        if (!(element instanceof UClassifier)) {
            return false;
        }
        UClassifier classifier = (UClassifier) element;
        return ClassifierTypes.isDataStore(classifier)
            || ClassifierTypes.isExternalEntity(classifier)
            || ClassifierTypes.isRequirement(classifier)
            || ClassifierTypes.isTestCase(classifier)
            ? false
            : true;
    }
}
