/*
 * Resolves the target classifier from the diagram instead of the project view; all other behavior
 * is inherited.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

public class CreateConstraintParameterFromPropViewCommand extends CreateConstraintParameterFromPrjCommand {
    
    @Override
    protected UClassifier resolveTargetClassifier() {
        return getDiagramClassifier();
    }
}
