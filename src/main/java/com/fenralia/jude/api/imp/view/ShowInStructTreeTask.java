/*
 * Runnable holding one prepared ShowInStructTreeCommand, built with an element ID by
 * ProjectViewManagerImp, which run passes to the shared PopupPositioner instance.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.ShowInStructTreeCommand;

import unnamed.PopupPositioner;

class ShowInStructTreeTask implements Runnable {
    final ShowInStructTreeCommand command;
    final ProjectViewManagerImp owner;

    ShowInStructTreeTask(ProjectViewManagerImp owner, ShowInStructTreeCommand command) {
        this.owner = owner;
        this.command = command;
    }

    public void run() {
        PopupPositioner.getInstance().execute(command);
    }
}
