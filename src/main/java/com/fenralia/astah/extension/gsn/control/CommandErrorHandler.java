package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports the failure of a GSN command to the user and logs it. The command has already rolled
 * its transaction back when it calls this.
 */
public class CommandErrorHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommandErrorHandler.class);

    /** A model element of a type the command cannot handle: shown as a warning. */
    public void handle(IllegalModelTypeException e) {
        LOGGER.warn("illegal model type.", e);
        MessageDialogs.showException(e);
    }

    /** Any other failure: logged as an error and shown. */
    public void handle(Exception e) {
        LOGGER.error("exception has occurred.", e);
        MessageDialogs.showException(e);
    }
}
