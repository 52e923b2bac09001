/*
 * Supplies the decision-specific parts of pseudo-state creation to CreatePseudoStateMode: the
 * command, the presentation and the command name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDecisionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;

public class CreateDecisionMode extends CreatePseudoStateMode {

    /**
     * Creates a command for creating a Decision Presentation.
     */
    @Override
    protected CreatePseudoStateCommand createCommand() {
        return new CreateDecisionCommand();
    }

    /**
     * Constructs a Decision Presentation.
     */
    @Override
    protected IPseudoStatePresentation createPresentation() {
        return new DecisionPresentation();
    }

    /**
     * Returns the command name.
     */
    @Override
    protected String getCommandName() {
        // The name under which the creation command is sent in its CommandEvent.
        return "CreateDecision";
    }
}
