/*
 * Model filter that accepts an element only when it is a UAttribute and rejects every other
 * element.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

final class AttributeFilter implements UModelElement.ModelFilter {
    @Override
    public boolean isTarget(UModelElement element) {
        return element instanceof UAttribute;
    }
}
