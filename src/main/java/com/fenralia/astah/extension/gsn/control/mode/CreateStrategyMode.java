/*
 * Turns the inherited class-creation mode into one that places strategy nodes by overriding its
 * hooks: the presentation comes from GsnPresentationFactory, the command is a new
 * CreateStrategyCommand, and the mode name is the string CreateStrategy.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateClassMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.gsn.control.CreateStrategyCommand;

public class CreateStrategyMode extends CreateClassMode {

    /**
     * createCommand delegates here, so overriding this one method changes the command the mode
     * runs.
     */
    protected CreateStrategyCommand createStrategyCommand() {
        return new CreateStrategyCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return GsnPresentationFactory.createStrategyPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateStrategy";
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return createStrategyCommand();
    }
}
