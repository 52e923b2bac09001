/*
 * Runnable that takes the shared sequence command from MacJude, gives it the stored argument
 * string and executes it on the thread that runs the task.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;

final class OpenPrjSeqTask implements Runnable {

    final String argumentString;

    OpenPrjSeqTask(String pArgumentString) {
        argumentString = pArgumentString;
    }

    public void run() {
        OpenPrjSeqCommand command = MacJude.getOpenPrjSeqCommand();
        command.setArgumentString(argumentString);
        command.execute();
    }
}
