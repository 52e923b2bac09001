/*
 * Supplies merge-specific pieces to the pseudo-state creation flow of CreatePseudoStateMode: a
 * CreateMergeCommand, a MergePresentation and the "CreateMerge" command name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateMergeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MergePresentation;

/**
 * Merge作成制御を行う。
 */
public class CreateMergeMode extends CreatePseudoStateMode {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected CreatePseudoStateCommand createCommand() {
		return new CreateMergeCommand();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IPseudoStatePresentation createPresentation() {
		return new MergePresentation();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getCommandName() {
		return "CreateMerge";
	}

}
