/*
 * Model filter that accepts packages and classifiers, except classifiers that ClassifierTypes
 * marks as a data store, external entity, requirement or test case.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

final class ClassifierOrPackageFilter implements UModelElement.ModelFilter {
    @Override
    public boolean isTarget(UModelElement element) {
        if (element instanceof UClassifier) {
            UClassifier classifier = (UClassifier) element;
            // Any classifier is decided by this expression and never reaches the package test
            // below; one matching check out of the four is enough to reject it.
            return ClassifierTypes.isDataStore(classifier)
                || ClassifierTypes.isExternalEntity(classifier)
                || ClassifierTypes.isRequirement(classifier)
                || ClassifierTypes.isTestCase(classifier) ? false : true;
        }
        return element instanceof UPackage;
    }
}
