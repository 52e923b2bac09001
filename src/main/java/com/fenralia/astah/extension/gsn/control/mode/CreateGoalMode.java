/*
 * Turns the inherited class-creation mode into one that places goal nodes by overriding its hooks:
 * the presentation comes from GsnPresentationFactory, the command is a new CreateGoalCommand, and
 * the mode name is the string CreateGoal.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateClassMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.gsn.control.CreateGoalCommand;

public class CreateGoalMode extends CreateClassMode {

    /**
     * createCommand delegates here, so overriding this one method changes the command the mode
     * runs.
     */
    protected CreateGoalCommand createGoalCommand() {
        return new CreateGoalCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return GsnPresentationFactory.createGoalPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateGoal";
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return createGoalCommand();
    }
}
