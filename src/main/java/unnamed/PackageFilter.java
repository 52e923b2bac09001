/*
 * Model filter that accepts an element only when it is a UPackage instance and rejects all others.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

final class PackageFilter implements UModelElement.ModelFilter {
    @Override
    public boolean isTarget(UModelElement element) {
        return element instanceof UPackage;
    }
}
