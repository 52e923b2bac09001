/*
 * Runnable that builds a new ShowExtraViewCommand on each run and passes it to the shared
 * PopupPositioner instance to execute.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.ShowExtraViewCommand;

import unnamed.PopupPositioner;

class ShowExtraViewTask implements Runnable {
    final ExtraViewManagerImp owner;

    ShowExtraViewTask(ExtraViewManagerImp owner) {
        this.owner = owner;
    }

    public void run() {
        ShowExtraViewCommand command = new ShowExtraViewCommand();
        
        PopupPositioner.getInstance().execute(command);
    }
}
