/*
 * Wraps a command in a Runnable whose run passes the stored command to the shared PopupPositioner
 * instance's execute method.
 */
package com.fenralia.jude.cmdline;

import unnamed.AbstractCommand;
import unnamed.PopupPositioner;

class CommandRunnable implements Runnable {
    final JudeCommandRunner runner;
    final AbstractCommand command;

    CommandRunnable(JudeCommandRunner runner, AbstractCommand command) {
        this.runner = runner;
        this.command = command;
    }

    @Override
    public void run() {
        PopupPositioner.getInstance().execute(command);
    }
}
