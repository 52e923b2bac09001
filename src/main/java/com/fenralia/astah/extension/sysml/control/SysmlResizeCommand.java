/*
 * Narrows the resize hook so that only block presentations call resize(); other classifier
 * presentations are left as they are.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;

public class SysmlResizeCommand extends ResizeCommand {

	@Override
	protected void onClassifierResized(IClassifierPresentation pivot) {
	    if(pivot instanceof IBlockPresentation){
	    	pivot.resize();
	    }
	}
}
