/*
 * Turns the inherited class-creation mode into one that places context nodes by overriding its
 * hooks: the presentation comes from GsnPresentationFactory, the command is a new
 * CreateContextCommand, and the mode name is the string CreateContext.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateClassMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.gsn.control.CreateContextCommand;

public class CreateContextMode extends CreateClassMode {

    /**
     * createCommand delegates here, so overriding this one method changes the command the mode
     * runs.
     */
    protected CreateContextCommand createContextCommand() {
        return new CreateContextCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return GsnPresentationFactory.createContextPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateContext";
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return createContextCommand();
    }
}
