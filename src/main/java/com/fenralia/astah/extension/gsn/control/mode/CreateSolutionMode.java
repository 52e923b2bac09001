/*
 * Turns the inherited class-creation mode into one that places solution nodes by overriding its
 * hooks: the presentation comes from GsnPresentationFactory, the command is a new
 * CreateSolutionCommand, and the mode name is the string CreateSolution.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateClassMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.gsn.control.CreateSolutionCommand;

public class CreateSolutionMode extends CreateClassMode {

    /**
     * createCommand delegates here, so overriding this one method changes the command the mode
     * runs.
     */
    protected CreateSolutionCommand createSolutionCommand() {
        return new CreateSolutionCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return GsnPresentationFactory.createSolutionPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateSolution";
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return createSolutionCommand();
    }
}
