/*
 * Turns the inherited package-creation mode into one that places module nodes: createCommand
 * supplies a new CreateModuleCommand, createPresentation takes its shape from
 * GsnPresentationFactory, and getModeName reports CreateModule.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePackageMode;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;

import com.fenralia.astah.extension.gsn.control.CreateModuleCommand;

public class CreateModuleMode extends CreatePackageMode {

    @Override
    protected CreatePackageCommand createCommand() {
        // A fresh command is built on each call.
        return new CreateModuleCommand();
    }

    @Override
    protected IPackagePresentation createPresentation() {
        return GsnPresentationFactory.createModulePresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateModule";
    }
}
