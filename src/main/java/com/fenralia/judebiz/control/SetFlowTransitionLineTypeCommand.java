/*
 * Limits the inherited line type command for flow transitions to four values: line, dash1, dash2
 * and railway. isValidValue returns false for any other argument, including null.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jcontrol.SetLineTypeCommand;

public class SetFlowTransitionLineTypeCommand extends SetLineTypeCommand {

	public SetFlowTransitionLineTypeCommand() {
		super();
	}

	@Override
    public boolean isValidValue(String arg) {
		return "line".equals(arg) || "dash1".equals(arg) || "dash2".equals(arg) || "railway".equals(arg);
	}

}
