package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class SetStereotypeIconCommand extends OpenNewPropertyViewCommand {

    /**
     * 対象のモデル要素を返す
     */
    @Override
    protected UModelElement findModelElement() {
        // The stereotype icon view opens for the single selected model element.
        return ModelAccess.getSelectedModelElement();
    }
}
