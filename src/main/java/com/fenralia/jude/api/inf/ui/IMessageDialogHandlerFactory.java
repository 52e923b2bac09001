package com.fenralia.jude.api.inf.ui;

/**
 * Service that plug-ins use to get the message dialog handler of the program.
 */
public interface IMessageDialogHandlerFactory {
}
