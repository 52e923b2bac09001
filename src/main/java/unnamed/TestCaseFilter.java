/*
 * Model filter that accepts a non-component classifier only when ClassifierTypes marks it as a
 * test case and not as a data store, external entity or requirement.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

final class TestCaseFilter implements UModelElement.ModelFilter {
    @Override
    public boolean isTarget(UModelElement element) {
        if (element instanceof UComponent) {
            return false;
        }
        if (!(element instanceof UClassifier)) {
            return false;
        }
        UClassifier classifier = (UClassifier) element;
        // Example: a classifier marked as both a test case and a requirement fails the third term,
        // so neither this filter nor RequirementFilter accepts it.
        return !ClassifierTypes.isDataStore(classifier)
            && !ClassifierTypes.isExternalEntity(classifier)
            && !ClassifierTypes.isRequirement(classifier)
            && ClassifierTypes.isTestCase(classifier);
    }
}
