/*
 * Creates a mind-map link through CreateRelationCommand. A link whose source and target are the
 * same presentation is refused with an error message. createElement supplies no model element and
 * returns null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class CreateMMLinkCommand extends CreateRelationCommand {

    @Override
    public void execute() {
        if(sourcePresentation == targetPresentation) {
            MessageDialogs.showErrorMessage("app", "self_mindmap_link_detected.message");
            return;
        }
        super.execute();

    }

    @Override
    protected UModelElement createElement(EntityStore em) {
        return null;
    }
}
