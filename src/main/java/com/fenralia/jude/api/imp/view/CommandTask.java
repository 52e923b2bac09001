/*
 * Runnable carrying one AbstractCommand, which run hands to the shared PopupPositioner instance to
 * execute.
 */
package com.fenralia.jude.api.imp.view;

import unnamed.AbstractCommand;
import unnamed.PopupPositioner;

class CommandTask implements Runnable {
    final AbstractCommand command;
    final DiagramViewManagerImp owner;
    
    CommandTask(DiagramViewManagerImp owner, AbstractCommand command) {
        this.owner = owner;
        this.command = command;
    }

    public void run() {
        PopupPositioner.getInstance().execute(command);
    }
}
