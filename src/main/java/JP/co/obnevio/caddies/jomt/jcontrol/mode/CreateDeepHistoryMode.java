package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDeepHistoryCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;

/**
 * CreateDeepHistoryMode creates a Deep History Presentation.
 * 
 */
public class CreateDeepHistoryMode extends CreatePseudoStateMode {

    /**
     * Creates a command for creating a Deep History Presentation.
     */
    @Override
    protected CreatePseudoStateCommand createCommand() {
        // Only the command, presentation and command name differ from the pseudo-state base.
        return new CreateDeepHistoryCommand();
    }

    /**
     * Constructs a Deep History Presentation.
     */
    @Override
    protected IPseudoStatePresentation createPresentation() {
        // The presentation is created here and passed to the command made by createCommand.
        return new DeepHistoryPresentation();
    }

    /**
     * Returns the command name.
     */
    @Override
    protected String getCommandName() {
        return "CreateDeepHistory";
    }
}
