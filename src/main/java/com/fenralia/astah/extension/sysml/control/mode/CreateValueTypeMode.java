/*
 * Class-creation mode variant for value types. createCommand returns a new CreateValueTypeCommand,
 * the presentation comes from SysmlPresentationFactory, and the mode name is CreateValueType.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateClassMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.sysml.control.CreateValueTypeCommand;

/**
 * ValueTypeのプレゼンテーションを生成するマウスモードを定義したクラスです。
 */
public class CreateValueTypeMode extends CreateClassMode {

    /**
     * CreateValueTypeCommandを新規に作成する。
     * 
     * @return CreateValueTypeCommand
     */
    protected CreateValueTypeCommand createValueTypeCommand() {
        return new CreateValueTypeCommand();
    }

    /**
     * ValueTypeのプレゼンテーションを新規に作成する。
     * 
     * @return ILabelPresentation
     */
    @Override
    protected ILabelPresentation createPresentation() {

        return SysmlPresentationFactory.createValueTypePresentation();
    }

    /**
     * モードネームを返す。
     * 
     * @return String
     */
    @Override
    protected String getModeName() {
        return "CreateValueType";
    }

    /**
     * Each call returns a new command instance, so no command state carries over between
     * creations.
     */
    @Override
    protected CreateClassifierCommand createCommand() {
        return createValueTypeCommand();
    }
}
