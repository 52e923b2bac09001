package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.CancelException;

import java.util.List;

/**
 * Shows the chooser of the Java import on the event thread: the user picks the classes whose
 * attributes become associations (first list) and those to leave out (second list). Cancelling
 * the chooser cancels the import.
 */
class FileChooserTask implements Runnable {

    private final JavaParseCommand command;

    private final int modelSize;

    private final List attributes;

    private final List excluded;

    FileChooserTask(JavaParseCommand command, int modelSize, List attributes, List excluded) {
        this.command = command;
        this.modelSize = modelSize;
        this.attributes = attributes;
        this.excluded = excluded;
    }

    @Override
    public void run() {
        try {
            JavaParseCommand.access$700(command, modelSize, attributes, excluded);
        } catch (CancelException e) {
            command.setCanceled(true);
        }
    }
}
