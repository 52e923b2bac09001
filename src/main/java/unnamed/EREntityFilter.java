/*
 * Model filter that accepts an element only when it is an EREntity instance.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

final class EREntityFilter implements UModelElement.ModelFilter {
    @Override
    public boolean isTarget(UModelElement element) {
        return element instanceof EREntity;
    }
}
