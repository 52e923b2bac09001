/*
 * Class-creation mode for constraint blocks, named "CreateConstraintBlock". It draws a
 * presentation from SysmlPresentationFactory.createConstraintBlockPresentation and creates the
 * model element through newConstraintBlockCommand, leaving placement and execution to
 * CreateClassMode.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateClassMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.sysml.control.CreateConstraintBlockCommand;

public class CreateConstraintBlockMode extends CreateClassMode {

    protected CreateConstraintBlockCommand newConstraintBlockCommand() {
        // This factory method is kept separate so subclasses can swap the command without
        // overriding createCommand().
        return new CreateConstraintBlockCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return SysmlPresentationFactory.createConstraintBlockPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateConstraintBlock";
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return newConstraintBlockCommand();
    }
}
