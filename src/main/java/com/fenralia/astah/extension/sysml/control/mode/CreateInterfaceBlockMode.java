/*
 * Class-creation mode for interface blocks, named "CreateInterfaceBlock". createCommand returns
 * whatever newInterfaceBlockCommand supplies, which is a CreateInterfaceBlockCommand unless a
 * subclass overrides it. The presentation comes from
 * SysmlPresentationFactory.createInterfaceBlockPresentation.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateClassMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.sysml.control.CreateInterfaceBlockCommand;

public class CreateInterfaceBlockMode extends CreateClassMode {

    protected CreateInterfaceBlockCommand newInterfaceBlockCommand() {
        return new CreateInterfaceBlockCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return SysmlPresentationFactory.createInterfaceBlockPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateInterfaceBlock";
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return newInterfaceBlockCommand();
    }

}
