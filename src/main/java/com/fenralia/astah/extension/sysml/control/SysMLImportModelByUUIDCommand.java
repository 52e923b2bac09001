/*
 * An import-by-UUID command that uses a ValueTypeAttributeFilter as its importer.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ImportModelByUUIDCommand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Iterator;
import java.util.List;

public class SysMLImportModelByUUIDCommand extends ImportModelByUUIDCommand {
    public SysMLImportModelByUUIDCommand() {
    	super();
    	// The importer set by the base constructor is replaced here.
    	importer = new ValueTypeAttributeFilter();
    }

}
