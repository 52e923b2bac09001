/*
 * Adapts SetVisibleCommand to block presentations. Only IBlockPresentation instances count as
 * applicable. Reading and applying visibility cast the presentation and hand it to the two
 * abstract hooks, so a concrete command supplies just the getter and setter for its own display
 * option.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.SetVisibleCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;

public abstract class SetVisibleForBlockCommand extends SetVisibleCommand {

	@Override
	protected boolean isApplicable(IUPresentation presentation) {
		return presentation instanceof IBlockPresentation;
	}

	@Override
	protected boolean isCurrentlyVisible(IUPresentation presentation) {
		return isBlockVisible((IBlockPresentation) presentation);
	}

	@Override
	protected void applyVisible(IUPresentation presentation, boolean visible) {
		setBlockVisible((IBlockPresentation) presentation, visible);
	}

	abstract protected boolean isBlockVisible(IBlockPresentation presentation);

	abstract protected void setBlockVisible(IBlockPresentation presentation, boolean visible);
}
