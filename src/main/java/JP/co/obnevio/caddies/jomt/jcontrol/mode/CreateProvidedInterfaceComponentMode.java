/*
 * Provided-interface tool whose new interface presentation starts with every attribute and
 * operation hidden; all other behaviour comes from CreateProvidedInterfaceMode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

public class CreateProvidedInterfaceComponentMode
    extends CreateProvidedInterfaceMode {

    @Override
    protected ILabelPresentation createPresentation() {
        IClassifierPresentation prs =
            (IClassifierPresentation) super.createPresentation();
        prs.setAllAttributeVisibility(false);
        prs.setAllOperationVisibility(false);
        return prs;
    }
}
