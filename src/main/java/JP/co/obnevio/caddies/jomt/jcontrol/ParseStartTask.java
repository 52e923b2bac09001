package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Runs the parse of a Java import once its progress window is shown.
 */
class ParseStartTask implements Runnable {

    private final JavaParseCommand command;

    ParseStartTask(JavaParseCommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        command.execute();
    }
}
