package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Opens the property view of a command on the event thread.
 */
class PropertyViewTask implements Runnable {

    final OpenNewPropertyViewCommand command;

    PropertyViewTask(OpenNewPropertyViewCommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        command.openPropertyView();
    }
}
