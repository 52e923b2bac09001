/*
 * Runs the ModifyName command, then sends the mode string given to setArgumentString through
 * Notifier.notifyCommand. Without an argument execute does nothing, and exceptions are shown in a
 * message dialog.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import unnamed.AbstractCommand;

public class SetCustomizeModeCommand extends AbstractCommand{

    private String mode = null;

    public SetCustomizeModeCommand() {
        super();
    }

    public void setArgumentString(String str) {
        this.mode = str;
    }

    @Override
	public void execute() {
        if (mode == null) {
            return;
        }
        try {
            callCommand("ModifyName");
            AppContext.Notifier.notifyCommand(mode);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
