/*
 * Package-creation mode whose command is the superclass's package command with its argument string
 * set to "view".
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePackageMode;

/**
 * パッケージのプレゼンテーションを生成するマウスモードを定義したクラスです。
 */
public class CreateViewPackageMode extends CreatePackageMode {

    @Override
    protected CreatePackageCommand createCommand() {
        CreatePackageCommand command = super.createCommand();
        command.setArgumentString("view");

        return command;
    }

}
