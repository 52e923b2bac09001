/*
 * Supplies the component-instance parts to the CreateInstanceMode flow: the command to run, the
 * presentation to place with its visibility settings applied through DiagramInstanceHelper, the
 * command name, and which presentations may contain the new instance.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DiagramInstanceHelper;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;

public class CreateComponentInstanceMode
    extends CreateInstanceMode {

    public CreateComponentInstanceMode() {
        super();
    }

    @Override
    protected CreateInstanceCommand createCommand() {
        return new CreateComponentInstanceCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        ComponentInstancePresentation presentation = new ComponentInstancePresentation();

        // Visibility settings are applied before the presentation is handed back to the
        // superclass.
        DiagramInstanceHelper.applyComponentInstanceVisibility(presentation);

        return presentation;
    }

    @Override
    protected String getCommandName() {
        return "CreateComponentInstance";
    }

    @Override
    protected boolean isContainerTarget(IJomtPresentation presentation) {
        // Nodes, node instances, components and component instances all count as containers for a
        // new component instance.
        if (presentation instanceof INodePresentation
            || presentation instanceof INodeInstancePresentation
            || presentation instanceof IComponentPresentation
            || presentation instanceof IComponentInstancePresentation) {
            return true;
        }
        return false;
    }
}
