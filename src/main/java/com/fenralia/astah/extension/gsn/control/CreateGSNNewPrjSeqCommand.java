/*
 * Makes the new-project sequence build its project through CreateGSNNewPrjCommand, so that a GSN
 * diagram is opened afterward.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjSeqCommand;

import unnamed.AbstractCommand;

public class CreateGSNNewPrjSeqCommand extends CreateNewPrjSeqCommand {
    @Override
    protected AbstractCommand createNewPrjCommand() {
        return new CreateGSNNewPrjCommand();

    }
}
