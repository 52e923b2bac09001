/*
 * Variant of the block-creation mode for quantity kinds, named "CreateQuantityKind". Both
 * createCommand and the inherited newBlockCommand hook return a new CreateQuantityKindCommand,
 * which the return type accepts as a CreateBlockCommand. The presentation comes from
 * SysmlPresentationFactory.createQuantityKindPresentation.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.sysml.control.CreateBlockCommand;
import com.fenralia.astah.extension.sysml.control.CreateQuantityKindCommand;

public class CreateQuantityKindMode extends CreateBlockMode {

    protected CreateQuantityKindCommand newQuantityKindCommand() {
        return new CreateQuantityKindCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return SysmlPresentationFactory.createQuantityKindPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateQuantityKind";
    }
    
    @Override
    protected CreateBlockCommand newBlockCommand() {
        return newQuantityKindCommand();
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return newQuantityKindCommand();
    }
}
