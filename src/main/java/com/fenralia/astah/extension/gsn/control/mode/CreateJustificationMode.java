/*
 * Turns the inherited class-creation mode into one that places justification nodes by overriding
 * its hooks: the presentation comes from GsnPresentationFactory, the command is a new
 * CreateJustificationCommand, and the mode name is the string CreateJustification.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateClassMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.gsn.control.CreateJustificationCommand;

public class CreateJustificationMode extends CreateClassMode {

    /**
     * createCommand delegates here, so overriding this one method changes the command the mode
     * runs, and each call yields a fresh instance.
     */
    protected CreateJustificationCommand createJustificationCommand() {
        return new CreateJustificationCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return GsnPresentationFactory
                .createJustificationPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateJustification";
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return createJustificationCommand();
    }
}
