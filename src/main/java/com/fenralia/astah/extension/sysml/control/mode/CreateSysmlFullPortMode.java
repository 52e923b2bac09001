/*
 * Port-creation mode that differs from CreateSysmlPortMode only in building new ports with
 * CreateSysmlFullPortCommand.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreatePortCommand;

import com.fenralia.astah.extension.sysml.control.CreateSysmlFullPortCommand;

public class CreateSysmlFullPortMode extends CreateSysmlPortMode {
    
    @Override
    protected CreatePortCommand createCommand() {
        return new CreateSysmlFullPortCommand();
    }
    
}
