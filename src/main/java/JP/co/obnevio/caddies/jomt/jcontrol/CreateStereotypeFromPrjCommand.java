/*
 * Creates a stereotype on the single qualifying element selected in the diagram view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class CreateStereotypeFromPrjCommand extends CreateStereotypeCommand {
    
    @Override
    protected UModelElement getTargetElement() {
        return getSelectedModel();
    }
}
