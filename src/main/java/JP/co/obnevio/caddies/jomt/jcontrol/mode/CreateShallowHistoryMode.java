/*
 * Pseudo-state creation mode for shallow history. It supplies a ShallowHistoryPresentation, a
 * CreateShallowHistoryCommand and the command name "CreateShallowHistory", and leaves everything
 * else to CreatePseudoStateMode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateShallowHistoryCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ShallowHistoryPresentation;

public class CreateShallowHistoryMode extends CreatePseudoStateMode {

    @Override
    protected CreatePseudoStateCommand createCommand() {
        return new CreateShallowHistoryCommand();
    }

    @Override
    protected IPseudoStatePresentation createPresentation() {
        return new ShallowHistoryPresentation();
    }

    @Override
    protected String getCommandName() {
        return "CreateShallowHistory";
    }
}
