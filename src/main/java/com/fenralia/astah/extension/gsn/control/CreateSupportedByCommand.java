/*
 * Builds a SupportedBy dependency whose client is the source presentation's model and whose
 * supplier is the target's, after wiring both ends of the relation presentation.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.model.GsnModelFactory;

public class CreateSupportedByCommand extends CreateDependencyCommand {

    @Override
    protected UModelElement createElement(EntityStore es) {
        UModelElement client = sourcePresentation.getModel();
        UModelElement supplier = targetPresentation.getModel();
        relationPresentation.setSourcePresentation(sourcePresentation);
        relationPresentation.setTargetPresentation(targetPresentation);
        return GsnModelFactory.createSupportedBy(es, client, supplier);
    }

}
