/*
 * Rectangle creation mode that takes the presentation built by CreateRectMode and sets its
 * "rect.type" style to "round"; everything else is inherited.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

public class CreateRoundRectMode extends CreateRectMode {

    @Override
    protected IRectPresentation createPresentation() {
        IRectPresentation presentation = super.createPresentation();
        ContainmentUtil.setStyle(presentation, "rect.type", "round");
        return presentation;
    }
}
