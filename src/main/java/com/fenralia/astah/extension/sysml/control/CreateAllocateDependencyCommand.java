/*
 * Creates an ordinary dependency through the inherited command, then marks it with the allocate
 * stereotype, so the dependency command's own creation steps stay unchanged.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

public class CreateAllocateDependencyCommand extends CreateDependencyCommand {
    @Override
    protected UModelElement createElement(EntityStore e) {
        UModelElement model = super.createElement(e);
        // The cast assumes that the base command's createElement returns a dependency model.
        SimpleDependency simpleDependency = (SimpleDependency) SimpleUmlUtil.getSimpleUml(model);
        simpleDependency.addStereotype("allocate");
        return model;
    }
}
