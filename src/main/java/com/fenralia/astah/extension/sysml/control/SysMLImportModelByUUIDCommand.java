package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ImportModelByUUIDCommand;
import JP.co.obnevio.caddies.jomt.jview.ax;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Iterator;
import java.util.List;

public class SysMLImportModelByUUIDCommand extends ImportModelByUUIDCommand {
    public SysMLImportModelByUUIDCommand() {
    	super();
    	// Swaps in a value type attribute filter before any import runs.
    	importer = new ValueTypeAttributeFilter();
    }

    /**
     * Updates the state of the elements to import and of their child
     * elements before importing them.
     */
    @Override
    protected void a(HashMap	modelElementList, HashMap parents   ) {
    	// Marks each element not yet flagged through q() before the base import runs, so the
    	// import sees the updated state.
    	for (Iterator i = ((List) j_2).iterator(); i.hasNext();) {
			ax umlEl = (ax) i.next();
    	    if (!umlEl.q()) {
    	        umlEl.b(true);
    	        umlEl.d(true);
    	        
    	        // Resets the same flags on the element's child features.
    	        for (Iterator ii = ((List) umlEl.a(j_2)).iterator(); ii.hasNext();) {
    				ax umlFeat = (ax) ii.next();
    				umlFeat.e(false);
    				umlFeat.d(true);
    			}
    	    }
		}
    	// Runs the base import only after all elements have been updated.
    	super.a(modelElementList, parents);

    }
}
