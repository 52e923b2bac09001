/*
 * Reuses the inherited dependency-creation mode, but builds each new relation with
 * CreateAllocateDependencyCommand and reports the command name "CreateAllocateDependency".
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateDependencyMode;

import com.fenralia.astah.extension.sysml.control.CreateAllocateDependencyCommand;

public class CreateAllocateDependencyMode extends CreateDependencyMode {

    @Override
    protected CreateRelationCommand createCommand() {
        return new CreateAllocateDependencyCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateAllocateDependency";
    }

}
