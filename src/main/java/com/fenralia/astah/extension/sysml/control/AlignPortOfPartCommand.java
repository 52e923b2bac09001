/*
 * Makes this part-level command create an AlignPortCommand as its align command.
 */
package com.fenralia.astah.extension.sysml.control;

public class AlignPortOfPartCommand extends AutoAlignPortOfPartCommand {

	@Override
	protected AutoAlignPortCommand createAlignCommand() {
		return new AlignPortCommand();
	}

}
