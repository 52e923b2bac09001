/*
 * Project-tree command that, where the base command would create a package, creates a GSN module
 * under the given parent with the given name.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageFromPrjCommand;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.gsn.model.GsnModelFactory;

public class CreateModuleFromPrjCommand extends CreatePackageFromPrjCommand {

    @Override
    public void createPackageIn(EntityStore es, UPackage up,
            String name) {
        GsnModelFactory.createModule(es, up, name);
    }
}
