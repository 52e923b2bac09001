/*
 * Creates a SysML part like its parent, but attaches it to the classifier returned by
 * getSelectedDiagramClassifier.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class CreateSysMLPartFromDgmCommand extends
        CreateSysMLPartFromPrjCommand {
    @Override
    protected UModelElement attachToParent() {
        return getSelectedDiagramClassifier();
    }
}
