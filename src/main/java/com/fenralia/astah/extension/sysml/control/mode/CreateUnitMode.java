/*
 * Block-creation mode variant for units. Both command hooks return a new CreateUnitCommand, the
 * presentation comes from SysmlPresentationFactory, and the mode name is CreateUnit.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.sysml.control.CreateBlockCommand;
import com.fenralia.astah.extension.sysml.control.CreateUnitCommand;

/**
 * Unitのプレゼンテーションを生成するマウスモードを定義したクラスです。
 */
public class CreateUnitMode extends CreateBlockMode {

    /**
     * CreateUnitCommandを新規に作成する。
     * 
     * @return CreateUnitCommand
     */
    protected CreateUnitCommand createUnitCommand() {
        return new CreateUnitCommand();
    }

    /**
     * Unitのプレゼンテーションを新規に作成する。
     * 
     * @return ILabelPresentation
     */
    @Override
    protected ILabelPresentation createPresentation() {
        return SysmlPresentationFactory.createUnitPresentation();
    }

    /**
     * モードネームを返す。
     * 
     * @return String
     */
    @Override
    protected String getModeName() {
        return "CreateUnit";
    }

    /**
     * newBlockCommand and createCommand both return a new CreateUnitCommand, so whichever one the
     * superclass calls, a unit is created rather than a block.
     */
    @Override
    protected CreateBlockCommand newBlockCommand() {
        return createUnitCommand();
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return createUnitCommand();
    }

}
