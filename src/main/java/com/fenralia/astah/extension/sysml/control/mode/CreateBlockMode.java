/*
 * Class-creation mode for blocks, named "CreateBlock". createCommand delegates to newBlockCommand,
 * which subclasses can override to supply another CreateBlockCommand. The presentation comes from
 * SysmlPresentationFactory.createBlockPresentation.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateClassMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.sysml.control.CreateBlockCommand;

public class CreateBlockMode extends CreateClassMode {

    protected CreateBlockCommand newBlockCommand() {
        return new CreateBlockCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return SysmlPresentationFactory.createBlockPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateBlock";
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return newBlockCommand();
    }

}
