/*
 * Turns the inherited class-creation mode into one that places assumption nodes by overriding its
 * hooks: the presentation comes from GsnPresentationFactory, the command is a new
 * CreateAssumptionCommand, and the mode name is the string CreateAssumption.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateClassMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.gsn.control.CreateAssumptionCommand;

public class CreateAssumptionMode extends CreateClassMode {

    /**
     * createCommand delegates here, so overriding this one method changes the command the mode
     * runs.
     */
    protected CreateAssumptionCommand createAssumptionCommand() {
        return new CreateAssumptionCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return GsnPresentationFactory.createAssumptionPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateAssumption";
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return createAssumptionCommand();
    }
}
