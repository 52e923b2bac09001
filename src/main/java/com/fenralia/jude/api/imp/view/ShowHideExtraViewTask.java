/*
 * Runnable that creates a fresh ShowHideExtraViewCommand every time it runs and hands it to the
 * shared PopupPositioner instance for execution.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.ShowHideExtraViewCommand;

import unnamed.PopupPositioner;

class ShowHideExtraViewTask implements Runnable {
    final ExtraViewManagerImp owner;

    ShowHideExtraViewTask(ExtraViewManagerImp owner) {
        this.owner = owner;
    }

    public void run() {
        ShowHideExtraViewCommand command = new ShowHideExtraViewCommand();
        PopupPositioner.getInstance().execute(command);
    }
}
