/*
 * Model filter that accepts parameters whose direction kind is anything other than RETURN, and
 * rejects every element that is not a parameter.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

final class NonReturnParameterFilter implements UModelElement.ModelFilter {
    @Override
    public boolean isTarget(UModelElement element) {
        // Checked first so that the cast below runs only on UParameter instances.
        if (!(element instanceof UParameter)) {
            return false;
        }
        UParameter parameter = (UParameter) element;
        return !parameter.getKind().equals(UParameterDirectionKind.RETURN);
    }
}
